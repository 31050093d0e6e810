/*
 * Shows a splash screen for one second, then routes the user by login and sleep state. A non-empty
 * account token leads to SleepActivity if the sleep status is set, or to MainActivity otherwise.
 * Without a token, it opens SignInActivity and passes on a non-empty string extra from its own
 * intent.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;
import com.torlaren.minhang.jia.util.UpdateAppMandatoryUtil;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.splash_activity);

		if (!mInitViewFail) {
			UpdateAppMandatoryUtil.prepare4UmengUpdate(this);
			HztApp.setForeground();
			HztApp.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					afterSplash();
				}
			}, 1000);
		}
	}

	/**
	 * Left empty so the back key cannot leave the splash before routing.
	 */
	@Override
	public void onBackPressed() {

	}

	private void afterSplash() {
		Intent intent;
		final Account account = AccountDao.getCurrent();
		if (account != null && account.token != null && account.token.length()>0) {
			if (DictionaryDao.getSleepStatus()) {
				intent = new Intent(HztApp.context, SleepActivity.class);
			}
			else {
				intent = new Intent(HztApp.context, MainActivity.class);
			}
		} else {
			HztApp.preferences.getBoolean(
					"com.torlaren.zella.show_intro", true);
			intent = new Intent(HztApp.context, SignInActivity.class);
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				final String whoami = extras.getString("com.torlaren.minhang.jia.String");
				if (whoami != null && whoami.length() > 0)
					intent.putExtra("com.torlaren.minhang.jia.String", whoami);
			}
		}
		startActivity(intent);
		// Finishes before starting the transition so the splash leaves the back stack and fades
		// out.
		finish();
		overridePendingTransition(R.anim.anim_splash_fade_in,
				R.anim.anim_splash_fade_out);
	}
}
