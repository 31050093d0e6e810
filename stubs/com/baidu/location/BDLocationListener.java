// Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had. Only the members
// the app calls: the listener told of a location fix and of points of interest.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
