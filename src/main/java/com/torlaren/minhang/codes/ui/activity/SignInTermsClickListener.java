/*
 * Opens the password-recovery page at HztApp.findBackPwdUrl in WebActivity as a normal page,
 * titled with main_findback_password. It uses the same extra keys as SignInPrivacyClickListener
 * and differs only in its URL and title.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class SignInTermsClickListener implements View.OnClickListener {
    final SignInActivity activity;

    SignInTermsClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.activity, WebActivity.class);
        intent.putExtra("url", HztApp.findBackPwdUrl);
        intent.putExtra("title", this.activity.getString(R.string.main_findback_password));
        intent.putExtra("com.torlaren.minhang.jia.title", this.activity.getString(R.string.find_back_password));
        intent.putExtra("type", WebActivity.TYPE_NORMAL);
        this.activity.startActivity(intent);
    }
}
