/*
 * Handles the result of a sign-in task for the MainLoginController's activity. Code 0 clears
 * cached recipe and nurse data and file-server settings, saves the user id and encoded password,
 * opens MainActivity, starts push and finishes the activity. Code 50000 clears the current
 * account, code 20020 shows a dialog naming the signed-in profile, and any other code goes to the
 * controller's showError.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.content.Intent;

import com.torlaren.minhang.R;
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

class LoginResultCallback implements TaskListener {
    final MainLoginController controller;
    final String password;
    final String userId;

    LoginResultCallback(final MainLoginController controller, final String userId, final String password) {
        this.controller = controller;
        this.userId = userId;
        this.password = password;
    }

    @Override
    public void onComplete(final int code, final ApiException ex) {
        // Returning here also skips hideLoading, so nothing touches an activity that is already
        // gone.
        if (this.controller.baseActivity.isDestroyed()) {
            return;
        }
        if (code == 0) {
            RecipeStepsDao.deleteAll();
            RecipeMaterialDosageDao.deleteAll();
            NurseHeadListDao.clearAll();
            RecipeDetailDao.clearAll();
            HztApp.clearFileServer();
            HztApp.clearNewFileServer();
            ServerException.signInFinished = true;
            // The password entry below is keyed by the user id itself, so this stored id is the
            // key for finding it later.
            this.controller.preferences.putString("com.torlaren.minhang.singln_userId_value", this.userId);
            this.controller.preferences.putString(this.userId, XorCipher.xorEncode(this.password));
            final Intent intent = new Intent(this.controller.baseActivity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.controller.baseActivity.startActivity(intent);
            // Push is set up after MainActivity is launched but before this activity finishes.
            PushHelper.initPush();
            PushHelper.startPush();
            this.controller.baseActivity.finish();
        }
        else if (code == 50000) {
            AccountDao.clearCurrentAccount();
        }
        else if (code == 20020) {
            // If the activity is not resumed, no dialog is shown for this code, but loading is
            // still hidden below.
            if (this.controller.baseActivity.isActivityResumed()) {
                final Profile profile = ProfileDao.getProfile();
                ViewUtils.showDialogWithCode(this.controller.baseActivity, this.controller.baseActivity.getString(R.string.dialog_title), this.controller.baseActivity.getString(R.string.signin_account_already_signed_in, profile.getFullName()), R.string.app_ok, new ReturnToMainCallback(this));
            }
        }
        else {
            // Codes other than 0, 50000 and 20020 all take this path.
            this.controller.showError(code, ex, -1);
        }
        // This runs for every code once the destroyed check has passed.
        this.controller.baseActivity.hideLoading();
    }
}
