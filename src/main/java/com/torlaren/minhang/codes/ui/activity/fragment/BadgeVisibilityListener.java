package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.modules.NotificationManager.NotificationCallback;

/**
 * Shows or hides the talk badge when a notification message arrives.
 */
class BadgeVisibilityListener implements NotificationCallback {
    final MainActivity activity;

    BadgeVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(Object key, Object sender, Object value) {
        // The sender must be a MainActivity or null, and the value must be a non-null Boolean. A
        // null value fails when it is unboxed.
        setBadgeVisible((String) key, (MainActivity) sender, (Boolean) value);
    }

    public void setBadgeVisible(String s, MainActivity sender, Boolean value) {
        if (value) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            activity.talkBadge.setVisibility(0);
            return;
        }
        activity.talkBadge.setVisibility(8);
    }
}
