// Stand-in server calls for notes (part of the in-memory stand-in, see AppServer): timelines (home by
// category, own, user, kid), batch fetch, publishing with uploaded attachments, details, comments,
// emotions, visitors, favourites, events and surveys in notes. Read by NotesRequest, NoteListRequest,
// CommentRequest, VisitorRequest, NoteSyncRequest and DeleteRequest, in the shape of BaseRequest.parseNote.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

final class NoteApi {
    private NoteApi() {
    }

    private static State s() {
        return AppServer.state;
    }

    static void routes() {
        AppServer.on("GET", "s/me/home", (r, g) -> list(r, (me, n) -> s().canSee(me, n)));
        AppServer.on("GET", "s/me/notes", (r, g) -> list(r, (me, n) -> me.equals(n.getString("sender"))
                && (!"1".equals(r.p("secret")) || n.getIntValue("secret") == 1)));
        AppServer.on("GET", "s/user/{}/notes", (r, g) -> list(r, (me, n) -> s().canSee(me, n) && about(n, g[0])));
        AppServer.on("GET", "s/me/kid/notes", (r, g) -> list(r, (me, n) -> s().canSee(me, n) && aboutKid(me, n)));
        AppServer.on("GET", "s/me/home/ids", (r, g) -> ids(r, (me, n) -> s().canSee(me, n)));
        AppServer.on("GET", "s/me/notes/ids", (r, g) -> ids(r, (me, n) -> me.equals(n.getString("sender"))));
        AppServer.on("GET", "s/user/{}/notes/ids", (r, g) -> ids(r, (me, n) -> s().canSee(me, n) && about(n, g[0])));
        AppServer.on("GET", "s/me/kid/notes/ids", (r, g) -> ids(r, (me, n) -> s().canSee(me, n) && aboutKid(me, n)));
        AppServer.on("GET", "s/user/{}/notesCount", (r, g) -> count(r, (me, n) -> s().canSee(me, n) && about(n, g[0])));
        AppServer.on("GET", "s/user/{}/note/count/{}", (r, g) -> count(r, (me, n) -> s().canSee(me, n) && about(n, g[0])
                && g[1].equals(n.getString("entry"))));
        AppServer.on("GET", "s/me/kid/notesCount", (r, g) -> count(r, (me, n) -> s().canSee(me, n) && aboutKid(me, n)));
        AppServer.on("POST", "s/batch/note", (r, g) -> batch(r));
        AppServer.on("POST", "s/batch/see", (r, g) -> {
            for (String id : State.versions(r.ps("id")).keySet()) if (s().notes.containsKey(id)) visit(r.me(), s().note(id));
            return null;
        });
        AppServer.on("POST", "s/note", (r, g) -> publish(r));
        AppServer.on("GET", "s/note/{}", (r, g) -> {
            JSONObject n = visible(r, g[0]);
            visit(r.me(), n);
            return s().noteView(r.me(), n);
        });
        AppServer.on("DELETE", "s/note/{}", (r, g) -> {
            JSONObject n = own(r, g[0]);
            n.put("_deleted", true);
            s().touch(n);
            return null;
        });
        AppServer.on("POST", "s/note/{}/comment", (r, g) -> comment(r, visible(r, g[0])));
        AppServer.on("DELETE", "s/note/{}/comment", (r, g) -> {
            JSONObject n = visible(r, g[0]);
            long at = r.l("createAt", -1);
            String me = r.me();
            boolean gone = n.getJSONArray("comments").removeIf(o -> ((JSONObject) o).getLongValue("createAt") == at
                    && (me.equals(((JSONObject) o).getString("userId")) || me.equals(n.getString("sender"))));
            if (!gone) throw AppServer.notFound("comment");
            s().touch(n);
            return null;
        });
        AppServer.on("GET", "s/note/{}/comments", (r, g) -> comments(r, visible(r, g[0])));
        AppServer.on("*", "s/note/{}/emotion", (r, g) -> emotion(r, visible(r, g[0])));
        AppServer.on("GET", "s/note/{}/visits", (r, g) -> visits(r, visible(r, g[0])));
        AppServer.on("GET", "s/note/{}/un-visits", (r, g) -> unvisited(visible(r, g[0])));
        AppServer.on("*", "s/note/{}/favorite", (r, g) -> {
            JSONObject n = visible(r, g[0]);
            JSONArray fav = n.getJSONArray("_favoritedBy");
            fav.remove(r.me());
            if (r.method.equals("POST")) fav.add(r.me());
            return null;
        });
        AppServer.on("GET", "s/me/note/favorites", (r, g) -> favorites(r));
        AppServer.on("DELETE", "s/note/{}/image", (r, g) -> {
            JSONObject n = own(r, g[0]);
            String url = r.need("url");
            if (!n.getJSONArray("images").removeIf(o -> url.equals(((JSONObject) o).getString("url"))))
                throw AppServer.notFound("image");
            s().touch(n);
            return null;
        });
    }

    // ---- lists

    private static List<JSONObject> select(AppServer.Req r, BiPredicate<String, JSONObject> keep) {
        String me = r.me();
        String entry = r.p("entry");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject n : s().notes.values())
            if (!n.getBooleanValue("_deleted") && keep.test(me, n) && (entry == null || entry.equals(n.getString("entry")))) hits.add(n);
        return State.page(hits, "createAt", r.l("since", 0), r.l("until", 0), r.i("count", 20));
    }

    private static JSONArray list(AppServer.Req r, BiPredicate<String, JSONObject> keep) {
        JSONArray out = new JSONArray();
        for (JSONObject n : select(r, keep)) out.add(s().noteView(r.me(), n));
        return out;
    }

    private static JSONArray ids(AppServer.Req r, BiPredicate<String, JSONObject> keep) {
        JSONArray out = new JSONArray();
        for (JSONObject n : select(r, keep)) out.add(n.getString("_id"));
        return out;
    }

    private static JSONObject count(AppServer.Req r, BiPredicate<String, JSONObject> keep) {
        String me = r.me();
        int c = 0;
        for (JSONObject n : s().notes.values()) if (!n.getBooleanValue("_deleted") && keep.test(me, n)) c++;
        JSONObject d = new JSONObject();
        d.put("count", c);
        return d;
    }

    private static boolean about(JSONObject n, String userId) {
        return userId.equals(n.getString("sender")) || s().involved(n).contains(userId);
    }

    private static boolean aboutKid(String me, JSONObject n) {
        for (String k : s().kidsOf(me)) if (about(n, k)) return true;
        return false;
    }

    /** Notes the caller may see whose version differs from the one it holds ("id.version"). */
    private static JSONArray batch(AppServer.Req r) {
        String me = r.me();
        JSONArray out = new JSONArray();
        State.versions(r.ps("id")).forEach((id, v) -> {
            JSONObject n = s().notes.get(State.noteId(id));
            if (n != null && s().canSee(me, n) && (v == 0 || v != n.getIntValue("_v"))) out.add(s().noteView(me, n));
        });
        return out;
    }

    private static JSONObject visible(AppServer.Req r, String id) {
        JSONObject n = s().note(id);
        if (!s().canSee(r.me(), n)) throw new AppServer.Fail(403, 0, "note " + id + " is not visible");
        return n;
    }

    private static JSONObject own(AppServer.Req r, String id) {
        JSONObject n = s().note(id);
        if (!r.me().equals(n.getString("sender"))) throw new AppServer.Fail(403, 0, "not the sender");
        return n;
    }

    // ---- publishing

    /**
     * A new note from the fields BaseRequest.parseNote reads (type, text, len, entry, secret, with, about,
     * clsUserIds, options, questions, eventTime, userTime, detail, cmtDisabled, refNote) and "attachments",
     * the upload results of the note's files (NoteUploadTask): images and video become "images"; a voice
     * becomes the text (or, when there is text, the sender's first comment), as NoteUploadTask expects.
     */
    private static JSONObject publish(AppServer.Req r) {
        String me = r.me();
        State st = s();
        JSONObject n = new JSONObject(true);
        String id = st.id("n");
        long now = st.now();
        n.fluentPut("_id", id).fluentPut("_v", 1).fluentPut("_favoritedBy", new JSONArray()).fluentPut("sender", me)
                .fluentPut("senderWho", st.user(me).getIntValue("who")).fluentPut("type", r.i("type", 1))
                .fluentPut("entry", r.i("entry", 0)).fluentPut("secret", r.i("secret", 0)).fluentPut("createAt", now)
                .fluentPut("realCreateAt", now).fluentPut("text", r.p("text", "")).fluentPut("len", r.i("len", 0))
                .fluentPut("detail", r.p("detail", "")).fluentPut("cmtDisabled", r.i("cmtDisabled", 0))
                .fluentPut("operator", "").fluentPut("hlsSupported", 0);
        if (r.l("userTime", 0) > 0) n.put("userTime", r.l("userTime", 0));
        n.put("about", list(r, "about"));
        n.getJSONArray("about").remove("friend"); // the range "friends" (PublishInfoChoiceActivity), not a user
        n.put("clsUserIds", list(r, "clsUserIds"));
        JSONArray with = new JSONArray();
        for (Object o : list(r, "with")) {
            if (o instanceof JSONObject) with.add(o);
            else with.add(new JSONObject().fluentPut(st.users.containsKey(String.valueOf(o)) ? "userId" : "name", String.valueOf(o)));
        }
        n.put("with", with);
        for (String k : new String[]{"images", "emotions", "visits", "comments", "medals"}) n.put(k, new JSONArray());
        String ref = r.p("refNote");
        if (ref != null) n.put("_refNote", st.note(ref).getString("_id"));
        String voice = null;
        int voiceLen = 0;
        Object att = State.parse(r.p("attachments"));
        if (att instanceof JSONArray) for (Object o : (JSONArray) att) {
            JSONObject a = (JSONObject) o;
            if ("a".equals(a.getString("type"))) {
                voice = a.getString("url");
                voiceLen = a.getIntValue("len");
            } else {
                JSONObject img = new JSONObject(true);
                img.put("url", a.getString("url"));
                img.put("picWidth", a.getIntValue("width"));
                img.put("picHeight", a.getIntValue("height"));
                n.getJSONArray("images").add(img);
            }
        }
        if (voice != null) {
            if (n.getString("text").isEmpty()) {
                n.put("text", voice);
                n.put("len", voiceLen);
            } else n.getJSONArray("comments").add(newComment(me, voice, voiceLen, 1, null, now));
        }
        if (r.l("eventTime", 0) > 0) n.put("eventTime", r.l("eventTime", 0));
        if (!r.ps("options").isEmpty()) n.put("options", list(r, "options"));
        Object q = State.parse(r.p("questions"));
        if (q instanceof JSONArray) n.put("questions", q);
        st.notes.put(id, n);
        for (String u : st.involved(n)) st.activity(u, 2, me, id, null);
        return st.noteView(me, n);
    }

    /** A list field: repeated values, or one JSON array text. */
    private static JSONArray list(AppServer.Req r, String key) {
        List<String> v = r.ps(key);
        if (v.size() == 1 && State.parse(v.get(0)) instanceof JSONArray) return (JSONArray) State.parse(v.get(0));
        return State.arr(v);
    }

    // ---- comments, emotions, visits

    private static JSONObject newComment(String user, String text, int len, int type, String replyUserId, long at) {
        JSONObject c = new JSONObject(true).fluentPut("createAt", at).fluentPut("text", text).fluentPut("userId", user)
                .fluentPut("replyUserId", replyUserId == null ? "" : replyUserId).fluentPut("len", len).fluentPut("type", type);
        return c;
    }

    /** A text comment, or a voice comment ("voice" file + "len") whose text is the voice's url. */
    private static JSONObject comment(AppServer.Req r, JSONObject n) {
        String me = r.me();
        if (n.getIntValue("cmtDisabled") == 1) throw new AppServer.Fail(403, 0, "comments are disabled");
        byte[] voice = r.files.get("voice");
        JSONObject c = voice != null
                ? newComment(me, s().files.add(voice), r.i("len", 0), 1, r.p("replyUserId"), s().now())
                : newComment(me, r.need("text"), 0, 0, r.p("replyUserId"), s().now());
        n.getJSONArray("comments").add(c);
        s().touch(n);
        String id = n.getString("_id");
        String text = c.getString("text");
        JSONObject a = s().activity(n.getString("sender"), 1, me, id, text);
        if (a != null) a.put("replyUserId", c.getString("replyUserId"));
        String reply = c.getString("replyUserId");
        if (!reply.isEmpty() && !reply.equals(n.getString("sender"))) {
            a = s().activity(reply, 1, me, id, text);
            if (a != null) a.put("replyUserId", reply);
        }
        return c;
    }

    /** {hasMore, comments}: the page before "until", newest first. */
    private static JSONObject comments(AppServer.Req r, JSONObject n) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : n.getJSONArray("comments")) all.add((JSONObject) o);
        int count = r.i("count", 20);
        List<JSONObject> pageList = State.page(all, "createAt", 0, r.l("until", 0), count + 1);
        JSONObject d = new JSONObject(true);
        d.put("hasMore", pageList.size() > count ? 1 : 0);
        d.put("comments", State.arr(pageList.size() > count ? pageList.subList(0, count) : pageList));
        return d;
    }

    /** POST sets the caller's emotion on the note, DELETE takes it back. */
    private static Object emotion(AppServer.Req r, JSONObject n) {
        String me = r.me();
        JSONArray emotions = n.getJSONArray("emotions");
        emotions.removeIf(o -> me.equals(((JSONObject) o).getString("userId")));
        if (r.method.equals("POST")) {
            JSONObject e = new JSONObject(true);
            e.put("emotion", r.i("emotion", 0));
            e.put("userId", me);
            e.put("useTime", s().now());
            emotions.add(e);
            s().activity(n.getString("sender"), 3, me, n.getString("_id"), String.valueOf(e.getIntValue("emotion")));
        }
        s().touch(n);
        return null;
    }

    private static void visit(String me, JSONObject n) {
        if (me.equals(n.getString("sender"))) return;
        JSONArray visits = n.getJSONArray("visits");
        visits.removeIf(o -> me.equals(((JSONObject) o).getString("visitor")));
        JSONObject v = new JSONObject(true);
        v.put("visitor", me);
        v.put("useTime", s().now());
        visits.add(v);
        s().touch(n);
    }

    /** {hasMore, visits: [{userId, emotion}]}, 20 a page, newest first. */
    private static JSONObject visits(AppServer.Req r, JSONObject n) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : n.getJSONArray("visits")) all.add((JSONObject) o);
        all.sort((a, b) -> Long.compare(b.getLongValue("useTime"), a.getLongValue("useTime")));
        int page = r.i("page", 0), size = 20;
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            String uid = all.get(i).getString("visitor");
            JSONObject v = new JSONObject(true);
            v.put("userId", uid);
            int emo = -1;
            for (Object o : n.getJSONArray("emotions"))
                if (uid.equals(((JSONObject) o).getString("userId"))) emo = ((JSONObject) o).getIntValue("emotion");
            v.put("emotion", emo);
            out.add(v);
        }
        JSONObject d = new JSONObject(true);
        d.put("hasMore", all.size() > (page + 1) * size ? 1 : 0);
        d.put("visits", out);
        return d;
    }

    /** Who the note reaches but has not looked at it: staff (yuanIds) and families (jiaIds). */
    private static JSONObject unvisited(JSONObject n) {
        State st = s();
        Set<String> audience = new LinkedHashSet<>(st.friendsOf(n.getString("sender")));
        for (String u : st.involved(n)) {
            audience.add(u);
            JSONArray parents = st.user(u).getJSONArray("_parents");
            if (parents != null) State.addAll(audience, parents);
        }
        audience.remove(n.getString("sender"));
        for (Object o : n.getJSONArray("visits")) audience.remove(((JSONObject) o).getString("visitor"));
        JSONArray yuan = new JSONArray(), jia = new JSONArray();
        for (String u : audience) {
            JSONObject user = st.users.get(u);
            if (user == null || user.getIntValue("type") != 1) continue;
            (user.getIntValue("who") >= 9 ? yuan : jia).add(u);
        }
        JSONObject d = new JSONObject(true);
        d.put("yuanIds", yuan);
        d.put("jiaIds", jia);
        return d;
    }

    private static JSONArray favorites(AppServer.Req r) {
        String me = r.me();
        List<JSONObject> favs = new ArrayList<>();
        for (JSONObject n : s().notes.values())
            if (!n.getBooleanValue("_deleted") && n.getJSONArray("_favoritedBy").contains(me)) favs.add(0, n);
        int page = r.i("page", 0), size = r.i("pageSize", 20);
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(favs.size(), (page + 1) * size); i++) out.add(s().noteView(me, favs.get(i)));
        return out;
    }
}
