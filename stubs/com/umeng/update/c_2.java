// Stand-in for the Umeng update SDK's UmengUpdateAgent (scrambled com.umeng.update.c_2), which
// cannot be had. The update server cannot be reached from here: a check reports status 3
// (timed out) to the listener on the main thread, or 2 when only Wi-Fi is allowed and the device
// is not on Wi-Fi. showUpdateDialog shows the version and log it is given and reports the button
// pressed (5 update, 6 not now) to the dialog listener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    static boolean updateOnlyWifi = true;
    static l updateListener;
    static a_2 dialogListener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** UmengUpdateAgent.setUpdateOnlyWifi(onlyWifi). */
    public static void b(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /** UmengUpdateAgent.setUpdateAutoPopup(autoPopup): this stand-in never pops up by itself. */
    public static void a(boolean popup) {
    }

    /** UmengUpdateAgent.setUpdateCheckConfig(check): there is no config to check. */
    public static void c(boolean check) {
    }

    /** UmengUpdateAgent.setUpdateListener(listener). */
    public static void a(l listener) {
        updateListener = listener;
    }

    /** UmengUpdateAgent.setDialogListener(listener). */
    public static void a(a_2 listener) {
        dialogListener = listener;
    }

    /** UmengUpdateAgent.update(context): checks, honouring the only-Wi-Fi setting. */
    public static void a(Context context) {
        check(context, updateOnlyWifi);
    }

    /** UmengUpdateAgent.forceUpdate(context): checks on any network. */
    public static void b(Context context) {
        check(context, false);
    }

    /** UmengUpdateAgent.showUpdateDialog(context, info). */
    public static void a(Context context, p info) {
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
            dialogListener.a(status);
        }
    }

    private static void check(Context context, boolean onlyWifi) {
        final int status = onlyWifi && !onWifi(context) ? 2 : 3;
        final l listener = updateListener;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(status, null);
            }
        });
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
