/*
 * Sets the owner's aborted flag, then aborts its current request, all on a separate thread.
 */
package com.torlaren.minhang.Tool.http;

class AbortThread extends Thread
{
	final HttpRequester owner;

	AbortThread(HttpRequester requester)
	{
		this.owner = requester;
	}

	@Override
	public void run()
	{
		this.owner.aborted = true;
		this.owner.currentRequest.abort();
	}
}
