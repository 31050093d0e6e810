/*
 * Singleton wrapping one shared AsyncHttpClient. Before each head and post it sets common headers
 * and replaces the cookie store with one holding a token cookie. head also adds appSource and
 * appVersion parameters, while get sends its parameters unchanged. Headers added to the shared
 * client stay on it, so later get requests carry them too. getAbsoluteUrl builds request URLs from
 * the test base.
 */
package com.torlaren.fradio.network;

import android.util.Log;

import com.torlaren.fradio.FRadioApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class NetworkClient {
	private static NetworkClient mNetworkClient = new NetworkClient();
	private AsyncHttpClient client;
	@SuppressWarnings("unused")
	private static final String BASE_URL = "http://api.radio.example/";
	private static final String TEST_URL = "http://203.0.113.10:3500/2/";

	private NetworkClient() {
		client = new AsyncHttpClient();
	}

	public static NetworkClient getInstance() {
		return mNetworkClient;
	}

	public void cancelRequest() {
		client.cancelRequests(FRadioApplication.getInstance(), true);
	}

	public void head(String url, RequestParams params,
			MyTextHttpResponseHandler responseHandler) {
		putCommonHeadParams();
		putCommonCookie();
		// params must be non-null here, because putCommonParams writes into it.
		putCommonParams(params);
		client.head(url, params, responseHandler);
	}

	private void putCommonParams(RequestParams params) {
		params.put("appSource", "android");
		params.put("appVersion", FRadioApplication.mVersionCode);
	}

	private void putCommonHeadParams() {
		client.setUserAgent(null);
		client.addHeader("Charset", "UTF-8");
		client.addHeader("referer", "http://radio.example");
	}

	private void putCommonCookie() {
		CookieStore cookieStore = (CookieStore) client.getHttpContext()
				.getAttribute("http.cookie-store");
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
		}
		// Clearing first leaves the token cookie as the only cookie for head and post. A new
		// cookie store is used when none is present in the client context yet.
		cookieStore.clear();
		BasicClientCookie bcs = new BasicClientCookie("token", "123");
		bcs.setDomain("radio.example");
		bcs.setPath("/");
		cookieStore.addCookie(bcs);
		client.setCookieStore(cookieStore);
	}

	public void get(String url, RequestParams params,
			TextHttpResponseHandler responseHandler) {
		Log.v("qxf",url);
		client.get(url, params, responseHandler);
		
	}

	public void post(String url, RequestParams params,
			MyTextHttpResponseHandler responseHandler) {
		putCommonHeadParams();
		putCommonCookie();
		client.post(url, params, responseHandler);
	}

	/**
	 * The base already ends with a slash, so a relative path that also starts with one gives a
	 * double slash.
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		return TEST_URL + relativeUrl;
	}
}
