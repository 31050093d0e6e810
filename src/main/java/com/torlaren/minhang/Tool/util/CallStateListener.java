/*
 * Pauses the shared AudioPlayer while the phone rings or a call is active. When the line goes idle
 * it calls startPlayer, which resumes paused playback under the player's own state rules.
 */
package com.torlaren.minhang.Tool.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
     final AudioPlayer player;

     CallStateListener(AudioPlayer player) {
         this.player = player;
     }

     @Override
     public void onCallStateChanged(int state, String incomingNumber) {
         switch(state) {
         case TelephonyManager.CALL_STATE_IDLE:
             player.startPlayer();
             break;
         case TelephonyManager.CALL_STATE_RINGING:
         case TelephonyManager.CALL_STATE_OFFHOOK:
             player.pausePlayback();
             break;
         default:
             break;
         }
     }
 }
