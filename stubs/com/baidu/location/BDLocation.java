// Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had. A location fix:
// its result type (61 GPS fix, 65 cached fix, 161 network fix, other values failures), position
// and address parts.
package com.baidu.location;

public class BDLocation {
    /**
     * Nothing sets these fields, so every getter gives 0 or null, unlike the SDK's filled fixes.
     */
    private int locType;
    private double latitude;
    private double longitude;
    private String addrStr;
    private String city;
    private String district;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
