/*
 * Runs sign-in and home-timeline listing against AppServer, which is started before each test and
 * stopped after it. Each test adds an account and signs in with LoginRequest, so AccountDao holds
 * the current account. It then posts notes through publish with that account's userid:token pair
 * and saves the sender as a local User. Finally a NotesRequest lists the notes and the test counts
 * the results.
 */
package com.torlaren.minhang.codes.request;

import static org.junit.Assert.assertEquals;

import com.torlaren.minhang.Tool.http.HttpRequester;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.User;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

/** Signing in and listing a category of the home timeline against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginNotesTest {

    @Before
    public void start() {
        AppServer.start();
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void signInThenListOneCategoryOfTheHomeTimeline() {
        String userId = AppServer.addAccount("13900000001", "pw1", "Ann", 2);
        LoginRequest.forLogin("13900000001", "pw1").execute();
        Account account = AccountDao.getCurrentAccount();
        assertEquals(userId, account.userid);

        // publish and the raw GET below both authorize with the signed-in user id and token joined
        // by a colon.
        String auth = account.userid + ":" + account.token;
        publish(auth, "a day at school", 52);
        // The notes go to entries 52 and 51, so the list for entry 52 below is expected to hold
        // only the first of the two.
        publish(auth, "a notice", 51);
        // the sender is known locally, so listing fetches no users
        User sender = new User();
        sender.id = userId;
        sender.lastModified = Calendar.getInstance();
        UserRepository.saveUser(sender);

        NotesRequest list = new NotesRequest(0, 0, 20, 52, userId, null, 52);
        list.execute();
        assertEquals(1, list.getResults().size());
    }

    @Test
    public void listTheHomeworkFeedOfOneUser() {
        String userId = AppServer.addAccount("13900000820", "pw1", "Ann", 2);
        LoginRequest.forLogin("13900000820", "pw1").execute();
        Account account = AccountDao.getCurrentAccount();
        publish(account.userid + ":" + account.token, "homework", 7);
        User sender = new User();
        sender.id = userId;
        sender.lastModified = Calendar.getInstance();
        UserRepository.saveUser(sender);

        // The note is published in entry 7, while the request passes 6 and a last argument of 0,
        // and the test still expects the user's one note listed.
        NotesRequest list = new NotesRequest(0, 0, 20, 6, userId, null, 0);
        list.execute();
        assertEquals(1, list.getResults().size());
    }

    @Test
    public void aNoteListedWithoutItsCommentsIsKept() throws Exception {
        String userId = AppServer.addAccount("13900000870", "pw1", "Ann", 2);
        LoginRequest.forLogin("13900000870", "pw1").execute();
        Account account = AccountDao.getCurrentAccount();
        String auth = account.userid + ":" + account.token;
        publish(auth, "a day at school", 52);
        User sender = new User();
        sender.id = userId;
        sender.lastModified = Calendar.getInstance();
        UserRepository.saveUser(sender);

        // the home list as the server sends it, for a note whose two comments it leaves out
        JSONObject reply = new JSONObject(EntityUtils.toString(new HttpRequester()
                .get(ApiEndpoints.myHome + "?entry=52", null, true, auth, false, null).getEntity()));
        // The first note of the server's reply is edited in place to claim two comments while its
        // comments array is empty.
        JSONObject note = reply.getJSONArray("data").getJSONObject(0);
        note.put("commentCount", 2);
        note.put("comments", new JSONArray());

        // parseResponse is given the edited reply directly instead of running execute, so exactly
        // this JSON is parsed, and the note must still be kept.
        NotesRequest list = new NotesRequest(0, 0, 20, 52, userId, null, 52);
        list.parseResponse(reply);
        assertEquals(1, list.getResults().size());
    }

    /**
     * Posts a type-1 note with the given text and entry as the signed-in user, and fails the test
     * unless the server answers 200.
     */
    private static void publish(String auth, String text, int entry) {
        Map params = new HashMap();
        params.put("type", 1);
        params.put("text", text);
        params.put("entry", entry);
        HttpResponse response = new HttpRequester().post(ApiEndpoints.notes, null, params, null, auth);
        assertEquals(200, response.getStatusLine().getStatusCode());
    }
}
