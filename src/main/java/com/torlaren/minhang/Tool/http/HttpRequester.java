/*
 * Builds GET, POST and DELETE requests, runs them on the provider's client and turns failures into
 * ApiException subclasses. Each verb builds its request and hands it to execute2. execute2 adds
 * Basic authorization, version and app-name headers plus the caller's headers, records the request
 * as current, and executes it. On failure it throws, or returns null when the caller suppresses
 * errors. cancel aborts the current request from any thread and sets the aborted flag, which
 * execute2 passes to wrapException so the failure becomes an InternalException rather than a
 * network error. Since currentRequest and aborted are shared fields, one instance tracks one
 * request at a time.
 */
package com.torlaren.minhang.Tool.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.exception.InternalException;
import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.codes.request.ProgressListener;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpRequester {

	/**
	 * The request that cancel() aborts. post and execute2 set it before the request runs.
	 */
	HttpRequestBase currentRequest;
	private final HttpClientProvider httpClientProvider;
    /**
     * Built once per process. It stays null when AppGlobals.context is null, and then the version
     * header is left out.
     */
    private static String userAgent;

    static {
        userAgent = null;
        buildUserAgent();
    }

    public HttpRequester(final HttpClientProvider httpClientProvider) {
		this.httpClientProvider = httpClientProvider;
		// Constructing a requester is what refreshes the shared client, picking up any proxy
		// change flagged since the last refresh.
		httpClientProvider.refreshClient();
	}
	
	public HttpRequester() {
		this(com.torlaren.minhang.Tool.http.HttpClientManager.getInstance());
	}
	
	private static void buildUserAgent() {
		String device = Build.MANUFACTURER + "-" + Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		String appVersion;
		try {
			String packageName = AppGlobals.context.getPackageName();
			PackageManager packageManager = AppGlobals.context.getPackageManager();
			assert packageManager != null;
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			// For example, versionName 2.3 with versionCode 45 gives 2.3.45.
			appVersion = packageInfo.versionName + "." + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appVersion = "1.0.1";
		} catch (NullPointerException e){
			e.printStackTrace();
			appVersion = "1.0.1";
		}

		if (AppGlobals.context == null) {
			return;
		}
		// A version string containing dev reports channel dev instead of the resource's channel
		// id.
		String channel = appVersion.contains("dev") ? "dev" : AppGlobals.context.getString(R.string.umeng_channel_id);
		// Semicolons inside each field become dashes, so the header splits into exactly five
		// fields, e.g. maker-model;os;version;channel;1.1.
		userAgent = String.format("%1$s;%2$s;%3$s;%4$s;1.1", device.replace(';', '-'), osVersion.replace(';', '-'), appVersion.replace(';', '-'), channel.replace(';', '-'));
	}

	public long timestamp;
	boolean aborted = false;

	public HttpResponse post(String url, Map headers,
			Map params, ProgressListener progressListener,
			String credentials) {
		HttpPost httpPost = new HttpPost(url);
		// Reset here so a cancel of an earlier request does not mark this one as aborted.
		this.aborted = false;
		this.currentRequest = httpPost;
		// params must be non-null. An empty map sends a POST with no body.
		if (!params.isEmpty()) {
			CountingMultipartEntity multipartEntity = new CountingMultipartEntity(
					this, progressListener);
			for (Object param : params.entrySet()) {
				// A List value adds one text part per element under the same key. Each element
				// must be a String, or the cast throws.
				if (((Map.Entry) param).getValue() instanceof List) {
					Iterator valueIterator = ((List) ((Map.Entry) param)
							.getValue()).iterator();
					while (valueIterator.hasNext()) {
						String value = (String) valueIterator.next();
						StringBody stringBody = new StringBody(value, ContentType.create("text/plain", Charset.forName("UTF-8")));
						multipartEntity.addPart(
								(String) ((Map.Entry) param).getKey(),
								stringBody);
					}
				} else if ((!((String) ((Map.Entry) param).getKey())
						.equals("pic"))
						&& (!((String) ((Map.Entry) param).getKey())
								.equals("voice"))
						&& (!((String) ((Map.Entry) param).getKey())
								.equals("video"))) {
					// The key file expects a byte[] value, which is sent as a binary part with the
					// filename file.
					if (((String) ((Map.Entry) param).getKey())
							.equals("file")) {
						ByteArrayBody byteBody = new ByteArrayBody(
								(byte[]) ((Map.Entry) param).getValue(),
								"file");
						multipartEntity.addPart(
								(String) ((Map.Entry) param).getKey(),
								byteBody);
					} else {
						// Any other key is sent as UTF-8 text taken from the value's toString().
						String value = ((Map.Entry) param)
								.getValue().toString();
						StringBody stringBody = new StringBody(value, ContentType.create("text/plain", Charset.forName("UTF-8")));
						multipartEntity.addPart(
								(String) ((Map.Entry) param).getKey(),
								stringBody);
					}
				} else {
					// The keys pic, voice and video carry a file path, and the file itself is
					// attached.
					FileBody fileBody = new FileBody(new File(
							((Map.Entry) param).getValue().toString()));
					multipartEntity.addPart(
							(String) ((Map.Entry) param).getKey(),
							fileBody);
				}
			}
			// Handles a map whose only entries are empty lists: nothing was added, so the request
			// goes out with no body.
			if (multipartEntity.getPartCount() > 0) {
				httpPost.setEntity(multipartEntity);
			}
		}
		LogUtils.i("POST URL >>> " + url);
		// Debug builds log every field, so each value must be non-null for toString().
		if (AppInfo.isDebug()) {
			String postData = "";
			Iterator entryIterator = params.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) entryIterator.next();
				postData = postData + (String) entry.getKey() + ": "
						+ entry.getValue().toString() + ", ";
			}
			LogUtils.i("POST DATA >>> " + postData);
		}
		// POST always sends credentials when they are given and always throws on failure.
		return execute2(httpPost, headers, true, credentials, true);
	}

	public HttpResponse get(String url, Map headers,
			boolean useAuth, String credentials,
			boolean suppressErrors, Map query) {
		// Values are appended as they are, without URL encoding. For example, {a=1, b=x} gives
		// url?a=1&b=x in the map's iteration order.
		String fullUrl = appendQuery(url, query);
		HttpGet httpGet = new HttpGet(fullUrl);
		LogUtils.i("GET >>> " + fullUrl);
		// With suppressErrors true, a failure returns null instead of throwing.
		return execute2(httpGet, headers, useAuth, credentials,
				!suppressErrors);
	}

	public HttpResponse delete(String url, Map query,
			String credentials) {
		String fullUrl = appendQuery(url, query);
		HttpDelete httpDelete = new HttpDelete(fullUrl);
		LogUtils.i("DELETE >>> " + fullUrl);
		// Sends no extra headers, and failures always throw.
		return execute2(httpDelete, null, true,
				credentials, true);
	}

	private String appendQuery(String url, Map query) {
		if ((query != null) && (query.size() > 0)) {
			StringBuilder builder = new StringBuilder(url);
			builder.append("?");
			Iterator entryIterator = query.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) entryIterator.next();
				builder
						.append((String) entry.getKey())
						.append("=")
						.append(String.valueOf(entry.getValue()))
						.append("&");
			}
			// Removes the trailing &.
			url = builder
					.deleteCharAt(builder.length() - 1).toString();
		}
		return url;
	}

	private HttpResponse execute2(HttpRequestBase request,
			Map headers, boolean useAuth, String credentials,
			boolean throwOnError) 
	{
		HttpResponse response = null;
		ApiException apiException = null;
		if (request == null) {
			throw new ApiException(30000, "Request is null.", -1);
		}
		// The credentials string is encoded with the platform default charset and then Base64,
		// e.g. a user:password pair.
		if ((useAuth) && (credentials != null)) {
			byte[] credentialBytes = credentials.getBytes();
			request.setHeader(
					"Authorization",
					"Basic " + Base64Encoder.encode(credentialBytes, 0, credentialBytes.length));
			LogUtils.i("HttpRequest["
					+ request.getMethod() + "]" + " with basic authorization");
		}
		if ((userAgent != null) && (userAgent.length() > 0)) {
			request.setHeader("X-Kmx-Version", userAgent);
		}
		request.setHeader("X-Kmx-AppName", "jia");
		// Caller headers are set last, so one with the same name replaces a header set above.
		if (headers != null) {
			for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
				request.setHeader((String) entry.getKey(), (String) entry.getValue());
			}
		}
		// A URL with no host, such as a relative path, throws 10002 before any network use,
		// whatever throwOnError is.
		if (request.getURI().getHost() == null) {
			throw new ServerException(10002, null);
		}
		// The request is current before it runs, so cancel() can abort it while in flight; a
		// cancel of an earlier request does not carry over.
		if (this.currentRequest != request) {
			this.aborted = false;
			this.currentRequest = request;
		}
		try {
			response = this.httpClientProvider.getHttpClient()
					.execute(request);
		} catch (NullPointerException e) {
			request.abort();
			apiException = new ServerException(10002, e);
		} catch (Exception e) {
			request.abort();
			// isAborted() separates a cancel from a real network failure.
			apiException = wrapException(isAborted(), e);
		}
		// With throwOnError false, a failure returns null, since response was never set.
		if (throwOnError && apiException != null) {
			throw apiException;
		} else {
			return response;
		}
	}

	/**
	 * Picks the code from the exception's type. An aborted request gives InternalException 50000.
	 * Otherwise, for example, SocketTimeoutException gives 10004, SSLException 10003 and
	 * SocketException 10007, while any other IOException is reported and gives 10006. An
	 * ApiException passes through unchanged, and anything else gives 30000.
	 */
	public static ApiException wrapException(boolean aborted,
			Exception exception) {
		ApiException apiException = null;
		if (aborted)
			apiException = new InternalException(exception);
		else
			try {
				// The first matching catch wins, so order matters. ConnectTimeoutException and
				// SocketTimeoutException are InterruptedIOException subclasses, and all of these
				// are IOException subclasses, so the broader types come lower down.
				sneakyThrow(exception);
			} catch (IllegalStateException e) {
				apiException = new ServerException(10002, e);
			} catch (IllegalArgumentException e) {
				apiException = new ServerException(10002, e);
			} catch (SSLException e) {
				apiException = new ServerException(10003, e);
			} catch (SocketTimeoutException e) {
				apiException = new ServerException(10004, e);
			} catch (ConnectTimeoutException e) {
				apiException = new ServerException(10004, e);
			} catch (ClientProtocolException e) {
				apiException = new ServerException(10006, e);
			} catch (InterruptedIOException e) {
				apiException = new ServerException(10004, e);
			} catch (UnknownHostException e) {
				apiException = new ServerException(10002, e);
			} catch (SocketException e) {
				apiException = new ServerException(10007, e);
			} catch (IOException e) {
				CrashReporter.reportError(e);
				apiException = new ServerException(10006, e);
			} catch (OutOfMemoryError e) {
				CrashReporter.reportError(e);
				System.gc();
				apiException = new ApiException(70000, e, 70000);
			} catch (NullPointerException e) {
				apiException = new ServerException(10002, e);
			} catch (ApiException e) {
				apiException = e;
			} catch (Exception e) {
				apiException = new ApiException(30000, e, -1);
			}
		return apiException;
	}

	// rethrows the exception so that it can be matched by type
	private static void sneakyThrow(Exception exception) throws Exception {
		throw exception;
	}

	/**
	 * Does nothing when there is no current request or it is already aborted. Any exception or
	 * assertion error raised while aborting is swallowed.
	 */
	public void cancel() {
		try {
			if ((this.currentRequest != null)
					&& (!this.currentRequest.isAborted())) {
				// Off the main thread the abort runs inline. On the main thread, AbortThread
				// performs the same two steps.
				if (Looper.myLooper() != Looper.getMainLooper()) {
					this.aborted = true;
					this.currentRequest.abort();
				} else {
					// aborting is moved off the main thread
					new AbortThread(this).start();
				}
			}
		} catch (Exception ignored) {
		} catch (AssertionError ignored) {
		}
	}

	/**
	 * True after cancel() until the next post, or an execute2 with a different request, resets it.
	 */
	public boolean isAborted() {
		return this.aborted;
	}
}
