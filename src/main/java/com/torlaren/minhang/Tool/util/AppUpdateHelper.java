/*
 * Decides whether to start an app update check from an online config value read through Umeng
 * analytics, and whether the server version counts as a required minor-version upgrade. The config
 * value is taken as a version string followed by two extra characters: the text before them is the
 * server version, and the last character is read on its own. When a minor upgrade is due, an
 * update check starts through UpdateManager and an UpdateCallback carrying the server version
 * becomes the Umeng dialog listener. getAppVersionName reads the installed versionName from
 * PackageManager.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.codes.HztApp;

public class AppUpdateHelper {

    private static String TAG = "UpdateAppMandatoryUtil";

    /**
     * 是否强制检查应用更新，检查到新版本时弹出提示框要求用户立刻升级，否则无法继续使用客户端
     */
    public static void checkMandatoryUpdate(Activity activity) {
        
        // Asks Umeng to refresh its online parameters before the upgrade-mode value is read.
        com.umeng.analytics.MobclickAgent.updateOnlineConfig(AppGlobals.context);
        String update_mode = com.umeng.analytics.MobclickAgent.getConfigParams(AppGlobals.context, HztApp.upgradeModeKeyAlias);
        
        Log.d(TAG, "MainActivity.prepare4UmengUpdate, update_mode = " + update_mode);
        // A null or empty config value skips every update step below.
        if (!TextUtils.isEmpty(update_mode)) {
            com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
            com.umeng.update.UmengUpdateAgent.forceUpdate(AppGlobals.context);
            String isMandatory = update_mode.substring(update_mode.length() - 1, update_mode.length());
            // Example: for "3.5.0_1" (length 7), the version is substring(0, 5) = "3.5.0" and the
            // last character is "1", so the character between them is dropped.
            String appversionInfo = update_mode.substring(0, update_mode.length() - 2);
            // isUpdateRequired reads and parses the same config parameter again by itself.
            if (isUpdateRequired(activity)) {
                UpdateManager.checkUpdate(AppGlobals.context, true);
                com.umeng.update.UmengUpdateAgent.setDialogListener(new UpdateCallback(appversionInfo));
            } else if(AppInfo.isNotSamsungChannel()){
                UpdateManager.checkUpdate(AppGlobals.context, true);
            }
        }
    }
   
    /**
     * 获取当前应用程序的版本号
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            versionName = AppGlobals.context.getPackageManager().getPackageInfo(AppGlobals.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // The method returns "" rather than null when the package lookup fails.
            versionName = "";
        }
        return versionName;
    }

    /**
     * Returns false when the config value is empty; otherwise compares the parsed server version
     * with AppInfo.getVersionName().
     */
    public static boolean isUpdateRequired(Activity activity) {
        com.umeng.analytics.MobclickAgent.updateOnlineConfig(activity);
        String update_mode = com.umeng.analytics.MobclickAgent.getConfigParams(activity, HztApp.upgradeModeKeyAlias);
        boolean isRequired = false;
        if (!TextUtils.isEmpty(update_mode)) {
            String isMandatory = update_mode.substring(update_mode.length() - 1, update_mode.length());
            String appversionInfo = update_mode.substring(0, update_mode.length() - 2);
            isRequired = isMinorVersionBehind(activity, appversionInfo, AppInfo.getVersionName());
        }
        return isRequired;

    }

    /** Same or newer major version on the server and a higher minor version than the local one. */
    private static boolean isMinorVersionBehind(Activity activity, String serverVersion, String localVersion) {
        String[] strArrayServer = null;
        String[] strArrayLocal = null;

        strArrayServer = serverVersion.split("\\.");
        Log.e("dev", localVersion + "1111");
        strArrayLocal = localVersion.split("\\.");

        // Only the first two dot-separated segments are compared. Example: local "2.3.1" and
        // server "2.4.0" give 2<=2 and 3<4, so the result is true. Local "2.3" and server "3.1"
        // give false because 3 is not below 1, and "2.3.1" against "2.3.2" also gives false.
        return strArrayLocal.length > 0 && strArrayServer.length > 0
                && Integer.parseInt(strArrayLocal[0]) <= Integer.parseInt(strArrayServer[0])
                && Integer.parseInt(strArrayLocal[1]) != Integer.parseInt(strArrayServer[1])
                && Integer.parseInt(strArrayLocal[1]) < Integer.parseInt(strArrayServer[1]);
    }
}
