/*
 * Shows the launch layout while a settings request and a mandatory update check start, and posts
 * SplashFinishRunnable to run 1000 ms later. navigateNext takes the first active launch info from
 * AppLaunchInfoDao, starts loading its picture, and opens the advertisement screen only while the
 * current time lies between that info's start and end. Otherwise, or when no active info exists,
 * it opens LoginMainAct or MainActivity, depending on whether the current account has a token.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.AppUpdateHelper;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.SettingsRequest;
import com.torlaren.minhang.codes.ui.activity.AccountAct.LoginMainAct;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.AppLaunchInfoDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.AppLaunchInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Splash screen shown at launch.
 */

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		setContentView(R.layout.activity_launch_screen);
		if (setContentFailed) {
			return;
		}

		loadSettings();
		AppUpdateHelper.checkMandatoryUpdate(SplashActivity.this);

		HztApp.suspendServices();

		HztApp.threadHandler.postDelayed(new SplashFinishRunnable(this), 1000L);

	}

	/**
	 * Back does nothing here, so the user cannot leave the splash before the timed switch.
	 */
	@Override
	public void onBackPressed() {}

	/**
	 * Leave the splash screen for the next activity
	 */
	final void leaveSplash()
	{
		// The next activity is started before finish, and the transition animation is set after
		// both.
		navigateNext();
		finish();
		overridePendingTransition(R.anim.signin_activity_anim_start, R.anim.signin_activity_anim_end);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadSettings() {
		trackThread(TaskUtils.start(SettingsRequest.createConfigRequest(), 
				new LaunchInfoCallback(this)));
	}

	private void navigateNext() {
		// Only the first active launch info is used, and its picture is loaded by a
		// LaunchImageLoadTask whichever screen comes next.
		final List<AppLaunchInfo> launchInfoList = AppLaunchInfoDao.findActiveAppLaunchInfos();
		if(launchInfoList != null && launchInfoList.size()>0){
			AppLaunchInfo info = launchInfoList.get(0);
			LaunchImageLoadTask task = new LaunchImageLoadTask(this);
			task.execute(info.picUrl, info.id);

			// show the advertisement only between startTime and endTime
			if(info.startTime > System.currentTimeMillis() ||
					info.endTime < System.currentTimeMillis()){
				//do not show advertisement
				Account currentUser = AccountDao.getCurrentAccount();

				Intent nextActivity = null;
				// A missing account, or one whose token is null or empty, counts as signed out.
				// The identity extra is passed on to LoginMainAct only when it is non-empty.
				if (currentUser == null || currentUser.token == null || 
						currentUser.token.length() <= 0) {
					HztApp.preferences.getBoolean("com.torlaren.zella.show_intro", true);

					nextActivity = new Intent(HztApp.appContext, LoginMainAct.class);

					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						String identity = bundle.getString("com.torlaren.minhang.jia.String");
						if (identity != null && identity.length() > 0) {
							nextActivity.putExtra("com.torlaren.minhang.jia.String", identity);
						}
					}
				} else {

					nextActivity = new Intent(HztApp.appContext, MainActivity.class);

				}
				startActivity(nextActivity);

			}else {
				startActivity(new Intent(HztApp.appContext, AdvertisementActivity.class));

			}
		}else{
			// Uses the same signed-in test and extra forwarding as the branch above, for the case
			// where no active launch info exists.
			Account currentUser = AccountDao.getCurrentAccount();

			Intent nextActivity = null;
			if (currentUser == null || currentUser.token == null || 
					currentUser.token.length() <= 0) {
				HztApp.preferences.getBoolean("com.torlaren.zella.show_intro", true);

				nextActivity = new Intent(HztApp.appContext, LoginMainAct.class);

				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					String identity = bundle.getString("com.torlaren.minhang.jia.String");
					if (identity != null && identity.length() > 0) {
						nextActivity.putExtra("com.torlaren.minhang.jia.String", identity);
					}
				}
			} else {

				nextActivity = new Intent(HztApp.appContext, MainActivity.class);

			}
			startActivity(nextActivity);
		}
	}
	/**
	 * Writes to dir + fileName + ".png" in the app's external directory; when storage is not
	 * mounted, only a toast is shown. mkdir creates a single directory level, and any write error
	 * is printed and swallowed.
	 */
	public void saveBitmapToFile(Bitmap bitmap, String fileName){

		if(!StorageDirs.isMounted()) {
			toast.show(R.string.biz_error_external_storage, Toast.LENGTH_LONG);
		} else {
			File imagePath = new File(StorageDirs.getAppExternalDir());
			if (!imagePath.exists()) {
				imagePath.mkdir();
			}
			File file = new File(StorageDirs.getAppExternalDir()+fileName+".png");
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				// The quality of 80 is on the 0 to 100 scale that Bitmap.compress uses.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}
}
