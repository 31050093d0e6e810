package com.torlaren.minhang.codes.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.request.ProfileRequest;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubs.server.AppServer;

/** Shared steps of the accounts tests: sign in against the stand-in server, follow intents, wait. */
final class AccountsUi {
    private AccountsUi() {
    }

    /** Runs the main looper while background tasks work, until done holds (at most 20 s). */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    /** The activity that a started next (for a result or not). */
    static Intent next(Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Creates the account on the server, signs in as it and loads its profile. Returns the user id. */
    static String signIn(String phone, String name) throws Exception {
        String id = AppServer.addAccount(phone, "secret1", name, 1);
        LoginRequest.forLogin(phone, "secret1").execute();
        ProfileRequest.createEmpty().execute();
        return id;
    }

    /** Clicks the right button of the screen's title bar. */
    static void titleRight(Activity a) {
        assertNotNull(a.findViewById(R.id.view_right_click_area));
        a.findViewById(R.id.view_right_click_area).performClick();
    }
}
