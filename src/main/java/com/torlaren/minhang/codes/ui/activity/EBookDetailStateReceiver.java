/*
 * On any broadcast, marks records as changed and reloads the record preview. Setting recordsDirty
 * first makes the preview callback store the new result instead of binding it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EBookDetailStateReceiver extends BroadcastReceiver
{
    final EBookDetailActivity activity;

    EBookDetailStateReceiver(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.recordsDirty = true;
        activity.loadRecordPreview();
    }
}
