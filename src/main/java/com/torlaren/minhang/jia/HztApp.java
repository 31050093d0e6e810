/*
 * Application subclass that sets up process-wide state at launch. In every process it starts the
 * push and analytics agents, optional StrictMode checks, data import/export and a crash handler.
 * Only in the process whose name matches the package name does it then open the shared preferences
 * and writable database, run version-upgrade handling and migrate a legacy account. The static
 * context, preferences, database and handler fields are filled during onCreate or class loading
 * and used by the static helpers, so those helpers depend on onCreate having run. Helpers start
 * and stop the push alarm and publish service, skipping both while isTesting is set, and keep
 * file-server settings in a separate preferences file.
 */
package com.torlaren.minhang.jia;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.db.DatabaseHelper;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.services.PublishService;
import com.torlaren.minhang.jia.system.Initializer;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.AlarmUtil;
import com.torlaren.minhang.jia.util.AppLocationManager;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.ImportExportHelper;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.SpfUtil;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.VoiceUtil;
import com.torlaren.minhang.jia.util.push.AbstractPushManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class HztApp extends Application {
    public static final String ACCOUNT_SHARED_PREFERENCES = "account.preferences";
    private static final String ACCOUNT_USER_TOKEN = "account.preferences.token";
    private static final String ACCOUNT_USER_ID = "account.preferences.userid";
    public static final String PUBLISH_DEAFT_ENTRY = "com.torlaren.minhang.draft_entry";
    public static final String PREF_KEY_AREA_INITIALIZE_TIMESTAMP = "com.torlaren.minhang.area_data.initial.timestamp";
    public static final String PUBLISH_DEAFT = "com.torlaren.minhang.draft";
    private static final String PREF_KEY_INSTALLED_VERSION_NAME = "com.torlaren.minhang.installed_version.name";
    private static final String PREF_KEY_INSTALLED_VERSION_CODE = "com.torlaren.minhang.installed_version.code";
    private static final String PREF_KEY_UNHANDLED_CRASH_COUNT_KEY = "com.torlaren.minhang.unhandled_crash_count";
    /**
     * Number of recorded uncaught crashes at which the crash handler wipes the database and resets
     * the counter to zero.
     */
    private static final int MAX_FC_COUNT_TO_RESET_DATABASE = 3;
    // 口令密码
    public final static String PREF_KEY_INIT_PASSWD = "com.torlaren.minhang.init_password";
    public static final String PREF_KEY_SHOW_INTRO = "com.torlaren.zella.show_intro";
    public static final String PREF_KEY_MEETING_PENDING_IDS = "com.torlaren.zella.meeting_pending_ids";
    public static final String PREF_KEY_SURVEY_PENDING_IDS = "com.torlaren.zella.survey_pending_ids";
    public static final String PREF_KEY_CACHE_CLEAN_TIME_STAMP = "com.torlaren.minhangdev.cache_clean_timestamp";
    public static final String PREF_KEY_CACHE_CLEAN_MANUAL_TIME = "com.torlaren.minhangdev.cache_clean_manual_time";
    public static final String PREF_KEY_GOOGLE_SERVICE_AVAILABLE = "com.torlaren.zella.google_service";
    public static final String PREF_KEY_GOOGLE_SERVICE_STATUS_UPDATE_TIME = "com.torlaren.zella.google_service.time";
    //门户公用URL
    public static String FIND_BACK_PWD_URL = "http://203.0.113.10:7777/1/web/manage-passwd-page";
    public static String PRIVACY_POLICY_URL = "http://www.kids-portal.example/protect.html";
    public static final int UPLOAD_PICTURE_HIGH = 1600;
    public static final int UPLOAD_PICTURE_LOW = 400;

    // 版本更新模式
    public static String UPDATE_ONLINE = "upgrade_mode";
    public static String UPDATE_DEV = "upgrade_mode_dev";
    /**
     * Starts out equal to UPDATE_ONLINE; because the field is mutable, other code can switch it to
     * UPDATE_DEV at runtime.
     */
    public static String UPDATE_MODEL = UPDATE_ONLINE;

    public static String PackageName = "com.torlaren.minhang.jia";

    /**
     * Two days in milliseconds: 1000 * 60 * 60 * 24 * 2 = 172,800,000, computed in int arithmetic
     * and widened to long.
     */
    public static final long MANUAL_CACHE_CLEAN_INTERVAL = 1000 * 60 * 60 * 24 * 2;
    /**
     * Seven days in milliseconds: 604,800,000, which still fits in an int before it is widened to
     * long.
     */
    public static final long AUTO_CACHE_CLEAN_INTERVAL = 1000 * 60 * 60 * 24 * 7;
    /**
     * Twenty seconds in milliseconds.
     */
    public static final long FREQUENTLY_CLICK_TIME = 20 * 1000;

    public static boolean isRunningForeground = false;
    /**
     * Set to true by setBackground and never cleared in this class.
     */
    public static boolean offlineModePrompted = false;
    public static boolean isGoogleServiceOnline = true;

    /**
     * Null until the main process reaches the preferences setup in onCreate; other processes
     * return before that point and leave it null.
     */
    public static SharedPreferences preferences;
    /**
     * Opened once in the main process and used as the first choice by the crash handler when it
     * has to clear the database.
     */
    public static SQLiteDatabase database;

    /**
     * Host read from the application's "SYSTEM_HOST" meta-data.
     */
    public static String SYSTEM_HOST = null;

    /**
     * Reads SYSTEM_HOST from the manifest meta-data of the package given by
     * SystemUtil.getPackageName() and stores it in the static field. If the package lookup fails,
     * the field keeps its earlier value (null the first time), and that value is returned.
     */
    private String getSystemHost(String system_host) {
        try {
            SYSTEM_HOST = getApplicationContext().getPackageManager().getApplicationInfo(SystemUtil.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("SYSTEM_HOST");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return SYSTEM_HOST;
    }

    public static boolean isDevServer() {
        // Compares the system_online string resource with "1"; it needs the static context, so it
        // can only be called after onCreate.
        return context.getString(R.string.system_online).equals("1");
    }

    public static final String REQUEST_HEADER_APPNAME = "jia";

    /**
     * Four positional placeholders followed by the fixed suffix "1.1"; callers pass four values to
     * String.format.
     */
    public static final String REQUEST_HEADER_FORMAT = "%1$s;%2$s;%3$s;%4$s;1.1";

    public static Context context;

    public static final boolean VIDEO_PICKER_ENABLED = false;

    public static boolean isTesting = false;
    /**
     * Created during class initialization, so it exists before onCreate runs.
     */
    public static VoiceUtil voiceUtil = new VoiceUtil();

    @TargetApi(9)
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that the static helpers and the push and analytics setup below can use
        // it.
        context = getApplicationContext();

        AbstractPushManager.init();

        AbstractPushManager.start();

        // Initialize TD when the app starts
        TCAgent.init(this);

        // StrictMode only logs its findings (penaltyLog) and is turned on only when
        // SystemUtil.isBeta() is true and the API level is at least 9.
        if (SystemUtil.isBeta() && SystemUtil.getAPILevel() >= 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                            .detectDiskReads()
                            .detectDiskWrites()
                            .detectNetwork()   // or .detectAll() for all detectable problems
                            .penaltyLog()
                            .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects()
                            .penaltyLog()
                            .build());
        }

        // Export runs before import, so when both are enabled the current data is exported first
        // and then replaced from the default import.
        if (ImportExportHelper.isExportEnabled()) {
            ImportExportHelper.init(context);
            ImportExportHelper.export();
        }
        if (ImportExportHelper.isImportEnabled()) {
            ImportExportHelper.init(context);
            ImportExportHelper.importFromDefault();
        }
        // custom exception handler to prevent working with a
        // crashed database..
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps the existing default handler so that crash counting runs first and the platform's
        // normal crash handling still follows.
        Thread.setDefaultUncaughtExceptionHandler(new HZTUncaughtExceptionHandler(defaultHandler));
        SYSTEM_HOST = getSystemHost(context.getString(R.string.system_online));
        // only the main process continues with the initialization below
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null) {
            // Looks for the entry matching this pid; if its process name is not the package name,
            // onCreate returns here. That means secondary processes never get preferences, the
            // database or the Initializer. If the service or the process list is null,
            // initialization continues as if this were the main process.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        // The application class is created in every process,
                        // avoid duplicated initialization.
                        if (!context.getPackageName().equalsIgnoreCase(processInfo.processName)) {
                            LogUtils.d("Process name is different from package name, returned!");
                            return;
                        }
                    }
                }
            }
        }

        MobclickAgent.setDebugMode(BuildConfig.DEBUG);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The database must be open before appUpgrade and the AccountDao calls below, because they
        // read and write stored data.
        database = DatabaseHelper.getInstance().getWritableDatabase();
        appUpgrade();//版本更新后出现的问题进行解决或更新版本默认值问题

        // convert data from old fashion
        List<Account> accounts = AccountDao.getAccounts();
        if (accounts == null || accounts.size() == 0) {
            SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            if (preferences != null) {
                String userid = preferences.getString(ACCOUNT_USER_ID, "");
                String token = preferences.getString(ACCOUNT_USER_TOKEN, "");
                if (userid.length() > 0 && token.length() > 0) {
                    LogUtils.d("userid" + userid);
                    Account account = new Account();
                    account.userid = userid;
                    account.token = token;
                    // The migrated account is stored with status 1.
                    account.status = 1;
                    AccountDao.insert(account);
                    preferences.edit().remove(ACCOUNT_USER_ID).remove(ACCOUNT_USER_TOKEN).commit();
                }
            }
        }
        // The Initializer and the emotion data are skipped under test so that no background work
        // is started.
        if (!isTesting) {
            new Initializer().start();
            EmotionManager.initial();
        }
        ImageUtil.initialize();
        LogUtils.e("push:"+ NotificationUtil.INTENT_ACTION_NOTIFICATION_RECEIVED);
        fristFromApp();
    }

    @Override
    public void onTerminate() {
        // Stops the push alarm and publish service before location providers; each stop call is
        // skipped while isTesting is set.
        HztApp.stopPushAlarm();
        HztApp.stopPublishService();

        AppLocationManager.getInstance().stopProviders();
        super.onTerminate();
    }

    public static void setForeground() {
        isRunningForeground = true;
    }

    public static void setBackground() {
        isRunningForeground = false;
        // Going to the background also marks the offline prompt as shown, and nothing in this
        // class resets that flag.
        offlineModePrompted = true;
    }

    public static void startAllBackgroundServices() {
        if (isTesting) {
            LogUtils.d("----Service not started because Testing ----");
        } else {
            startPushAlarm();
            startPublishService();
        }
    }

    public static void startPushAlarm() {
        if (isTesting) {
            LogUtils.d("----Push Service not started because Testing ----");
        } else {
            AlarmUtil.setPushServiceAlarm();
        }
    }

    public static void stopPushAlarm() {
        if (isTesting) {
            LogUtils.d("----Push Service not stopped because Testing ----");
        } else {
            AlarmUtil.cancelPushServiceAlarm();
        }
    }

    public static void startPublishService() {
        if (isTesting) {
            LogUtils.d("----Push Service not started because Testing ----");
        } else {
            Intent intent = new Intent(context, PublishService.class);
            context.startService(intent);
            LogUtils.d("----Publish service started----");
        }
    }

    public static void stopPublishService() {
        if (isTesting) {
            LogUtils.d("----Publish Service not stopped because Testing ----");
        } else {
            Intent intent = new Intent(context, PublishService.class);
            context.stopService(intent);
            LogUtils.d("----Publish service stopped----");
        }

    }


    @Override
    protected void finalize() throws Throwable {
        // Closes the shared DatabaseHelper instance when the application object is finalized,
        // unless under test.
        if (!isTesting)
            DatabaseHelper.getInstance().close();
        super.finalize();
    }

    /**
     * Stores the installed version name and code, and runs
     * version specific clean-up when the version has changed.
     */
    private static void appUpgrade() {
        // If no version has been stored yet (first install), the current name and code are saved
        // and installed keeps "1.0.0". The comparison below then treats any other current version
        // as an upgrade. Example: stored "2.6.0" with current "2.7.0" clears the file-server data
        // and then stores "2.7.0"; a later launch at "2.7.0" finds them equal and does nothing.
        String installed = "1.0.0";
        String current = SystemUtil.getCurrentVersionName();
        int current_code = SystemUtil.getCurrentVersionCode();
        if (!preferences.contains(PREF_KEY_INSTALLED_VERSION_NAME)) {
            preferences.edit().putString(PREF_KEY_INSTALLED_VERSION_NAME, current).putInt(PREF_KEY_INSTALLED_VERSION_CODE, current_code).commit();
        } else {
            installed = preferences.getString(PREF_KEY_INSTALLED_VERSION_NAME, installed);
        }
        if (!current.equals(installed)) {
            if (current.equals("2.7.0")) {
                cleanFileServerData();
            }
            preferences.edit().putString(PREF_KEY_INSTALLED_VERSION_NAME, current).putInt(PREF_KEY_INSTALLED_VERSION_CODE, current_code).commit();
        }
    }

    private static final String PREF_KEY_FILE_SERVER = "com.torlaren.minhang.file_server";

    /**
     * Returns null when the file-server preferences were never written or have been cleared.
     */
    public static String getFileServerHost() {
        SharedPreferences prefFileServer = context.getSharedPreferences(PREF_KEY_FILE_SERVER, Context.MODE_PRIVATE);
        if (prefFileServer != null) {
            return prefFileServer.getString("host", null);
        }
        return null;
    }

    public static String getFileServerNameSpace() {
        SharedPreferences prefFileServer = context.getSharedPreferences(PREF_KEY_FILE_SERVER, Context.MODE_PRIVATE);
        if (prefFileServer != null) {
            return prefFileServer.getString("namespace", null);
        }
        return null;
    }

    public static void setFileServerData(JSONObject fileServer) {
        SharedPreferences prefFileServer = context.getSharedPreferences(PREF_KEY_FILE_SERVER, Context.MODE_PRIVATE);
        // optString gives "" for a missing key, so after this call the getters return empty
        // strings rather than null for absent fields.
        prefFileServer.edit().putString("host", fileServer.optString("host")).putString("namespace", fileServer.optString("namespace")).commit();
    }

    public static void cleanFileServerData() {
        SharedPreferences prefFileServer = context.getSharedPreferences(PREF_KEY_FILE_SERVER, Context.MODE_PRIVATE);
        if (prefFileServer != null) {
            // Clears both host and namespace, so the getters return null until setFileServerData
            // runs again.
            prefFileServer.edit().clear().commit();
        }
    }

    public static void clickEReport(String e) {
        // The same event name and label are sent to both analytics agents.
        TCAgent.onEvent(context, "btn_onClick", e);
        MobclickAgent.onEvent(context, "btn_onClick", e);

    }

    /* new enter application */

    public void fristFromApp() {

        // Writes "0" under the first-launch key on every main-process start; secondary processes
        // return before this point.
        new SpfUtil(this, "com.torlaren.system.first_file").putStringPrefs("com.torlaren.system.first", "0");

    }


    /**
     * Created when the class is initialized, so it binds to the Looper of the thread that first
     * loads HztApp.
     */
    public static Handler handler = new Handler();

    class HztPushReceiver extends BroadcastReceiver {
        /**
         * The last notification handled, kept so that an identical repeated broadcast is not
         * processed twice.
         */
        private PushNotification lastPush;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NotificationUtil.INTENT_ACTION_NOTIFICATION_RECEIVED.equals(action)) {
                // notify the intent with low priority so if the app is started or
                // running in foreground, the notification will not be processed
                if (!getAbortBroadcast()) {
                    PushNotification push = (PushNotification) intent.getSerializableExtra(NotificationUtil.EXTRA_ACTION_NOTIFICATION_RECEIVED);
                    if (push != null && !push.equals(lastPush)) {
                        NotificationUtil.onBackgroundNotification(push);
                        lastPush = push;
                    }
                }
            } else if (NotificationUtil.INTENT_ACTION_NOTIFICATION_ALARM.equals(action)) {
                LogUtils.i("Prepare to start PushManager.");
                // The alarm broadcast restarts the push manager.
                AbstractPushManager.start();
            }
        }
    }
    private class HZTUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler mDefault;

        public HZTUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
            mDefault = handler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            // do not follow a crashed database in the next app run
            if (!SystemUtil.isDev()) {
                SharedPreferences prefs = preferences != null ? preferences : PreferenceManager.getDefaultSharedPreferences(HztApp.this);
                // Each crash outside dev builds adds one to the persisted count. Example: a stored
                // value of 2 becomes 3, which reaches MAX_FC_COUNT_TO_RESET_DATABASE, so the
                // database is wiped and 0 is stored. A stored value of 0 becomes 1 and is just
                // saved. Falls back to a fresh preferences or database instance when onCreate
                // never set the static ones, as in non-main processes.
                int count = prefs.getInt(PREF_KEY_UNHANDLED_CRASH_COUNT_KEY, 0) + 1;
                if (count >= MAX_FC_COUNT_TO_RESET_DATABASE) {
                    DatabaseHelper.cleanAllDatabase(database != null ? database : DatabaseHelper.getInstance().getWritableDatabase());
                    count = 0;
                }
                // commit is synchronous, so the count is on disk before the default handler ends
                // the process.
                prefs.edit().putInt(PREF_KEY_UNHANDLED_CRASH_COUNT_KEY, count).commit();
                if (mDefault != null) {
                    mDefault.uncaughtException(t, e);
                }
            } else {
                if (mDefault != null) {
                    mDefault.uncaughtException(t, e);
                }
            }
        }

    }
}
