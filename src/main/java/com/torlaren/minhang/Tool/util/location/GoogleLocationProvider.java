/*
 * Singleton provider over the Android LocationManager, with a GoogleLocationListener as its update
 * callback. A fix arrives through setLocation, which stores a successful result without an
 * address, notifies the listener and calls stopLocation. stopLocation runs under a static lock and
 * removes updates only while the started flag is set. It clears the flag first, so a repeat call
 * returns at once.
 */
package com.torlaren.minhang.Tool.util.location;

import android.content.Context;
import android.location.LocationManager;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * Google location provider.
 */
public class GoogleLocationProvider extends LocationProvider {
    final static String TAG = GoogleLocationProvider.class.getSimpleName();

    private boolean started = false;
    private static GoogleLocationProvider INSTANCE = new GoogleLocationProvider();
    /**
     * These are static, so each construction replaces the manager and listener shared by all
     * instances.
     */
    private static LocationManager locationManager;
    private static GoogleLocationListener locationListener;
    private static Object lock = new Object();

    public boolean available;

    public GoogleLocationProvider() {
        locationManager = (LocationManager) AppGlobals.context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new GoogleLocationListener(this);

        started = false;
        // Ten seconds, kept in the base class, where the unset value is -1.
        setInterval(10);
    }

    public final static GoogleLocationProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "GoogleLocationService";
    }

    @Override
    public void stopLocation() {
        synchronized (lock) {
            if (started) {
                started = false;
            } else {
                return;
            }

            if (locationManager == null || locationListener == null) {
                return;
            }

            locationManager.removeUpdates(locationListener);
            LogUtils.d(TAG, "google stopped");
        }
    }

    final void setLocation(Float lat, Float lon) {
        LogUtils.d(TAG, "GoogleLocationProvider::setLocation: lat: " + lat + " lon: " + lon);
        // A null coordinate skips the result and the notification, but stopLocation is still
        // called.
        if (null != lat && null != lon) {
            setResult(true, lat, lon, null);
            listener.onLocationProvider(this);
        }
        stopLocation();
    }
}
