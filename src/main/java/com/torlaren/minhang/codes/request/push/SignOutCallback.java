/*
 * Continues a user switch after the push sign-out request ends. On status 0 it signs in the new
 * user with the same channel and push user id; on any other status nothing further happens, and
 * the stored old user stays in preferences.
 */
package com.torlaren.minhang.codes.request.push;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.modules.logger.LogUtils;

final class SignOutCallback implements TaskListener {
    final String channelId;
    final String bd_userId;
    final String newUserId;

    SignOutCallback(String channelId, String bd_userId, String newUserId) {
        this.channelId = channelId;
        this.bd_userId = bd_userId;
        this.newUserId = newUserId;
    }

    @Override
    public void onComplete(int statusCode, ApiException exception) {
        LogUtils.i("setCurrentUser sign out onComplete " + statusCode);
        if (statusCode == 0) {
            PushHelper.startSignIn(channelId, bd_userId, newUserId);
        }
    }
}
