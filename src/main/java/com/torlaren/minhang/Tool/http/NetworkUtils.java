/*
 * Static helpers that classify the device's active network through ConnectivityManager and report,
 * or show a toast, when no network is usable.
 */
package com.torlaren.minhang.Tool.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.torlaren.minhang.R;

public final class NetworkUtils
{
    public static boolean isWifi(final Context context)
    {
        return getNetworkType(context) == 1;
    }

    public static boolean isConnected(final Context context)
    {
        return getNetworkType(context) != -1;
    }

    // Returns 1 for wifi, 2 for any other network, -1 when not connected
    public static int getNetworkType(final Context context)
    {
        int netWorkType = -1;
        // A null context or a missing connectivity service counts as not connected instead of
        // throwing.
        if (context == null)
            return netWorkType;

        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return netWorkType;

        final NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not available also gives -1; every non-wifi type, such as
        // mobile, gives 2.
        if (null != info && info.isAvailable())
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                netWorkType = 1;
            else
                netWorkType = 2;
        }
        return netWorkType;
    }

    public static boolean checkNetworkWithToast(final Context context)
    {
        boolean isConnected = isConnected(context);
        if (!isConnected)
        {
            // A duration of 0 is Toast.LENGTH_SHORT. The toast shows only when no network is
            // usable, and the result is returned either way.
            Toast.makeText(context, R.string.network_channel_exception_note,
                    0).show();
        }
        return isConnected;
    }
}
