/*
 * Gathers the steps the activity tests share. signIn creates an account on AppServer, logs in and
 * loads its profile by executing requests on the test thread, and signInWithProfile then stores
 * the account's id on that profile. await runs the main looper while background threads deliver
 * their results, and next and open let a test follow a started intent into a built activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.http.HttpRequester;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Profile;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.apache.http.util.EntityUtils;
import org.robolectric.Robolectric;

import stubs.server.AppServer;

/** Shared steps of the accounts tests: sign in against the stand-in server, follow intents, wait. */
final class AccountsUi {
    private AccountsUi() {
    }

    /** Runs the main looper while background tasks work, until done holds (at most 20 s). */
    static void await(Callable<Boolean> done) throws Exception {
        // 400 rounds of 100 ms of looper time plus a 50 ms sleep come to about 40 s of looper time
        // and 20 s of wall time. The final assertTrue checks once more and fails with "timed out".
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    /** The activity that a started next (for a result or not). */
    static Intent next(Activity a) throws Exception {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity takes it off
        // the queue, so it cannot be fetched a second time.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // The intent may be null; setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Creates the account on the server, signs in as it and loads its profile. Returns the user id. */
    static String signIn(String phone, String name) throws Exception {
        String id = AppServer.addAccount(phone, "secret1", name, 1);
        LoginRequest.forLogin(phone, "secret1").execute();
        ProfileRequest.createEmpty().execute();
        return id;
    }

    /**
     * signIn, then gives the stored profile its owner's id: the profile parser reads the id with an
     * erased literal, so the screens would find no profile for the account.
     */
    static String signInWithProfile(String phone, String name) throws Exception {
        String id = signIn(phone, name);
        Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
        profile.id = id;
        ProfileDao.syncProfile(profile);
        return id;
    }

    /** The signed-in user's profile as the server holds it. */
    static JSONObject serverProfile() throws Exception {
        Account a = AccountDao.getCurrentAccount();
        // The server's copy is read directly with the "userid:token" credential; the reply wraps
        // the profile in its data field.
        String body = EntityUtils.toString(new HttpRequester()
                .get(ApiEndpoints.myProfile, null, true, a.userid + ":" + a.token, false, null).getEntity());
        return JSON.parseObject(body).getJSONObject("data");
    }

    /** Clicks the right button of the screen's title bar. */
    static void titleRight(Activity a) {
        // Asserted first so that a screen without this title bar fails on the assertion rather
        // than with a NullPointerException.
        assertNotNull(a.findViewById(R.id.view_right_click_area));
        a.findViewById(R.id.view_right_click_area).performClick();
    }
}
