/*
 * Opens the activity screen from the home timeline's notification button, sliding it in from the
 * right. It then logs the click, resets the stored unread activity count to 0 and hides the notice
 * badge.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.ActivityActivity;
import com.torlaren.minhang.database.dao.DictionaryDao;

class NotificationClickListener implements View.OnClickListener {
    final TabFragmentHomeTimeLine fragment;

    NotificationClickListener(TabFragmentHomeTimeLine fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.mainActivity, ActivityActivity.class);
        // With CLEAR_TOP, an existing instance in the task is brought forward and the activities
        // above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.mainActivity.startActivity(intent);
        fragment.mainActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        HztApp.logButtonClick("主页消息通知点击");
        DictionaryDao.setUnreadActivityCount(0);
        fragment.noticeBadge.setVisibility(View.GONE);
    }
}
