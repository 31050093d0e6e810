// Stand-in for the Baidu push SDK's PushManager (the SDK cannot be had). There is no push cloud
// here: startWork binds this install to a channel (ids kept in preferences), and the tag calls
// keep the tag set there. Each result goes back to the app the way the SDK delivers it, as a
// RECEIVE broadcast to the app's PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    static final String PREFS = "com.baidu.pushservice.stand_in";

    /**
     * loginType is never read, unlike the SDK, which takes it to choose how the key is used.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Intent intent = PushMessageReceiver.result(context, PushMessageReceiver.METHOD_BIND);
        if (apiKey == null || apiKey.length() == 0) {
            // The SDK answers a bind without a key with a non-zero error code.
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 30600);
        } else {
            String channelId = prefs.getString("channel_id", null);
            if (channelId == null) {
                channelId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
                prefs.edit().putString("channel_id", channelId)
                        .putString("user_id", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits())))
                        .commit();
            }
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 0);
            intent.putExtra("app_id", apiKey);
            intent.putExtra("channel_id", channelId);
            intent.putExtra("user_id", prefs.getString("user_id", ""));
        }
        send(context, intent);
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> stored = tags(context);
        stored.addAll(tags);
        saveTags(context, stored);
        Intent intent = PushMessageReceiver.result(context, PushMessageReceiver.METHOD_SET_TAGS);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 0);
        intent.putStringArrayListExtra("success_tags", new ArrayList<String>(tags));
        intent.putStringArrayListExtra("fail_tags", new ArrayList<String>());
        send(context, intent);
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> stored = tags(context);
        ArrayList<String> removed = new ArrayList<String>();
        ArrayList<String> failed = new ArrayList<String>();
        for (String tag : tags) {
            (stored.remove(tag) ? removed : failed).add(tag);
        }
        saveTags(context, stored);
        Intent intent = PushMessageReceiver.result(context, PushMessageReceiver.METHOD_DEL_TAGS);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 0);
        intent.putStringArrayListExtra("success_tags", removed);
        intent.putStringArrayListExtra("fail_tags", failed);
        send(context, intent);
    }

    private static Set<String> tags(Context context) {
        return new LinkedHashSet<String>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet("tags", new LinkedHashSet<String>()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", tags).commit();
    }

    private static void send(Context context, Intent intent) {
        if (PushSettings.debug) {
            Log.d("BaiduPush", intent.getStringExtra(PushMessageReceiver.EXTRA_METHOD) + " " + intent.getExtras());
        }
        context.sendBroadcast(intent);
    }
}
