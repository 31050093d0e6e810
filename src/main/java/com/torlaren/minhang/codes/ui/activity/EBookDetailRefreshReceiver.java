/*
 * On any broadcast, marks comments as changed and reloads the comment preview. Setting
 * commentsDirty first makes the comment preview callback store the new result instead of binding
 * it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EBookDetailRefreshReceiver extends BroadcastReceiver
{
    final EBookDetailActivity activity;

    EBookDetailRefreshReceiver(EBookDetailActivity activity)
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
