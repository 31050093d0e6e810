/*
 * Supplies HttpRequester's client. HttpRequester calls refreshClient once, when it is constructed.
 */
package com.torlaren.minhang.Tool.http;

import org.apache.http.impl.client.DefaultHttpClient;

public interface HttpClientProvider
{
	public abstract void refreshClient();

	public abstract DefaultHttpClient getHttpClient();

}
