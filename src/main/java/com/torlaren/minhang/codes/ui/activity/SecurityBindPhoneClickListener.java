/*
 * Bind-phone button handler: it logs the click, checks the input editor's number with
 * validatePhoneNumber and the value 3, and requests a mobile code only when that check passes.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class SecurityBindPhoneClickListener implements View.OnClickListener {

    final SecurityActivity activity;

    SecurityBindPhoneClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("绑定手机号码");
        boolean valid = activity.validatePhoneNumber(activity.inputEditor, 3);
        if (valid) {
            activity.requestMobileCode();
        }
    }
}
