/*
 * Shows or hides the activity's talk badge from notification messages: onMessage casts the key,
 * sender and value to their expected types and passes them to setBadgeVisible.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;

class BadgeVisibilityListener implements NotificationCallback {
    final MainActivity activity;

    BadgeVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(Object key, Object sender, Object value) {
        setBadgeVisible((String) key, (MainActivity) sender, (Boolean) value);
    }

    /**
     * Only the boolean value is read; true gives VISIBLE and false gives GONE, which also frees
     * the badge's layout space.
     */
    public void setBadgeVisible(String s, MainActivity sender, Boolean value) {
        if (value) {
            activity.talkBadge.setVisibility(View.VISIBLE);
            return;
        }
        activity.talkBadge.setVisibility(View.GONE);
    }
}
