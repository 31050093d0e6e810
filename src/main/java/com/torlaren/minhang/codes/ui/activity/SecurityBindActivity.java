/*
 * Lets the user bind either an email address or a mobile number, depending on the integer type
 * extra: type 1 shows a single email field that bindEmail submits, and any other value runs a
 * two-step mobile flow. In that flow, sendSmsCode requests a code, showCodeEntry moves to the code
 * step and starts a countdown ticked by countdownHandler and updateCountdown, and bindWithCode
 * submits the number with the code. smsSent and smsTimestamp record the code step and are saved
 * across recreation, so onResume can rebuild that step with the seconds still left. Each network
 * result goes to a callback object that is handed this activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.codes.request.VerificationCodeRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

public class SecurityBindActivity extends BaseActivity {
	EditText contactEditor;
	AutoCompleteTextView emailEditor;
	TitleActionBar titleBar;
	private TextView tipView;
	private View codeGroup;
	private Button sendCodeButton;
	EditText codeEditor;
	private TextView switchText;
	/**
	 * Seconds left before the send-code button comes back; -1 means no countdown is running, and
	 * any value at or below 0 makes showCodeEntry start a fresh 60-second one.
	 */
	private long countdownSeconds = -1;
	private final Handler countdownHandler = new BindMessageHandler(this);
	/**
	 * Static, so every instance of this activity shares the lock that guards countdownSeconds in
	 * updateCountdown and stopCountdown.
	 */
	private static final Object lock = new Object();
	int type;
	private String codeText;
	String contactText;
	/**
	 * True once the mobile flow is on the code step; onResume and onBackPressed branch on it.
	 */
	boolean smsSent;
	/**
	 * Wall-clock milliseconds that onResume subtracts from System.currentTimeMillis to find how
	 * much of the 60-second wait is left.
	 */
	long smsTimestamp;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_security_bind);

		Intent intent = getIntent();
		// A missing extra falls back to 1, the email layout; on recreation onRestoreInstanceState
		// overwrites this from the saved bundle.
		type = intent.getIntExtra("com.torlaren.minhang.jia.Type", 1);

		tipView = (TextView) findViewById(R.id.tip_view);
		contactEditor = (EditText) findViewById(R.id.contact_editor);
		emailEditor = (AutoCompleteTextView) findViewById(R.id.email_editor);
		codeGroup = findViewById(R.id.code_group);
		codeEditor = (EditText) findViewById(R.id.code_editor);
		sendCodeButton = (Button) findViewById(R.id.send_code_button);
		switchText = (TextView) findViewById(R.id.switch_text);

		tipView.setVisibility(View.VISIBLE);
		switchText.setVisibility(View.VISIBLE);

		// Email mode hides the tip, phone field, switch text and code group, so only the email
		// field is left.
		if (type == 1) {
			cameraTitle = getString(R.string.bind_email);
			tipView.setVisibility(View.GONE);
			contactEditor.setVisibility(View.GONE);
			switchText.setVisibility(View.GONE);
			emailEditor.setVisibility(View.VISIBLE);
			emailEditor.setHint(R.string.email_format_error);
			emailEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			codeGroup.setVisibility(View.GONE);
		} else {
			cameraTitle = getString(R.string.bind_mobile);
			cameraTitle = getString(R.string.bind_mobile);
			tipView.setText(R.string.verify_mobile);
			contactEditor.setHint(R.string.mobile_format_error);
			contactEditor.setInputType(InputType.TYPE_CLASS_PHONE);
			codeGroup.setVisibility(View.GONE);
			switchText.setText(R.string.get_code_again);
			sendCodeButton.setText(R.string.get_code_again);
			// Only the mobile layout gets a send-code listener, because email mode never shows the
			// code group.
			sendCodeButton.setOnClickListener(new FetchCodeClickListener(this));
		}

		switchText.setOnClickListener(new SubmitClickListener(this));

		titleBar = (TitleActionBar) findViewById(R.id.titleBar);

		if (type == 1) {
			titleBar.configure(1, "账号安全", 0, cameraTitle, 0, getString(R.string.pswd_finish),
					0);
		} else {
			titleBar.configure(3, getString(R.string.cancel), 0, cameraTitle, 0, null,
					0);
		}

		titleBar.setTitleActionBarListener(new BackOrNextListener(this));
	}

	@Override
	public void onBackPressed() {
		// On the mobile code step, back returns to number entry and stops the countdown instead of
		// closing the screen.
		if (type == 2 && smsSent) {
			showNumberEntry();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Profile profile = ProfileDao.getProfile();

		if (type == 2) {// 验证手机号

			if (smsSent) {
				codeGroup.setVisibility(View.VISIBLE);
				contactEditor.setVisibility(View.GONE);
				// Elapsed time since the code was sent; 60,000 ms or more ends the wait and
				// re-enables the button at once.
				long time = System.currentTimeMillis() - smsTimestamp;
				// 判斷是否確實超過了60秒
				if (time >= 60000) {
					countdownSeconds = -1;
					sendCodeButton.setText(R.string.get_code_again);
					sendCodeButton.setEnabled(true);
				} else {
					// Integer division drops partial seconds, so 12,500 ms elapsed gives 59 - 12 =
					// 47 seconds left.
					countdownSeconds = 59 - (time / 1000);
					// This re-enters the code step with the remaining seconds. If 59,000-59,999 ms
					// have elapsed the remainder is 0, and showCodeEntry then restarts the
					// countdown at 60.
					showCodeEntry();
				}
			} else {
				codeGroup.setVisibility(View.GONE);
				contactEditor.setVisibility(View.VISIBLE);

				// The stored mobile is filled in only when the field is empty, which keeps text
				// already typed; selectAll lets new typing replace it.
				if (contactEditor.getText().length() == 0 && profile.mobile != null && profile.mobile.length() > 0) {
					contactEditor.setText(profile.mobile);
					contactEditor.selectAll();
				}
			}
		} else {
			if (contactEditor.getText().length() == 0 && profile.email != null && profile.email.length() > 0) {
				contactEditor.setText(profile.email);
				contactEditor.selectAll();
			}
		}
	}

	@Override
	public void onPause() {
		// Closes the email suggestion popup before the activity pauses.
		emailEditor.dismissDropDown();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Android calls onRestoreInstanceState before onResume, so these values are back in place
		// when onResume rebuilds the code step and its countdown.
		outState.putInt("com.torlaren.jjgdev.security_bind.type", type);
		outState.putBoolean("com.torlaren.jjgdev.security_bind.is_sms_sent", smsSent);
		outState.putLong("com.torlaren.jjgdev.security_bind.saved_sms_timestamp", smsTimestamp);

		contactText = contactEditor.getText() != null ? contactEditor.getText().toString() : "";
		outState.putString("com.torlaren.jjgdev.security_bind.text_editor", contactText);

		codeText = codeEditor.getText() != null ? codeEditor.getText().toString() : "";
		outState.putString("com.torlaren.jjgdev.security_bind.code_editor", codeText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		contactText = savedInstanceState.getString("com.torlaren.jjgdev.security_bind.text_editor");
		codeText = savedInstanceState.getString("com.torlaren.jjgdev.security_bind.code_editor");
		type = savedInstanceState.getInt("com.torlaren.jjgdev.security_bind.type");
		smsSent = savedInstanceState.getBoolean("com.torlaren.jjgdev.security_bind.is_sms_sent");
		smsTimestamp = savedInstanceState.getLong("com.torlaren.jjgdev.security_bind.saved_sms_timestamp");
	}

	final void bindEmail() {
		contactText = emailEditor.getText().toString();

        TaskUtils.start(ProfileRequest.forEmailUpdate(contactText),
                new BindSuccessCallback(this));

		showLoading(getString(R.string.loading_data));
	}

	final void showCodeEntry() {
		smsSent = true;
		// A fresh countdown starts at 60, while a positive value left by onResume carries on from
		// there.
		startCountdown(countdownSeconds <= 0 ? 60 : countdownSeconds);
		codeGroup.setVisibility(View.VISIBLE);
		switchText.setText(R.string.pswd_finish);
		codeEditor.setText("");
		String handled = StringUtils.replaceAt(contactText, 3, "****");
		tipView.setText(this.getString(R.string.verify_mobile_tip, handled));
		contactEditor.setVisibility(View.GONE);
	}

	private void showNumberEntry() {
		stopCountdown();
		smsSent = false;
		codeGroup.setVisibility(View.GONE);
		contactEditor.setVisibility(View.VISIBLE);
		switchText.setText(R.string.get_code_again);
		tipView.setText(R.string.verify_mobile);
	}

	final void sendSmsCode() {
		contactText = contactEditor.getText().toString();

        // The result goes to BindSendCallback; the loading view is shown only after the task has
        // been started.
        TaskUtils.start(VerificationCodeRequest.forMobile(contactText), new BindSendCallback(this));

		showLoading(getString(R.string.loading_data));
	}

	final void bindWithCode() {
		contactText = contactEditor.getText().toString();
		codeText = codeEditor.getText().toString();

        TaskUtils.start(VerificationCodeRequest.forMobileAndCode(contactText, codeText),
                new BindCompleteCallback(this));

		showLoading(getString(R.string.loading_data));
	}

	private void startCountdown(long seconds) {
		sendCodeButton.setEnabled(false);
		countdownSeconds = seconds;
		// Pending ticks are cleared first so that only one tick chain runs; otherwise the count
		// would drop twice a second.
		countdownHandler.removeMessages(1);
		countdownHandler.sendEmptyMessageDelayed(1, 1000);
	}

	private void stopCountdown() {
		synchronized (lock) {
			// Setting -1 makes any tick that still runs take the re-enable branch of
			// updateCountdown.
			countdownSeconds = -1;
		}
		countdownHandler.removeMessages(1);
	}

	/**
	 * Each tick decrements under the lock, shows the new value and queues the next tick a second
	 * later, and a tick that finds 0 or less re-enables the button. Starting from 60, the text
	 * runs 59 down to 0, and the 61st tick, about 61 seconds in, restores the button.
	 */
	final void updateCountdown() {
		boolean flag = false;

		synchronized (lock) {
			if (countdownSeconds <= 0)
				flag = true;
			else {
				--countdownSeconds;
			}
		}

		if (!flag) {
			sendCodeButton.setEnabled(false);
			sendCodeButton.setText(getString(R.string.get_code_again_format, countdownSeconds));
			countdownHandler.sendEmptyMessageDelayed(1, 1000);
		} else {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText(R.string.get_code_again);
		}
	}
}
