// Stand-in for the app's server and its file server (the host in the manifest's SYSTEM_HOST meta-data and
// the file-server address that SettingsRequest hands out), which cannot be had here. It answers the calls
// of codes/request/* on 127.0.0.1:18080 from state kept in memory: what one call stores, the next reads.
// Replies are {"data": ...}; failures carry an HTTP status with {"data": {"errorCode": n, "msg": "..."}}.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;

    private static HttpServer http;
    private static ExecutorService pool;
    static State state = new State();
    private static final List<Route> routes = new ArrayList<>();

    static {
        AccountApi.routes();
        NoteApi.routes();
        SocialApi.routes();
        ChatForumApi.routes();
        ContentApi.routes();
        FileServer.routes();
    }

    private AppServer() {
    }

    /** Starts the server on 127.0.0.1:18080 unless it runs already. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind " + HOST + ":" + PORT, e);
        }
        http.createContext("/", AppServer::exchange);
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Stops the server; the state is dropped, so the next start begins empty. */
    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
        state = new State();
    }

    /** The address the app is pointed at (SYSTEM_HOST). */
    public static String baseUrl() {
        return "http://" + HOST + ":" + PORT + "/";
    }

    /**
     * Creates an account that can sign in with loginName and passwd (the passwd as the app sends it), with
     * its user. who is the role (User.WHO_*: 1 dad, 2 mom, 10 teacher, ...). Returns the user id.
     */
    public static String addAccount(String loginName, String passwd, String name, int who) {
        synchronized (state) {
            return state.addAccount(loginName, passwd, name, who);
        }
    }

    /** Creates a kid (who 0) whose parent is parentUserId, the link the nursery endpoints follow. Returns its id. */
    public static String addKid(String parentUserId, String name) {
        synchronized (state) {
            JSONObject kid = state.addUser(name, 1, 0, 0);
            kid.put("_parents", new com.alibaba.fastjson.JSONArray().fluentAdd(parentUserId));
            return kid.getString("_id");
        }
    }

    /** The last verification code the server "sent" to a mobile number (an SMS can't be sent here). */
    public static String lastVcode(String mobile) {
        synchronized (state) {
            return state.vcodes.get(mobile);
        }
    }

    /**
     * Back-office content that the app only reads, stored as given (fields as the app's parsers read them):
     * kind "pictureBookType" / "pictureBookItem" (with "id"), "survey" (with "_id"), "recipe" (with "_id"),
     * "dayCook" (with "time", the day's millis), "launchInfo", or "check" (a card reader's record: userId,
     * createAt, kind "in"/"out", or "health" with a health check's state and detail), or "bookItem" (an MV of a
     * book: bookId, url, userId, userName). Returns the record's id.
     */
    public static String addContent(String kind, String json) {
        synchronized (state) {
            return state.addContent(kind, JSON.parseObject(json));
        }
    }

    /**
     * For tests: the id of the newest "chat", "forum" or "topic". The app's parsers read these ids through erased
     * keys, so a test seeds the row the app stored with the id the erased key would have given.
     */
    public static String newestId(String kind) {
        synchronized (state) {
            String last = null;
            for (String id : (kind.equals("chat") ? state.chats : kind.equals("forum") ? state.forums : state.topics).keySet()) last = id;
            return last;
        }
    }

    // ---- routing

    interface Handler {
        Object handle(Req r, String[] g) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** Adds a route; "{}" in the path matches one segment, passed on in g. method "*" matches any. */
    static void on(String method, String path, Handler h) {
        String rx = Pattern.quote(path).replace("{}", "\\E([^/]+)\\Q");
        routes.add(new Route(method, Pattern.compile(rx), h));
    }

    /** A failed call: HTTP status, sub code (errorCode) and message. */
    static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    static Fail bad(String msg) {
        return new Fail(400, 1001, msg);
    }

    static Fail notFound(String what) {
        return new Fail(404, 0, what + " not found");
    }

    /** A reply sent as it is, not wrapped in "data". */
    static final class Raw {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        final Map<String, String> headers = new LinkedHashMap<>();

        static Raw json(Object root) {
            Raw r = new Raw();
            r.body = JSON.toJSONString(root, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req r = Req.read(ex);
            out = dispatch(r);
        } catch (Fail f) {
            JSONObject err = new JSONObject();
            err.put("errorCode", f.code);
            err.put("msg", f.getMessage());
            out = Raw.json(wrap(err));
            out.status = f.status;
        } catch (Exception e) {
            out = Raw.json(wrap(new JSONObject()));
            out.status = 500;
        }
        for (Map.Entry<String, String> h : out.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    private static Raw dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route rt : routes) {
            Matcher m = rt.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equals("*") && !rt.method.equals(r.method)) continue;
            String[] g = new String[m.groupCount()];
            for (int i = 0; i < g.length; i++) g[i] = URLDecoder.decode(m.group(i + 1), "UTF-8");
            Object res;
            synchronized (state) {
                r.authenticate(state);
                res = rt.handler.handle(r, g);
            }
            return res instanceof Raw ? (Raw) res : Raw.json(wrap(res));
        }
        throw pathKnown ? new Fail(405, 0, r.method + " not allowed") : notFound(r.path);
    }

    /** {"data": data}; a null reply (a route with no data) is sent as {} without "data". */
    private static JSONObject wrap(Object data) {
        JSONObject root = new JSONObject();
        root.put("data", data);
        return root;
    }

    // ---- requests

    /** One call: method, path without the leading "/", query and form values, uploaded files. */
    static final class Req {
        String method, path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        String uid, token;
        private String authHeader;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            String raw = ex.getRequestURI().getRawPath();
            r.path = raw.startsWith("/") ? raw.substring(1) : raw;
            r.parseQuery(ex.getRequestURI().getRawQuery());
            for (String h : new String[]{"Range", "Content-Type"}) {
                String v = ex.getRequestHeaders().getFirst(h);
                if (v != null) r.headers.put(h, v);
            }
            r.authHeader = ex.getRequestHeaders().getFirst("Authorization");
            byte[] body = readAll(ex.getRequestBody());
            String ct = r.headers.get("Content-Type");
            if (body.length > 0 && ct != null) {
                if (ct.startsWith("multipart/form-data")) r.parseMultipart(body, ct);
                else if (ct.startsWith("application/x-www-form-urlencoded"))
                    r.parseQuery(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        private void parseQuery(String q) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                add(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s; // values the app appends unencoded may hold a stray '%'
            }
        }

        private void add(String k, String v) {
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        /** multipart/form-data as httpmime writes it: text parts become params, parts with a filename files. */
        private void parseMultipart(byte[] body, String ct) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (!bm.find()) return;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (nm.find()) {
                    String name = nm.group(1);
                    if (head.contains("filename=")) files.put(name, data);
                    else add(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** Basic "userid:token" as HttpRequester sends it; sets uid when it names a signed-in account. */
        void authenticate(State s) {
            uid = token = null;
            if (authHeader == null || !authHeader.startsWith("Basic ")) return;
            String cred;
            try {
                cred = new String(Base64.getMimeDecoder().decode(authHeader.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return;
            }
            int i = cred.indexOf(':');
            if (i <= 0) return;
            State.Account a = s.accountOf(cred.substring(0, i));
            if (a != null && a.tokens.contains(cred.substring(i + 1))) {
                uid = a.userId;
                token = cred.substring(i + 1);
            }
        }

        /** The signed-in user; a call without valid credentials fails with 401/1100 (sign in again). */
        String me() {
            if (uid == null) throw new Fail(401, 1100, "not signed in");
            return uid;
        }

        String p(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String p(String k, String def) {
            String v = p(k);
            return v == null ? def : v;
        }

        String need(String k) {
            String v = p(k);
            if (v == null || v.isEmpty()) throw bad(k + " is required");
            return v;
        }

        List<String> ps(String k) {
            List<String> v = params.get(k);
            return v == null ? new ArrayList<>() : v;
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(p(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        int i(String k, int def) {
            return (int) l(k, def);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            return bos.toByteArray();
        }
    }
}
