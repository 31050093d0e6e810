// Stand-in server calls for school content (part of the in-memory stand-in, see AppServer): the e-book
// library with star comments, FM recordings and MVs, picture books, nursery cards and check-ins, daily
// checks, recipes and surveys. Read by BookApiRequest, PictureBooksRequest, CheckInRequest,
// CardInfosRequest, CardRequest, DailyCheckReportRequest, NurseFoodRequest and SurveyRequest.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContentApi {
    private ContentApi() {
    }

    private static State s() {
        return AppServer.state;
    }

    private static final String LIB = "s/electronicLibrary/";

    static void routes() {
        AppServer.on("POST", LIB + "book/create", (r, g) -> {
            String me = r.me();
            JSONObject u = s().user(me), b = new JSONObject(true);
            String id = s().id("b");
            long now = s().now();
            b.fluentPut("_id", id).fluentPut("_comments", new JSONArray()).fluentPut("type", r.i("type", 0))
                    .fluentPut("name", r.need("name")).fluentPut("desc", r.p("desc", "")).fluentPut("cover", State.urlOf(r.p("cover", "")))
                    .fluentPut("createAt", now).fluentPut("updateAt", now).fluentPut("ownerUserId", me)
                    .fluentPut("ownerSchoolId", u.getString("school")).fluentPut("ownerName", u.getString("firstName"))
                    .fluentPut("owerGender", u.getString("gender")).fluentPut("owerWho", u.getString("who")).fluentPut("owerIcon", u.getString("icon"));
            s().books.put(id, b);
            return new JSONObject().fluentPut("id", id);
        });
        AppServer.on("GET", LIB + "getHomeInfoTypes", (r, g) -> {
            r.me();
            Set<Integer> types = new LinkedHashSet<>();
            for (JSONObject b : s().books.values()) types.add(b.getIntValue("type"));
            JSONArray out = new JSONArray();
            for (int t : types) out.add(new JSONObject(true).fluentPut("typeId", t).fluentPut("typeName", String.valueOf(t)));
            return new JSONObject().fluentPut("types", out);
        });
        AppServer.on("GET", LIB + "getHomeInfo", (r, g) -> {
            r.me();
            String type = r.p("type");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject b : s().books.values())
                if (type == null || type.equals("0") || type.equals(b.getString("type"))) hits.add(bookView(b));
            return paged(hits, r);
        });
        AppServer.on("GET", LIB + "getBookInfo", (r, g) -> {
            r.me();
            return bookView(book(r.need("bookId")));
        });
        AppServer.on("POST", LIB + "book/checkDeleted", (r, g) -> {
            r.me();
            JSONArray out = new JSONArray();
            Object ids = State.parse(r.p("bookIds"));
            if (ids instanceof JSONArray) for (Object id : (JSONArray) ids)
                out.add(new JSONObject(true).fluentPut("id", id).fluentPut("deleted", !s().books.containsKey(String.valueOf(id))));
            return new JSONObject().fluentPut("infos", out);
        });
        AppServer.on("POST", LIB + "book/createComment", (r, g) -> {
            JSONObject b = book(r.need("bookId"));
            JSONObject c = byUser(r.me(), s().id("bc"));
            c.put("type", 1);
            c.put("upCount", 0);
            c.put("_ups", new JSONArray());
            b.getJSONArray("_comments").add(c);
            return rate(r, c);
        });
        AppServer.on("POST", LIB + "book/updateComment", (r, g) -> {
            JSONObject c = bookComment(r);
            if (!r.me().equals(c.getString("userId"))) throw new AppServer.Fail(403, 0, "not the author");
            return rate(r, c);
        });
        AppServer.on("POST", LIB + "book/deleteComment", (r, g) -> {
            JSONObject c = bookComment(r);
            if (!r.me().equals(c.getString("userId"))) throw new AppServer.Fail(403, 0, "not the author");
            book(r.need("bookId")).getJSONArray("_comments").remove(c);
            return null;
        });
        AppServer.on("POST", LIB + "book/upComment", (r, g) -> up(bookComment(r), r.me(), true));
        AppServer.on("POST", LIB + "book/cancelUpComment", (r, g) -> up(bookComment(r), r.me(), false));
        AppServer.on("GET", LIB + "book/getComment", (r, g) -> {
            r.me();
            List<JSONObject> all = new ArrayList<>();
            for (Object o : book(r.need("bookId")).getJSONArray("_comments")) all.add(0, State.pub((JSONObject) o));
            return paged(all, r);
        });

        AppServer.on("POST", LIB + "book/fm/create", (r, g) -> {
            JSONObject b = book(r.need("bookId"));
            JSONObject it = byUser(r.me(), s().id("fm"));
            it.put("bookId", b.getString("_id"));
            it.put("schoolId", s().user(r.me()).getString("school"));
            it.put("type", 1);
            it.put("upCount", 0);
            it.put("_ups", new JSONArray());
            it.put("_comments", new JSONArray());
            s().bookItems.put(it.getString("id"), recording(r, it));
            return new JSONObject().fluentPut("itemId", it.getString("id"));
        });
        AppServer.on("POST", LIB + "book/fm/update", (r, g) -> {
            JSONObject it = item(r);
            if (!r.me().equals(it.getString("userId"))) throw new AppServer.Fail(403, 0, "not the author");
            recording(r, it);
            return new JSONObject().fluentPut("id", it.getString("id"));
        });
        AppServer.on("GET", LIB + "book/getFM", (r, g) -> items(r, "mandarin"));
        AppServer.on("GET", LIB + "book/getMV", (r, g) -> items(r, "url"));
        AppServer.on("POST", LIB + "book/item/up", (r, g) -> up(item(r), r.me(), true));
        AppServer.on("POST", LIB + "book/item/cancelUp", (r, g) -> up(item(r), r.me(), false));
        AppServer.on("POST", LIB + "book/item/createComment", (r, g) -> {
            JSONObject it = item(r);
            JSONObject c = byUser(r.me(), s().id("ic"));
            c.put("comment", r.need("comment"));
            String to = r.p("toCommentId", "");
            if (!to.isEmpty()) { // a reply names the comment and its author; a plain comment has neither
                c.put("toCommentId", to);
                for (Object o : it.getJSONArray("_comments"))
                    if (to.equals(((JSONObject) o).getString("id"))) c.put("toUserName", ((JSONObject) o).getString("userName"));
            }
            it.getJSONArray("_comments").add(c);
            it.put("commentCount", it.getJSONArray("_comments").size());
            return new JSONObject().fluentPut("id", c.getString("id"));
        });
        AppServer.on("GET", LIB + "book/item/getComment", (r, g) -> {
            List<JSONObject> all = new ArrayList<>();
            for (Object o : item(r).getJSONArray("_comments")) all.add(0, (JSONObject) o);
            return paged(all, r);
        });
        AppServer.on("POST", LIB + "book/item/deleteComment", (r, g) -> {
            JSONObject it = item(r);
            String cid = r.need("commentId"), me = r.me();
            if (!it.getJSONArray("_comments").removeIf(o -> cid.equals(((JSONObject) o).getString("id"))
                    && (me.equals(((JSONObject) o).getString("userId")) || me.equals(it.getString("userId")))))
                throw AppServer.notFound("comment " + cid);
            it.put("commentCount", it.getJSONArray("_comments").size());
            return null;
        });
        AppServer.on("POST", LIB + "book/item/delete", (r, g) -> {
            JSONObject it = item(r);
            if (!r.me().equals(it.getString("userId"))) throw new AppServer.Fail(403, 0, "not the author");
            s().bookItems.remove(it.getString("id"));
            return null;
        });
        AppServer.on("GET", "s/functionPermission", (r, g) -> {
            r.me();
            return new JSONObject();
        });
        AppServer.on("GET", "s/getH5ActivityLinkInfo", (r, g) -> {
            r.me();
            return new JSONObject();
        });

        AppServer.on("GET", "s/pictureBook/getBookTypes", (r, g) -> {
            r.me();
            int each = r.i("eachItemCount", 25);
            List<JSONObject> types = slice(new ArrayList<>(s().pictureBookTypes.values()), r.i("page", 1), r.i("bookTypeCount", 25));
            JSONArray out = new JSONArray();
            for (JSONObject t : types) {
                JSONObject v = State.pub(t);
                v.put("pictureBookItems", State.arr(slice(pictureItems(t.getString("id")), 1, each)));
                out.add(v);
            }
            return AppServer.Raw.json(new JSONObject().fluentPut("pictureBookTypes", out));
        });
        AppServer.on("GET", "s/pictureBook/getBookItems", (r, g) -> {
            r.me();
            List<JSONObject> items = slice(pictureItems(r.need("bookTypeId")), r.i("page", 1), r.i("count", 25));
            return AppServer.Raw.json(new JSONObject().fluentPut("pictureBookItems", State.arr(items)));
        });
        AppServer.on("GET", "s/pictureBook/click", (r, g) -> {
            r.me();
            JSONObject it = s().pictureBookItems.get(r.need("id"));
            if (it == null) throw AppServer.notFound("picture book " + r.p("id"));
            it.put("readCount", it.getIntValue("readCount") + 1);
            return AppServer.Raw.json(new JSONObject().fluentPut("readCount", it.getIntValue("readCount")));
        });

        AppServer.on("GET", "s/y/nurse/getCardInfos", (r, g) -> {
            List<String> mine = family(r.me());
            JSONArray items = new JSONArray();
            for (Map.Entry<String, String> e : s().cards.entrySet())
                if (mine.contains(e.getValue())) items.add(new JSONObject(true).fluentPut("id", e.getKey()).fluentPut("userId", e.getValue()));
            return new JSONObject().fluentPut("items", items);
        });
        AppServer.on("POST", "s/y/nurse/bindCard", (r, g) -> {
            String card = r.need("cardId");
            List<String> mine = family(r.me());
            String holder = s().cards.get(card);
            if (holder != null && !mine.contains(holder)) throw AppServer.bad("card " + card + " is bound to someone else");
            s().cards.put(card, mine.get(mine.size() - 1));
            return null;
        });
        AppServer.on("GET", "s/y/nurse/getStudentDetailInfoByMonth", (r, g) -> checkMonth(r));
        AppServer.on("GET", "s/kid/check/history", (r, g) -> checkHistory(r));
        AppServer.on("GET", "s/nurseFood/dayCookCheck", (r, g) -> {
            r.me();
            String day = r.need("time"); // yyyy-MM-dd, as RecipeListActivity and TimelineFragment send it
            JSONObject cook = s().dayCooks.get(day);
            if (cook == null) cook = new JSONObject(true).fluentPut("_id", "").fluentPut("time", String.valueOf(
                    new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime())).fluentPut("nurseFoods", new JSONArray());
            return AppServer.Raw.json(new JSONObject(true).fluentPut("code", "0").fluentPut("data", cook.toJSONString()));
        });
        AppServer.on("POST", "s/nurseFood/batch/list", (r, g) -> {
            r.me();
            JSONArray out = new JSONArray();
            for (String id : r.p("foodIds", "").split("[,_\\s]+")) if (s().recipes.containsKey(id)) out.add(s().recipes.get(id));
            return AppServer.Raw.json(new JSONObject(true).fluentPut("code", "0").fluentPut("data", out));
        });

        AppServer.on("GET", "s/survey/need/answer/list", (r, g) -> {
            String me = r.me();
            JSONArray out = new JSONArray();
            long now = s().now();
            for (JSONObject sv : s().surveys.values())
                if (!sv.getJSONObject("_answers").containsKey(me) && (sv.getLongValue("endAt") == 0 || sv.getLongValue("endAt") > now))
                    out.add(State.pub(sv).fluentPut("_id", sv.get("_id"))); // SurveyRequest reads "_id"
            return out;
        });
        AppServer.on("POST", "s/survey/answer", (r, g) -> {
            JSONObject sv = s().surveys.get(r.need("surveyId"));
            if (sv == null) throw AppServer.notFound("survey " + r.p("surveyId"));
            Object answers = State.parse(r.need("answers"));
            if (!(answers instanceof JSONArray)) throw AppServer.bad("answers must be a JSON array");
            sv.getJSONObject("_answers").put(r.me(), answers);
            return null;
        });
    }

    // ---- library

    private static JSONObject book(String id) {
        JSONObject b = s().books.get(id);
        if (b == null) throw AppServer.notFound("book " + id);
        return b;
    }

    /** A book with its mean star rating. */
    private static JSONObject bookView(JSONObject b) {
        JSONObject v = State.pub(b);
        JSONArray cs = b.getJSONArray("_comments");
        double sum = 0;
        for (Object o : cs) sum += ((JSONObject) o).getDoubleValue("star");
        v.put("star", cs.isEmpty() ? 0 : (int) Math.round(sum / cs.size()));
        return v;
    }

    /** A record written by user: id, createAt, updateAt and who wrote it. */
    private static JSONObject byUser(String me, String id) {
        JSONObject u = s().user(me), c = new JSONObject(true);
        long now = s().now();
        c.fluentPut("id", id).fluentPut("userId", me).fluentPut("userName", u.getString("firstName"))
                .fluentPut("userIcon", u.getString("icon")).fluentPut("userGender", u.getIntValue("gender"))
                .fluentPut("userWho", u.getIntValue("who")).fluentPut("createAt", now).fluentPut("updateAt", now);
        return c;
    }

    private static JSONObject rate(AppServer.Req r, JSONObject c) {
        c.put("comment", r.p("comment", ""));
        float star = Float.parseFloat(r.p("star", "0"));
        if (star < 0 || star > 5) throw AppServer.bad("star must be 0 to 5");
        c.put("star", star);
        c.put("updateAt", s().now());
        return new JSONObject(true).fluentPut("errorCode", 0).fluentPut("id", c.getString("id"));
    }

    private static JSONObject bookComment(AppServer.Req r) {
        r.me();
        String id = r.need("commentId");
        for (Object o : book(r.need("bookId")).getJSONArray("_comments"))
            if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        throw AppServer.notFound("comment " + id);
    }

    /** Likes (or takes back the like of) a comment or recording; one per user. */
    private static JSONObject up(JSONObject rec, String me, boolean on) {
        JSONArray ups = rec.getJSONArray("_ups");
        ups.remove(me);
        if (on) ups.add(me);
        rec.put("upCount", ups.size());
        return new JSONObject(true).fluentPut("upCount", ups.size()).fluentPut("isUpped", on);
    }

    private static JSONObject item(AppServer.Req r) {
        r.me();
        JSONObject it = s().bookItems.get(r.need("itemId"));
        if (it == null) throw AppServer.notFound("item " + r.p("itemId"));
        return it;
    }

    /** Mandarin / Shanghainese recordings: upload results ({url, len}) as the app passes them, and a cover. */
    private static JSONObject recording(AppServer.Req r, JSONObject it) {
        for (String[] k : new String[][]{{"mandarinFileData", "mandarin"}, {"shanghaineseFileData", "shanghainese"}}) {
            if (r.p(k[0]) == null) continue;
            Object f = State.parse(r.p(k[0]));
            JSONObject rec = new JSONObject(true);
            rec.put("url", f instanceof JSONObject ? ((JSONObject) f).getString("url") : r.p(k[0]));
            rec.put("len", f instanceof JSONObject ? ((JSONObject) f).getIntValue("len") : 0);
            it.put(k[1], rec);
        }
        if (r.p("cover") != null) it.put("cover", State.urlOf(r.p("cover")));
        it.put("updateAt", s().now());
        return it;
    }

    /** The recordings (key "mandarin") or videos (key "url") of a book; sortBy 1 = most liked first. */
    private static JSONObject items(AppServer.Req r, String key) {
        String me = r.me();
        String bookId = r.need("bookId");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject it : s().bookItems.values()) {
            if (!bookId.equals(it.getString("bookId")) || !(it.containsKey(key) || (key.equals("mandarin") && it.containsKey("shanghainese"))))
                continue;
            JSONObject v = State.pub(it);
            v.put("isUpped", it.getJSONArray("_ups").contains(me));
            v.put("commentCount", it.getJSONArray("_comments").size());
            hits.add(0, v);
        }
        if (r.i("sortBy", 0) == 1) hits.sort((a, b) -> b.getIntValue("upCount") - a.getIntValue("upCount"));
        return paged(hits, r);
    }

    /** {totalCount, infos} for page (from 1) and count. */
    private static JSONObject paged(List<JSONObject> all, AppServer.Req r) {
        return new JSONObject(true).fluentPut("totalCount", all.size())
                .fluentPut("infos", State.arr(slice(all, r.i("page", 1), r.i("count", 20))));
    }

    private static <T> List<T> slice(List<T> all, int page, int count) {
        int from = Math.max(0, page - 1) * count;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static List<JSONObject> pictureItems(String typeId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject it : s().pictureBookItems.values()) if (typeId.equals(it.getString("pictureBookTypeId"))) out.add(it);
        return out;
    }

    // ---- nursery

    /** The caller and its kids (the kid last, so a card goes to the kid). */
    private static List<String> family(String me) {
        List<String> f = new ArrayList<>();
        f.add(me);
        f.addAll(s().kidsOf(me));
        return f;
    }

    static String dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Card check-ins of a user in the month of recordDate: {day (its school days, Monday to Friday), stuInfo, items}. */
    private static JSONObject checkMonth(AppServer.Req r) {
        String userId = r.need("userId");
        if (!family(r.me()).contains(userId)) throw new AppServer.Fail(403, 0, "not allowed for " + userId);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(r.l("recordDate", s().now()));
        String month = dayOf(day.getTimeInMillis()).substring(0, 7);
        JSONArray items = new JSONArray();
        for (JSONObject c : s().checks)
            if (userId.equals(c.getString("userId")) && dayOf(c.getLongValue("createAt")).startsWith(month)
                    && !"health".equals(c.getString("kind"))) items.add(State.pub(c));
        int schoolDays = 0;
        for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) schoolDays++;
        }
        JSONObject u = s().user(userId);
        JSONObject stu = new JSONObject(true).fluentPut("userId", userId).fluentPut("userName", u.getString("firstName"))
                .fluentPut("userIcon", u.getString("icon"));
        return new JSONObject(true).fluentPut("day", schoolDays).fluentPut("stuInfo", stu).fluentPut("items", items);
    }

    /** One entry a day for the caller's kids: check-ins, check-outs and the health check of that day. */
    private static JSONArray checkHistory(AppServer.Req r) {
        List<String> kids = s().kidsOf(r.me());
        Map<String, JSONObject> days = new LinkedHashMap<>();
        List<JSONObject> checks = new ArrayList<>();
        for (JSONObject c : s().checks) if (kids.contains(c.getString("userId"))) checks.add(c);
        long since = r.l("since", -1), until = r.l("until", -1);
        for (JSONObject c : State.page(checks, "createAt", Math.max(since, 0), Math.max(until, 0), Integer.MAX_VALUE)) {
            String key = c.getString("userId") + dayOf(c.getLongValue("createAt"));
            JSONObject d = days.computeIfAbsent(key, k -> new JSONObject(true).fluentPut("id", k)
                    .fluentPut("date", c.getLongValue("createAt")).fluentPut("classId", s().user(c.getString("userId")).getString("school"))
                    .fluentPut("checkIn", new JSONArray()).fluentPut("checkOut", new JSONArray()));
            JSONObject e = new JSONObject(true).fluentPut("userId", c.getString("userId")).fluentPut("createAt", c.getLongValue("createAt"));
            if ("health".equals(c.getString("kind"))) // the day's newest, keyed by the kid as HealthCheck.parseFromJson reads it
                d.putIfAbsent("healthCheck", new JSONObject().fluentPut(c.getString("userId"), e.fluentPut("state", c.getString("state"))
                        .fluentPut("detail", c.getString("detail"))));
            else d.getJSONArray("out".equals(c.getString("kind")) ? "checkOut" : "checkIn").add(e);
        }
        List<JSONObject> out = new ArrayList<>(days.values());
        int count = r.i("count", -1);
        return State.arr(count > 0 && out.size() > count ? out.subList(0, count) : out);
    }
}
