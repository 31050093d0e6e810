// Stand-in for the launcher-badge library app.badge (BadgeManager), which cannot be had. It keeps
// the count and sends the BADGE_COUNT_UPDATE broadcast that several launchers read, naming the
// app's launcher activity.
package app.badge.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class BadgeManager {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private static BadgeManager instance;
    private final Context context;
    private int badgeCount;

    private BadgeManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BadgeManager getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeManager(context);
        }
        return instance;
    }

    public void setBadgeCount(int count) {
        badgeCount = Math.max(0, count);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launcher != null) {
            intent.putExtra("badge_count_class_name", launcher.getClassName());
        }
        context.sendBroadcast(intent);
    }
}
