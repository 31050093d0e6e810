/*
 * Click handler for an account entry: logs the button press, then hands the Account stored as the
 * clicked view's tag to the activity to switch to.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Account;

class AddAccountClickListener implements View.OnClickListener {

    final AccountManageActivity activity;

    AddAccountClickListener(AccountManageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HztApp.logButtonClick("添加账户");
        // The view must carry an Account as its tag, or the cast fails.
        Account account = (Account) view.getTag();
        activity.switchAccount(account);
    }
}
