/*
 * Task callback bound to one push notification: on success it broadcasts that notification's note
 * id so a receiver for the note details action can react.
 */
package com.torlaren.minhang.database.entity;

import android.content.Intent;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.NoteDetailsActivity;

final class PushNotificationListener implements TaskListener {

    final PushNotification notification;

    PushNotificationListener(PushNotification notification) {
        this.notification = notification;
    }

    @Override
    public void onComplete(int code, ApiException ex) {
        // Only code 0 leads to a broadcast; other codes are ignored and the ApiException is never
        // read.
        if (code == 0) {
            Intent intent = new Intent();
            // The receiver matches on this action string and reads the id under the extra key
            // noteId.
            intent.setAction(NoteDetailsActivity.pushAction);
            intent.putExtra("noteId", notification.noteId);
            HztApp.appContext.sendBroadcast(intent);
        }
    }
}
