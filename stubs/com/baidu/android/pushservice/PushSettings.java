// Stand-in for the Baidu push SDK's PushSettings (the SDK cannot be had). Only the debug switch
// the app sets is kept; PushManager logs its calls while it is on.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
    static boolean debug;

    public static void enableDebugMode(Context context, boolean enabled) {
        debug = enabled;
    }
}
