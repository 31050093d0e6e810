/*
 * Process-wide holder of one Apache DefaultHttpClient that is rebuilt when the proxy setting
 * changes. After markNetworkChanged, refreshClient re-reads the proxy under a static lock; if the
 * proxy host differs, it builds a new client with a pooled thread-safe connection manager,
 * timeouts and the shared interceptors. getHttpClient returns the last client built, or null
 * before the first refresh. HTTPS goes through TlsSocketFactory, which reads proxyPort back from
 * this instance.
 */
package com.torlaren.minhang.Tool.http;

import android.net.Proxy;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientManager implements HttpClientProvider {

	private static final HttpClientManager instance = new HttpClientManager();
	private HttpRequestInterceptor requestInterceptor;
	private HttpResponseInterceptor responseInterceptor;
	private DefaultHttpClient httpClient;
	
	/**
	 * False makes the next refreshClient build a new client. It turns false whenever the proxy
	 * host changes.
	 */
	private boolean clientReady = false;
	/**
	 * Starts true so that the first refreshClient reads the proxy settings.
	 */
	private boolean networkChanged = true;
	/**
	 * Empty means no proxy. It is compared with the newly read host to decide whether to rebuild.
	 */
	private String proxyHost = "";
	/**
	 * Package-visible so TlsSocketFactory can use it when no port is given. It is -1 when no proxy
	 * is set.
	 */
	int proxyPort = -1;
	
	private static final Object lock = new Object();
	private SchemeRegistry schemeRegistry;
	
	protected HttpClientManager() {
		initialize();
	}

	public static HttpClientManager getInstance() {
		return instance;
	}
	
	private void initialize() {
        try {
            schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            // HTTPS goes through a TLS socket factory backed by an empty key store
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null,null);

            TlsSocketFactory sf = new TlsSocketFactory(this, trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            schemeRegistry.register(new Scheme("https",
                    sf, 443));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // Any setup failure becomes an unchecked exception, so creating the static instance
            // fails and the class cannot initialize.
            throw new RuntimeException();
        }
        // Our own request and response interceptors, added to every client that is built
        requestInterceptor = new ClientRequestInterceptor(this) ;
        responseInterceptor = new ClientResponseInterceptor(this);
	}
	
	protected int getConnectionTimeout() {
		return 30000;
	}

	@Override
	public void refreshClient()
	{
		synchronized (lock)
		{
			if (networkChanged) {
				networkChanged = false;

				String hostName;
				int defaultPort;
				int port = -1;
				// Off Wi-Fi the platform's default proxy is used. If Proxy reports no host,
				// hostName is null and the port stays -1.
				if (!NetworkUtils.isWifi(AppGlobals.context)) {
					hostName = Proxy.getDefaultHost();
					defaultPort = Proxy.getDefaultPort();
				} else {
					hostName = null;
					defaultPort = -1;
					// proxy needn't be set for wifi network
				}
				if (hostName == null)
					hostName = "";
				else
					port = defaultPort;

				// Only a change of host triggers a rebuild. A new port with the same host keeps
				// the old client and the old proxyPort.
				if (!hostName.equals(proxyHost)) {
					proxyHost = hostName;
					proxyPort = port;
					clientReady = false;
				}
				LogUtils.d("Host: " + proxyHost + ", port: " + proxyPort);
			}
			else {
				LogUtils.d("network not changed.");
			}
			if (!clientReady)
			{
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, getConnectionTimeout());
				HttpConnectionParams.setSoTimeout(params, getConnectionTimeout());
				HttpConnectionParams.setSocketBufferSize(params, 1024);
				ConnManagerParams.setMaxTotalConnections(params, 1000);
				// A caller may wait twice the connect timeout, 60000 ms, for a pooled connection.
				ConnManagerParams.setTimeout(params, getConnectionTimeout() * 2);
				ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteLimit(this));
				if (proxyHost.length() > 0) {
					HttpHost proxy = new HttpHost(proxyHost, proxyPort);
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				ClientConnectionManager conMan = new ThreadSafeClientConnManager(params, schemeRegistry);

				httpClient = new DefaultHttpClient(conMan, params);

				clientReady = true;

				// Every rebuilt client gets the same two interceptor instances that initialize
				// created.
				httpClient.addRequestInterceptor(requestInterceptor);
				httpClient.addResponseInterceptor(responseInterceptor);
			}
		}
	}
	
	/**
	 * Only sets the flag. The proxy is re-read on the next refreshClient, for example when an
	 * HttpRequester is constructed.
	 */
	public void markNetworkChanged() {
		synchronized (lock)
		{
			networkChanged = true;
		}
	}

	@Override
	public DefaultHttpClient getHttpClient()
	{
		// Returns null until refreshClient has run once.
		return httpClient;
	}

}
