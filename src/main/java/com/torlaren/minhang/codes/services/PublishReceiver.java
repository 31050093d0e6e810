/*
 * Turns upload progress broadcasts into publish status broadcasts. Each task-observer intent's
 * progress count is sent on as status 5 for the note being published.
 */
package com.torlaren.minhang.codes.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.Tool.callback.BaseTask;

class PublishReceiver extends BroadcastReceiver {
    final PublishThread owner;

    PublishReceiver(PublishThread publishThread) {
        owner = publishThread;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(BaseTask.ACTION_TASK_OBSERVER)) {
            int count = intent.getIntExtra(BaseTask.EXTRA_TASK_PROGRESS, 0);
            owner.broadcastStatus(5, PublishService.currentNoteId, count);
        }
    }
}
