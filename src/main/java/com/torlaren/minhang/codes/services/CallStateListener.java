/*
 * Pauses the audio service while a call rings or is active, and calls togglePlayback when the line
 * is idle, which resumes playback from PAUSED.
 */
package com.torlaren.minhang.codes.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final AudioPlayingService service;

	CallStateListener(AudioPlayingService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			service.togglePlayback();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
		case TelephonyManager.CALL_STATE_RINGING:
			service.pause();
			break;
		}
	}
}
