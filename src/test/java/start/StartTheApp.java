/*
 * Starts AppServer and RadioServer, launches RootActivity, then repeatedly idles the main looper
 * and builds whatever activity the current screen started, printing each screen's visible texts.
 * On the login screen it registers an account, fills the form, clicks login, waits for the next
 * activity, corrects the stored profile's id and resumes following. Both servers are stopped in
 * finally, even when a step throws.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.RootActivity;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

import stubs.radio.RadioServer;
import stubs.server.AppServer;

/**
 * The README's start: runs the app on Robolectric with the stand-in servers, from RootActivity on, following the
 * intents the app itself sends and printing what each screen shows. A new user ends at the login screen; the run
 * then signs up a user on the stand-in server, logs in through the login screen and follows on to the main screen.
 * Not part of the test run (surefire excludes it); start it with -Dtest=StartTheApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheApp {

    @Test
    public void run() throws Exception {
        AppServer.start();
        RadioServer.start();
        try {
            AccountDao.clearCurrentAccount(); // a static cache that may outlive an earlier test's app
            // setup() takes the activity through create, start and resume, so the first screen is
            // live before follow() looks for the intents it sends.
            Activity screen = follow(Robolectric.buildActivity(RootActivity.class).setup().get());
            if (screen instanceof LoginMainAct) {
                // The account is added only when login is needed; its number and password must
                // match the texts typed below.
                AppServer.addAccount("13900000000", "demo123", "Demo parent", 1);
                System.out.println("-- logging in as 13900000000");
                ((EditText) screen.findViewById(R.id.username_edit_text)).setText("13900000000");
                ((EditText) screen.findViewById(R.id.password_edit_text)).setText("demo123");
                screen.findViewById(R.id.land_btn).performClick();
                // Waits up to 100 rounds of 200 ms of looper time plus 20 ms of real sleep. Peek
                // leaves the started intent queued, so follow(screen) takes it next.
                for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    Thread.sleep(20);
                }
                // the profile parser reads the own id with an erased literal: give the stored profile its account's id
                System.out.println("-- giving the stored profile its account's id (erased key in the profile parser)");
                Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
                profile.id = AccountDao.getCurrentUserId();
                ProfileDao.syncProfile(profile);
                // follow() begins by printing the login screen again, then takes the intent that
                // was peeked above.
                follow(screen);
            }
        } finally {
            RadioServer.stop();
            AppServer.stop();
        }
    }

    /** Shows the screen, then starts each activity it sends in turn; returns the last one. */
    private static Activity follow(Activity screen) throws Exception {
        show(screen);
        // At most 8 hops, so a loop of screens cannot run forever; the screen reached on the last
        // hop is returned without waiting for its intents.
        for (int hops = 0; hops < 8; hops++) {
            Intent next = null;
            // Each round advances looper time by 200 ms and, if nothing was started yet, sleeps 20
            // ms of real time so that other threads can post back. With 50 rounds, a screen gets
            // about 10 s of looper time.
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) Thread.sleep(20);
            }
            // Nothing was started within the wait, so this screen is the end of the run.
            if (next == null) return screen;
            // An intent without a component makes getComponent() return null, and this line then
            // throws.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the intent lets the new activity read its extras as it would on a
            // device.
            screen = Robolectric.buildActivity(cls, next).setup().get();
            show(screen);
        }
        return screen;
    }

    private static void show(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text wins over hint: a field with text prints [text], and an empty one with a hint
        // prints [hint...]. For example, an empty box with the hint Password gives [Password...].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.append(" [").append(((TextView) view).getHint()).append("...]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
