/*
 * Drives the app's launch path in Robolectric against AppServer: RootActivity starts
 * SplashActivity, which starts LoginMainAct when no account is current and MainActivity when one
 * is. signedInMain chains the steps: it logs in over HTTP through LoginRequest, posts notes,
 * stores the profile and user rows, then follows launch() into a built MainActivity that the tests
 * click through. Requests finish on background threads, so every wait runs the main looper in 200
 * ms steps with a 20 ms real sleep between them, for up to 100 rounds. The server runs once per
 * class, while the cached current account is dropped before each test so each one starts signed
 * out.
 */
package com.torlaren.minhang.codes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.http.HttpRequester;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.receivers.GuideNotCompletedReceiver;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.request.SurveyRequest;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.codes.ui.activity.SplashActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.LeftFragment;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

/** The start: launcher, splash, login and the main screen's tabs and side menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * One server for the whole class; each test signs up with its own phone number, so accounts
     * added by earlier tests do not collide.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /** The current account is cached in a static field, which outlives the app between tests: drop it as log-out does. */
    @Before
    public void forgetCurrentAccount() {
        AccountDao.clearCurrentAccount();
    }

    /** Runs the main looper (and lets background tasks work) until the activity starts another one. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // 100 rounds of 200 ms of looper time plus a 20 ms sleep come to about 20 s of looper time
        // and 2 s of wall time. After that the method returns null, and a caller's getComponent()
        // then throws.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            // The real sleep gives background threads time to post their results, which advancing
            // the looper's clock alone does not provide.
            Thread.sleep(20);
        }
        return null;
    }

    static Intent launch() throws InterruptedException {
        // setup() takes RootActivity through create, start and resume; nextStarted then waits for
        // it to start the splash.
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        Intent splash = nextStarted(root);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is built from the very intent the root sent, so it receives that intent's
        // extras; the intent it starts in turn is returned to the caller.
        return nextStarted(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
    }

    /** Signs up and in, publishes a photo note in each given home column (entry), and follows the launch to the main screen. */
    static MainActivity signedInMain(String phone, int... entries) throws Exception {
        // AppServer returns the new account's user id, which is used again below for the profile
        // and user rows.
        String id = AppServer.addAccount(phone, "secret1", "Ann", 1);
        // The login runs on the test thread, and the next line relies on it having stored the
        // current account already.
        LoginRequest.forLogin(phone, "secret1").execute();
        Account account = AccountDao.getCurrentAccount();
        for (int entry : entries) {
            Map<String, Object> note = new HashMap<>();
            // Each note is type 2 with a single image; entry selects its home column. For example,
            // entries 1, 8, 7 give one note to each of the three columns that the tab test checks.
            note.put("type", 2);
            note.put("entry", entry);
            note.put("text", "note " + entry);
            // The attachments value is a JSON array string with one 40x30 image, p<entry>.jpg, on
            // the same server.
            note.put("attachments", "[{\"type\":\"i\",\"url\":\"" + AppServer.baseUrl() + "p" + entry + ".jpg\",\"width\":40,\"height\":30}]");
            // The note is posted straight to the notes endpoint with the account's "userid:token"
            // credential, without going through any screen.
            new HttpRequester().post(ApiEndpoints.notes, null, note, null, account.userid + ":" + account.token);
        }
        // the profile parser reads the own id with an erased literal: give the stored profile its account's id
        Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
        profile.id = id;
        ProfileDao.syncProfile(profile);
        User user = new User(); // the user parser's key for the id is erased as well: store the account's user
        user.id = id;
        user.name = "Ann";
        user.lastModified = Calendar.getInstance();
        UserRepository.saveUser(user);
        // The app is launched only after these rows are stored, so the splash finds a current
        // account and routes to MainActivity.
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static LoginMainAct loginWith(String name, String password) {
        // Every call builds a fresh login screen. The click hands over the typed name and
        // password, and the caller waits for the outcome.
        LoginMainAct login = Robolectric.buildActivity(LoginMainAct.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit_text)).setText(name);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.land_btn).performClick();
        return login;
    }

    @Test
    public void launchWithoutAccountShowsLogin() throws Exception {
        // No account is current, since it is cleared before each test, so the splash leads to the
        // login screen.
        assertEquals(LoginMainAct.class.getName(), launch().getComponent().getClassName());
    }

    /** Each home column shown (通知, class, 家长) ends its first refresh and draws the row of its photo note from the server. */
    @Test
    public void launchWithAccountShowsMainTabs() throws Exception {
        MainActivity main = signedInMain("13800000001", 1, 8, 7);
        assertTrue(main.getTab(0).isVisible());
        // The pager inside the first tab holds one child view per home column, three here.
        ViewGroup pager = (ViewGroup) main.getTab(0).getView().findViewById(R.id.id_7f0d06d7);
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            View column = pager.getChildAt(i);
            ListView list = (ListView) column.findViewById(R.id.timeline_list);
            // Waits until a row with tv_tag_bottom is drawn, meaning the column's note has
            // arrived. A column still empty after 100 rounds fails on the null in the next check.
            for (int k = 0; k < 100 && list.findViewById(R.id.tv_tag_bottom) == null; k++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }
            assertEquals(View.VISIBLE, ((TextView) list.findViewById(R.id.tv_tag_bottom)).getVisibility());
            assertEquals(View.GONE, column.findViewById(R.id.refreshing_icon).getVisibility());
            assertEquals(1, ((ViewGroup) list.findViewById(R.id.gv_members)).getChildCount()); // its photo is drawn
        }
        // the profile has no mobile number: the "profile not completed" reminder is set (its PendingIntent, as
        // AlarmScheduler checks it: AlarmScheduler keeps the AlarmManager of the first app of the test run)
        Intent guide = new Intent(main, GuideNotCompletedReceiver.class).setAction("com.torlaren.minhang.jia.action.guide_not_completed");
        // With FLAG_NO_CREATE, getBroadcast returns null unless a matching PendingIntent already
        // exists, so a non-null result shows the reminder was registered with request code 0 and
        // this action.
        assertNotNull(PendingIntent.getBroadcast(main, 0, guide, PendingIntent.FLAG_NO_CREATE));
    }

    /** The notices column, scrolled out of reach and back, still hears that its banner's questionnaire was answered. */
    @Test
    public void answeredQuestionnaireLeavesTheBannerOfAColumnScrolledBack() throws Exception {
        // The questionnaire, with no questions and an unlimited time type, is added before sign-in
        // so that the notices column's first refresh can offer it.
        AppServer.addContent("survey", "{\"_id\":\"sv7\",\"title\":\"Lunch\",\"timeType\":\"unlimit\",\"questions\":[]}");
        MainActivity main = signedInMain("13800000007");
        ViewPager pager = (ViewPager) main.getTab(0).getView().findViewById(R.id.id_7f0d06d7);
        Fragment notices = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The banner is captured once and checked again after the column has been torn down and
        // rebuilt.
        View banner = (View) notices.getView().findViewById(R.id.cursor_viewer).getParent();
        for (int k = 0; k < 100 && banner.getVisibility() != View.VISIBLE; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, banner.getVisibility()); // it offers the questionnaire
        pager.setCurrentItem(2, false); // the notices column's view is torn down
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1, false); // and built again
        shadowOf(Looper.getMainLooper()).idle();
        // answered on its page, which on leaving tells the timeline the survey's id (the app's title)
        SurveyRequest.submitAnswers("sv7", new JSONArray()).execute();
        // The finish message carries the survey id "sv7", the same id the server holds and the
        // banner offered.
        NotificationManager.getInstance().sendMessage(NKey.NK_QUESTIONNAIRE_FINISHED, "sv7");
        new Instrumentation().callActivityOnPause(main); // as when its page was opened over the main screen
        new Instrumentation().callActivityOnResume(main); // and closed
        // This wait is capped at 20 rounds, about 4 s of looper time, before the banner is
        // required to be gone.
        for (int k = 0; k < 20 && banner.getVisibility() != View.GONE; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void loginWithNameAndPasswordOpensMain() throws Exception {
        AppServer.addAccount("13800000002", "secret2", "Bob", 1);
        // A wrong password comes first; the refusal must appear as a toast whose text ends with
        // password_err formatted with the phone number.
        LoginMainAct wrong = loginWith("13800000002", "secret9");
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // The toast has its own view, so the text is read from its msg TextView.
        String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
        // endsWith allows text in front of the message; on failure the shown text is reported.
        assertTrue(shown, shown.endsWith(wrong.getString(R.string.password_err, "13800000002")));
        // A second, new login screen with the right password must start MainActivity.
        Intent next = nextStarted(loginWith("13800000002", "secret2"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginWithEmptyPasswordIsRefused() throws Exception {
        LoginMainAct login = loginWith("13800000003", "");
        // One second of looper time lets any posted step run. With an empty password the screen
        // must neither start another activity nor finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void tabsSwitch() throws Exception {
        MainActivity main = signedInMain("13800000004");
        // The tab buttons map to indices: main_tab_talk shows tab 1 and main_tab_more shows tab 3
        // (main_tab_find, used further down, shows tab 2).
        main.findViewById(R.id.main_tab_talk).performClick();
        // idle() runs whatever the click posted to the main looper before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getTab(1).isVisible());
        assertFalse(main.getTab(0).isVisible());
        main.findViewById(R.id.main_tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getTab(3).isVisible());
        assertFalse(main.getTab(1).isVisible());
    }

    /** First launch, nothing stored yet: the Find tab shows the picture book types the server's reply brings. */
    @Test
    public void findTabShowsTheTypesTheServerSends() throws Exception {
        // The type is added before sign-in so that the server's reply to the first load carries
        // it.
        AppServer.addContent("pictureBookType", "{\"id\":\"st1\",\"name\":\"Animals\",\"updateAt\":\"2\",\"createAt\":\"1\"}");
        MainActivity main = signedInMain("13800000006");
        main.findViewById(R.id.main_tab_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View find = main.getTab(2).getView();
        ListView list = (ListView) find.findViewById(R.id.mListviews);
        // The adapter's count includes header and footer views, so the loop waits until it holds
        // at least one row beyond them, for up to 100 rounds.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        // Once rows are listed, the empty view must be hidden.
        assertEquals(View.GONE, find.findViewById(R.id.show_empty).getVisibility());
    }

    @Test
    public void sideMenuOpensAndClassItemClosesIt() throws Exception {
        MainActivity main = signedInMain("13800000005");
        // The menu and left fragment are checked without idling the looper, so both must show as
        // soon as toggleMenu returns.
        main.toggleMenu();
        LeftFragment left = main.getLeftFragment();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(left.isVisible());
        // "all classes" switches the timeline and closes the menu
        left.getView().findViewById(R.id.id_7f0d04f4).performClick();
        assertFalse(main.getSlidingMenu().isMenuShowing());
    }
}
