package com.torlaren.minhang.jia.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Simple protocol that just has a url string request the get method.
 * This simple get protocol gets nothing from response.
 */
public class SimpleGetProtocol extends AbstractProtocol {

	private String mUrl;
	
	/**
	 * Sent without authentication. The response body is never read.
	 */
	public SimpleGetProtocol(String url) {
		mUrl = url;
		method = Method.GET;
		needAuth = false;
	}
	
	@Override
	protected String getURL() {
		return mUrl;
	}

	/**
	 * No parameters are added; the request is the URL alone.
	 */
	@Override
	protected void getParams(Map<String, Object> params) {
		
	}

	@Override
	protected void handleResponse(InputStream input) throws IOException,
			Exception {
		// The response is ignored.
	}

}
