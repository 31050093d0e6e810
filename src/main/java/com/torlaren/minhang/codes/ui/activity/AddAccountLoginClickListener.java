/*
 * Handles the add-account button on AccountManageActivity. It logs the click, opens LoginMainAct
 * with modifyPwd set to addAccount, and closes the manage screen. It then writes the current
 * account's ids into the preferences file named below.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * Sends the user to the login screen to add an account, saving the current account's ids first.
 */
class AddAccountLoginClickListener implements View.OnClickListener {

    final AccountManageActivity activity;

    AddAccountLoginClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The click is logged under the button's own title string.
        HztApp.logButtonClick(activity.getString(R.string.btn_title_add_account));
        // Read before the login screen starts so its ids can still be stored afterwards.
        Account account = AccountDao.getCurrentAccount();

        Intent intent = new Intent(activity, LoginMainAct.class);
        // The key and value must match what LoginMainAct reads to take the add-account path.
        intent.putExtra("modifyPwd", "addAccount");
        activity.startActivity(intent);
        // finish() only schedules closing, so the preference writes below still run.
        activity.finish();

        //把当前账户的 userid 和 accountString 存入sharePrefs 备检索
        if (account != null ) {
            // The userid goes under "singln_value" and accountString under "singln_userId_value".
            // Readers must use the same pairing.
            PrefsHelper ph = new PrefsHelper( HztApp.appContext, "com.torlaren.minhang.jia.singln");
            // With no current account nothing is written, so values already in the file stay as
            // they were.
            ph.putString( "com.torlaren.minhang.jia.singln_value", account.userid);

            // Logs the userid that was just stored.
            LogUtils.e( account.userid);
            ph.putString( "com.torlaren.minhang.singln_userId_value",  account.accountString);
        }
    }
}
