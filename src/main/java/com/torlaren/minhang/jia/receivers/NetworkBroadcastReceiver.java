/*
 * Reacts to connectivity changes. When a connection exists it flags the HTTP configuration as
 * changed, restarts background services for logged-in non-demo accounts, and runs background image
 * downloads only on Wi-Fi. When connectivity is lost it marks offline mode, stops the push alarm
 * and publish service, and halts downloads.
 */
package com.torlaren.minhang.jia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.net.DefaultHttpConfiguration;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.util.ConnectivityUtil;
import com.torlaren.minhang.jia.util.LogUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i("NetworkBroadcastReceiver onReceive");
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// The extra defaults to false, so an intent without it is treated as connected.
			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			LogUtils.i("----- NetworkStateReceiver received -----noConnectivity: " + noConnectivity);
			if (!noConnectivity) {
				DefaultHttpConfiguration.getInstance().setNetworkStateChanged();
				Account account = AccountDao.getCurrent();
				/*不是demo用户才重启后台服务*/
				if(account!=null && !account.isDemo()){
					HztApp.startAllBackgroundServices();
				}
				// Mobile data stops any running background download, so downloads only continue
				// over Wi-Fi.
				if (ConnectivityUtil.isWifi()) {
					LogUtils.i("----- wifi connected ---");
					ImageLoader.startBgDownload();
				}else{
					ImageLoader.stopBgDownload();
				}
			} else {
				HztApp.offlineModePrompted = true;
				HztApp.stopPushAlarm();
				HztApp.stopPublishService();
				ImageLoader.stopBgDownload();
			}
		}
		
	}

}
