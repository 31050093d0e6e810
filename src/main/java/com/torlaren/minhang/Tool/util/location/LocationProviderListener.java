/*
 * Callback that receives the provider which has just stored a new result.
 */
package com.torlaren.minhang.Tool.util.location;

public interface LocationProviderListener {
	public void onLocationProvider(LocationProvider provider);
}
