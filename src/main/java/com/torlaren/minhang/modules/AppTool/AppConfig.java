package com.torlaren.minhang.modules.AppTool;

import android.content.Context;

public class AppConfig {
    public static AppConfig$APPChannelCode APP_CHANNEL_CODE = AppConfig$APPChannelCode.NORMAL;
    public static Context mContext;



    public static void initInstance(Context context) {
        mContext = context;
        initChannel();
    }

    /**
     * The channel comes from a suffix of the literal name. ".jia" is tested before ".yuan". Any
     * other name throws UnknownError.
     */
    private static void initChannel() {
        if ("com.torlaren.minhang.jia".indexOf(".jia") != -1) {
            APP_CHANNEL_CODE = AppConfig$APPChannelCode.HZT_JIA;
        } else if ("com.torlaren.minhang.jia".indexOf(".yuan") != -1) {
            APP_CHANNEL_CODE = AppConfig$APPChannelCode.HZT_YUAN;
        } else {
            APP_CHANNEL_CODE = AppConfig$APPChannelCode.NORMAL;
            throw new UnknownError("don't find channel :com.torlaren.minhang.jia");
        }
    }

    /**
     * Static-only holder. Even reflective construction fails.
     */
    private AppConfig() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

}
