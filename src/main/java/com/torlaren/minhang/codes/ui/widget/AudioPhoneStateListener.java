/*
 * Pauses the audio player while a call rings or is answered and resumes it when the phone goes
 * idle; AudioPlayerView registers it when playback starts and removes it on release.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class AudioPhoneStateListener extends PhoneStateListener {
    final AudioPlayerView playerView;

    AudioPhoneStateListener(AudioPlayerView view) {
        super();
        playerView = view;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Resuming dispatches on the player's state, so a paused player restarts instead
                // of being prepared again.
                playerView.resumePlayback();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                playerView.pausePlayer();
                break;
            default:
                break;
        }
    }
}
