// Stand-in for the Umeng update SDK's UmengUpdateListener, which cannot be had. Told the result of
// a check: 0 a newer version (info given), 1 none, 2 not on Wi-Fi (only-Wi-Fi mode), 3 timed out /
// unreachable.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
