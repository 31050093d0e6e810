/*
 * Answers whether a connected network exists and, through judgeNetwork, warns the user when none
 * does.
 */
package com.torlaren.fradio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.torlaren.fradio.R;

/** Network state checks of the radio module. */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting is not yet connected, so it also counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Gives the same result as isNetworkAvailable under another name.
	 */
	public static boolean isNetworkAvaliable(Context context) {
		return isNetworkAvailable(context);
	}

	/** Checks the network and tells the user when there is none. */
	public static boolean judgeNetwork(Context context) {
		boolean available = isNetworkAvailable(context);
		if (!available) {
			// The toast is shown on the given context, so the calling thread needs a Looper.
			Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}
		return available;
	}
}
