/*
 * Static app facts: a fixed package name, data version and version name, the sales channel read
 * once from the manifest, SDK-level checks, a background check and a per-user lock lookup. The
 * static initializer needs HztApp.appContext set before AppInfo is first used. It reads the
 * channel and sets LogUtils' level. isLockedById reads JSON stored in the
 * "com.torlaren.find_permission" preferences file under the current user id.
 */
package com.torlaren.minhang.Tool.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    public static int MODE_ONE = 1;
    
    public static int MODE_TWO = 2;
    
    public static int MODE_THREE = 3;
    
    public static int MODE_FOUR = 4;
    
    /**
     * Set once at class load from the manifest meta-data "UMENG_CHANNEL". A missing value, an
     * empty value or a failed lookup gives "RELEASE_CHANNEL".
     */
    private static final String channel;
    static {
        // This runs on first use of AppInfo, so appContext must already be non-null, or class
        // initialization fails with ExceptionInInitializerError.
        PackageManager pm = HztApp.appContext.getPackageManager();
        assert pm != null;
        String output = null;
        try {
            // Looks up the fixed name from getPackageName(), not the running context's package.
            ApplicationInfo appi = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appi.metaData;
            // A manifest with no meta-data leaves metaData null. The NullPointerException is
            // caught below and gives the default channel.
            output = bundle.getString("UMENG_CHANNEL");
        } catch(Exception e) {
            output = null;
        }
        channel = output == null || output.length() <= 0 ? "RELEASE_CHANNEL" : output;
        // Runs once at class load. With isDebug() false, the level is always Log.WARN.
        LogUtils.setLogLevel(isDebug() ? Log.VERBOSE : Log.WARN);
    }
   
    public static String getPackageName() {
        return "com.torlaren.minhang.jia";
    }
    
    public static int getDataVersion() {
        return 20;
    }
    
    public static String getVersionName() {
        return "5.1.11.774(5)";
    }
    
    public static boolean isNotSamsungChannel() {
        // channel is never null after the static block, so equals needs no null check.
        return !channel.equals("SamsungApp");
    }
    
    public static boolean isDebug() {
        return false;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Needs API 10, as hasGingerbread does. isPreGingerbread means below 9, so API 9 matches
     * neither.
     */
    public static boolean isGingerbreadOrNewer() {
        return getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    public static boolean isSupported() {
        return true;
    }
    
    public static boolean isPreGingerbread() {
        // This is true only for API levels below 9.
        return getSdkVersion() < Build.VERSION_CODES.GINGERBREAD;
    }
    
    public static boolean hasGingerbread() {
        return getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }
    
    /** 判断app是否在后台运行（只看第一个进程） */
    public static boolean isAppInBackground(final Context context) {
        // Only the first listed process is inspected, since both branches break. An empty list
        // gives false.
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        Iterator<RunningAppProcessInfo> iterator = runningProcesses.iterator();
        while (iterator.hasNext()) {
            RunningAppProcessInfo processInfo = iterator.next();
            if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                isInBackground = true;
                LogUtils.e("app now is running background:" + processInfo.processName);
                break;
            } else {
                LogUtils.e("app now is running foreground:" + processInfo.processName);
                break;
            }
        }

        return isInBackground;
    }
    
    public static boolean isLockedById(int id) {
        boolean locked = false;
        // Keyed by the current user id. The stored JSON is
        // {"data":{"infos":[{"id":..,"locked":..}]}}.
        String raw = new PrefsHelper(HztApp.appContext, "com.torlaren.find_permission").getString(
                AccountDao.getCurrentUserId(), "");
        // No stored value, including "" for an unknown user, gives false without parsing.
        if (TextUtils.isEmpty(raw)) return locked;

        try {
            JSONObject jsonObject = new JSONObject(raw);
            JSONArray infos = jsonObject.getJSONObject("data").getJSONArray("infos");
            for (int i = 0; i < infos.length(); i++) {
                JSONObject json = (JSONObject) infos.get(i);
                // Example: with infos [{"id":3,"locked":true},{"id":5}], id 3 gives true. id 5
                // gives false through optBoolean's default. id 7 runs off the end and gives false.
                int cid = json.optInt("id", 0);
                locked = json.optBoolean("locked", false);
                // The first entry with a matching id decides. Entries without "id" read as 0, so
                // id 0 matches them.
                if (cid == id) return locked;
            }
            // No match, missing "data"/"infos" or malformed JSON all give false.
            locked = false;
        } catch (JSONException e) {
            // JSONException covers a missing "data" or "infos" key and text that is not JSON.
            e.printStackTrace();
            locked = false;
        }

        return locked;
    }
}
