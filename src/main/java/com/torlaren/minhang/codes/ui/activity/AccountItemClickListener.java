/*
 * Fills the sign-in form when a row of the saved-accounts list is tapped. The tapped Account comes
 * from the activity's historyAdapter. If it has a non-empty token, the avatar is loaded, the
 * account field is filled and the password is restored from loginPrefs through
 * XorCipher.xorDecode. If it only has an account string, just the account field is filled and the
 * keyboard is raised on the password field. Otherwise the account field is cleared.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.Tool.util.XorCipher;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.User;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final SignInActivity activity;

    AccountItemClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // getItem returns null while the adapter's list is not loaded; the null checks below cover
        // that case.
        Account account = (Account) this.activity.historyAdapter.getItem(position);
        if (account != null && account.token != null && account.token.length() > 0) {//存在已登录用户账号->填充账号、密码
            User user = UserRepository.getUser(account.userid);
            if (user != null) {
                this.activity.loadAvatar(user.icon, user.gender);
            }
            if (account.accountString != null && account.accountString.length() > 0) {
                String text = "";
                if (this.activity.accountInput.getText() != null) {
                    text = this.activity.accountInput.getText().toString();
                }
                // setText is skipped when the field already holds the same value, so the field's
                // TextWatcher is not fired again and the text is left as it is.
                if (text.length() <= 0 || !text.equals(account.accountString)) {
                    this.activity.accountInput.setText(account.accountString);
                }
            } else {
                this.activity.accountInput.setText("");
            }
            Log.e("hzt", (new StringBuilder()).append("account.accountString is ").append(account.accountString).toString());
            // The saved password is looked up with the account string as the preference key. The
            // empty default means nothing was saved, and that path clears the password field.
            String pwd = this.activity.loginPrefs.getString(account.accountString, "");
            if (pwd != null && pwd.length() > 0) {
                String text = "";
                if (this.activity.passwordInput.getText() != null) {
                    text = this.activity.passwordInput.getText().toString();
                }
                if (text.length() <= 0 || !text.equals(XorCipher.xorDecode(pwd))) {
                    Log.e("hzt", "密码不为空");
                    this.activity.passwordInput.setText(XorCipher.xorDecode(pwd));
                }
            } else {
                Log.e("hzt", "密码为空");
                this.activity.passwordInput.setText("");
            }
            return;
        }

        // Reached when the account is null or has no token. A null account, or one with an empty
        // account string, ends in clearing the account field.
        if (account != null && account.accountString != null && account.accountString.length() > 0) {//若是account有，但是token为空
            String text = "";
            if (this.activity.accountInput.getText() != null) {
                text = this.activity.accountInput.getText().toString();
            }
            if (text.length() <= 0 || !text.equals(account.accountString)) {
                this.activity.accountInput.setText(account.accountString);
            }
            this.activity.showKeyboardDelayed(this.activity.passwordInput);
        } else {
            this.activity.accountInput.setText("");
        }
    }
}
