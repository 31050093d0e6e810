/*
 * Phone authentication entry handler: it logs the click with the button's label and starts the
 * bind activity with 2, where the email handler passes 1.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class SecurityPhoneAuthClickListener implements View.OnClickListener {

    final SecurityActivity activity;

    SecurityPhoneAuthClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick(activity.getString(R.string.act_security_phone_auth));
        activity.startBindActivity(2);
    }
}
