// Stand-in for the Umeng update SDK's UmengDialogButtonListener (scrambled com.umeng.update.a_2),
// which cannot be had. Told which button of the update dialog was pressed: 5 update, 6 not now,
// 7 ignore this version.
package com.umeng.update;

public interface a_2 {
    void a(int status);
}
