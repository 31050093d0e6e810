/*
 * Hosts the login screen: it builds a MainLoginController over the inflated layout, picks normal
 * login or add-account mode from the launching intent, and pre-fills the account fields. The
 * controller exists only when the layout was set, so every callback that uses it checks it for
 * null first. The last login name is saved and restored across recreation. A version mismatch on
 * resume triggers a mandatory update check, and destruction is passed on to the controller.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.os.Bundle;
import android.view.KeyEvent;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.AppUpdateHelper;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.UpdateManager;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.gui.GUIController;

/***
 * 登陆界面
 */
public class LoginMainAct extends BaseActivity {
	private MainLoginController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_activity);
		if (!setContentFailed) {
			if (AppInfo.isNotSamsungChannel()) {
				UpdateManager.applyPendingUpdate(this);
			}
			String username = null;
			controller = new MainLoginController(this, findViewById(R.id.login_root));

			Bundle bundle = getIntent().getExtras();

			// An extra "modifyPwd" equal to "addAccount" selects add mode and leaves username
			// null; any other value, or none, selects normal login.
			if ("addAccount".equals(getIntent().getStringExtra("modifyPwd"))) {
				controller.setLoginType(LoginMode.ADD_LOGIN_ACCOUNT);
			} else {
				controller.setLoginType(LoginMode.LOGIN_ACCOUNT);

				if (bundle == null) {
					username = "";
				} else {
					// Null and "" both make fillAccount fall back to the first stored account.
					username = bundle.getString("com.torlaren.minhang.jia.String", null);
				}
			}
			
			controller.fillAccount(username, false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved so that, after the activity is recreated, the controller's wrong-password count
		// keeps comparing against the same name.
		outState.putString("SAVED_EXTRA_WRONG_PASSWORD_LOGIN_NAME", controller == null ? "" : controller.getLastLoginName());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (controller != null) {
			controller.setLastLoginName(savedInstanceState.getString("SAVED_EXTRA_WRONG_PASSWORD_LOGIN_NAME"));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;

		// On back, in add-account mode it just closes, otherwise the app restarts to
		// its root. The key is consumed even without a controller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (controller != null) {
				if (controller.getLoginType() == LoginMode.ADD_LOGIN_ACCOUNT) {
					this.finish();
				} else {
					this.restartToRoot();
				}
			}
			b = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return b;
	}

	@Override
	public void onResume() {
		super.onResume();
		//判断在升级版本以后
		PrefsHelper _pref = new PrefsHelper(this, "VERSIONNAME");
		// Compared with the running version name; with nothing stored, the default "0" differs, so
		// the check runs.
		String  mPrefsVersionName = _pref.getString("versionName", "0");
		if (!AppUpdateHelper.getAppVersionName().equals(mPrefsVersionName)){
			AppUpdateHelper.checkMandatoryUpdate(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (controller != null) {
			controller.onControllerStatus(GUIController.ControllerStatus.onDestroy);
		}
	}

}
