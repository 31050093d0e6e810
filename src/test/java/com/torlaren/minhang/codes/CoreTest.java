/*
 * Exercises the app's core through HztApp, with one AppServer running for the whole class. It
 * covers startup state, push binding and message handling, connectivity loss and return, logout,
 * and the draft publishing service. signIn gives each test its own phone number on the shared
 * server and fixes up the stored profile and user. pushAlarmSet reports whether the push alarm is
 * scheduled, and the shadow application's started and stopped service queues show which services
 * were started or stopped.
 */
package com.torlaren.minhang.codes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.receivers.DefaultPushReceiver;
import com.torlaren.minhang.codes.receivers.NetworkBroadcastReceiver;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.database.dao.PushNotificationDao;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.AppServer;

/** The app's core: start, push, connectivity and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HztApp.class)
public class CoreTest {

    /**
     * One server serves every test, so accounts added earlier remain; each test signs in with a
     * different phone.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in. The profile and user parsers' keys for the id are erased literals, so the profile's id
     * and the signed-in user are stored here.
     */
    static void signIn(String phone) {
        // addAccount returns the server's user id, which the stored profile and user are given
        // below.
        String id = AppServer.addAccount(phone, "secret1", "Ann", 1);
        LoginRequest.forLogin(phone, "secret1").execute();
        Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
        profile.id = id;
        ProfileDao.syncProfile(profile);
        User user = new User();
        user.id = id;
        user.lastModified = Calendar.getInstance();
        UserRepository.saveUser(user);
    }

    /** The push alarm is set while its PendingIntent exists (AlarmScheduler cancels it on stop). */
    static boolean pushAlarmSet() {
        Intent intent = new Intent(app(), DefaultPushReceiver.class).setAction(NotificationHelper.ACTION_NOTIFICATION_ALARM);
        // FLAG_NO_CREATE returns null instead of creating the intent, so the lookup reports
        // existence without scheduling anything. The intent must match the scheduled one in
        // component and action.
        return PendingIntent.getBroadcast(app(), 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    static Intent connectivity(boolean lost) {
        // True reports the network lost, false that it is back.
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, lost);
    }

    @Test
    public void startReadsMetaDataOpensDatabaseAndSchedulesAlarms() {
        // The host the app read at startup must be the AppServer's base URL.
        assertEquals(AppServer.baseUrl(), HztApp.systemHost);
        assertTrue(HztApp.db.isOpen());
        // only the first app in the JVM starts the radio service: look at what startServices starts
        shadowOf(app()).clearStartedServices();
        HztApp.startServices();
        assertTrue(pushAlarmSet());
        // PublishService must be the first service started after the queue was cleared.
        assertEquals(PublishService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushBindsAndMessageIsShownAsNotification() {
        signIn("13900000001");
        // Disabling push first means isPushEnabled is true only if startPush enabled it again.
        PushHelper.setPushEnabled(false);
        PushHelper.startPush();
        // Binding finishes on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushHelper.isPushEnabled());

        // Counting before and after keeps notifications left by earlier tests out of the result.
        int before = PushNotificationDao.getUnreadCount();
        Intent message = new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra("message_string",
                "{\"notify\":true,\"alert\":\"Ann checked in\",\"payload\":{\"u\":\"" + AccountDao.getCurrentUserId() + "\",\"check\":1}}");
        // The receiver is called directly with a payload naming the current user, and the looper
        // is idled a second for its posted work; one more unread notification must be stored.
        new MyPushMessageReceiver().onReceive(app(), message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, PushNotificationDao.getUnreadCount());
    }

    @Test
    public void connectivityLossStopsServicesAndReturnRestartsThem() {
        signIn("13900000002");
        NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver();
        // Loss sets servicesWereSuspended, cancels the push alarm and stops PublishService.
        receiver.onReceive(app(), connectivity(true));
        assertTrue(HztApp.servicesWereSuspended);
        assertTrue(!pushAlarmSet());
        assertEquals(PublishService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // The return schedules the push alarm again and starts a service.
        receiver.onReceive(app(), connectivity(false));
        assertTrue(pushAlarmSet());
        assertNotNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void logoutForgetsTheAccountAndStopsPush() {
        signIn("13900000003");
        // Push is started first so the check below shows logout cancelling its alarm.
        HztApp.startPush();
        String id = AccountDao.getCurrentUserId();
        LoginRequest.forLogout().execute();
        assertNull(AccountDao.getCurrentAccount());
        assertEquals("", AccountDao.findAccountByUserId(id).token); // no switching back without the password
        assertTrue(!pushAlarmSet());
    }

    @Test
    public void publishServiceUploadsDraftWithProgress() throws Exception {
        signIn("13900000004");
        // the screens' message bus binds to the thread that first asks for it: the main thread, as in the app
        com.torlaren.minhang.modules.NotificationManager.NotificationManager.getInstance();
        Note draft = new Note(1, 0, new ArrayList(), "Sports day", null, null, 0, new ArrayList(), null, 0f, 0f,
                false, Calendar.getInstance(), true, 0);
        NoteDao.saveNote(draft);
        final List<Integer> states = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        // Each publish broadcast's state and progress are recorded, with -1 marking a missing
        // extra.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(PublishService.EXTRA_STATE, -1));
                progress.add(intent.getIntExtra(PublishService.EXTRA_PROGRESS, -1));
            }
        }, new IntentFilter(PublishService.ACTION_PUBLISH));

        // Drives the service's create and start directly, with start id 1.
        Robolectric.buildService(PublishService.class).create().startCommand(0, 1);
        // Up to 100 rounds of 200 ms looper time and a 50 ms real sleep, stopping early once state
        // 2 appears, since the upload runs on other threads.
        for (int i = 0; i < 100 && !states.contains(2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // The first broadcast must carry state 1, and states 2 and 5 with progress 100 must
        // follow. After that the draft is gone from the local list.
        assertEquals(Integer.valueOf(1), states.get(0));
        assertTrue(states.contains(2));
        assertTrue(states.contains(5) && progress.contains(100));
        assertTrue(NoteDao.listNoteItems().isEmpty());
    }
}
