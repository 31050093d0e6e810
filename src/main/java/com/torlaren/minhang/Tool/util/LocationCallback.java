/*
 * Receives coordinates and place name; AppLocationManager passes all null on failure.
 */
package com.torlaren.minhang.Tool.util;

public interface LocationCallback {

	void onLocation(Float lati, Float longi, String address);
}
