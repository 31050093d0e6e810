package com.torlaren.minhang.jia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torlaren.minhang.jia.HztApp;

/**
 * The utility class for connectivity management.
 */
public class ConnectivityUtil {
  /** The connectivity manager. */
  private static ConnectivityManager mConnManager;

  static {
    // Runs on first use of the class, so HztApp.context must already be set by then.
    mConnManager =
        (ConnectivityManager) HztApp.context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * Is network available.
   * 
   * @return true, if connected or if the state cannot be determined
   */
  public static boolean isNetworkAvailable() {
    try {
      NetworkInfo activeInfo = mConnManager.getActiveNetworkInfo();
      return activeInfo != null && activeInfo.isConnected();
    } catch (Exception e) {
      // Any failure counts as connected, so callers still attempt the request.
      return true;
    }
  }

  /**
   * Checks if the active network is wifi.
   * 
   * @return true, if is wifi
   */
  public static boolean isWifi() {
    try {
      NetworkInfo activeInfo = mConnManager.getActiveNetworkInfo();
      return activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
    } catch (Exception e) {
      // Unlike isNetworkAvailable, a failure here reports false.
      return false;
    }
  }
}
