/*
 * Handles the OK button of the already-signed-in dialog that LoginResultCallback shows for code
 * 20020. On the positive button it marks sign-in as finished and opens MainActivity with
 * CLEAR_TOP, using the callback's controller. Unlike a successful login, it saves no credentials,
 * clears no caches and does not finish the login activity.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.content.DialogInterface;
import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;
import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;

class ReturnToMainCallback implements OnButtonClickListener {
    final LoginResultCallback callback;

    ReturnToMainCallback(final LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onButtonClick(final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The sign-in flag is set before navigation, matching the order used on the success
            // path.
            ServerException.signInFinished = true;
            final Intent intent = new Intent(this.callback.controller.baseActivity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.callback.controller.baseActivity.startActivity(intent);
        }
    }
}
