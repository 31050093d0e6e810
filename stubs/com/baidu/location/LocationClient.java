// Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had. The app creates
// no client of its own, so this one never runs: it is never started, and requestLocation answers 1
// (the SDK's "service not started"), so no fix is delivered.
package com.baidu.location;

public class LocationClient {
    /**
     * Nothing sets this to true, unlike the SDK client's start().
     */
    private boolean started;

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
