/*
 * Application subclass whose onCreate opens the default preferences and a writable database,
 * publishes them with the context and a main-thread Handler through static fields, reads the
 * server host and password-recovery URL from manifest meta-data, and starts push and analytics.
 * Steps before the process-name check run in every process of the app; the rest run only in the
 * process whose name matches the package. Static helpers start and stop the push alarm and
 * PublishService unless testing is set, keep file-server hosts and a namespace in two private
 * preference files, and forward click events to both analytics agents. Every static helper that
 * reads appContext or preferences needs onCreate to have run first.
 */
package com.torlaren.minhang.codes;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.DataInitTask;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.AppLocationManager;
import com.torlaren.minhang.Tool.util.AudioPlayer;
import com.torlaren.minhang.Tool.util.DataBackup;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.cache.AlarmScheduler;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.schema.AppDatabaseHelper;
import com.torlaren.minhang.modules.ModuleManager;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * Android Application class.Use this class to do initialization.
 * This class provide convenient access for app wide information like host, app context and app preferences
 *
 */
public class HztApp extends Application {
    /**
     * Null until onCreate assigns it; any static helper below that reads it, such as the
     * file-server getters, throws NullPointerException if called earlier.
     */
    public static Context appContext;
    /** Other names callers use for appContext; set together with it in onCreate. */
    public static Context context, instance, i;
    /**
     * checkInstalledVersion reads this, so it must be assigned before that call in onCreate.
     */
    public static SharedPreferences preferences;
    /**
     * One writable connection opened in onCreate and shared app-wide; finalize closes it through
     * the helper unless testing is set.
     */
    public static SQLiteDatabase database;
    /** Other name callers use for database; set together with it in onCreate. */
    public static SQLiteDatabase db;
    /**
     * Empty until loadSystemHost replaces it; ApiEndpoints copies whatever value this holds when
     * that class is first initialized, so later changes do not reach endpoint strings already
     * built.
     */
    public static String systemHost = "";
    /**
     * Kept only until onCreate calls loadFindBackPwdUrl, which overwrites it with the manifest
     * value.
     */
    public static String findBackPwdUrl = "http://203.0.113.10:7777/1/web/manage-passwd-page";
    public static String protectUrl = "http://www.school-app.example/protect.html";
    public static String searchUrl = "http://192.168.0.110/vote-h5/search.html";

    public static String upgradeModeKey = "upgrade_mode";
    public static String upgradeModeDevKey = "upgrade_mode_dev";
    /**
     * Copied from upgradeModeKey once, at class initialization; assigning upgradeModeKey later
     * leaves this alias with the old value.
     */
    public static String upgradeModeKeyAlias = upgradeModeKey;

    public static String jiaPackage = "com.torlaren.minhang.jia";

    /**
     * suspendServices and resumeServices toggle servicesSuspended; resumeServices also sets
     * servicesWereSuspended, which nothing in this class sets back to false.
     */
    public static boolean servicesSuspended = false;
    public static boolean servicesWereSuspended = false;
    public static boolean pushEnabled = true;

    /**
     * Created during class initialization, so it binds to the looper of the thread that first
     * loads this class, and the system creates the Application on the main thread. The same
     * instance is passed to AppGlobals.init.
     */
    public static Handler mainHandler = new Handler();
    /** Other names callers use for mainHandler. */
    public static Handler threadHandler = mainHandler, handler = mainHandler;

    /**
     * When true, startup skips DataInitTask and emoji loading, the service start and stop helpers
     * only log, and finalize leaves the database open.
     */
    public static boolean testing = false;
    public static AudioPlayer helper = new AudioPlayer();

    /**
     * Reads SYSTEM_HOST from the application meta-data of AppInfo.getPackageName(). If that
     * package is not found, the exception is logged and systemHost keeps its previous value.
     */
    public static void loadSystemHost() {
        try {
            // A missing SYSTEM_HOST key makes Bundle.getString return null, which then replaces
            // the empty default.
            HztApp.systemHost = appContext.getApplicationContext().getPackageManager()
                    .getApplicationInfo(AppInfo.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("SYSTEM_HOST");
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same meta-data lookup as loadSystemHost, for the FIND_BACK_PWD_URL key; a package-not-found
     * error is only logged, and the default URL stays.
     */
    public static void loadFindBackPwdUrl() {
        try {
            HztApp.findBackPwdUrl = appContext.getApplicationContext().getPackageManager()
                    .getApplicationInfo(AppInfo.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("FIND_BACK_PWD_URL");
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * TargetApi only silences the API-level lint check for the StrictMode calls; the runtime SDK
     * check below keeps them off older devices.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because every later step here, and the static helpers it calls, reach the
        // app through appContext.
        appContext = getApplicationContext();
        context = instance = i = appContext;
        ModuleManager.initModule(appContext, "LOG_JIA");

        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Opened before AppGlobals.init so the shared helpers receive a live database rather than
        // null.
        database = AppDatabaseHelper.getInstance().getWritableDatabase();
        db = database;
        AppGlobals.init(appContext, database, preferences, mainHandler);
        // Must run before anything first touches ApiEndpoints, whose URLs are built once from
        // systemHost.
        loadSystemHost();
        loadFindBackPwdUrl();

        PushHelper.initPush();
        PushHelper.startPush();

        com.tendcloud.tenddata.TCAgent.init(this);

        // Umeng分析开关
        MobclickAgent.openActivityDurationTrack(false);

        // Needs preferences from above; on a change to version 2.7.0 it clears the saved file
        // server before later code can read it.
        checkInstalledVersion();

        // The policies only log violations, so debug builds report disk and network access on this
        // thread and leaked SQLite objects without crashing.
        if (AppInfo.isDebug() && AppInfo.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode
                    .setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                            .detectNetwork()
                            .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
        }

        // 数据迁移与备份
        if (DataBackup.isExportable()) {
            // init runs before each export or import, and the export comes first when both checks
            // pass.
            DataBackup.init(appContext);
            DataBackup.exportDatabase();
        }

        if (DataBackup.isImportable()) {
            DataBackup.init(appContext);
            DataBackup.importDefaultBackup();
        }

        // 设置CrashHandler
        CrashHandler crashHandler = new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler());
        // CrashHandler receives the handler that was the default before this line, then replaces
        // it as the default for all threads.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // 判断当前进程名，若与包名不同则直接返回，否则执行初始化
        ActivityManager am = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE));
        // From here, a process whose name differs from the package name returns before account
        // migration, data init and first-launch marking. If the process list is null or has no
        // entry for this pid, initialization continues.
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == android.os.Process.myPid()) {
                        if (!appContext.getPackageName().equalsIgnoreCase(info.processName)) {
                            // should exit directly
                            LogUtils.d("Process name is different from package name, returned!");
                            return;
                        }
                        else {
                            // really need to do initialization
                            break;
                        }
                    }
                }
            }
        }

        // One-time migration: when the database has no account, a user id and token left in the
        // old account.preferences file become an Account with status 1, and both keys are removed
        // so the copy happens only once. If either value is empty, nothing is saved or removed.
        List<Account> accounts = AccountDao.listAccounts();
        if (accounts == null || accounts.size() == 0) {
            SharedPreferences legacyPrefs = appContext.getSharedPreferences("account.preferences",
                    Context.MODE_PRIVATE);
            if (legacyPrefs != null) {
                String userId = legacyPrefs.getString("account.preferences.userid", "");
                String token = legacyPrefs.getString("account.preferences.token", "");
                if (userId.length() > 0 && token.length() > 0) {
                    LogUtils.d("userid" + userId);
                    Account account = new Account();
                    account.userid = userId;
                    account.token = token;
                    account.status = 1;
                    AccountDao.saveAccount(account);

                    // commit writes synchronously, so the old keys are gone before startup
                    // continues.
                    legacyPrefs.edit().remove("account.preferences.userid")
                            .remove("account.preferences.token").commit();
                }
            }
        }

        if (!testing) {
            new DataInitTask().start();
            EmojiUtils.init();
        }
        ImageUtil.initAppVersion();
        // The radio module's own Application class is not this app's, so the app sets the module up.
        com.torlaren.fradio.utils.RadioUtils.initRadio(this);

        LogUtils.e("push:" + NotificationHelper.ACTION_NOTIFICATION_RECEIVED);
        // 写入首次启动标识
        markFirstLaunch();
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated process environments, so on devices
        // these stops do not run from here.
        stopPush();
        stopPublishService();

        AppLocationManager.getInstance().stopProviders();

        super.onTerminate();
    }

    public void markFirstLaunch() {
        // Runs at the end of every main-process onCreate, so the first-launch key is written on
        // every launch, not only the first.
        PrefsHelper firstFile = new PrefsHelper(this, "com.torlaren.system.first_file");
        firstFile.putStringSafe("com.torlaren.system.first", "0");
    }

    public static void suspendServices() {
        servicesSuspended = true;
    }

    public static void resumeServices() {
        servicesSuspended = false;
        servicesWereSuspended = true;
    }

    /**
     * Starts the push alarm before the publish service; with testing set it only logs, and neither
     * starts.
     */
    public static void startServices() {
        if (HztApp.testing) {
            LogUtils.d("----Service not started because Testing ----");
        }
        else {
            startPush();
            startPublishService();
        }
    }

    public static void startPush() {
        if (HztApp.testing) {
            LogUtils.d("----Push Service not started because Testing ----");
        }
        else {
            AlarmScheduler.startPushAlarm();
        }
    }

    public static void stopPush() {
        if (HztApp.testing) {
            LogUtils.d("----Push Service not stopped because Testing ----");
        }
        else {
            AlarmScheduler.cancelPushAlarm();
        }
    }

    public static void startPublishService() {
        if (HztApp.testing) {
            LogUtils.d("----Push Service not started because Testing ----");
        }
        else {
            // Explicit intent for PublishService: a repeated startService reaches the running
            // service again instead of creating a second instance, and stopService ends it
            // whatever the start count.
            Intent intent = new Intent(HztApp.appContext, PublishService.class);
            appContext.startService(intent);
            LogUtils.d("----Publish service started----");
        }
    }

    public static void stopPublishService() {
        if (HztApp.testing) {
            LogUtils.d("----Publish Service not stopped because Testing ----");
        }
        else {
            Intent intent = new Intent(HztApp.appContext, PublishService.class);
            appContext.stopService(intent);
            LogUtils.d("----Publish service stopped----");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (!testing) {
            AppDatabaseHelper.getInstance().close();
        }

        super.finalize();
    }

    /**
     * Fresh install: the key is absent, so the current name and data version are stored and
     * storedName stays "1.0.0"; any other running name then enters the branch below, which clears
     * the file server only for "2.7.0". Upgrading from "2.6.1" to "2.7.0" also clears it;
     * relaunching the same version does nothing.
     */
    private static void checkInstalledVersion() {
        String versionName = AppInfo.getVersionName();
        int dataVersion = AppInfo.getDataVersion();

        String storedName = "1.0.0";
        if (!preferences.contains("com.torlaren.minhang.installed_version.name")) {
            preferences.edit()
                    .putString("com.torlaren.minhang.installed_version.name", versionName)
                    .putInt("com.torlaren.minhang.installed_version.code", dataVersion)
                    .commit();
        }
        else {
            storedName = preferences.getString("com.torlaren.minhang.installed_version.name", "1.0.0");
        }

        if (!versionName.equals(storedName)) {
            if (versionName.equals("2.7.0")) {
                clearFileServer();
            }
            // Written whenever the name differs, including on a downgrade, so the branch runs once
            // per version change.
            preferences.edit().putString("com.torlaren.minhang.installed_version.name", versionName)
                    .putInt("com.torlaren.minhang.installed_version.code", dataVersion).commit();
        }
    }

    /**
     * Returns null when nothing was saved or after clearFileServer, but an empty string after
     * saveFileServer got JSON without a host.
     */
    public static String getFileServerHost() {
        SharedPreferences filesInfo = appContext.getSharedPreferences("com.torlaren.minhang.file_server",
                Context.MODE_PRIVATE);

        if (filesInfo != null) {
            return filesInfo.getString("host", null);
        }

        return null;
    }

    /** The file-server host saved by the mode-1 settings request. */
    public static String getPrimarySettings() {
        return getFileServerHost();
    }

    /** The new file-server host saved by the mode-2 settings request. */
    public static String getSecondarySettings() {
        return getNewFileServerHost();
    }

    /**
     * Reads a separate preferences file from getFileServerHost, so clearing one server leaves the
     * other's host in place.
     */
    public static String getNewFileServerHost() {
        SharedPreferences filesInfo = appContext.getSharedPreferences("com.torlaren.minhang.new_file_server",
                Context.MODE_PRIVATE);

        if (filesInfo != null) {
            return filesInfo.getString("host", null);
        }

        return null;
    }

    /**
     * Reads the namespace that saveFileServer stores next to the host in the same file.
     */
    public static String getFileServerNamespace() {
        SharedPreferences filesInfo = appContext.getSharedPreferences("com.torlaren.minhang.file_server",
                Context.MODE_PRIVATE);

        if (filesInfo != null) {
            return filesInfo.getString("namespace", null);
        }

        return null;
    }

    /**
     * optString turns a missing host or namespace into an empty string, so both keys are written
     * on every call.
     */
    public static void saveFileServer(JSONObject result) {
        SharedPreferences filesInfo = appContext.getSharedPreferences("com.torlaren.minhang.file_server",
                Context.MODE_PRIVATE);

        filesInfo.edit().putString("host", result.optString("host"))
                .putString("namespace", result.optString("namespace"))
                .commit();
    }

    /**
     * Passing null for host removes the key, as putString with null is defined to do, so
     * getNewFileServerHost then returns null.
     */
    public static void saveNewFileServerHost(String host) {
        SharedPreferences filesInfo = appContext.getSharedPreferences("com.torlaren.minhang.new_file_server",
                Context.MODE_PRIVATE);

        filesInfo.edit()
                .putString("host", host)
                .commit();
    }

    public static void clearNewFileServer() {
        SharedPreferences filesInfo = appContext.getSharedPreferences("com.torlaren.minhang.new_file_server",
                Context.MODE_PRIVATE);

        if (filesInfo != null) {
            filesInfo.edit().clear().commit();
        }
    }

    /**
     * Removes both host and namespace; checkInstalledVersion calls this when the app changes to
     * version 2.7.0.
     */
    public static void clearFileServer() {
        SharedPreferences filesInfo = appContext.getSharedPreferences("com.torlaren.minhang.file_server",
                Context.MODE_PRIVATE);

        if (filesInfo != null) {
            filesInfo.edit().clear().commit();
        }
    }

    /**
     * Sends one event named btn_onClick, with btnId as its label, to both analytics agents;
     * trackEvent, logEvent and recordEvent forward here unchanged.
     */
    public static void logButtonClick(String btnId) {
        com.tendcloud.tenddata.TCAgent.onEvent(appContext, "btn_onClick", btnId);
        MobclickAgent.onEvent(appContext, "btn_onClick", btnId);
    }

    /** Other names callers use for logButtonClick. */
    public static void trackEvent(String btnId) {
        logButtonClick(btnId);
    }

    public static void logEvent(String btnId) {
        logButtonClick(btnId);
    }

    public static void recordEvent(String btnId) {
        logButtonClick(btnId);
    }

}
