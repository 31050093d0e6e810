/*
 * Singleton location provider backed by the Baidu LocationClient, which calls back into
 * onReceiveLocation. A successful callback stores a result through setResult and notifies the
 * listener. On failure codes it asks for a new fix up to twice, and on the third failure it stores
 * a failed result unless one already exists. The stopped flag is written under lock both by
 * stopLocation and by the callback path.
 */
package com.torlaren.minhang.Tool.util.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * Baidu location provider
 */
public class BaiduLocationProvider extends LocationProvider implements BDLocationListener {
    final private static String TAG = BaiduLocationProvider.class.getSimpleName();

    /**
     * Built when the class is first used, and the constructor reads AppGlobals.context, so that
     * must already be set.
     */
    private static BaiduLocationProvider INSTANCE = new BaiduLocationProvider();
    private boolean started = false;
    private boolean stopped = false;
    /**
     * Failed callbacks counted so far; reset to zero once the retry limit is reached.
     */
    private int retryCount = 0;
    private Object lock = new Object();
    private LocationClient locationClient;

    private BaiduLocationProvider() {
        locationClient = new LocationClient(AppGlobals.context);
        locationClient.registerLocationListener(this);
    }

    public final static BaiduLocationProvider getInstance() {
        return INSTANCE;
    }


    @Override
    public String getName() {
        return "baidu";
    }


    /**
     * Blocks the calling thread; an interrupt only ends the wait early and is swallowed.
     */
    private void sleep(long interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }

    @Override
    public void stopLocation() {
        // Only marks stopped when the client was actually running.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            synchronized (lock) {
                stopped = true;
            }
        }
    }

    private String buildAddress(BDLocation location) {
        String city = location.getCity();
        String district = location.getDistrict();
        // Missing or empty names fall back to fixed text so the formatted string always has both
        // parts.
        if (city == null || city.length() <= 0) {
            city = "Unrecognized City";
        }
        if (district == null || district.length() <= 0) {
            district = "Unrecognized District";
        }
        return String.format(AppGlobals.context.getString(R.string.format_city_district), city, district);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        int type = location.getLocType();
        LogUtils.d(TAG, "onReceiveLocation, type: " + type + " lat: " + location.getLatitude() + " lon: " + location.getLongitude() + " addr: " + location.getAddrStr());

        // 61 ： GPS定位结果，GPS定位成功
        // 62 ： 扫描整合定位依据失败。此时定位结果无效。
        // 63 ： 网络异常，没有成功向服务器发起请求。此时定位结果无效。
        // 65 ： 定位缓存的结果。
        // 161： 网络定位结果，网络定位成功
        if (type == 65) {
            // A cached fix is stored only if its coordinates lie within valid latitude and
            // longitude ranges. Either way the method returns without setting stopped or notifying
            // the listener.
            float lat = (float) location.getLatitude();
            float lon = (float) location.getLongitude();
            if (lat <= 90 && lat >= -90 && lon <= 180 && lon >= -180) {
                setResult(true, lat, lon, buildAddress(location));
            }
            return;
        } else if (type != 61 && type != 161) {
            // Example: the first and second failures request a new fix. The third resets the
            // count, records a failure if nothing was stored, and notifies.
            ++retryCount;
            if (retryCount < 3) {
                int res = locationClient.requestLocation();
                // A non-zero return from requestLocation leads to one more request after a
                // one-second pause on this thread.
                if (res != 0) {
                    sleep(1000);
                    locationClient.requestLocation();
                }
                return;
            }

            retryCount = 0;
            // An earlier stored result, such as a cached fix, is kept instead of being replaced by
            // a failure.
            if (getResult() == null) {
                setResult(false, null, null, null);
            }
        } else {
            setResult(true, (float) location.getLatitude(), (float) location.getLongitude(), buildAddress(location));
        }

        synchronized (lock) {
            stopped = true;
        }
        // Unless setListener was called, this reaches the default listener, which throws.
        listener.onLocationProvider(this);
    }

}
