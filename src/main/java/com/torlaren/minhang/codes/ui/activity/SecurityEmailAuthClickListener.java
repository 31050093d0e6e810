/*
 * Email authentication entry handler: it logs the click with the button's label and starts the
 * bind activity with 1, where the phone authentication handler passes 2.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class SecurityEmailAuthClickListener implements View.OnClickListener {

    final SecurityActivity activity;

    SecurityEmailAuthClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick(activity.getString(R.string.act_security_email_auth));
        activity.startBindActivity(1);
    }
}
