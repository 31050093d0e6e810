/*
 * Reacts to the confirm dialog that SignInCallback shows for code 20020. Only the positive button
 * acts. It marks sign-in finished, opens MainActivity with clear-top, and saves the user id and
 * the XorCipher-encoded password taken from the owning SignInCallback. Unlike the code-0 path, it
 * does not clear caches, start push or finish the sign-in activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.Tool.util.XorCipher;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.modules.logger.LogUtils;

class SignInConfirmCallback implements OnButtonClickListener {
    final SignInCallback signInCallback;

    SignInConfirmCallback(SignInCallback signInCallback) {
        this.signInCallback = signInCallback;
    }

    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ServerException.signInFinished = true;
            LogUtils.e((new StringBuilder()).append("in SignInActivity already signIn, isFinishSignIn: ").append(ServerException.signInFinished).toString());
            Intent intent = new Intent(this.signInCallback.activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.signInCallback.activity.startActivity(intent);
            this.signInCallback.activity.loginPrefs.putString("com.torlaren.minhang.singln_userId_value", this.signInCallback.userId);
            this.signInCallback.activity.loginPrefs.putString(this.signInCallback.userId, XorCipher.xorEncode(this.signInCallback.password));
        }
    }
}
