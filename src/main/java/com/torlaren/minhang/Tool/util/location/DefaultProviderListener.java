package com.torlaren.minhang.Tool.util.location;

/**
 * Listener that LocationProvider installs by default; any notification throws, so setListener must
 * be called before a provider reports.
 */
class DefaultProviderListener implements LocationProviderListener {
	final LocationProvider provider;

	DefaultProviderListener(LocationProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onLocationProvider(LocationProvider provider) {
		throw new RuntimeException("Listener not set!");
	}

}
