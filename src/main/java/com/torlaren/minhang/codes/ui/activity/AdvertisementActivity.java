/*
 * Shows a launch advertisement and then moves on. initAdView loads the image of the first active
 * AppLaunchInfo from the external app directory, and onCreate suspends app services and starts
 * AdvertisementTimerThread. openNextScreen picks MainActivity when the current account has a token
 * and the login screen otherwise. It then finishes this screen with a zoom transition.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.AppLaunchInfoDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.AppLaunchInfo;

import java.util.List;

public class AdvertisementActivity extends BaseActivity {
	
	private ImageView adImage;
	private Button skipButton;
	AdvertisementTimerThread splashTimer;
	/**
	 * Chooses the exit animation in openNextScreen: false gives zoom_exit and true gives fade.
	 */
	boolean useAltTransition = false;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.ad_activity);
		initAdView();
		if(!setContentFailed) {
			HztApp.suspendServices();
			// 启动计时线程
			splashTimer = new AdvertisementTimerThread(this);
			splashTimer.start();
		}
	}

	/**
	 * Back is swallowed, so this screen can be left only through openNextScreen.
	 */
	@Override
	public void onBackPressed() {
	}

	private void initAdView() {
		adImage = (ImageView) findViewById(R.id.ad_image);
		List<AppLaunchInfo> appLaunchInfos = AppLaunchInfoDao.findActiveAppLaunchInfos();
		if(appLaunchInfos != null && appLaunchInfos.size() > 0) {
			AppLaunchInfo appLaunchInfo = appLaunchInfos.get(0);
			// The local name is the id, an underscore, the text after the last slash and ".png".
			// For example, id 7 and a picUrl ending in "splash.jpg" give "7_splash.jpg.png". A
			// picUrl without a slash is used whole, because lastIndexOf returns -1.
			String fileStr = appLaunchInfo.picUrl.substring(appLaunchInfo.picUrl.lastIndexOf("/") + 1,appLaunchInfo.picUrl.length());
			//本地文件名称
			String fileName = appLaunchInfo.id+"_"+fileStr+".png";
			Log.e("devlog", fileName);
			// When decodeFile returns null for a missing or unreadable file, the default image is
			// shown instead. With no active entries the image view is left untouched.
			Bitmap adImageBm = BitmapFactory.decodeFile(StorageDirs.getAppExternalDir() + fileName);
			if (adImageBm != null) {
				adImage.setImageBitmap(adImageBm);
			} else {
				adImage.setBackgroundResource(R.drawable.loading_default_img);
			}
		}
		skipButton = (Button) findViewById(R.id.skip_button);
		skipButton.setOnClickListener(new AdvertisementSkipListener(this));
	}
	
	final void openNextScreen(){
		
		Intent intent = null;
		Account account = AccountDao.getCurrentAccount();
		// A null or empty token counts as logged out.
		if (account != null && account.token != null && account.token.length() > 0 ) {
			intent = new Intent(HztApp.appContext, MainActivity.class);
		} else {
			HztApp.preferences.getBoolean("com.torlaren.zella.show_intro", true);
			intent = new Intent(HztApp.appContext, LoginMainAct.class);// 跳转到输入密码界面方式
			// An account string passed in this screen's own extras is forwarded to the login
			// screen when it is not empty.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				String accountIdOrSomething = bundle.getString("com.torlaren.minhang.jia.String");
				if (accountIdOrSomething != null && accountIdOrSomething.length() > 0) {
					intent.putExtra("com.torlaren.minhang.jia.String", accountIdOrSomething);
				}
			}
		}
		this.startActivity(intent);
		this.finish();
		if(!useAltTransition){
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		} else{
			overridePendingTransition(R.anim.zoom_enter, R.anim.fade);
		}
	}
}
