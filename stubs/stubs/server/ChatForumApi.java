// Stand-in server calls for chats and forums (part of the in-memory stand-in, see AppServer): chats, their
// members and entries, forums with members, topics and topic comments, and their unread counts. Read by
// ChatRequest, ForumRequest, GroupMembersRequest, SyncRequest and, for topics, in the shape of
// BaseRequest.parseTopic/parseTopicComment.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

final class ChatForumApi {
    private ChatForumApi() {
    }

    private static State s() {
        return AppServer.state;
    }

    static void routes() {
        AppServer.on("GET", "s/home/chat", (r, g) -> {
            String me = r.me();
            List<String> only = r.ps("id");
            only.removeIf(String::isEmpty); // a blank id (the app reads chat ids through an erased key) does not narrow the list
            JSONArray out = new JSONArray();
            for (JSONObject c : s().chats.values())
                if (members(c).contains(me) && (only.isEmpty() || only.contains(c.getString("_id")))) out.add(chatView(me, c));
            return out;
        });
        AppServer.on("POST", "s/chat", (r, g) -> {
            String me = r.me();
            List<String> ids = new ArrayList<>(r.ps("id"));
            ids.remove(me);
            for (String id : ids) s().user(id);
            JSONObject c = ids.size() == 1 ? single(me, ids.get(0)) : newChat(me, ids, 1);
            return new JSONArray().fluentAdd(chatView(me, c));
        });
        AppServer.on("GET", "s/chat/{}", (r, g) -> chatView(r.me(), member(r, g[0])));
        AppServer.on("DELETE", "s/chat/{}", (r, g) -> {
            JSONObject c = member(r, g[0]);
            members(c).remove(r.me());
            if (c.getIntValue("type") == 0 || members(c).isEmpty()) s().chats.remove(g[0]);
            else s().touch(c);
            return null;
        });
        AppServer.on("GET", "s/user/{}/chat", (r, g) -> chatView(r.me(), single(r.me(), s().user(g[0]).getString("_id"))));
        AppServer.on("POST", "s/chat/{}/user", (r, g) -> {
            JSONObject c = member(r, g[0]);
            for (String id : r.ps("userId")) if (!members(c).contains(s().user(id).getString("_id"))) members(c).add(id);
            if (members(c).size() > 2) c.put("type", 1);
            s().touch(c);
            return chatView(r.me(), c);
        });
        AppServer.on("DELETE", "s/chat/{}/user/{}", (r, g) -> {
            JSONObject c = member(r, g[0]);
            if (!members(c).remove(g[1])) throw AppServer.notFound("member " + g[1]);
            s().touch(c);
            return chatView(r.me(), c);
        });
        AppServer.on("GET", "s/chat/{}/members", (r, g) -> members(member(r, g[0])));
        AppServer.on("POST", "s/chat/{}/name", (r, g) -> {
            JSONObject c = member(r, g[0]);
            c.put("name", r.need("name"));
            s().touch(c);
            return chatView(r.me(), c);
        });
        AppServer.on("GET", "s/chat/{}/entry", (r, g) -> {
            JSONObject c = member(r, g[0]);
            long cut = c.getJSONObject("_cleared").getLongValue(r.me());
            List<JSONObject> all = new ArrayList<>();
            for (Object o : c.getJSONArray("_entries"))
                if (((JSONObject) o).getLongValue("createAt") > cut) all.add((JSONObject) o);
            JSONArray out = new JSONArray();
            for (JSONObject e : State.page(all, "createAt", r.l("since", 0), r.l("until", 0), r.i("count", 20))) out.add(State.pub(e));
            return out;
        });
        AppServer.on("POST", "s/chat/{}/entry", (r, g) -> State.pub(addEntry(r, member(r, g[0]))));
        AppServer.on("POST", "s/user/{}/entry", (r, g) -> {
            String me = r.me();
            String chatId = r.p("chatId");
            JSONObject c = chatId != null ? member(r, chatId) : single(me, s().user(g[0]).getString("_id"));
            JSONObject d = State.pub(addEntry(r, c));
            d.put("chat", chatView(me, c));
            return d;
        });
        AppServer.on("DELETE", "s/chat/{}/entry/{}", (r, g) -> {
            JSONObject c = member(r, g[0]);
            String me = r.me();
            if (!c.getJSONArray("_entries").removeIf(o -> g[1].equals(((JSONObject) o).getString("_id"))
                    && me.equals(((JSONObject) o).getString("user")))) throw AppServer.notFound("entry " + g[1]);
            return null;
        });
        AppServer.on("GET", "s/chat/{}/config/showName", (r, g) -> {
            JSONObject c = member(r, g[0]);
            c.getJSONObject("_showName").put(r.me(), "1".equals(r.p("flag")));
            return chatView(r.me(), c);
        });
        AppServer.on("GET", "s/chat/{}/removeHistory", (r, g) -> {
            JSONObject c = member(r, g[0]);
            c.getJSONObject("_cleared").put(r.me(), r.l("historyDate", s().now()));
            return null;
        });

        AppServer.on("GET", "s/me/unread", (r, g) -> {
            String me = r.me();
            JSONArray chats = new JSONArray(), forums = new JSONArray();
            for (JSONObject c : s().chats.values()) {
                if (!members(c).contains(me)) continue;
                List<JSONObject> entries = new ArrayList<>();
                for (Object o : c.getJSONArray("_entries")) entries.add((JSONObject) o);
                int n = unread(entries, me, c.getJSONObject("_cleared").getLongValue(me));
                if (n > 0) chats.add(new JSONObject(true).fluentPut("chat", c.getString("_id")).fluentPut("count", n));
            }
            for (JSONObject f : s().forums.values()) {
                if (!f.getJSONArray("_members").contains(me)) continue;
                List<JSONObject> topics = new ArrayList<>();
                for (JSONObject t : s().topics.values()) if (f.getString("_id").equals(t.getString("forumId"))) topics.add(t);
                int n = unread(topics, me, 0);
                if (n > 0) forums.add(new JSONObject(true).fluentPut("forum", f.getString("_id")).fluentPut("count", n));
            }
            return new JSONObject(true).fluentPut("chats", chats).fluentPut("forums", forums);
        });

        AppServer.on("GET", "s/forums", (r, g) -> {
            String me = r.me();
            JSONArray out = new JSONArray();
            for (JSONObject f : s().forums.values()) if (f.getJSONArray("_members").contains(me)) out.add(forumView(f));
            return out;
        });
        AppServer.on("POST", "s/forum", (r, g) -> {
            String me = r.me();
            JSONObject f = new JSONObject(true);
            String id = s().id("fo");
            f.fluentPut("_id", id).fluentPut("_members", new JSONArray().fluentAdd(me)).fluentPut("owner", me)
                    .fluentPut("createAt", s().now()).fluentPut("name", "").fluentPut("desc", "").fluentPut("icon", "");
            s().forums.put(id, f);
            return forumView(editForum(r, f));
        });
        AppServer.on("POST", "s/forum/{}/profile", (r, g) -> forumView(editForum(r, owned(r, g[0]))));
        AppServer.on("DELETE", "s/forum/{}", (r, g) -> {
            owned(r, g[0]);
            s().forums.remove(g[0]);
            s().topics.values().removeIf(t -> g[0].equals(t.getString("forumId")));
            return null;
        });
        AppServer.on("GET", "s/forum/{}/member", (r, g) -> {
            JSONArray all = forumMember(r, g[0]).getJSONArray("_members");
            int page = r.i("page", 0), size = r.i("pageSize", 25);
            JSONObject d = new JSONObject(true);
            d.put("memberCount", all.size());
            d.put("hasMore", all.size() > (page + 1) * size);
            d.put("members", new JSONArray(all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size))));
            return d;
        });
        AppServer.on("DELETE", "s/forum/{}/member", (r, g) -> {
            JSONObject f = s().forums.get(g[0]);
            String who = r.need("userId");
            if (f == null) throw AppServer.notFound("forum " + g[0]);
            if (!r.me().equals(f.getString("owner")) && !r.me().equals(who)) throw new AppServer.Fail(403, 0, "not the owner");
            if (who.equals(f.getString("owner")) || !f.getJSONArray("_members").remove(who)) throw AppServer.bad("cannot remove " + who);
            s().touch(f);
            return null;
        });

        AppServer.on("POST", "s/forum/{}/topic", (r, g) -> {
            String me = r.me();
            JSONObject f = forumMember(r, g[0]);
            JSONObject t = new JSONObject(true);
            String id = s().id("t");
            t.fluentPut("_id", id).fluentPut("_v", 1).fluentPut("forumId", f.getString("_id")).fluentPut("type", r.i("type", 0))
                    .fluentPut("createAt", s().now()).fluentPut("title", r.p("title", "")).fluentPut("text", r.need("text"))
                    .fluentPut("user", me).fluentPut("comments", new JSONArray());
            s().topics.put(id, t);
            s().touch(f);
            return topicView(t);
        });
        AppServer.on("GET", "s/forum/{}/topics", (r, g) -> {
            forumMember(r, g[0]);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject t : s().topics.values()) if (g[0].equals(t.getString("forumId"))) all.add(t);
            JSONArray out = new JSONArray();
            for (JSONObject t : State.page(all, "createAt", r.l("since", 0), r.l("until", 0), r.i("count", 20))) out.add(topicView(t));
            return out;
        });
        AppServer.on("GET", "s/topic/{}", (r, g) -> topicView(topic(r, g[0])));
        AppServer.on("DELETE", "s/topic/{}", (r, g) -> {
            JSONObject t = topic(r, g[0]);
            if (!r.me().equals(t.getString("user"))) throw new AppServer.Fail(403, 0, "not the author");
            s().topics.remove(g[0]);
            return null;
        });
        AppServer.on("POST", "s/batch/topic", (r, g) -> {
            String me = r.me();
            JSONArray out = new JSONArray();
            State.versions(r.ps("id")).forEach((id, v) -> {
                JSONObject t = s().topics.get(id);
                if (t != null && s().forums.get(t.getString("forumId")).getJSONArray("_members").contains(me)
                        && (v == 0 || v != t.getIntValue("_v"))) out.add(topicView(t));
            });
            return out;
        });
        AppServer.on("POST", "s/topic/{}/comment", (r, g) -> {
            String me = r.me();
            JSONObject t = topic(r, g[0]);
            JSONObject c = new JSONObject(true).fluentPut("topicId", g[0]).fluentPut("user", me)
                    .fluentPut("replyUserId", r.p("replyUserId", "")).fluentPut("text", r.need("text"))
                    .fluentPut("createAt", s().now()).fluentPut("type", r.i("type", 0));
            t.getJSONArray("comments").add(c);
            s().touch(t);
            JSONObject ext2 = new JSONObject(true).fluentPut("topicId", g[0]).fluentPut("text", c.getString("text"));
            for (String to : new String[]{t.getString("user"), c.getString("replyUserId")}) {
                JSONObject a = s().activity(to, 23, me, g[0], null);
                if (a != null) a.put("ext2", ext2.toJSONString());
            }
            return c;
        });
        AppServer.on("DELETE", "s/topic/{}/comment", (r, g) -> {
            JSONObject t = topic(r, g[0]);
            String who = r.p("userId", r.me());
            long at = r.l("createAt", -1);
            if (!who.equals(r.me()) && !r.me().equals(t.getString("user"))) throw new AppServer.Fail(403, 0, "not allowed");
            if (!t.getJSONArray("comments").removeIf(o -> ((JSONObject) o).getLongValue("createAt") == at
                    && who.equals(((JSONObject) o).getString("user")))) throw AppServer.notFound("comment");
            s().touch(t);
            return null;
        });
        AppServer.on("GET", "s/topic/{}/comments", (r, g) -> {
            List<JSONObject> all = new ArrayList<>();
            for (Object o : topic(r, g[0]).getJSONArray("comments")) all.add((JSONObject) o);
            return State.arr(State.page(all, "createAt", r.l("since", 0), r.l("until", 0), r.i("count", 20)));
        });
    }

    // ---- chats

    @SuppressWarnings("unchecked")
    private static List<String> members(JSONObject c) {
        return (List<String>) (List<?>) c.getJSONArray("members");
    }

    private static JSONObject newChat(String owner, List<String> others, int type) {
        JSONObject c = new JSONObject(true);
        String id = s().id("c");
        c.fluentPut("_id", id).fluentPut("_v", 1).fluentPut("_entries", new JSONArray()).fluentPut("_cleared", new JSONObject())
                .fluentPut("_showName", new JSONObject()).fluentPut("type", type).fluentPut("name", "").fluentPut("icon", "")
                .fluentPut("owner", owner).fluentPut("schoolUserId", "").fluentPut("createAt", s().now());
        JSONArray m = new JSONArray();
        m.add(owner);
        m.addAll(others);
        c.put("members", m);
        s().chats.put(id, c);
        return c;
    }

    /** The one-to-one chat of two users, made on first use. */
    private static JSONObject single(String me, String other) {
        for (JSONObject c : s().chats.values())
            if (c.getIntValue("type") == 0 && members(c).contains(me) && members(c).contains(other)) return c;
        List<String> o = new ArrayList<>();
        o.add(other);
        return newChat(me, o, 0);
    }

    private static JSONObject member(AppServer.Req r, String chatId) {
        JSONObject c = s().chats.get(chatId);
        if (c == null) throw AppServer.notFound("chat " + chatId);
        if (!members(c).contains(r.me())) throw new AppServer.Fail(403, 0, "not in chat " + chatId);
        return c;
    }

    /** A chat as parseChat reads it: members, config.showName for the viewer, last_ce the latest entry. */
    private static JSONObject chatView(String me, JSONObject c) {
        JSONObject v = State.pub(c);
        v.put("config", new JSONObject().fluentPut("showName", c.getJSONObject("_showName").getBooleanValue(me)));
        JSONArray entries = c.getJSONArray("_entries");
        long cut = c.getJSONObject("_cleared").getLongValue(me);
        if (!entries.isEmpty() && entries.getJSONObject(entries.size() - 1).getLongValue("createAt") > cut)
            v.put("last_ce", State.pub(entries.getJSONObject(entries.size() - 1)));
        return v;
    }

    /** Unread of items (oldest first): those others wrote after cut and after the user's own last one. */
    private static int unread(List<JSONObject> items, String me, long cut) {
        int n = 0;
        for (JSONObject e : items)
            if (me.equals(e.getString("user"))) n = 0;
            else if (e.getLongValue("createAt") > cut) n++;
        return n;
    }

    /** An entry: type, content, loc and, for voice/picture/video, the uploaded "attachment". */
    private static JSONObject addEntry(AppServer.Req r, JSONObject c) {
        JSONObject e = new JSONObject(true).fluentPut("_id", s().id("e")).fluentPut("createAt", s().now())
                .fluentPut("type", r.i("type", 1)).fluentPut("user", r.me()).fluentPut("content", r.p("content", "")).fluentPut("len", 0);
        Object att = State.parse(r.p("attachment"));
        if (att instanceof JSONObject) {
            if (e.getString("content").isEmpty()) e.put("content", ((JSONObject) att).getString("url"));
            e.put("len", ((JSONObject) att).getIntValue("len"));
        }
        if (e.getString("content").isEmpty()) throw AppServer.bad("content is required");
        c.getJSONArray("_entries").add(e);
        s().touch(c);
        return e;
    }

    // ---- forums and topics

    private static JSONObject forumView(JSONObject f) {
        JSONObject v = State.pub(f);
        v.put("memberCount", f.getJSONArray("_members").size());
        return v;
    }

    private static JSONObject owned(AppServer.Req r, String id) {
        JSONObject f = s().forums.get(id);
        if (f == null) throw AppServer.notFound("forum " + id);
        if (!r.me().equals(f.getString("owner"))) throw new AppServer.Fail(403, 0, "not the owner");
        return f;
    }

    private static JSONObject forumMember(AppServer.Req r, String id) {
        JSONObject f = s().forums.get(id);
        if (f == null) throw AppServer.notFound("forum " + id);
        if (!f.getJSONArray("_members").contains(r.me())) throw new AppServer.Fail(403, 0, "not a member");
        return f;
    }

    /** name and desc come URL-encoded (ForumRequest); icon is an upload result or a url. */
    private static JSONObject editForum(AppServer.Req r, JSONObject f) throws Exception {
        if (r.p("name") != null) f.put("name", URLDecoder.decode(r.p("name"), "UTF-8"));
        if (r.p("desc") != null) f.put("desc", URLDecoder.decode(r.p("desc"), "UTF-8"));
        if (r.p("icon") != null) f.put("icon", State.urlOf(r.p("icon")));
        s().touch(f);
        return f;
    }

    private static JSONObject topic(AppServer.Req r, String id) {
        JSONObject t = s().topics.get(id);
        if (t == null) throw AppServer.notFound("topic " + id);
        forumMember(r, t.getString("forumId"));
        return t;
    }

    private static JSONObject topicView(JSONObject t) {
        JSONObject v = State.pub(t);
        v.put("commentCount", t.getJSONArray("comments").size());
        return v;
    }
}
