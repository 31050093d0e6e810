/*
 * Connection cap per route for HttpClientManager's pool: every route gets 100, and the owner
 * reference is never read.
 */
package com.torlaren.minhang.Tool.http;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class ConnPerRouteLimit implements ConnPerRoute {
	final HttpClientManager owner;

	ConnPerRouteLimit(HttpClientManager manager) {
		this.owner = manager;
	}

	public int getMaxForRoute(HttpRoute route) {
		return 100;
	}
}
