/*
 * Single-method hook that performs a platform's action and reports to a listener.
 */
package com.umeng.socialize.callback;

import android.content.Context;

import com.umeng.socialize.bean.ShareParams;

public interface PlatformLoader {

  void execute(Context context, ShareParams params, ActionListener listener) ;
}
