/*
 * Follows connectivity changes: on reconnect it flags the HTTP client, restarts services for a
 * non-demo account and lets images download only over Wi-Fi; on loss it marks services as
 * suspended and stops push, publishing and image downloads.
 */
package com.torlaren.minhang.codes.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torlaren.minhang.Tool.http.HttpClientManager;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.modules.logger.LogUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i("NetworkBroadcastReceiver onReceive");
        String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// A broadcast without this extra counts as connected.
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			LogUtils.i("----- NetworkStateReceiver received -----" + "noConnectivity: "
					+ noConnectivity);
			if (!noConnectivity) {
		        HttpClientManager.getInstance().markNetworkChanged();
		        Account account = AccountDao.getCurrentAccount();
		        // Demo accounts get no service restart, though image downloading still follows the
		        // network type.
		        if (account != null && !account.isDemo()) {
					HztApp.startServices();
				}
				if (NetworkUtils.isWifi(HztApp.appContext)) {
					LogUtils.i("----- wifi connected ---");
	        		ImageLoader.resumeDownloading();
	        	} else {
	        		ImageLoader.stopDownloading();
	        	}
			} else {
				HztApp.servicesWereSuspended = true;
		        HztApp.stopPush();
		        HztApp.stopPublishService();
		        ImageLoader.stopDownloading();
			}
		}
	}

}
