/*
 * Opens the privacy statement page at HztApp.protectUrl in WebActivity as a normal page. The extra
 * under "com.torlaren.minhang.jia.title" carries the find_back_password string, the same value
 * SignInTermsClickListener sends.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class SignInPrivacyClickListener implements View.OnClickListener {
    final SignInActivity activity;

    SignInPrivacyClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.activity, WebActivity.class);
        intent.putExtra("url", HztApp.protectUrl);
        intent.putExtra("title", this.activity.getString(R.string.privacy_statement));
        intent.putExtra("com.torlaren.minhang.jia.title", this.activity.getString(R.string.find_back_password));
        intent.putExtra("type", WebActivity.TYPE_NORMAL);
        this.activity.startActivity(intent);
    }
}
