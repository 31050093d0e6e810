// Stand-in for the Umeng update SDK's UmengUpdateAgent, which cannot be had. The update server
// cannot be reached from here: a check reports status 3 (timed out) to the listener on the main
// thread, or 2 when only Wi-Fi is allowed and the device is not on Wi-Fi. showUpdateDialog shows
// the version and log it is given and reports the button pressed (5 update, 6 not now) to the
// dialog listener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    static boolean updateOnlyWifi = true;
    static UmengUpdateListener updateListener;
    static UmengDialogButtonListener dialogListener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /** This stand-in never pops up by itself. */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    /** There is no config to check. */
    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    /** Checks, honouring the only-Wi-Fi setting. */
    public static void update(Context context) {
        check(context, updateOnlyWifi);
    }

    /** Checks on any network. */
    public static void forceUpdate(Context context) {
        check(context, false);
    }

    public static void showUpdateDialog(Context context, UpdateResponse info) {
        if (info == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(info.version)
                .setMessage(info.updateLog)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(5);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(6);
                    }
                })
                .show();
    }

    private static void report(int status) {
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }

    private static void check(Context context, boolean onlyWifi) {
        final int status = onlyWifi && !onWifi(context) ? 2 : 3;
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(status, null);
            }
        });
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
