/*
 * Sets commentsDirty and reloads the comment preview whenever any broadcast arrives, whatever the
 * intent's action or extras.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EBookDetailSyncReceiver extends BroadcastReceiver
{
    final EBookDetailActivity activity;

    EBookDetailSyncReceiver(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.commentsDirty = true;
        activity.loadCommentPreview();
    }
}
