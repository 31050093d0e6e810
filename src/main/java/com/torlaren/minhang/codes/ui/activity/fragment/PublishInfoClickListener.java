/*
 * Opens PublishInfoActivity with type 7 and a "from" extra that labels the tab last clicked in
 * MainActivity.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.publish.PublishInfoActivity;

class PublishInfoClickListener implements View.OnClickListener {
    final MainActivity activity;

    PublishInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PublishInfoActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", 7);
        // Tabs 0 to 3 map to one label each; any other value leaves "from" unset.
        switch (activity.lastClickedTab) {
            case 0:
                intent.putExtra("from", "主页");
                break;
            case 1:
                intent.putExtra("from", "交流");
                break;
            case 2:
                intent.putExtra("from", "发现");
                break;
            case 3:
                intent.putExtra("from", "我");
                break;
        }
        activity.startActivity(intent);
    }
}
