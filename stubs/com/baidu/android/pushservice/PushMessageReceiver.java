// Stand-in for the Baidu push SDK's PushMessageReceiver (the SDK cannot be had). It turns the
// SDK's broadcasts into the callbacks the app overrides: RECEIVE carries the result of a
// PushManager call (bind, set/delete tags), MESSAGE a pass-through message, and the two
// notification actions a shown or clicked notification.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

    static final String EXTRA_METHOD = "method";
    static final String EXTRA_ERROR = "error_msg";
    static final String METHOD_BIND = "method_bind";
    static final String METHOD_SET_TAGS = "method_set_tags";
    static final String METHOD_DEL_TAGS = "method_del_tags";

    static Intent result(Context context, String method) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_METHOD, method);
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        return intent;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("custom_content"));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action) || ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            String title = intent.getStringExtra("notification_title");
            String description = intent.getStringExtra("notification_content");
            String custom = intent.getStringExtra("extra_extra_custom_content");
            if (ACTION_NOTIFICATION_CLICK.equals(action)) {
                onNotificationClicked(context, title, description, custom);
            } else {
                onNotificationArrived(context, title, description, custom);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(EXTRA_METHOD);
            int error = intent.getIntExtra(EXTRA_ERROR, 0);
            String requestId = intent.getStringExtra("request_id");
            if (METHOD_BIND.equals(method)) {
                onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if (METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, error, tags(intent, "success_tags"), tags(intent, "fail_tags"), requestId);
            } else if (METHOD_DEL_TAGS.equals(method)) {
                onDelTags(context, error, tags(intent, "success_tags"), tags(intent, "fail_tags"), requestId);
            }
        }
    }

    private static List<String> tags(Intent intent, String key) {
        List<String> list = intent.getStringArrayListExtra(key);
        return list != null ? list : new ArrayList<String>();
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    /**
     * onReceive here never calls onUnbind or onListTags. The SDK calls them with the results of
     * stopWork and listTags, which the PushManager here does not have.
     */
    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
