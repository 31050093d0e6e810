/*
 * Reads each response's Content-Encoding elements and, at the first gzip element (any case), swaps
 * the entity for a GzipResponseEntity that wraps the original, so callers read decompressed bytes
 * without knowing the encoding.
 */
package com.torlaren.minhang.Tool.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Unwraps a gzip-encoded response body (GzipResponseEntity); other bodies pass unchanged.
 */
class ClientResponseInterceptor implements HttpResponseInterceptor {
	final HttpClientManager manager;

	ClientResponseInterceptor(HttpClientManager manager) {
		this.manager = manager;
	}

	@Override
	public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			// A response without a body has no entity to wrap.
			return;
		}
		Header encoding = entity.getContentEncoding();
		// No Content-Encoding header, or one without gzip such as deflate, leaves the entity as it
		// is.
		if (encoding != null) {
			for (HeaderElement element : encoding.getElements()) {
				if (element.getName().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipResponseEntity(entity));
					return;
				}
			}
		}
	}
}
