/*
 * Base for location sources. It holds the listener to notify, the latest LocationResult and an
 * update interval in seconds. Subclasses store fixes through setResult and then call the listener,
 * which throws until setListener replaces the default.
 */
package com.torlaren.minhang.Tool.util.location;

/**
 * Abstract base location provider class.
 */
public abstract class LocationProvider {
	protected LocationProviderListener listener;
	private LocationResult lastResult;
	private int interval;

	public LocationProvider() {
		listener = new DefaultProviderListener(this);
		lastResult = null;
		// -1 marks an interval that was never set.
		interval = -1;
	}

	/**
	 * Provider name.
	 * 
	 * @return provider name.
	 */
	public abstract String getName();

	/**
	 * Set location provider listener.
	 */
	public void setListener(LocationProviderListener listener) {
		this.listener = listener;
	}

	/**
	 * Stop location.
	 */
	public abstract void stopLocation();

	protected void setResult(boolean success, Float lat, Float lon, String address) {
		lastResult = new LocationResult(this, success, lat, lon, address);
	}

	public LocationResult getResult() {
		return lastResult;
	}

	public void setInterval(int seconds) {
		interval = seconds;
	}

	public int getInterval() {
		return interval;
	}
}
