/*
 * Initializes the app's support modules in a fixed order from one entry point. Configuration runs
 * first and sets the context and channel, and if it throws, no later module starts. Logging starts
 * next with the given tag, or "module" by default. The bitmap, filter and math singletons then
 * each receive the context.
 */
package com.torlaren.minhang.modules;

import android.content.Context;

import com.torlaren.minhang.modules.AppTool.AppConfig;
import com.torlaren.minhang.modules.BitmapFilter.BitmapFilter;
import com.torlaren.minhang.modules.BitmapManager.BitmapManager;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.modules.maths.MathConfig;

public class ModuleManager {
    private static final String TAG = "module";

    public static void initModule(Context context) {
        initModule(context, TAG);
    }

    public static void initModule(Context context, String logTag) {
        //初始化配置文件
        AppConfig.initInstance(context);
        //初始化Log插件
        LogUtils.initIntance(logTag);
        // Each singleton gets the same context that was passed to AppConfig.
        BitmapManager.getInstance().initInstance(context);
        BitmapFilter.getInstance().initInstance(context);
        MathConfig.getInstance().initInstance(context);
    }
}
