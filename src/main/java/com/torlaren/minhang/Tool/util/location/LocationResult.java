/*
 * Value holder for one location outcome and its source provider; coordinates and address may be
 * null, as on a failed lookup.
 */
package com.torlaren.minhang.Tool.util.location;

public class LocationResult {
	final LocationProvider provider;

	public boolean success; // FALSE in case of any error
	public String address; // Readable address.
	public Float latitude;
	public Float longitude;

	public LocationResult(LocationProvider provider, boolean success, Float lat, Float lon, String address) {
		this.provider = provider;
		this.success = success;
		latitude = lat;
		longitude = lon;
		this.address = address;
	}
}
