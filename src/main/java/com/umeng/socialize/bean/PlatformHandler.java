/*
 * Loader for a UrlPlatform: each execute call is passed to the ShareDispatcher picked by the
 * params' descriptor, along with the platform's type and the listener.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.ShareDispatcher;
import com.umeng.socialize.callback.ActionListener;
import com.umeng.socialize.callback.PlatformLoader;

class PlatformHandler implements PlatformLoader {

  final UrlPlatform platform;

  PlatformHandler(UrlPlatform p) {
    this.platform = p;
  }

  @Override
  public void execute(Context c, ShareParams p, ActionListener l) {
    ShareDispatcher.get(p.descriptor).dispatch(c, platform.type, l);
  }

}
