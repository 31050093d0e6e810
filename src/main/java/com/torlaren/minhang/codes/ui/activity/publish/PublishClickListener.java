/*
 * Logs the button press under a fixed page label, then calls onVisibilityChanged(true) on the
 * owning PublishInfoActivity.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.view.View;

import com.torlaren.minhang.codes.HztApp;

class PublishClickListener implements View.OnClickListener {

    final PublishInfoActivity activity;

    PublishClickListener(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HztApp.logButtonClick("发表页面");
        activity.onVisibilityChanged(true);
    }
}
