/*
 * Drives the login form: it wires the username and password fields, their clear and auxiliary
 * icons, the login button and an account carousel built from stored accounts. Text and focus
 * watchers call updateClearButtons, which also recomputes whether login is allowed. fillAccount
 * copies a stored account and its saved password into the fields and scrolls the carousel to that
 * account. validateInput checks the fields, doLogin starts the request on a background task, and
 * showError maps server sub codes to toasts or dialogs, tracking repeated wrong passwords for one
 * name.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.Tool.util.XorCipher;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.modules.BasicFile.AToast;
import com.torlaren.minhang.modules.gui.GUIController;
import com.torlaren.minhang.modules.gui.viewTag;

import java.util.ArrayList;
import java.util.List;

public class MainLoginController extends GUIController {
	public MainLoginController(Activity activity, View rootView) {
		super(activity, rootView);

		this.wrongPasswordCount = 0;
		this.baseActivity = (BaseActivity) activity;
		// Holds an encoded password for each account, keyed by the account string; fillAccount
		// reads from it.
		this.preferences = new PrefsHelper(this.baseActivity,
				"com.torlaren.minhang.jia.singln");

	}

	@viewTag(R.id.username_edit_text)
	public EditText usernameInput;

	@viewTag(R.id.password_edit_text)
	public EditText passwordInput;

	@viewTag(R.id.land_btn)
	public Button loginButton;

	@viewTag(R.id.reg_btn)
	public TextView registerText;

	@viewTag(R.id.login_forgotpwd_tv)
	public TextView forgotPasswordText;

	@viewTag(R.id.password_clear_icon)
	public ImageView passwordClearButton;

	@viewTag(R.id.password_aux_icon)
	public ImageView passwordAuxIcon;

	@viewTag(R.id.username_clear_icon)
	public ImageView usernameClearButton;

	@viewTag(R.id.username_aux_icon)
	public ImageView usernameAuxIcon;

	@viewTag(R.id.add_account_layout)
	public RelativeLayout addAccountLayout;

	@viewTag(R.id.account_pager)
	public ViewPager accountPager;
	
	@viewTag(R.id.account_selector)
	public LinearLayout pageIndicatorLayout;

	@viewTag(R.id.account_layout)
	public RelativeLayout rootLayout;

	public PrefsHelper preferences;

	public BaseActivity baseActivity;
	/**
	 * Counts wrong-password errors for lastLoginName and goes back to 0 whenever a different name
	 * fails.
	 */
	private int wrongPasswordCount;

	private String lastLoginName = "";

	public String emailPattern = "^([a-zA-Z0-9_+-])+((\\.([a-zA-Z0-9_+-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+){1,})$";

	/**
	 * Eleven digits starting with 1, e.g. 13812345678.
	 */
	private String phonePattern = "^1\\d{10}$";

	/**
	 * A 0 or 9 followed by 5 to 11 digits, so 6 to 12 digits in all; 012345 passes, 12345 does
	 * not.
	 */
	private String numberPattern = "^[09]\\d{5,11}$";

	public LoginMode loginType;

	@Override
	public ArrayList registerNotifier() {
		return null;
	}

	@Override
	public boolean initSceneLayout() {
		// A single listener instance is shared by all six clickable views.
		LoginButtonListener loginButtonListener = new LoginButtonListener(this);
		this.loginButton.setOnClickListener(loginButtonListener);
		this.registerText.setOnClickListener(loginButtonListener);
		this.forgotPasswordText.setOnClickListener(loginButtonListener);
		this.usernameClearButton.setOnClickListener(loginButtonListener);
		this.passwordClearButton.setOnClickListener(loginButtonListener);
		this.addAccountLayout.setOnClickListener(loginButtonListener);

		ClearIconWatcher usernameInputWatcher = new ClearIconWatcher(this,
				this.usernameInput, this.usernameClearButton,
				this.usernameAuxIcon);

		ClearIconWatcher passwordInputWatcher = new ClearIconWatcher(this,
				this.passwordInput, this.passwordClearButton,
				this.passwordAuxIcon);

		this.usernameInput.addTextChangedListener(usernameInputWatcher);
		this.passwordInput.addTextChangedListener(passwordInputWatcher);

		this.usernameInput.setOnFocusChangeListener(new ClearIconWatcher(this,
				this.usernameInput, this.usernameClearButton,
				this.usernameAuxIcon));

		this.passwordInput.setOnFocusChangeListener(new ClearIconWatcher(this,
				this.passwordInput, this.passwordClearButton,
				this.passwordAuxIcon));

		// Sets the initial icon and button state before any text or focus event has fired.
		updateClearButtons(this.usernameInput, this.usernameClearButton,
				this.usernameAuxIcon, false);

		updateClearButtons(this.passwordInput, this.passwordClearButton,
				this.passwordAuxIcon, false);

		this.rootLayout.setOnTouchListener(new PagerTouchForwarder(this));

		this.accountPager.setOnTouchListener(new ChildTouchDispatcher(this));

		// Keeps five pages on each side of the current one alive, so nearby avatars are not
		// rebuilt while swiping.
		this.accountPager.setOffscreenPageLimit(5);
		CustomPagerAdapter adapter = new CustomPagerAdapter(this);
		this.accountPager.setAdapter(adapter);

		// The gap is half the screen width left after two 100dp pages; e.g. a 1080px screen at
		// density 3 gives (1080 - 300 * 2) / 2 = 240px.
		int pageMargin = (ScreenUtils.getScreenWidth(this.accountPager
				.getContext()) - ScreenUtils.dipToPx(
				this.accountPager.getContext(), 100.0f) * 2) / 2;

		this.accountPager.setPageMargin(pageMargin);
		float screenWidth = ScreenUtils.getScreenWidth(this.accountPager.getContext());
		this.accountPager
				.addOnPageChangeListener(new AccountPageChangeListener(this, screenWidth,
						adapter));

		return false;
	}

	/**
	 * Does nothing for a null exception. Sub codes 1001 to 1005 show a centred toast, with 1002
	 * also updating the wrong-password count. Codes 1006, 1007 and 1020 to 1024 show a dialog
	 * titled with R.string.tips, and 1007 also passes a MainNavigationCallback. Any other code is
	 * handed to the activity's handleRequestError, and nothing else is shown.
	 */
	public void showError(int requestCode, ApiException e, int iconId) {
		if (e != null) {
			MainNavigationCallback cb = null;
			int titleId = R.string.tips;
			String msgStr = "";
			String accountString = "";

			// The typed account is put into the messages for 1001 to 1005; it stays empty when the
			// field has no text.
			if (this.usernameInput.getText() != null) {
				accountString = this.usernameInput.getText().toString();
			}

			if ((e.getSubCodeValue() == 1004) || (e.getSubCodeValue() == 1003)) {
				titleId = -1;
				msgStr = activity.getString(R.string.error_register_succeed_but_auth_failed, this.activity.getString(R.string.phone), accountString);

			} else if (e.getSubCodeValue() == 1005) {
				titleId = -1;
				msgStr = activity.getString(R.string.account_register_system, accountString);
			} else if (e.getSubCodeValue() == 1001) {
				titleId = -1;
				msgStr = activity.getString(R.string.exception_does_not_exist, accountString);
			} else if (e.getSubCodeValue() == 1002) {
				titleId = -1;
				// A failure for a name other than lastLoginName starts the count again: two
				// failures for A give 2, then one failure for B resets to 0 and ends at 1.
				if ((this.lastLoginName == null)
						|| (!accountString.equals(this.lastLoginName))) {
					this.wrongPasswordCount = 0;
					this.lastLoginName = accountString;
				}
				if (this.wrongPasswordCount + 1 == Integer.MAX_VALUE) {
					msgStr = activity.getString(R.string.password_err_change);
				} else {
					msgStr = activity.getString(R.string.password_err,accountString);
				}
				this.wrongPasswordCount += 1;
			} else if (e.getSubCodeValue() == 1006) {
				msgStr = activity.getString(R.string.account_is_disabled);
			} else if (e.getSubCodeValue() == 1020) {
				msgStr = activity.getString(R.string.error_notsupport_operator);
			} else if (e.getSubCodeValue() == 1021) {
				msgStr = activity.getString(R.string.error_cannot_get_sp);
			} else if (e.getSubCodeValue() == 1022) {
				msgStr = activity.getString(R.string.error_cannot_get_username_psw);
			} else if (e.getSubCodeValue() == 1023) {
				msgStr = activity.getString(R.string.error_cannot_get_smsnum);
			} else if (e.getSubCodeValue() == 1024) {
				msgStr = activity.getString(R.string.error_cannot_get_note);
			} else if (e.getSubCodeValue() == 1007) {
				msgStr = activity.getString(R.string.loginfailed_connectionfailed);
				cb = new MainNavigationCallback(this);
			} else {
				((BaseActivity) this.activity).handleRequestError(requestCode,
						e, iconId);
				return;
			}

			// titleId -1 marks the toast branches; the rest keep R.string.tips and use a dialog.
			if (titleId == -1) {
				AToast.show(baseActivity, msgStr, AToast.getRAad(), 0,Gravity.CENTER);
			} else {
				ViewUtils.showDialogWithCode(this.activity,
						this.activity.getString(titleId), msgStr,
						R.string.i_know, cb);
			}
		}
	}

	/**
	 * The clear icon shows only while the field has focus and text; the aux icon is enabled
	 * whenever the field has text. It ends by recomputing the login button, so each watcher event
	 * keeps the button current.
	 */
	protected void updateClearButtons(EditText editText, ImageView clearButton,
			ImageView auxButton, boolean hasFocus) {
		boolean hasInput = (editText.hasFocus())
				&& (editText.getText().length() > 0) ? true : false;

		clearButton.setVisibility(hasInput ? View.VISIBLE : View.INVISIBLE);
		auxButton.setEnabled(editText.length() > 0);

		updateLoginButton();
	}

	/**
	 * Enables login only when the username has at least 8 characters and the password at least 6;
	 * e.g. a 7-character name keeps it disabled whatever the password is.
	 */
	protected void updateLoginButton() {
	
		String username = this.usernameInput.getText() == null ? null
				: this.usernameInput.getText().toString();
		String password = this.passwordInput.getText() == null ? null
				: this.passwordInput.getText().toString();

		this.loginButton.setEnabled((!TextUtils.isEmpty(username))
				&& (!TextUtils.isEmpty(password))
				&& (password.length() >= 6)
				&& (username.length() >= 8));
	}

	public String getLastLoginName() {
		return this.lastLoginName;
	}

	public void setLastLoginName(String lastLoginName) {
		this.lastLoginName = (lastLoginName == null ? "" : lastLoginName);
	}

	public LoginMode getLoginType() {
		return this.loginType;
	}

	/**
	 * The add-account layout is visible only in ADD_LOGIN_ACCOUNT mode; if the layout is null,
	 * only the mode is stored.
	 */
	public void setLoginType(LoginMode loginType) {
		this.loginType = loginType;

		if (this.addAccountLayout != null)
			this.addAccountLayout
					.setVisibility(this.loginType == LoginMode.ADD_LOGIN_ACCOUNT ? View.VISIBLE
							: View.GONE);
	}

	/**
	 * With 0 or 1 page the indicator is hidden. Otherwise it is rebuilt with one dot per account,
	 * and the dot for currentItem % count is selected; e.g. item 7 with 3 accounts selects dot 1.
	 */
	private void updateIndicator(int count) {
		if (count <= 1) {
			this.pageIndicatorLayout.setVisibility(View.GONE);
			return;
		}

		this.pageIndicatorLayout.setVisibility(View.VISIBLE);
		this.pageIndicatorLayout.removeAllViews();
		
		for (int i = 0; i < count; i++) {
			this.addIndicatorDot();
		}

		int currentItem = this.accountPager.getCurrentItem();
		this.selectIndicator(currentItem % count);
	}

	/**
	 * Does nothing while the indicator is hidden. The selected dot gets the select drawable at 0.9
	 * scale and the others the normal drawable at full scale; a position at or beyond the child
	 * count selects no dot.
	 */
	final void selectIndicator(int position) {
		if (this.pageIndicatorLayout.getVisibility() != View.VISIBLE) {
			return;
		}

		int count = this.pageIndicatorLayout.getChildCount();

		for (int i = 0; i < count; i++) {
			ImageView child = (ImageView) this.pageIndicatorLayout
					.getChildAt(i);

			if (i == position) {
				child.setImageResource(R.drawable.indicator_dot_select);
				child.setScaleX(0.9f);
				child.setScaleY(0.9f);
			} else {
				child.setImageResource(R.drawable.indicator_dot_normal);
				child.setScaleX(1.0f);
				child.setScaleY(1.0f);
			}
		}
	}

	/**
	 * Each dot is 12dp square with a 7dp left margin.
	 */
	private void addIndicatorDot() {
		ImageView imageView = new ImageView(this.activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenUtils.dipToPx(activity, 12.0f),
				ScreenUtils.dipToPx(activity, 12.0f));
		params.leftMargin = ScreenUtils.dipToPx(activity, 7.0f);
		imageView.setLayoutParams(params);
		this.pageIndicatorLayout.addView(imageView);
	}

	/**
	 * An empty account string means the first stored account, or no prefill when only the empty
	 * placeholder page exists. Passwords are read from preferences under the account string and
	 * passed through XorCipher.xorDecode. When doNotFindExistingAccount is false, add-account mode
	 * clears both values and the pager scrolls to the account's index, which is 0 when the account
	 * is not found.
	 */
	public void fillAccount(String accountString, boolean doNotFindExistingAccount) {
		String password = null;

		if (TextUtils.isEmpty(accountString)) {
			CustomPagerAdapter adapter = (CustomPagerAdapter) this.accountPager
					.getAdapter();
			Account account = adapter.getAccount(0);
			if (account != null) {
				accountString = account.accountString;
				password = this.preferences.getString(account.accountString,""); 
				password =  XorCipher.xorDecode(password);
			} else {
				accountString = null;
			}
		} else {
			password = this.preferences.getString(accountString, "");
			password=XorCipher.xorDecode(password);
		}

		if ((!doNotFindExistingAccount)
				&& (this.loginType == LoginMode.ADD_LOGIN_ACCOUNT)) {
			accountString = null;
			password = null;
		}

		// A null account leaves the fields untouched, so add mode and the empty placeholder keep
		// whatever was typed.
		if (accountString != null) {
			this.usernameInput.setText(accountString);
			this.passwordInput.setText(password);
		}

		if (!doNotFindExistingAccount) {
			CustomPagerAdapter adapter = (CustomPagerAdapter) this.accountPager
					.getAdapter();
			int index = adapter.findAccountIndex(accountString);

			// Scrolls only on a change; the index is a raw list index below the account count.
			if (this.accountPager.getCurrentItem() != index) {
				this.accountPager.setCurrentItem(index, true);
				this.selectIndicator(index);
			}
		}

		// Refreshes the icons and the login button, since setText above may have changed the
		// fields.
		updateClearButtons(this.usernameInput, this.usernameClearButton,
				this.usernameAuxIcon, this.usernameInput.hasFocus());

		updateClearButtons(this.passwordInput, this.passwordClearButton,
				this.passwordAuxIcon, this.passwordInput.hasFocus());
	}

	/**
	 * Returns true only when the username matches emailPattern, numberPattern or phonePattern and
	 * the password has at least 6 characters; otherwise it shows a toast and returns false.
	 */
	final boolean validateInput() {
		int errorMessageId = -1;

		if (this.usernameInput.getText() == null) {
			errorMessageId = R.string.login_error_username_empty;
		} else {
			String usernameInputText = this.usernameInput.getText().toString();

			if (TextUtils.isEmpty(usernameInputText)) {
				errorMessageId = R.string.login_error_username_empty;
			} else if ((!usernameInputText.matches(this.emailPattern))
					&& (!usernameInputText.matches(this.numberPattern))
					&& (!usernameInputText.matches(this.phonePattern))) {
				errorMessageId = R.string.login_error_username_format_wrong;
			}
		}

		if (errorMessageId == -1) {
			if (this.passwordInput.getText() == null) {
				errorMessageId = R.string.login_error_password_empty;
			} else {
				String passwordInputText = this.passwordInput.getText()
						.toString();

				if (TextUtils.isEmpty(passwordInputText)) {
					errorMessageId = R.string.login_error_username_empty;
				} else if (passwordInputText.length() >= 0) {
					if (passwordInputText.length() < 6) {
						errorMessageId = R.string.login_error_password_too_short;
					}
				}
			}
		}
		if (errorMessageId == -1) {
			return true;
		} else {
			// a single generic message is shown for every input error
			AToast.show(baseActivity,activity.getString(R.string.login_attention),AToast.getRAad(),0,Gravity.CENTER);
			return false;
		}

	}

	/**
	 * Reads both fields, shows a loading message, then starts LoginRequest.forLogin on a task
	 * whose LoginResultCallback gets the same username and password; the task is handed to the
	 * activity through trackThread.
	 */
	final void doLogin() {
		String username = this.usernameInput.getText().toString();
		String password = this.passwordInput.getText().toString();
		this.baseActivity.showLoading(baseActivity.getString(R.string.global_loading_msg));
		TaskThread task =TaskUtils.start(LoginRequest.forLogin(username, password), new LoginResultCallback(this, username, password));
		this.baseActivity.trackThread(task);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public class CustomPagerAdapter extends PagerAdapter {
		List accounts;

		final MainLoginController controller;

		public int getAccountCount() {
			return this.accounts == null ? 0 : accounts.size();
		}

		// Returns null only for positions at or past getCount; e.g. with 3 accounts, position 7
		// yields account 1.
		public Account getAccount(int position) {
			if(position < getCount())
				return (Account) this.accounts.get(position%accounts.size());
			
		
			return null;
		}
		 
		
		// Searches the raw list, not pager positions, and returns 0 for a null string or when no
		// account matches.
		public int findAccountIndex(String accountString) {
			if (accountString != null) {
				int count = this.accounts.size();
				for (int i = 0; i < count; i++) {
					Account a = (Account) this.accounts.get(i);
					if (a != null && a.accountString != null
							&& a.accountString.equals(accountString)) {
						return i;
					}
				}
			} 
			
			return 0;
		}

		// Reloads from AccountDao, adds a null placeholder when the list is empty so its size is
		// at least 1, and refreshes the indicator with that size.
		public int loadAccounts() {
			this.accounts = AccountDao.listAccounts();

			// keep one empty page when no account is stored
			if (this.accounts.size() == 0) {
				this.accounts.add(null);
			}

			this.controller
					.updateIndicator(this.accounts != null ? this.accounts
							.size() : 0);

			return this.accounts.size();
		}

		// Loads at once, so getCount and getAccount work right after construction.
		public CustomPagerAdapter(MainLoginController controller) {
			this.controller = controller;
			loadAccounts();
		}

		// with two or more accounts the pager scrolls endlessly
		@Override
		public int getCount() {
			return accounts.size() < 2 ? accounts.size() :Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object vObj) {
			// instantiateItem returns the view itself, so an identity check is enough.
			return view == vObj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Builds a new ImageView for each position. The avatar comes from the account's user
			// through ImageLoader, or default_head for the placeholder or an unknown user.
			ImageView iv = new ImageView(this.controller.baseActivity);
			Account a = (Account) this.accounts.get(position%accounts.size());
			
			iv.setTag(R.id.shape_image_view,"round");
			
			if (a == null) {
				iv.setImageResource(R.drawable.default_head);
			} else {
				User u = UserRepository.getUser(a.userid);
				if (u == null) {
					iv.setImageResource(R.drawable.default_head);
				} else {
					ImageLoader.displayImage(iv,this.controller.baseActivity,u.icon,u.gender);
				}
			}

			container.addView(iv);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setScaleX(1.0f);
			iv.setScaleY(1.0f);
			iv.setOnTouchListener(new AccountTabTouchListener(this));
			// The plain tag holds the pager position, separate from the keyed round-shape tag set
			// above.
			iv.setTag(position);
			
			return iv;
		}
	}

}
