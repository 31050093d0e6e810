/*
 * Android LocationListener that passes each new fix to GoogleLocationProvider.setLocation. Status,
 * enable and disable events are only logged under the provider's tag.
 */
package com.torlaren.minhang.Tool.util.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.torlaren.minhang.modules.logger.LogUtils;

class GoogleLocationListener implements LocationListener {
	final GoogleLocationProvider provider;

	GoogleLocationListener(GoogleLocationProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		LogUtils.d(GoogleLocationProvider.TAG, String.format("Provider: %s onStatusChanged", provider));
	}

	@Override
	public void onProviderEnabled(String provider) {
		LogUtils.d(GoogleLocationProvider.TAG, String.format("Provider: %s onProviderEnabled", provider));
	}

	@Override
	public void onProviderDisabled(String provider) {
		LogUtils.d(GoogleLocationProvider.TAG, String.format("Provider: %s onProviderDisabled", provider));
	}

	@Override
	public void onLocationChanged(Location location) {
		// Double precision is dropped here because location results hold Float coordinates.
		provider.setLocation((float) location.getLatitude(), (float) location.getLongitude());
	}
}
