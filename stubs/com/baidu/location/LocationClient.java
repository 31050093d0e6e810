// Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had. The app creates
// a client and registers its listener, but never starts it, so this one never runs: requestLocation
// answers 1 (the SDK's "service not started"), so no fix is delivered.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        return started ? 0 : 1;
    }
}
