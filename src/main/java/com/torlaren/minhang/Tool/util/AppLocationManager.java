/*
 * Runs one location request across a list of providers and hands the best result to queued
 * callbacks. The constructor registers the singleton as listener on each provider: Baidu always,
 * and Google only when HztApp.pushEnabled is set. onLocationProvider counts the reports. Once the
 * count equals the number of providers, onLocationComplete picks a winning result, fills latitude,
 * longitude and placeName, calls each pending LocationCallback with them and stops the providers.
 * The counter, timer, callback list and locating flag are shared state, changed under this
 * object's lock in the completion path.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.util.location.BaiduLocationProvider;
import com.torlaren.minhang.Tool.util.location.GoogleLocationProvider;
import com.torlaren.minhang.Tool.util.location.LocationProvider;
import com.torlaren.minhang.Tool.util.location.LocationProviderListener;
import com.torlaren.minhang.Tool.util.location.LocationResult;
import com.torlaren.minhang.Tool.util.location.ReverseGeocoder;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class AppLocationManager implements LocationProviderListener {
	private static final String TAG = AppLocationManager.class.getSimpleName();
	/**
	 * Built when the class loads, so the provider list reflects HztApp.pushEnabled at that moment.
	 */
	private static AppLocationManager instance = new AppLocationManager();

	private boolean isLocating = false;
	public Float latitude;
	public Float longitude;
	public String placeName;
	private Timer timeoutTimer;
	private List pendingCallbacks = new LinkedList();

	private List<LocationProvider> providers = new ArrayList<LocationProvider>();
	private int completedCount = 0;

	public AppLocationManager() {
		providers.add(BaiduLocationProvider.getInstance());
		if(HztApp.pushEnabled) providers.add(GoogleLocationProvider.getInstance());
		for(LocationProvider provider : providers) provider.setListener(this);
	}

	public final static AppLocationManager getInstance() {
		return instance;
	}
	
	public void stopProviders() {
            for(LocationProvider provider : providers) provider.stopLocation();
	}

	private void onLocationComplete() {
		LogUtils.d(TAG, "AppLocationManager::onComplete");
		synchronized(this) {
			completedCount = 0;
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
		}
		
		// 选出成功且级别最高的定位结果
		int level = 1;
		String winnerName = null;
		LocationResult result = null;
		// Keeps the successful result with the highest getInterval value, starting from 1, so a
		// provider below 1 never wins. Because the test is <=, a tie goes to the later provider:
		// if Baidu and Google both report 2, Google wins.
		for(LocationProvider provider : providers) {
			LocationResult candidate = provider.getResult();
			if(candidate != null && candidate.success && level <= provider.getInterval()) {
				level = provider.getInterval();
				winnerName = provider.getName();
				result = candidate;
			}
		}
		
		if(winnerName != null) {
			if(HztApp.pushEnabled) {
				GoogleLocationProvider google = GoogleLocationProvider.getInstance();
				// When a provider other than Google wins while Google reports itself available,
				// Google location is switched off for the app and that choice is saved in
				// preferences with the current time.
				if(!winnerName.equals(google.getName()) && google.available) {
					LogUtils.d(TAG, "Google service is not available");
					HztApp.pushEnabled = false;
					AppGlobals.pref.edit().putBoolean("com.torlaren.zella.google_service", false)
						.putLong("com.torlaren.zella.google_service.time", Calendar.getInstance().getTimeInMillis()).commit();
				}
			}
		}
		
		if(result == null) {
			latitude = null;
			longitude = null;
			placeName = null;
		} else {
            latitude = result.latitude;
            longitude = result.longitude;
			// A missing or empty provider address falls back to reverse geocoding the chosen
			// coordinates.
			if (result.address != null && result.address.length() > 0) {
				placeName = result.address;
			} else {
				placeName = getPlaceName(latitude, longitude);
			}
		}
		LogUtils.d(TAG, "lat: " + latitude + " lon: " + longitude + " place: " + placeName);

		synchronized(this) {
			// Callbacks run while holding this lock. The queue is then cleared and the providers
			// stopped, so each queued callback is answered once, even with all-null values.
			for(Object object : pendingCallbacks) {
				LocationCallback callback = (LocationCallback) object;
				callback.onLocation(latitude, longitude, placeName);
			}
			pendingCallbacks.clear();
			stopProviders();
			isLocating = false;
		}
	}

	private String getPlaceName(Float latitude, Float longitude) {
		return ReverseGeocoder.resolveAddress(latitude, longitude);
	}

	@Override
	public void onLocationProvider(LocationProvider provider) {
		LogUtils.d(TAG, "onDone " + provider.getName());
		// Counts reports toward the provider total; onLocationComplete resets it, so the next
		// round starts from zero.
		completedCount++;
		if(completedCount == providers.size())
			onLocationComplete();
	}
}
