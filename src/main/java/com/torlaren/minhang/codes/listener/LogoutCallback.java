/*
 * Handles the result of the logout request. It always hides the loading indicator first. On
 * success it optionally clears cached entities and opens the login screen with the flag extra and,
 * when present, the helper's extra string. On failure it hands the error to the activity. The
 * activity finishes in both cases.
 */
package com.torlaren.minhang.codes.listener;

import android.content.Intent;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.database.schema.AppDatabaseHelper;

class LogoutCallback implements TaskListener {
    final LogoutHelper helper;
    private boolean clearDatabase;

    public LogoutCallback(LogoutHelper logoutHelper, boolean clearDatabase) {
        this.helper = logoutHelper;
        this.clearDatabase = clearDatabase;
    }

    @Override
    public void onComplete(int result, ApiException e) {
        this.helper.activity.hideLoading();
        // Result 0 counts as success; any other code goes to handleRequestError.
        if (result == 0) {
            if (this.clearDatabase) {
                AppDatabaseHelper.clearCachedEntities();
            }
            Intent intent = new Intent(HztApp.appContext, LoginMainAct.class);
            intent.putExtra("com.torlaren.minhang.jia.flag", true);
            if (!(this.helper.extraValue == null || this.helper.extraValue.length() <= 0)) {
                intent.putExtra("com.torlaren.minhang.jia.String", this.helper.extraValue);
            }
            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing login screen in the task
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.helper.activity.startActivity(intent);
        } else {
            this.helper.activity.handleRequestError(result, e, -1);
        }
        this.helper.activity.finish();
    }
}
