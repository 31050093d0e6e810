/*
 * Stand-in for the radio module's server (com.torlaren.fradio.utils.ApiUtils.DOMAIN), which can't be had here.
 * A small HTTP server on 127.0.0.1 (port 18081, the manifest's FRADIO_HOST) that keeps albums ("serials"),
 * their tracks ("documents") and the tracks' audio files in memory, and serves the calls the module makes:
 * recommend, hot albums by language with paging, an album's tracks, click counts, the rules page and the files.
 */
package stubs.radio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RadioServer implements HttpHandler {
	public static final int PORT = 18081;
	static final String HOST = "http://127.0.0.1:" + PORT;

	private static HttpServer server;
	private static RadioServer instance;

	/** Albums by id, in the order they were added; each is a JSON object with a "documents" array. */
	final Map<String, JSONObject> serials = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> documents = new HashMap<String, JSONObject>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The album whose tracks are recommended. */
	String recommendSerialId;
	private int nextId = 1;

	public static synchronized RadioServer start() throws IOException {
		if (server == null) {
			instance = new RadioServer();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/", instance);
			server.start();
		}
		return instance;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			instance = null;
		}
	}

	/** Adds an album of the given language type (1 Shanghainese and Mandarin, 2, 3) and returns its id. */
	public synchronized String addAlbum(String name, String broadcaster, int type) {
		JSONObject serial = new JSONObject(true);
		String id = "s" + nextId++;
		serial.put("id", id);
		serial.put("name", name);
		serial.put("broadcasterName", broadcaster);
		serial.put("iconUrl", HOST + "/1/files/" + id + ".png");
		serial.put("type", type);
		serial.put("clickCount", 0);
		serial.put("lastUpdateTime", System.currentTimeMillis());
		serial.put("documents", new JSONArray());
		files.put(id + ".png", tinyPng());
		serials.put(id, serial);
		if (recommendSerialId == null) {
			recommendSerialId = id;
		}
		return id;
	}

	/** Adds a track to an album with one audio file per language type given, each seconds long; returns its id. */
	public synchronized String addTrack(String serialId, String name, int seconds, int... languages) {
		JSONObject serial = serials.get(serialId);
		JSONObject doc = new JSONObject(true);
		String id = "d" + nextId++;
		doc.put("id", id);
		doc.put("name", name);
		doc.put("broadcasterName", serial.getString("broadcasterName"));
		doc.put("iconUrl", serial.getString("iconUrl"));
		doc.put("clickCount", 0);
		JSONArray pFiles = new JSONArray();
		for (int language : languages) {
			String file = id + "_" + language + ".wav";
			// Every track's audio here is a silent 8 kHz WAV of the given length, whereas the
			// radio module's own server serves the recorded programmes themselves.
			files.put(file, silence(seconds));
			JSONObject f = new JSONObject(true);
			f.put("url", HOST + "/1/files/" + file);
			f.put("type", language);
			f.put("len", seconds * 1000L);
			pFiles.add(f);
		}
		doc.put("pFiles", pFiles);
		serial.getJSONArray("documents").add(doc);
		serial.put("lastUpdateTime", System.currentTimeMillis());
		documents.put(id, doc);
		return id;
	}

	public synchronized int clickCount(String id) {
		JSONObject o = documents.containsKey(id) ? documents.get(id) : serials.get(id);
		return o.getIntValue("clickCount");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		synchronized (this) {
			if (path.equals("/1/app/document/recommend")) {
				body = recommend(parseInt(q.get("num"), 0)).getBytes("UTF-8");
			} else if (path.equals("/1/app/serial/hot") || path.equals("/1/app/serial/all")) {
				body = hot(parseInt(q.get("type"), 1), parseInt(q.get("count"), 5), parseInt(q.get("page"), 1))
						.getBytes("UTF-8");
			} else if (path.equals("/1/app/document/by_serial_id") && serials.containsKey(q.get("id"))) {
				body = JSON.toJSONString(serials.get(q.get("id")).getJSONArray("documents")).getBytes("UTF-8");
			} else if (path.equals("/1/app/document/click") && documents.containsKey(q.get("documentId"))) {
				click(documents.get(q.get("documentId")));
				if (serials.containsKey(q.get("serialId"))) {
					click(serials.get(q.get("serialId")));
				}
				body = "{\"ret\":0}".getBytes("UTF-8");
			} else if (path.equals("/1/web/rule.htm")) {
				type = "text/html; charset=utf-8";
				StringBuilder sb = new StringBuilder("<html><body><h1>Albums</h1><ul>");
				for (JSONObject s : serials.values()) {
					sb.append("<li>").append(s.getString("name")).append("</li>");
				}
				body = sb.append("</ul></body></html>").toString().getBytes("UTF-8");
			} else if (path.startsWith("/1/files/") && files.containsKey(path.substring(9))) {
				type = path.endsWith(".png") ? "image/png" : "audio/wav";
				body = files.get(path.substring(9));
			} else {
				status = 404;
				body = "{\"ret\":404,\"msg\":\"not found\"}".getBytes("UTF-8");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The recommended album with its first num tracks (all when num is 0), most clicked first. */
	private String recommend(int num) {
		JSONObject serial = serials.get(recommendSerialId);
		if (serial == null) {
			return "{\"documents\":[]}";
		}
		JSONObject out = (JSONObject) serial.clone();
		List<Object> docs = new ArrayList<Object>(serial.getJSONArray("documents"));
		if (num > 0 && docs.size() > num) {
			docs = docs.subList(0, num);
		}
		out.put("documents", docs);
		out.put("recommendDocumentId", serial.getString("id"));
		return out.toJSONString();
	}

	/** Albums of one language type, most clicked first, count a page. */
	private String hot(int type, int count, int page) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : serials.values()) {
			if (s.getIntValue("type") == type) {
				list.add(s);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.getIntValue("clickCount") - a.getIntValue("clickCount");
			}
		});
		int from = Math.min(list.size(), Math.max(0, (page - 1) * count));
		JSONObject out = new JSONObject();
		out.put("serials", list.subList(from, Math.min(list.size(), from + count)));
		return out.toJSONString();
	}

	private static void click(JSONObject o) {
		o.put("clickCount", o.getIntValue("clickCount") + 1);
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** A mono 8 kHz 8-bit WAV file of silence, seconds long. */
	private static byte[] silence(int seconds) {
		int n = 8000 * seconds;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write("RIFF".getBytes(), 0, 4);
		le(b, 36 + n, 4);
		b.write("WAVEfmt ".getBytes(), 0, 8);
		le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, 8000, 4); le(b, 8000, 4); le(b, 1, 2); le(b, 8, 2);
		b.write("data".getBytes(), 0, 4);
		le(b, n, 4);
		for (int i = 0; i < n; i++) {
			b.write(128);
		}
		return b.toByteArray();
	}

	private static void le(ByteArrayOutputStream b, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			b.write((v >> (8 * i)) & 0xff);
		}
	}

	/** A 1x1 grey PNG, the albums' cover. */
	private static byte[] tinyPng() {
		try {
			// Every album here gets the same 1x1 grey cover, or an empty byte array when Android's
			// Bitmap is unavailable, whereas the module's own server serves each album's artwork.
			android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
			bm.eraseColor(0xff888888);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		} catch (Throwable t) {
			return new byte[0];
		}
	}
}
