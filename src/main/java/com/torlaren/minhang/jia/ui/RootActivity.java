/*
 * Entry activity with no layout that routes on its intent extras each time it resumes. No extras
 * send the user to SplashActivity; the exit flag releases both image caches and finishes;
 * otherwise it launches either a parcelled activity intent from a notification or the splash
 * screen, marked with the notify extra.
 */
package com.torlaren.minhang.jia.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.SystemImageManager;
import com.torlaren.minhang.jia.ui.activity.SplashActivity;

public class RootActivity extends BaseActivity {
	@Override
	protected int getStartInAnimation() {
		 return 0;
	}

	@Override
	protected int getStartOutAnimation() {
		 return 0;
	}

	@Override
	protected int getFinishInAnimation() {
		return R.anim.app_exit_fade_in;
	}

	@Override
	protected int getFinishOutAnimation() {
		return R.anim.app_exit_fade_out;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Bundle bundle = getIntent().getExtras();
		
		if(bundle==null) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		
		if (bundle.getBoolean("com.torlaren.minhang.jia.flag",false)) {
			SystemImageManager.getInstance().releaseAllCachedBitmap();
			DownloadedImageManager.getInstance().releaseAllCachedBitmap();
			finish();
			return;
		}
		
		Intent intent = null;
			
		if(bundle.getBoolean("com.torlaren.minhang.jia.notify",false)) {
			intent = bundle.getParcelable("com.torlaren.minhang.jia.activity");
			if(intent==null || !isOwnActivity(intent)) {
				intent = new Intent(this, SplashActivity.class);
			} else {
				// Strips the URI read and write grant flags from the parcelled intent so it
				// carries no permission grants when started.
				intent.setFlags(intent.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			}
		} else {
			intent = new Intent(this, SplashActivity.class);
		}
		intent.putExtra("com.torlaren.minhang.jia.notify", true);
		// In the foreground this activity finishes after launching; in the background it stays and
		// the target gets an extra flag.
		if(HztApp.isRunningForeground) {
			startActivity(intent);
			finish();
		} else {
			intent.putExtra("com.torlaren.minhang.jia.notify_foreground", true);
			startActivity(intent);
		}

	}

	/**
	 * Only intents resolving to an activity in this app's own package are launched; others fall
	 * back to splash.
	 */
	private boolean isOwnActivity(Intent intent) {
		ComponentName component = intent.resolveActivity(getPackageManager());
		return component != null && getPackageName().equals(component.getPackageName());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the next onResume routes on the newest extras.
		setIntent(intent);
	}
}
