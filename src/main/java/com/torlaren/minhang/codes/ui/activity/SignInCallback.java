/*
 * Handles the sign-in request result for SignInActivity. Code 0 wipes cached recipe, nurse-head
 * and file-server data, marks sign-in finished, opens MainActivity, starts push, saves the
 * credentials in the activity's login preferences and closes the activity. Code 20020 shows a
 * dialog naming the stored profile, code 50000 clears the current account, and any other code goes
 * to the activity's error handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.Tool.util.XorCipher;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.NurseHeadListDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.RecipeDetailDao;
import com.torlaren.minhang.database.dao.RecipeMaterialDosageDao;
import com.torlaren.minhang.database.dao.RecipeStepsDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.logger.LogUtils;

class SignInCallback implements TaskListener {
    final String password;
    final String userId;

    final SignInActivity activity;

    SignInCallback(SignInActivity activity, String userId, String password) {
        this.activity = activity;
        this.userId = userId;
        this.password = password;
    }

    public void onComplete(int code, ApiException e) {
        // Hidden first so the loading indicator goes away on every outcome, failures included.
        this.activity.hideLoading();
        Intent intent;
        if (code == 0) {
            // Cached data is cleared before MainActivity is started, so the new screen does not
            // start with data left from an earlier session.
            RecipeStepsDao.deleteAll();
            RecipeMaterialDosageDao.deleteAll();
            NurseHeadListDao.clearAll();
            RecipeDetailDao.clearAll();
            HztApp.clearFileServer();
            HztApp.clearNewFileServer();
        }
        if (code == 0) {
            ServerException.signInFinished = true;
            LogUtils.e((new StringBuilder()).append("in SignInActivity, isFinishSignIn: ").append(ServerException.signInFinished).toString());
            intent = new Intent(this.activity, MainActivity.class);
            // CLEAR_TOP closes any activities above an existing MainActivity in the task instead
            // of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
        }
        if (code == 0) {
            PushHelper.initPush();
            PushHelper.startPush();
            AccountDao.getCurrentAccount();
            // The user id goes under a fixed key and the XorCipher-encoded password under the user
            // id itself, giving each user id its own password entry.
            this.activity.loginPrefs.putString("com.torlaren.minhang.singln_userId_value", this.userId);
            this.activity.loginPrefs.putString(this.userId, XorCipher.xorEncode(password));
            this.activity.finish();
        } else {
            if (code != 50000) {
                if (code != 20020) {
                    this.activity.handleRequestError(code, e, -1);
                } else {
                    // The dialog is shown only while the activity is resumed; otherwise code 20020
                    // gives no feedback. Confirming is handled by SignInConfirmCallback, which is
                    // given this callback object.
                    if (this.activity.isResumed()) {
                        Profile profile = ProfileDao.getProfile();
                        ViewUtils.showDialogWithCode(this.activity, this.activity.getString(com.torlaren.minhang.R.string.login_other_device), this.activity.getString(com.torlaren.minhang.R.string.login_already_share, profile.getFullName()), com.torlaren.minhang.R.string.sure, new SignInConfirmCallback(this));
                    }
                }
            } else {
                AccountDao.clearCurrentAccount();
            }
        }

    }
}
