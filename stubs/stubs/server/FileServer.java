// Stand-in for the app's file server (part of the in-memory stand-in, see AppServer): chunked uploads as
// FileUploadTask/PartUploadRequest send them (resumable through UploadInitRequest), single-part uploads of
// other calls, and downloads of what was uploaded with HTTP Range (FileDownloadRequest, SizedImageRequest).
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class FileServer {
    private FileServer() {
    }

    /** Uploaded files and uploads in progress. */
    static final class Store {
        static final class Upload {
            final TreeMap<Long, byte[]> parts = new TreeMap<>();
            String owner;
            String url;
        }

        final Map<String, byte[]> data = new LinkedHashMap<>();
        final Map<String, Upload> uploads = new LinkedHashMap<>();
        private int seq;

        /** Stores a whole file and returns its download url. */
        String add(byte[] bytes) {
            String id = "f" + (++seq);
            data.put(id, bytes);
            return AppServer.baseUrl() + "f/" + id;
        }
    }

    static void routes() {
        AppServer.on("GET", "2/s/file/upload/{}/{}", (r, g) -> uploadInfo(r, g[0]));
        AppServer.on("GET", "1/app/file2/upload/{}", (r, g) -> uploadInfo(r, g[0]));
        AppServer.on("POST", "2/s/file/{}/part/{}", (r, g) -> part(r));
        AppServer.on("POST", "1/app/file/{}", (r, g) -> AppServer.Raw.json(part(r)));
        AppServer.on("POST", "1/app/file2/{}/part", (r, g) -> AppServer.Raw.json(part(r)));
        AppServer.on("GET", "f/{}", (r, g) -> download(r, g[0]));
        AppServer.on("GET", "f/{}/t", (r, g) -> download(r, g[0]));
        AppServer.on("GET", "f/{}/m", (r, g) -> download(r, g[0]));
    }

    private static Store store() {
        return AppServer.state.files;
    }

    /** Parts received so far, so an interrupted upload resumes after the verified ones. */
    private static JSONObject uploadInfo(AppServer.Req r, String upid) {
        r.me();
        Store.Upload u = store().uploads.get(upid);
        if (u == null) throw AppServer.bad("unknown upload " + upid);
        JSONObject d = new JSONObject(true);
        d.put("upid", upid);
        JSONArray parts = new JSONArray();
        int num = 0, size = 0;
        long expected = 0;
        for (Map.Entry<Long, byte[]> e : u.parts.entrySet()) {
            if (e.getKey() != expected) break; // only the unbroken run from the start counts
            JSONObject p = new JSONObject(true);
            p.put("partNum", ++num);
            p.put("md5", md5(e.getValue()));
            p.put("partSize", e.getValue().length);
            parts.add(p);
            size = Math.max(size, e.getValue().length);
            expected += e.getValue().length;
        }
        d.put("defaultPartSize", size);
        d.put("parts", parts);
        return d;
    }

    /** One chunk: "range" start-end/total, "file" the bytes; the last chunk carries the file's md5. */
    private static JSONObject part(AppServer.Req r) {
        String me = r.me();
        byte[] chunk = r.files.get("file");
        String range = r.need("range");
        if (chunk == null) throw AppServer.bad("file is required");
        long start, end, total;
        try {
            String[] se = range.split("/")[0].split("-");
            start = Long.parseLong(se[0]);
            end = Long.parseLong(se[1]);
            total = Long.parseLong(range.split("/")[1]);
        } catch (RuntimeException e) {
            throw AppServer.bad("bad range " + range);
        }
        if (end - start + 1 != chunk.length) throw AppServer.bad("range does not match the chunk");
        Store s = store();
        String upid = r.p("upid");
        Store.Upload u;
        if (upid == null || upid.isEmpty()) {
            upid = "up" + (s.uploads.size() + 1) + "x" + AppServer.state.now();
            u = new Store.Upload();
            u.owner = me;
            s.uploads.put(upid, u);
        } else {
            u = s.uploads.get(upid);
            if (u == null || !me.equals(u.owner)) throw AppServer.bad("unknown upload " + upid);
        }
        u.parts.put(start, chunk);
        JSONObject d = new JSONObject(true);
        d.put("upid", upid);
        if (end == total - 1) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (Map.Entry<Long, byte[]> e : u.parts.entrySet()) {
                if (e.getKey() != all.size()) break;
                all.write(e.getValue(), 0, e.getValue().length);
            }
            byte[] file = all.toByteArray();
            String md5 = r.p("md5");
            if (file.length != total || (md5 != null && !md5.equalsIgnoreCase(md5(file)))) {
                s.uploads.remove(upid);
                throw new AppServer.Fail(409, 0, "upload " + upid + " is corrupt, start again");
            }
            u.url = s.add(file);
            d.put("url", u.url);
        }
        return d;
    }

    private static AppServer.Raw download(AppServer.Req r, String id) {
        byte[] b = store().data.get(id);
        if (b == null) throw AppServer.notFound("file " + id);
        AppServer.Raw out = new AppServer.Raw();
        out.type = "application/octet-stream";
        long from = 0;
        String range = r.headers.get("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
            if (from >= b.length && b.length > 0) throw new AppServer.Fail(416, 0, "range not satisfiable");
            out.status = 206;
            out.headers.put("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        }
        out.body = new byte[(int) (b.length - from)];
        System.arraycopy(b, (int) from, out.body, 0, out.body.length);
        return out;
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
