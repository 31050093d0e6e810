/*
 * Runs on each outgoing request of the HttpClient it is added to, and pairs with
 * ClientResponseInterceptor, which unwraps the gzip bodies this header asks for.
 */
package com.torlaren.minhang.Tool.http;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Asks the server for a gzip body unless the request already names an encoding.
 */
class ClientRequestInterceptor implements HttpRequestInterceptor {
	final HttpClientManager manager;

	ClientRequestInterceptor(HttpClientManager manager) {
		this.manager = manager;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
		// An Accept-Encoding header set by the caller takes precedence, so a request can opt out
		// of gzip.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
