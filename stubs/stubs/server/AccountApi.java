// Stand-in server calls for accounts (part of the in-memory stand-in, see AppServer): sign-in/out, password
// and security questions, mobile codes, profile and icon/cover, push registration, the file server's
// address, launch info, feedback and the find-password page. Read by LoginRequest, AccountRequest, VerificationCodeRequest,
// ProfileRequest, ImageUploadRequest, PhotoRequest, SettingsRequest, DataRequest, FeedbackRequest and
// push/PushSigninProtocol.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

final class AccountApi {
    private AccountApi() {
    }

    private static State s() {
        return AppServer.state;
    }

    static void routes() {
        AppServer.on("POST", "signin", (r, g) -> signIn(r));
        AppServer.on("POST", "s/signout", (r, g) -> {
            s().accountOf(r.me()).tokens.remove(r.token);
            return null;
        });
        AppServer.on("POST", "reset", (r, g) -> {
            String email = r.need("email");
            for (State.Account a : s().accounts.values())
                if (email.equals(s().users.get(a.userId).getString("email"))) return null; // a reset mail goes out
            throw AppServer.notFound("email " + email);
        });
        AppServer.on("GET", "security/questions", (r, g) -> State.arr(s().securityQuestions));
        AppServer.on("POST", "s/security/me/questions", (r, g) -> {
            State.Account a = checked(r);
            JSONArray out = new JSONArray();
            for (String qa : a.qa) {
                JSONObject o = new JSONObject(true);
                int i = qa.indexOf('\n');
                o.put("q", i < 0 ? qa : qa.substring(0, i));
                o.put("a", i < 0 ? "" : qa.substring(i + 1));
                out.add(o);
            }
            return out;
        });
        AppServer.on("POST", "s/security/me/questions/change", (r, g) -> {
            State.Account a = checked(r);
            setQa(a, r.ps("qa"));
            s().users.get(a.userId).put("questionsEnabled", 1);
            return null;
        });
        AppServer.on("GET", "security/user/questions", (r, g) -> {
            JSONArray qs = new JSONArray();
            for (String qa : login(r.need("loginName")).qa) qs.add(qa.contains("\n") ? qa.substring(0, qa.indexOf('\n')) : qa);
            return qs;
        });
        AppServer.on("POST", "security/questions/verify", (r, g) -> {
            verifyQa(login(r.need("loginName")), r.ps("qa"));
            return null;
        });
        AppServer.on("POST", "security/questions/password/reset", (r, g) -> {
            State.Account a = login(r.need("loginName"));
            verifyQa(a, r.ps("qa"));
            a.passwd = r.need("password");
            a.tokens.clear();
            return session(a, false);
        });
        AppServer.on("POST", "s/security/me/password/change", (r, g) -> {
            State.Account a = s().accountOf(r.me());
            if (!a.passwd.equals(r.p("oldPassword"))) throw AppServer.bad("wrong password");
            a.passwd = r.need("password");
            return null;
        });
        AppServer.on("POST", "s/me/vcode", (r, g) -> sendVcode(r.need("mobile")));
        AppServer.on("POST", "reset/password/mobile/vcode", (r, g) -> sendVcode(r.need("mobile")));
        AppServer.on("POST", "reset/password/verify/vcode", (r, g) -> {
            checkVcode(r);
            return null;
        });
        AppServer.on("POST", "s/me/mobile", (r, g) -> {
            String me = r.me();
            checkVcode(r);
            s().user(me).put("mobile", r.p("mobile"));
            s().touch(s().user(me));
            return null;
        });
        AppServer.on("POST", "mobile/reset/password", (r, g) -> {
            String mobile = r.need("mobile");
            checkVcode(r);
            State.Account a = s().accountByLogin(mobile);
            boolean fresh = a == null;
            if (fresh) {
                s().addAccount(mobile, r.need("password"), mobile, 1);
                a = s().accounts.get(mobile);
                s().user(a.userId).put("mobile", mobile);
            }
            a.passwd = r.need("password");
            return session(a, fresh);
        });

        AppServer.on("GET", "s/me/profile", (r, g) -> profile(s().represented(r.me(), r.p("xrep"))));
        AppServer.on("POST", "s/me/profile", (r, g) -> updateProfile(r));
        AppServer.on("POST", "s/change/{}", (r, g) -> changeImage(r, g[0]));
        AppServer.on("POST", "s/me/use/{}", (r, g) -> {
            String who = s().represented(r.me(), r.p("xrep"));
            JSONObject photo = s().photos.get(r.need("photoId"));
            if (photo == null || !who.equals(photo.getString("owner"))) throw AppServer.notFound("photo");
            return setImage(who, g[0], photo.getString("url"), false);
        });

        AppServer.on("GET", "findpwd", (r, g) -> { // FIND_BACK_PWD_URL: a plain page asking for the email to reset by
            AppServer.Raw page = new AppServer.Raw();
            page.type = "text/html; charset=utf-8";
            page.body = ("<html><body><form method=\"post\" action=\"reset\"><input type=\"email\" name=\"email\">"
                    + "<input type=\"submit\"></form></body></html>").getBytes(StandardCharsets.UTF_8);
            return page;
        });
        AppServer.on("GET", "s/file/server/signin", (r, g) -> {
            JSONObject d = new JSONObject(true);
            d.put("host", AppServer.HOST + ":" + AppServer.PORT);
            d.put("namespace", r.me());
            return d;
        });
        AppServer.on("GET", "getFileServerAddress", (r, g) -> {
            JSONObject root = new JSONObject();
            root.put("fileServerAddress", "http://" + AppServer.HOST + ":" + AppServer.PORT);
            return AppServer.Raw.json(root);
        });
        AppServer.on("GET", "s/getAppLaunchInfo", (r, g) -> {
            JSONObject d = new JSONObject();
            d.put("infos", State.arr(s().launchInfos));
            return d;
        });
        AppServer.on("POST", "s/feedback/create", (r, g) -> {
            JSONObject f = new JSONObject(true);
            f.put("sender", r.me());
            for (String k : new String[]{"content", "email", "mobile"}) f.put(k, r.p(k));
            f.put("createAt", s().now());
            s().feedback.add(f);
            return null;
        });
        AppServer.on("POST", "s/push/signin", (r, g) -> {
            JSONObject p = new JSONObject(true);
            for (String k : new String[]{"type", "ptoken", "channelId", "userId"}) p.put(k, r.p(k));
            p.put("tag", State.arr(r.ps("tag")));
            s().pushes.put(r.me(), p);
            s().user(r.me()).put("tag", p.get("tag"));
            return null;
        });
        AppServer.on("*", "push/signout", (r, g) -> {
            s().pushes.remove(r.p("u", r.uid));
            return null;
        });
    }

    private static JSONObject signIn(AppServer.Req r) {
        State.Account a = s().accountByLogin(r.need("loginName"));
        if (a == null) throw AppServer.bad("no account " + r.p("loginName"));
        if (!a.passwd.equals(r.p("passwd"))) throw new AppServer.Fail(400, 1002, "wrong password");
        return session(a, false);
    }

    /** A new token for the account: {userId, token, firstSignIn}. */
    private static JSONObject session(State.Account a, boolean first) {
        JSONObject u = s().user(a.userId);
        boolean firstSignIn = first || !u.getBooleanValue("_signedIn");
        u.put("_signedIn", true);
        String token = UUID.randomUUID().toString().replace("-", "");
        a.tokens.add(token);
        JSONObject d = new JSONObject(true);
        d.put("userId", a.userId);
        d.put("token", token);
        d.put("firstSignIn", firstSignIn);
        return d;
    }

    private static State.Account login(String loginName) {
        State.Account a = s().accountByLogin(loginName);
        if (a == null) throw AppServer.notFound("account " + loginName);
        return a;
    }

    /** The signed-in account, with its password confirmed by the "password" field. */
    private static State.Account checked(AppServer.Req r) {
        State.Account a = s().accountOf(r.me());
        if (!a.passwd.equals(r.p("password"))) throw AppServer.bad("wrong password");
        return a;
    }

    private static void setQa(State.Account a, List<String> qa) {
        if (qa.size() < 3) throw AppServer.bad("three questions are required");
        a.qa.clear();
        a.qa.addAll(qa);
    }

    private static void verifyQa(State.Account a, List<String> qa) {
        if (a.qa.isEmpty() || !a.qa.containsAll(qa) || qa.size() < a.qa.size())
            throw AppServer.bad("answers do not match");
    }

    private static Object sendVcode(String mobile) {
        s().vcodes.put(mobile, String.valueOf(100000 + (int) (Math.random() * 900000)));
        return null;
    }

    private static void checkVcode(AppServer.Req r) {
        String code = s().vcodes.get(r.need("mobile"));
        if (code == null || !code.equals(r.p("vcode"))) throw AppServer.bad("wrong verification code");
    }

    static JSONObject profile(String userId) {
        JSONObject v = State.pub(s().user(userId));
        if (!v.containsKey("tag")) v.put("tag", new JSONArray());
        return v;
    }

    private static Object updateProfile(AppServer.Req r) {
        String who = s().represented(r.me(), r.p("xrep"));
        JSONObject u = s().user(who);
        for (String k : new String[]{"email", "area", "url", "desc", "mobile"}) if (r.p(k) != null) u.put(k, r.p(k));
        for (String k : new String[]{"gender", "lunar"}) if (r.p(k) != null) u.put(k, r.i(k, 0));
        if (r.p("birthDay") != null) u.put("birthDay", r.l("birthDay", 0));
        if (r.p("lbs") != null) u.put("_lbs", "1".equals(r.p("lbs")));
        JSONObject n = u.getJSONObject("notification");
        for (String k : n.keySet().toArray(new String[0]))
            if (r.p("notification[" + k + "]") != null) n.put(k, r.i("notification[" + k + "]", 1));
        if (r.p("cover") != null) return setImage(who, "cover", r.p("cover"), false);
        s().touch(u);
        return profile(who);
    }

    /** "pic" uploaded as the cover or icon of the user or the one it represents (xrep). */
    private static Object changeImage(AppServer.Req r, String kind) {
        if (!kind.equals("cover") && !kind.equals("icon")) throw AppServer.notFound(kind);
        String who = s().represented(r.me(), r.p("xrep"));
        byte[] pic = r.files.get("pic");
        if (pic == null) throw AppServer.bad("pic is required");
        return setImage(who, kind, s().files.add(pic), true);
    }

    /** Sets icon or cover to url and, for a new picture, files it in the user's album of that name. */
    private static JSONObject setImage(String who, String kind, String url, boolean addToAlbum) {
        JSONObject u = s().user(who);
        u.put(kind, url);
        s().touch(u);
        if (addToAlbum) SocialApi.addPhoto(who, kind, url);
        JSONObject d = new JSONObject();
        d.put("url", url);
        return d;
    }
}
