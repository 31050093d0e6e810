/*
 * Helpers for the notes and chat tests that sign a user in through AccountsUi, move the rows the
 * app's parsers stored onto the real server ids so other screens can find them, and call the
 * server directly as the signed-in user. Every request helper gets its credentials from auth(),
 * which reads the current account, so me() or as() must run before call(), publish() or get(). All
 * three parse the reply body as a JSON object and return its data member.
 */
package com.torlaren.minhang.codes.ui.activity;

import static com.torlaren.minhang.codes.ui.activity.AccountsUi.signIn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.Tool.http.HttpRequester;
import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.request.NotesRequest;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/** Shared steps of the notes and chat tests: sign in, publish or read on the server as the signed-in user. */
final class SocialUi {
    private SocialUi() {
    }

    /**
     * Signs in. The profile and user parsers' keys for the id are erased literals, so the profile's id
     * and the user (as the lists would store it) are stored here.
     */
    static String me(String phone, String name) throws Exception {
        // signIn returns the new account's id, and the steps below copy that id onto the stored
        // profile and onto a User row.
        String id = signIn(phone, name);
        // If no profile row matches, queryFirst's result is null and the next line throws
        // NullPointerException; as() checks for null instead.
        Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
        profile.id = id;
        ProfileDao.syncProfile(profile);
        user(id, name);
        return id;
    }

    /**
     * Saves a User with this id and name and the current time as lastModified.
     */
    static void user(String id, String name) {
        User user = new User();
        user.id = id;
        user.name = name;
        user.lastModified = Calendar.getInstance();
        UserRepository.saveUser(user);
    }

    /** Signs in again as an existing account (password secret1) and stores the profile's id. */
    static String as(String phone, String id) throws Exception {
        // The account must already exist with this password, or the login made here cannot
        // succeed; the profile request then runs as that account.
        LoginRequest.forLogin(phone, "secret1").execute();
        ProfileRequest.createEmpty().execute();
        Profile profile = (Profile) EntityDao.queryFirst(Profile.class, "id=?", new String[] {""});
        // A missing profile row is skipped here, so the call still returns the credentials.
        if (profile != null) {
            profile.id = id;
            ProfileDao.syncProfile(profile);
        }
        // The returned value is the same userid:token string that the request helpers send.
        return auth();
    }

    /**
     * Fetches the signed-in user's newest note as the app does and stores it under the server's id: the note parser's key for the
     * id is an erased literal, so the lists and the details screen would otherwise look up "".
     */
    static Note local(String noteId) throws Exception {
        new NotesRequest(0, 0, 20, 1, null, null, 0).execute(); // the signed-in user's notes
        Note note = NoteDao.getNote("");
        // The note is deleted under its old key before it is saved under noteId, so only one copy
        // is left.
        NoteDao.deleteNote("");
        note.id = noteId;
        NoteDao.saveNote(note);
        return note;
    }

    /**
     * "GET" and "DELETE" go without params, and any other method goes as a POST with params. The
     * comparison is case-sensitive, so "get" is sent as a POST. The result may be an object, an
     * array, a plain value or null.
     */
    static Object call(String method, String url, Map<String, Object> params) throws Exception {
        HttpRequester h = new HttpRequester();
        HttpResponse r = method.equals("GET") ? h.get(url, null, true, auth(), false, null)
                : method.equals("DELETE") ? h.delete(url, null, auth()) : h.post(url, null, params, null, auth());
        // The body must parse as a JSON object, and a reply without data gives null.
        return JSON.parseObject(EntityUtils.toString(r.getEntity())).get("data");
    }

    /**
     * Throws if no account is current. For example, userid 42 and token abc give "42:abc".
     */
    static String auth() {
        Account a = AccountDao.getCurrentAccount();
        return a.userid + ":" + a.token;
    }

    /** Publishes a text note as the signed-in user (to friends); returns the server's reply. */
    static JSONObject publish(String text) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("text", text);
        // Posts to ApiEndpoints.notes; if the reply has no data member, getJSONObject returns
        // null.
        return JSON.parseObject(EntityUtils.toString(new HttpRequester().post(ApiEndpoints.notes, null, params, null, auth())
                .getEntity())).getJSONObject("data");
    }

    /** The data of a GET as the signed-in user. */
    static Object get(String url) throws Exception {
        return JSON.parseObject(EntityUtils.toString(new HttpRequester().get(url, null, true, auth(), false, null)
                .getEntity())).get("data");
    }

    /** All texts under a view, joined. */
    static String texts(View v) {
        // A TextView is a leaf: its text plus a newline. Other views that are not groups give "",
        // and a group joins its children in order, so a layout with labels Hi and Bye gives
        // "Hi\nBye\n". Unlike StartTheApp's collect, hidden views are included.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
