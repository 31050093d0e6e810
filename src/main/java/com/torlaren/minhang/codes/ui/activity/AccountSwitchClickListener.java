/*
 * Handles the account-switch button on the account management screen: it logs the click, works out
 * which identifier names the signed-in user, and hands that identifier with the activity to
 * LogoutHelper.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.listener.LogoutHelper;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Profile;

class AccountSwitchClickListener implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountSwitchClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("账户切换");

        // accountId stays null when neither the current account's accountString nor the profile's
        // doudouNo is non-empty, and LogoutHelper then gets null.
        String accountId = null;
        Account account = AccountDao.getCurrentAccount();
        if (account != null && account.accountString != null
                && account.accountString.length() > 0) {
            accountId = account.accountString;
        } else {
            Profile profile = ProfileDao.getProfile();
            if (profile != null && profile.doudouNo != null
                    && profile.doudouNo.length() > 0) {
                accountId = profile.doudouNo;
            }
        }
        new LogoutHelper(activity, accountId);
    }
}
