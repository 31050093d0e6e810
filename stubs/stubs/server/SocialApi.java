// Stand-in server calls for people (part of the in-memory stand-in, see AppServer): users and batch user
// fetch, search, counts, connections (friend requests), the activity feed, albums and photos.
// Read by UserRequest, BatchUserRequest, ConnectionActionRequest, ConnectionQueryRequest,
// ActivityListRequest and PhotoRequest.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class SocialApi {
    private SocialApi() {
    }

    private static State s() {
        return AppServer.state;
    }

    static void routes() {
        AppServer.on("POST", "s/batch/user", (r, g) -> {
            r.me();
            JSONArray out = new JSONArray();
            State.versions(r.ps("id")).forEach((id, v) -> {
                JSONObject u = s().users.get(id);
                if (u != null && (v == 0 || v != u.getIntValue("_v"))) out.add(s().userView(id));
            });
            return out;
        });
        AppServer.on("GET", "s/user/{}", (r, g) -> {
            r.me();
            return s().userView(g[0]);
        });
        AppServer.on("GET", "s/search/user", (r, g) -> {
            String q = r.p("q", "").toLowerCase();
            return users(r, u -> !q.isEmpty() && !u.getBooleanValue("deleted")
                    && (contains(u, "firstName", q) || contains(u, "doudouNo", q) || contains(u, "mobile", q)));
        });
        AppServer.on("GET", "s/suggestion/user", (r, g) -> {
            String me = r.me();
            Set<String> ids = new LinkedHashSet<>();
            for (String f : s().friendsOf(me)) ids.addAll(s().friendsOf(f));
            ids.remove(me);
            ids.removeIf(id -> s().conn(me, id) != null);
            return users(r, u -> ids.contains(u.getString("_id")));
        });
        // Connections as ConnectionQueryRequest parses them (userId, active, pending), friends and requests alike.
        AppServer.on("GET", "s/me/connections", (r, g) -> conns(r.me(), (id, c) -> true));
        AppServer.on("GET", "s/me/connections/org", (r, g) -> conns(r.me(), (id, c) -> s().users.get(id).getIntValue("type") == 2));
        AppServer.on("GET", "s/me/connections/passivePending", (r, g) -> conns(r.me(), (id, c) -> !c.active && c.pending));
        AppServer.on("GET", "s/user/{}/connections", (r, g) -> {
            r.me();
            return conns(s().user(g[0]).getString("_id"), (id, c) -> true);
        });
        AppServer.on("GET", "s/connection/{}", (r, g) -> { // no data when the two are not connected
            State.Conn c = s().conn(r.me(), s().user(g[0]).getString("_id"));
            return c == null ? null : State.connView(g[0], c);
        });
        AppServer.on("*", "s/connection/{}", (r, g) -> connect(r, g[0], r.method.equals("POST") ? "add" : "delete"));
        AppServer.on("POST", "s/connection/{}/{}", (r, g) -> connect(r, g[0], g[1]));
        AppServer.on("GET", "s/user/{}/count", (r, g) -> counts(r, g[0]));
        AppServer.on("GET", "s/user/{}/staff", (r, g) -> users(r, u -> g[0].equals(u.getString("school")) && u.getIntValue("who") >= 9));
        AppServer.on("GET", "s/user/{}/teachers", (r, g) -> users(r, u -> g[0].equals(u.getString("school"))
                && (u.getIntValue("who") == 10 || u.getIntValue("who") == 13)));
        AppServer.on("GET", "s/user/{}/students", (r, g) -> users(r, u -> g[0].equals(u.getString("school"))
                && u.getIntValue("type") == 1 && u.getIntValue("who") == 0));

        AppServer.on("GET", "s/activities", (r, g) -> activities(r, false));
        AppServer.on("GET", "s/activities/unread", (r, g) -> activities(r, true));

        AppServer.on("GET", "s/user/{}/albums", (r, g) -> albums(r, g[0]));
        AppServer.on("GET", "s/album/{}/photoes", (r, g) -> photos(r, g[0], null));
        AppServer.on("GET", "s/me/album/{}/photoes", (r, g) -> photos(r, s().represented(r.me(), r.p("xrep")), g[0]));
        AppServer.on("DELETE", "s/me/album/{}/photo/{}", (r, g) -> {
            String who = s().represented(r.me(), r.p("xrep"));
            JSONObject p = s().photos.get(g[1]);
            if (p == null || !who.equals(p.getString("owner")) || !g[0].equals(p.getString("albumId")))
                throw AppServer.notFound("photo " + g[1]);
            s().photos.remove(g[1]);
            return null;
        });
    }

    private static boolean contains(JSONObject u, String key, String q) {
        String v = u.getString(key);
        return v != null && v.toLowerCase().contains(q);
    }

    private static JSONArray users(AppServer.Req r, Predicate<JSONObject> keep) {
        r.me();
        JSONArray out = new JSONArray();
        for (JSONObject u : s().users.values()) if (keep.test(u)) out.add(s().userView(u.getString("_id")));
        return out;
    }

    interface ConnFilter {
        boolean keep(String friendId, State.Conn c);
    }

    private static JSONArray conns(String owner, ConnFilter f) {
        JSONArray out = new JSONArray();
        Map<String, State.Conn> m = s().conns.get(owner);
        if (m != null) for (Map.Entry<String, State.Conn> e : m.entrySet())
            if (f.keep(e.getKey(), e.getValue())) out.add(State.connView(e.getKey(), e.getValue()));
        return out;
    }

    /** add (a request, or acceptance of theirs), delete, accept or reject a connection with other. */
    private static Object connect(AppServer.Req r, String other, String action) {
        String me = r.me();
        State st = s();
        st.user(other);
        if (other.equals(me)) throw AppServer.bad("cannot connect to oneself");
        State.Conn mine = st.conn(me, other);
        boolean theyAsked = mine != null && !mine.active && mine.pending;
        switch (action) {
            case "add":
                if (mine != null && !theyAsked) return State.connView(other, mine);
                if (!theyAsked) {
                    st.setConn(me, other, new State.Conn(true, true));
                    st.setConn(other, me, new State.Conn(false, true));
                    st.activity(other, 4, me, me, null);
                    break;
                }
                // they asked first: adding accepts
            case "accept":
                if (!theyAsked) throw AppServer.notFound("request from " + other);
                st.setConn(me, other, new State.Conn(true, false));
                st.setConn(other, me, new State.Conn(true, false));
                st.activity(other, 5, me, me, null);
                break;
            case "reject":
                if (!theyAsked) throw AppServer.notFound("request from " + other);
            case "delete":
                st.setConn(me, other, null);
                st.setConn(other, me, null);
                break;
            default:
                throw AppServer.notFound(action);
        }
        return State.connView(other, st.conn(me, other));
    }

    /** The counts asked for with item[note|friend|teacher|student]=1. */
    private static JSONObject counts(AppServer.Req r, String userId) {
        String me = r.me();
        State st = s();
        st.user(userId);
        JSONObject d = new JSONObject(true);
        if (r.p("item[note]") != null) {
            int c = 0;
            for (JSONObject n : st.notes.values())
                if (st.canSee(me, n) && (userId.equals(n.getString("sender")) || st.involved(n).contains(userId))) c++;
            d.put("note", c);
        }
        if (r.p("item[friend]") != null) d.put("friend", st.friendsOf(userId).size());
        for (String k : new String[]{"teacher", "student"}) {
            if (r.p("item[" + k + "]") == null) continue;
            int c = 0;
            for (JSONObject u : st.users.values()) {
                int who = u.getIntValue("who");
                if (userId.equals(u.getString("school")) && (k.equals("student") ? who == 0 : who == 10 || who == 13)) c++;
            }
            d.put(k, c);
        }
        return d;
    }

    /** Root {data, unread}; the list call (since, until, count, category) marks what it returns read. */
    private static AppServer.Raw activities(AppServer.Req r, boolean unreadOnly) {
        String me = r.me();
        String category = r.p("category");
        List<JSONObject> mine = new ArrayList<>();
        int unread = 0;
        for (JSONObject a : s().activities) {
            if (!me.equals(a.getString("_to"))) continue;
            if (!a.getBooleanValue("_read")) unread++;
            if (unreadOnly && a.getBooleanValue("_read")) continue;
            if (category != null && !category.isEmpty() && !category.equals(a.getString("category"))) continue;
            mine.add(a);
        }
        List<JSONObject> page = unreadOnly ? State.page(mine, "createAt", 0, 0, Integer.MAX_VALUE)
                : State.page(mine, "createAt", r.l("since", 0), r.l("until", 0), r.i("count", 25));
        JSONArray out = new JSONArray();
        for (JSONObject a : page) {
            out.add(State.pub(a));
            if (!unreadOnly && !a.getBooleanValue("_read")) {
                a.put("_read", true);
                unread--;
            }
        }
        JSONObject root = new JSONObject(true);
        root.put("data", out);
        root.put("unread", unread);
        return AppServer.Raw.json(root);
    }

    // ---- albums and photos

    /** Files a picture in the owner's album (icon and cover pictures go to the albums of those names). */
    static JSONObject addPhoto(String owner, String albumId, String url) {
        long now = s().now();
        JSONObject p = new JSONObject(true);
        String id = s().id("p");
        p.put("_id", id);
        p.put("url", url);
        p.put("owner", owner);
        p.put("albumId", albumId);
        p.put("createAt", now);
        p.put("lastModified", now);
        s().photos.put(id, p);
        return p;
    }

    private static JSONArray albums(AppServer.Req r, String owner) {
        r.me();
        Map<String, JSONObject> albums = new java.util.LinkedHashMap<>();
        for (JSONObject p : s().photos.values()) {
            if (!owner.equals(p.getString("owner"))) continue;
            JSONObject a = albums.computeIfAbsent(p.getString("albumId"), id -> {
                JSONObject x = new JSONObject(true);
                x.put("type", id.equals("icon") ? 1 : id.equals("cover") ? 2 : 0);
                x.put("name", id);
                x.put("desc", "");
                x.put("count", 0);
                x.put("createAt", p.getLongValue("createAt"));
                x.put("owner", owner);
                return x;
            });
            a.put("count", a.getIntValue("count") + 1);
            a.put("url", p.getString("url"));
            a.put("lastModified", p.getLongValue("lastModified"));
        }
        return State.arr(albums.values());
    }

    private static JSONArray photos(AppServer.Req r, String owner, String albumId) {
        r.me();
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : s().photos.values())
            if (owner.equals(p.getString("owner")) && (albumId == null || albumId.equals(p.getString("albumId")))) hits.add(p);
        JSONArray out = new JSONArray();
        for (JSONObject p : State.page(hits, "createAt", r.l("since", 0), r.l("until", 0), r.i("count", 20)))
            out.add(State.pub(p));
        return out;
    }
}
