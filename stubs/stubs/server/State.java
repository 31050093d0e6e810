// Stand-in server state (part of the in-memory stand-in for the app's server, see AppServer): accounts,
// users and profiles, notes, connections, activities, chats, forums, files and the rest, as plain records.
// Record fields are the keys the app's parsers read; keys starting with "_" are the server's own and are
// not sent (but for the "_id" of surveys, recipes and day menus, which their parsers read).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    static final class Account {
        String login, passwd, userId;
        final Set<String> tokens = new HashSet<>();
        final List<String> qa = new ArrayList<>();
    }

    /** One side of a connection, as the user it belongs to sees it. */
    static final class Conn {
        boolean active, pending;

        Conn(boolean active, boolean pending) {
            this.active = active;
            this.pending = pending;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, JSONObject> notes = new LinkedHashMap<>();
    final Map<String, Map<String, Conn>> conns = new LinkedHashMap<>();
    final List<JSONObject> activities = new ArrayList<>();
    final Map<String, JSONObject> chats = new LinkedHashMap<>();
    final Map<String, JSONObject> forums = new LinkedHashMap<>();
    final Map<String, JSONObject> topics = new LinkedHashMap<>();
    final Map<String, JSONObject> photos = new LinkedHashMap<>();
    final Map<String, JSONObject> books = new LinkedHashMap<>();
    final Map<String, JSONObject> bookItems = new LinkedHashMap<>();
    final Map<String, JSONObject> pictureBookTypes = new LinkedHashMap<>();
    final Map<String, JSONObject> pictureBookItems = new LinkedHashMap<>();
    final Map<String, JSONObject> surveys = new LinkedHashMap<>();
    final Map<String, JSONObject> recipes = new LinkedHashMap<>();
    final Map<String, JSONObject> dayCooks = new LinkedHashMap<>();
    final List<JSONObject> checks = new ArrayList<>();
    final Map<String, String> cards = new LinkedHashMap<>();
    final List<JSONObject> launchInfos = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final Map<String, JSONObject> pushes = new LinkedHashMap<>();
    final Map<String, String> vcodes = new LinkedHashMap<>();
    final List<String> securityQuestions = new ArrayList<>(Arrays.asList(
            "你母亲的名字？", "你的出生地？", "你的小学名称？", "你最喜欢的书？"));
    final FileServer.Store files = new FileServer.Store();

    private long seq;
    private long lastTime;

    String id(String prefix) {
        return prefix + (++seq);
    }

    /** Milliseconds, strictly increasing, so createAt values tell records apart as the app expects. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    // ---- accounts and users

    String addAccount(String login, String passwd, String name, int who) {
        if (accounts.containsKey(login)) throw AppServer.bad("login name taken");
        Account a = new Account();
        a.login = login;
        a.passwd = passwd;
        a.userId = addUser(name, 1, 0, who).getString("_id");
        accounts.put(login, a);
        return a.userId;
    }

    JSONObject addUser(String name, int type, int orgType, int who) {
        JSONObject u = new JSONObject(true);
        String id = id("u");
        u.fluentPut("_id", id).fluentPut("_v", 1).fluentPut("firstName", name).fluentPut("doudouNo", String.valueOf(100000 + seq))
                .fluentPut("gender", 0).fluentPut("type", type).fluentPut("orgType", orgType).fluentPut("who", who)
                .fluentPut("createAt", now()).fluentPut("icon", "").fluentPut("cover", "").fluentPut("deleted", false)
                .fluentPut("questionsEnabled", 0).fluentPut("lunar", 0).fluentPut("accountState", 1);
        JSONObject n = new JSONObject(true);
        for (String k : new String[]{"friendRequest", "note", "noteWithMe", "comment", "emotion", "chat", "fromYuanToJia"})
            n.put(k, 1);
        u.put("notification", n);
        users.put(id, u);
        return u;
    }

    String addContent(String kind, JSONObject rec) {
        String id = rec.getString(kind.startsWith("pictureBook") ? "id" : "_id");
        if (id == null) id = id("x");
        switch (kind) {
            case "pictureBookType": pictureBookTypes.put(id, rec); break;
            case "pictureBookItem": pictureBookItems.put(id, rec); break;
            case "survey": surveys.put(id, rec.fluentPut("_answers", new JSONObject())); break;
            case "recipe": recipes.put(id, rec); break;
            case "dayCook": dayCooks.put(ContentApi.dayOf(rec.getLongValue("time")), rec); break;
            case "launchInfo": launchInfos.add(rec); break;
            case "check": checks.add(rec); break;
            case "bookItem": // an MV of a book (bookId, url, userId, ...), as the back office adds it
                bookItems.put(id, rec.fluentPut("id", id).fluentPut("upCount", 0).fluentPut("_ups", new JSONArray())
                        .fluentPut("_comments", new JSONArray())); break;
            default: throw new IllegalArgumentException(kind);
        }
        return id;
    }

    Account accountOf(String userId) {
        for (Account a : accounts.values()) if (a.userId.equals(userId)) return a;
        return null;
    }

    Account accountByLogin(String login) {
        Account a = accounts.get(login);
        if (a != null) return a;
        for (Account x : accounts.values()) {
            JSONObject u = users.get(x.userId);
            if (login.equals(u.getString("mobile")) || login.equals(u.getString("email"))
                    || login.equals(u.getString("doudouNo"))) return x;
        }
        return null;
    }

    JSONObject user(String id) {
        JSONObject u = users.get(id);
        if (u == null) throw AppServer.notFound("user " + id);
        return u;
    }

    void touch(JSONObject rec) {
        rec.put("_v", rec.getIntValue("_v") + 1);
    }

    static final List<String> USER_KEYS = Arrays.asList("firstName", "mobile", "extMobile", "doudouNo", "gender",
            "desc", "url", "area", "createAt", "icon", "cover", "type", "orgType", "school", "topOrgUserId", "who",
            "chargeOf", "deleted");

    /** A user as BaseRequest.parseUser reads it. */
    JSONObject userView(String id) {
        JSONObject u = user(id), v = new JSONObject(true);
        for (String k : USER_KEYS) if (u.containsKey(k)) v.put(k, u.get(k));
        return v;
    }

    /** A record without the server's own "_" keys (a profile, a forum, a topic ...). */
    static JSONObject pub(JSONObject rec) {
        JSONObject v = new JSONObject(true);
        for (Map.Entry<String, Object> e : rec.entrySet()) if (!e.getKey().startsWith("_")) v.put(e.getKey(), e.getValue());
        return v;
    }

    /** Kids whose parent is userId (the server keeps the link as _parents). */
    List<String> kidsOf(String userId) {
        List<String> kids = new ArrayList<>();
        for (JSONObject u : users.values())
            if (u.getJSONArray("_parents") != null && u.getJSONArray("_parents").contains(userId)) kids.add(u.getString("_id"));
        return kids;
    }

    /** The user itself, or one it represents (its kid, or a pupil of its school for staff); xrep as sent. */
    String represented(String me, String xrep) {
        if (xrep == null || xrep.isEmpty() || xrep.equals(me)) return me;
        JSONObject u = user(me), target = user(xrep);
        boolean staffOfSchool = u.getIntValue("who") >= 9 && u.getString("school") != null
                && u.getString("school").equals(target.getString("school"));
        if (!kidsOf(me).contains(xrep) && !staffOfSchool) throw new AppServer.Fail(403, 0, "not allowed for " + xrep);
        return xrep;
    }

    // ---- connections

    Conn conn(String a, String b) {
        Map<String, Conn> m = conns.get(a);
        return m == null ? null : m.get(b);
    }

    void setConn(String a, String b, Conn c) {
        if (c == null) {
            Map<String, Conn> m = conns.get(a);
            if (m != null) m.remove(b);
        } else conns.computeIfAbsent(a, x -> new LinkedHashMap<>()).put(b, c);
    }

    boolean friends(String a, String b) {
        Conn c = conn(a, b);
        return c != null && c.active && !c.pending;
    }

    List<String> friendsOf(String a) {
        List<String> out = new ArrayList<>();
        Map<String, Conn> m = conns.get(a);
        if (m != null) for (Map.Entry<String, Conn> e : m.entrySet()) if (e.getValue().active && !e.getValue().pending) out.add(e.getKey());
        return out;
    }

    static JSONObject connView(String friendId, Conn c) {
        JSONObject o = new JSONObject(true);
        o.put("userId", friendId);
        o.put("active", c != null && c.active);
        o.put("pending", c != null && c.pending);
        return o;
    }

    // ---- notes

    JSONObject note(String idOrKey) {
        JSONObject n = notes.get(noteId(idOrKey));
        if (n == null || n.getBooleanValue("_deleted")) throw AppServer.notFound("note " + idOrKey);
        return n;
    }

    /** Accepts a note id or a combinId ("%014d_" + id), as the favourite calls send the latter. */
    static String noteId(String key) {
        return key != null && key.matches("\\d{14}_.+") ? key.substring(15) : key;
    }

    /** Users a note names: its with-users, about-users and classes. */
    Set<String> involved(JSONObject n) {
        Set<String> ids = new LinkedHashSet<>();
        JSONArray with = n.getJSONArray("with");
        if (with != null) for (Object o : with) {
            String uid = ((JSONObject) o).getString("userId");
            if (uid != null && !uid.isEmpty()) ids.add(uid);
        }
        addAll(ids, n.getJSONArray("about"));
        addAll(ids, n.getJSONArray("clsUserIds"));
        return ids;
    }

    static void addAll(Collection<String> to, JSONArray a) {
        if (a != null) for (Object o : a) to.add(String.valueOf(o));
    }

    boolean canSee(String viewer, JSONObject n) {
        if (n.getBooleanValue("_deleted")) return false;
        String sender = n.getString("sender");
        if (viewer.equals(sender) || viewer.equals(n.getString("operator"))) return true;
        if (n.getIntValue("secret") == 1) return false;
        if (friends(viewer, sender)) return true;
        Set<String> inv = involved(n);
        if (inv.contains(viewer)) return true;
        for (String k : kidsOf(viewer)) if (inv.contains(k)) return true;
        return false;
    }

    /** A note as BaseRequest.parseNote reads it, with the flags of the viewer. */
    JSONObject noteView(String viewer, JSONObject n) {
        JSONObject v = pub(n);
        JSONArray fav = n.getJSONArray("_favoritedBy");
        v.put("favorited", fav != null && fav.contains(viewer) ? 1 : 0);
        JSONArray comments = n.getJSONArray("comments");
        v.put("commentCount", comments == null ? 0 : comments.size());
        JSONArray visits = n.getJSONArray("visits");
        v.put("visitCount", visits == null ? 0 : visits.size());
        String ref = n.getString("_refNote");
        if (ref != null && notes.containsKey(ref)) v.put("refNote", pub(notes.get(ref)));
        return v;
    }

    // ---- activities

    /** Tells user `to` what `sender` did; nothing is recorded for one's own acts. */
    JSONObject activity(String to, int type, String sender, String target, String ext) {
        if (to == null || to.equals(sender) || !users.containsKey(to)) return null;
        JSONObject a = new JSONObject(true).fluentPut("id", id("a")).fluentPut("type", type).fluentPut("category", "")
                .fluentPut("sender", sender).fluentPut("target", target).fluentPut("ext", ext == null ? "" : ext)
                .fluentPut("ext2", "").fluentPut("place", "").fluentPut("createAt", now()).fluentPut("_to", to);
        activities.add(a);
        return a;
    }

    // ---- helpers

    static JSONArray arr(Collection<?> c) {
        JSONArray a = new JSONArray();
        a.addAll(c);
        return a;
    }

    /** A JSON text the app sends in a form field (an upload result, a list), or null. */
    static Object parse(String text) {
        if (text == null) return null;
        try {
            return JSON.parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The file url in an upload result the app passes on as JSON text, or the text itself. */
    static String urlOf(String uploadResult) {
        Object o = parse(uploadResult);
        return o instanceof JSONObject ? ((JSONObject) o).getString("url") : uploadResult;
    }

    /** Ids with versions, "id.version" as the batch calls send them: id -> version. */
    static Map<String, Integer> versions(List<String> items) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (String s : items) {
            int i = s.lastIndexOf('.');
            int v = 0;
            if (i > 0) {
                try {
                    v = Integer.parseInt(s.substring(i + 1));
                    s = s.substring(0, i);
                } catch (NumberFormatException e) {
                    v = 0;
                }
            }
            m.put(s, v);
        }
        return m;
    }

    /** Newest first between since (inclusive) and until (exclusive), at most count (0 = 20). */
    static List<JSONObject> page(List<JSONObject> recs, String timeKey, long since, long until, int count) {
        List<JSONObject> out = new ArrayList<>(recs);
        out.removeIf(r -> (since > 0 && r.getLongValue(timeKey) < since) || (until > 0 && r.getLongValue(timeKey) >= until));
        out.sort((a, b) -> Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey)));
        int n = count > 0 ? count : 20;
        return out.size() > n ? new ArrayList<>(out.subList(0, n)) : out;
    }
}
