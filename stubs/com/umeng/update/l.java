// Stand-in for the Umeng update SDK's UmengUpdateListener (scrambled com.umeng.update.l), which
// cannot be had. Told the result of a check: 0 a newer version (info given), 1 none, 2 not on
// Wi-Fi (only-Wi-Fi mode), 3 timed out / unreachable.
package com.umeng.update;

public interface l {
    void a(int updateStatus, p updateInfo);
}
