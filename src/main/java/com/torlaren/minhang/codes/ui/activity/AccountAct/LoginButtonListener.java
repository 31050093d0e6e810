/*
 * Handles taps on the login screen's controls by switching on the clicked view's id. The clear
 * icons empty their fields. Adding an account replaces this screen with AccountManageActivity. The
 * privacy-policy and find-password buttons open WebActivity with a URL, title, close label and
 * type. The land button validates the input and then either applies a pending app update or starts
 * the login through the controller.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.AppUpdateHelper;
import com.torlaren.minhang.Tool.util.UpdateManager;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.AccountManageActivity;
import com.torlaren.minhang.codes.ui.activity.WebActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class LoginButtonListener implements View.OnClickListener {
    final MainLoginController controller;

    LoginButtonListener(final MainLoginController controller) {
        this.controller = controller;
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.password_clear_icon: {
                this.controller.passwordInput.setText("");
                break;
            }
            case R.id.add_account_layout: {
                final Intent intent = new Intent(this.controller.baseActivity, AccountManageActivity.class);
                this.controller.baseActivity.startActivity(intent);
                // Finishing right after startActivity removes the login screen from the back
                // stack, so going back does not return to it.
                this.controller.baseActivity.finish();
                break;
            }
            case R.id.reg_btn: {
                final Intent intent = new Intent(this.controller.baseActivity, WebActivity.class);
                // Despite its id, reg_btn opens the privacy policy URL rather than a registration
                // page.
                intent.putExtra("url", HztApp.protectUrl);
                intent.putExtra("title", this.controller.baseActivity.getString(R.string.str_privacy_policy));
                final BaseActivity titleSource = this.controller.baseActivity;
                // This extra carries the label shown for the close action in WebActivity.
                intent.putExtra("com.torlaren.minhang.jia.title", this.controller.baseActivity.getString(R.string.close));
                intent.putExtra("type", WebActivity.TYPE_NORMAL);
                this.controller.baseActivity.startActivity(intent);
                break;
            }
            case R.id.username_clear_icon: {
                this.controller.usernameInput.setText("");
                break;
            }
            case R.id.login_forgotpwd_tv: {

                final Intent intent = new Intent(this.controller.baseActivity, WebActivity.class);
                intent.putExtra("url", HztApp.findBackPwdUrl);
                intent.putExtra("title", this.controller.baseActivity.getString(R.string.str_find_back_pwd_1));
                final BaseActivity titleSource = this.controller.baseActivity;
                intent.putExtra("com.torlaren.minhang.jia.title", this.controller.baseActivity.getString(R.string.close));
                intent.putExtra("type", WebActivity.TYPE_NORMAL);
                this.controller.baseActivity.startActivity(intent);
                break;

            }
            case R.id.land_btn: {
                // The click is logged before validation, so taps with invalid input are recorded
                // too.
                HztApp.logButtonClick("登录");
                if (this.controller.validateInput()) {
                    // An update check takes precedence: when an update is required, the pending
                    // update is applied and doLogin is not called for this tap.
                    if (AppUpdateHelper.isUpdateRequired(this.controller.activity)) {
                        UpdateManager.applyPendingUpdate(this.controller.activity);
                    }
                    else {
                        this.controller.doLogin();
                    }
                }
                break;
            }
        }
    }
}
