/*
 * Handles the reply to a password change for SecurityActivity. Success confirms with a toast,
 * clears both password fields, sets mode 6, saves the password and opens LoginMainAct. On failure
 * it shows a retry dialog if the activity is resumed, or goes to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.XorCipher;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;

class SecurityPasswordCallback implements TaskListener {

    final SecurityActivity activity;
    /**
     * Holds the password until the request succeeds; it is then saved to prefs.
     */
    final String password;

    SecurityPasswordCallback(SecurityActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        activity.hideLoading();
        if (code == 0) {
            activity.toast.show(R.string.save_success, Toast.LENGTH_LONG);
            activity.newPasswordEditor.setText("");
            activity.confirmPasswordEditor.setText("");

            activity.mode = 6;
            activity.refreshLayout();

            Account user = AccountDao.getCurrentAccount();
            // The prefs key is the current account's accountString, and the value is
            // XorCipher.xorEncode of the password rather than the plain text.
            activity.prefs.putString(user.accountString,
                    XorCipher.xorEncode(password));

            Intent intent = new Intent(activity, LoginMainAct.class);
            intent.putExtra("modifyPwd", "account");
            // This activity is not finished, so it stays behind LoginMainAct.
            activity.startActivity(intent);
        } else {
            if (activity.isActivityResumed()) {
                AlertDialog dialog = new AlertDialog.Builder(
                        activity)
                        .setTitle(
                                R.string.toast_input_mistake_of_old_password)
                        .setPositiveButton(R.string.ok_label,
                                new SecurityRetryClickListener(this))
                        .create();
                // Touching outside does not dismiss the dialog; its OK button runs a
                // SecurityRetryClickListener that is given this callback.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                activity.handleRequestError(code, e, -1);
            }
        }
    }
}
