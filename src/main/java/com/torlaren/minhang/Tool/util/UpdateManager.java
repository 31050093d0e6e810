/*
 * Coordinates Umeng update checks through static state it shares with UpdateListener. The static
 * initializer configures the agent once, when the class loads: checks are allowed off Wi-Fi,
 * updateListener is installed, and auto popup and config checking are turned off. checkUpdate
 * clears the ready flag and calls checkUpdateWithInterval with a 1 ms interval. That method stops
 * early if a check is already running, if the interval has not passed, or if a manual check finds
 * no network; otherwise it records the context and silent flag and calls UmengUpdateAgent.update.
 * UpdateListener later receives the result and clears checking. applyPendingUpdate shows the
 * dialog for a stored result once.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;

import java.util.Calendar;

public class UpdateManager {
    static boolean checking = false;
    static boolean updateReady = false; // keep information of pending update
    static boolean silentMode = false;
    static Context appContext = null;
    static Toast pendingToast = null;
    /**
     * Time in ms when a check last passed the busy and interval tests. It is set even when the
     * network test then stops that check.
     */
    private static long lastToastTime = 0;

    private static UpdateListener updateListener = new UpdateListener();

    static com.umeng.update.UpdateResponse pendingUpdateInfo = null;

    static {
        com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
        com.umeng.update.UmengUpdateAgent.setUpdateListener(updateListener);
        com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
        com.umeng.update.UmengUpdateAgent.setUpdateCheckConfig(false);
    }

    public static boolean isUpdateReady() {
        return updateReady;
    }

    /**
     * 检查升级
     * 
     * @param isAutoCheck 是否自动检查：是，表示被动检查；否，主动检查
     */
    public static void checkUpdate(Context context, boolean isAutoCheck) {
        updateReady = false; // invalidate any prior pending update and download
        checkUpdateWithInterval(context, isAutoCheck, 1L);
    }

    public static void checkUpdateWithInterval(Context context, boolean isAutoCheck, long interval) {
        // Only manual checks get a toast when they are turned away because a check is already
        // running.
        if(checking) { // already in checking, do nothing to avoid overlap checking
            if(!isAutoCheck) {
                Toast.makeText(context, R.string.settings_app_is_checking, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // do nothing if checked again within the interval
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: with interval 60000, a manual call made 30 s after the last accepted one shows
        // the no-update toast and does nothing else. With the interval of 1 used by checkUpdate,
        // only calls within the same millisecond are turned away.
        if(currentTime - lastToastTime < interval) {
            if(!isAutoCheck) {
                Toast.makeText(context, R.string.settings_no_update, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        lastToastTime = currentTime;

        // Automatic checks continue without a network and leave the failure to the Umeng agent.
        if(!com.torlaren.minhang.Tool.http.NetworkUtils.isConnected(AppGlobals.context) && !isAutoCheck) {
            Toast.makeText(context, R.string.settings_no_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        if(!isAutoCheck) {
            // The toast is kept so UpdateListener can cancel it when the result arrives.
            pendingToast = Toast.makeText(context, R.string.settings_checking_update, Toast.LENGTH_SHORT);
            pendingToast.show();
        }

        checking = true;
        // UpdateListener reads appContext and silentMode when the result comes back.
        appContext = context;
        silentMode = isAutoCheck;
        com.umeng.update.UmengUpdateAgent.update(context);
    }

    public static void applyPendingUpdate(Context context) {
        // Needs a ready flag, a non-null context and a stored response. Resetting the flag means
        // each result shows its dialog at most once.
        if(updateReady && context != null && pendingUpdateInfo != null) {
            com.umeng.update.UmengUpdateAgent.showUpdateDialog(context, pendingUpdateInfo);
            updateReady = false; // set updateReady to false when start apply pending update.
        }
    }
}
