/*
 * Responds to the re-sign-in broadcast by showing the activity's login dialog, but only when
 * ServerException.signInFinished is true; otherwise the broadcast is just logged.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.modules.logger.LogUtils;

class ResignInReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ResignInReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("MainActivity receive the resignIn broadcase");
        if (ServerException.signInFinished) {
            activity.showLoginDialog();
        }
    }
}
