/*
 * Handles a tap on an account's remove control in the account management screen. The tapped view's
 * tag holds the account's row view, and that row's tag holds its Account. An account with status 1
 * is handed to the activity's login flow. Any other status is deleted from storage by userid, and
 * its row is removed from the list container.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;

class AccountRemoveClickListener implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountRemoveClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        HztApp.logButtonClick("注销账号");
        final View accountView = (View) v.getTag();

        final Account account = (Account) accountView.getTag();
        // A row with no Account tag makes the click do nothing.
        if (account != null) {

            if (account.status == 1) {
                activity.openLoginForAccount(account);
            } else {
                AccountDao.deleteAccount(account.userid);
                activity.listContainer.removeView(accountView);
            }

        }
    }
}
