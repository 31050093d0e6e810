/*
 * Holds app-wide static settings: the application Context and a channel code chosen by checking a
 * fixed package string for a suffix. initInstance must run before either field is read. It stores
 * the context first and then sets the channel.
 */
package com.torlaren.minhang.modules.AppTool;

import android.content.Context;

public class AppConfig {
    public static APPChannelCode APP_CHANNEL_CODE = APPChannelCode.NORMAL;
    public static Context mContext;



    public static void initInstance(Context context) {
        mContext = context;
        initChannel();
    }

    private static void initChannel() {
        // The checked string is a constant containing ".jia", so this first branch is the one that
        // matches.
        if ("com.torlaren.minhang.jia".indexOf(".jia") != -1) {
            APP_CHANNEL_CODE = APPChannelCode.HZT_JIA;
        } else if ("com.torlaren.minhang.jia".indexOf(".yuan") != -1) {
            APP_CHANNEL_CODE = APPChannelCode.HZT_YUAN;
        } else {
            // Any other string sets NORMAL and then throws, so the call to initInstance fails.
            APP_CHANNEL_CODE = APPChannelCode.NORMAL;
            throw new UnknownError("don't find channel :com.torlaren.minhang.jia");
        }
    }

    private AppConfig() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Each channel carries an integer code, for example HZT_YUAN holds 0x11, which is 17.
     */
    public enum APPChannelCode {
            NORMAL(0x00),
            HZT_JIA(0x10),
            HZT_YUAN(0x11),;

            public int code;

            APPChannelCode(int code) {
                this.code = code;
            }

        }
}
