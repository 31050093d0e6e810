/*
 * Binds either an email address or a mobile number to the current profile. The mode comes from the
 * Type extra: it defaults to TYPE_EMAIL, and any other value gives mobile mode. Email mode shows
 * one auto-complete field and binds through the title bar's right button after a format check.
 * Mobile mode has two steps: the number is sent to request an SMS code, then the number and code
 * go to the bind protocol together. mIsSmsSent and mSmsSentAt record which step the user is on,
 * survive recreation through the saved-state bundle, and drive a Handler-based one-second
 * countdown that blocks resending for 60 seconds.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.MobileBindProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.StringUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

public class SecurityBindActivity extends BaseActivity {
    /**
     * Keys for onSaveInstanceState and onRestoreInstanceState; each value written under a key is
     * read back under the same key.
     */
    private static final String SAVED_EXTRA_IS_SMS_SENT = "com.torlaren.jjgdev.security_bind.is_sms_sent";
    private static final String SAVED_EXTRA_SMS_TIMESTAMP = "com.torlaren.jjgdev.security_bind.saved_sms_timestamp";
    private static final String SAVED_EXTRA_TYPE = "com.torlaren.jjgdev.security_bind.type";
    private static final String SAVED_EXTRA_EDITOR_TEXT = "com.torlaren.jjgdev.security_bind.text_editor";
    private static final String SAVED_EXTRA_EDITOR_CODE = "com.torlaren.jjgdev.security_bind.code_editor";
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_EMAIL = 1;
    /**
     * Milliseconds between countdown ticks; each tick lowers counter by one, so counter counts
     * whole seconds.
     */
    private static final long COUNTER_INTERVAL = 1000;

    private EditText mEditor;
    private Button mButtonCode;
    private TextView mButtonOK;
    private TextView mTextHint;
    private String mText;
    private int mType;
    /**
     * Seconds left before a code can be requested again; -1 or 0 means no countdown is running.
     * stopCountdown and onCountingDown change it under LOCK.
     */
    private long counter = -1;
    private AutoCompleteTextView mAutoCompleteTextView;
    /**
     * Static, so this lock is shared by every instance of the activity.
     */
    private static final Object LOCK = new Object();
    private final static int MESSAGE_COUNT_DOWN = 1;
    private View mCodeContainer;
    private EditText mEditorCode;
    private String mCode;
    /**
     * Set once a code request succeeds; it switches the screen, the OK button and back navigation
     * into the code-entry step.
     */
    private boolean mIsSmsSent;
    /**
     * Wall-clock time of the last successful code request, which onResume uses to work out how
     * much of the countdown is left.
     */
    private long mSmsSentAt;
    /**
     * Created in a field initializer, so its messages run on the looper of the thread that
     * constructs the activity; only MESSAGE_COUNT_DOWN is handled here.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_COUNT_DOWN){
                onCountingDown();
            } else {
                super.handleMessage(msg);
            }
        };
    };

    /** ActionBar */
    TitleActionBar mTitleBar;

    /**
     * Lifecycle method, called when binder is first created.
     * 
     * @see com.torlaren.minhang.jia.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_bind_activity);
        // A missing extra falls back to email; every value other than TYPE_EMAIL is treated as
        // mobile.
        mType = getIntent().getIntExtra("com.torlaren.minhang.jia.Type", TYPE_EMAIL);
        mTextHint = (TextView) findViewById(R.id.bind_hint_text);
        mEditor = (EditText) findViewById(R.id.bind_editor);
        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.bind_email_editor);
        mCodeContainer = findViewById(R.id.bind_code_container);
        mEditorCode = (EditText) findViewById(R.id.bind_code_editor);
        mButtonCode = (Button) findViewById(R.id.bind_code_button);
        mButtonOK = (TextView) findViewById(R.id.bind_button_ok);
        mTextHint.setVisibility(View.VISIBLE);
        mButtonOK.setVisibility(View.VISIBLE);
        // Email mode hides the hint, the plain editor and the OK button, so the title bar's right
        // button is the only way to submit.
        if (mType == TYPE_EMAIL) {
            curTitle = getString(R.string.security_bind_title_email);
            mTextHint.setVisibility(View.GONE);
            mEditor.setVisibility(View.GONE);
            mButtonOK.setVisibility(View.GONE);
            mAutoCompleteTextView.setVisibility(View.VISIBLE);
            mAutoCompleteTextView.setHint(R.string.security_bind_hint_email);
            mAutoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mCodeContainer.setVisibility(View.GONE);
        } else {
            curTitle = getString(R.string.security_bind_title_mobile);
        	 curTitle = getString(R.string.security_bind_title_mobile);
             mTextHint.setText(R.string.security_bind_text_hint_mobile);
             mEditor.setHint(R.string.security_bind_hint_mobile);
             mEditor.setInputType(InputType.TYPE_CLASS_PHONE);
            mCodeContainer.setVisibility(View.GONE);
            mButtonOK.setText(R.string.security_bind_button_get_code);
            mButtonCode.setText(R.string.security_bind_button_get_code);
            // Requests a code; startCountdown disables this button, so it cannot resend while a
            // countdown is running.
            mButtonCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	HztApp.clickEReport("获取验证码");	
                    if (isValidMobile(mEditor, mType)) {
                        sendSms();
                    }
                }
            });
        }
        // In mobile mode this button first requests the code and, once mIsSmsSent is true, submits
        // the number and code together.
        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	HztApp.clickEReport("提交");	
                EditText editText;
                if (mType == TYPE_EMAIL){
                    editText = mAutoCompleteTextView; 
                } else {
                    editText = mEditor;
                }
                if (isValid(editText, mType, mIsSmsSent, mEditorCode)) {
                    if (mType == TYPE_EMAIL){
                        bindEmail();
                    } else if (mIsSmsSent){
                        bindMobile();
                    } else {
                        sendSms();
                    }                        
                } 
            }
        });
        
        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
        // Only email mode passes a right-hand button label; the listener below ignores RIGHT in
        // mobile mode.
        if (mType == TYPE_EMAIL) {
            mTitleBar.setTitleActionBar(1,
                    "账号安全", 0,
                    curTitle, 0,
                    getString(R.string.security_bind_button_bind), 0);
        }else{
            mTitleBar.setTitleActionBar(3,
                    getString(R.string.common_back), 0,
                  curTitle, 0,
                  null,0);
        }
        mTitleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
            @Override
            public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                if (clicked == TitleActionBar.TitleButton.LEFT) {
                    onBackPressed();
                } else if (clicked == TitleActionBar.TitleButton.RIGHT) {
                    if (mType == TYPE_EMAIL) {
                        mText = mAutoCompleteTextView.getText() != null ? mAutoCompleteTextView
                                .getText().toString() : "";
                        if (mText != null && !"".equals(mText)) {
                            if (mText
                                    .matches("^([a-zA-Z0-9_-])+((\\.([a-zA-Z0-9_-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$")) {
                                bindEmail();
                            } else {
                                UiUtils.showDialog(
                                        SecurityBindActivity.this, 
                                        getString(R.string.useless_email_address),
                                        getString(R.string.setting_email_reset),
                                        R.string.app_ok, 
                                        new AppDialog.OnClickListener() {
                                            // Nothing to do on dismissal; the user corrects the
                                            // address and taps again.
                                            @Override
                                            public void onDialogClick(int nButtonId) {
                                            }
                                        });
                            }
                        } else {
                            activityToast.show("邮箱地址不能为空！",
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // After a code has been sent, back returns to number entry and stops the countdown instead
        // of leaving the screen.
        if (mType == TYPE_MOBILE && mIsSmsSent){
            modifyMobileNumber();
        } else {
            super.onBackPressed();
        }
    };
    

    /**
     * Lifecycle method, called after onStart().
     * 
     * @see com.torlaren.minhang.jia.ui.BaseActivity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onRestoreInstanceState, so a recreated activity rebuilds its views here from
        // the restored mType, mIsSmsSent and mSmsSentAt.
        Profile profile = ProfileDao.getCurrent();
        if (mType == TYPE_MOBILE) {
            if (mIsSmsSent){
                mCodeContainer.setVisibility(View.VISIBLE);
                mEditor.setVisibility(View.GONE);
                // Remaining time, for example a code sent 12,500 ms ago: counter = 60 - 1 - 12 =
                // 47, and the first tick shows 46. At 60,000 ms or more the wait is over and the
                // button is enabled at once.
                long delta = System.currentTimeMillis() - mSmsSentAt;
                if (delta >= 60000){
                    counter = -1;
                    mButtonCode.setText(R.string.security_bind_button_get_code);
                    mButtonCode.setEnabled(true);
                } else {
                    counter = 60 - 1 - (delta) / 1000;
                    onSmsSent();
                }
            } else {
                mCodeContainer.setVisibility(View.GONE);
                mEditor.setVisibility(View.VISIBLE);
                // The profile's number is filled in only when the editor is empty, so text the
                // user has typed is kept; selectAll lets new typing replace the filled-in value.
                if (mEditor.getText().length() == 0) {
                    if (profile.mobile != null && profile.mobile.length() > 0) {
                        mEditor.setText(profile.mobile);
                        mEditor.selectAll();
                    }
                }
            }
        } else {
            // Same empty-only rule, using the profile's email.
            if (mEditor.getText().length() == 0){
                if (profile.email != null && profile.email.length() > 0){
                    mEditor.setText(profile.email);
                    mEditor.selectAll();
                }
            }
        }
    }
    
    /**
     * @see com.torlaren.minhang.jia.ui.BaseActivity#onPause()
     */
    @Override
    public void onPause() {
        // Closes any open suggestion list before the activity leaves the foreground.
        mAutoCompleteTextView.dismissDropDown();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_EXTRA_TYPE, mType);
        outState.putBoolean(SAVED_EXTRA_IS_SMS_SENT, mIsSmsSent);
        outState.putLong(SAVED_EXTRA_SMS_TIMESTAMP, mSmsSentAt);
        // A null Editable is saved as an empty string; mText and mCode are updated as a side
        // effect.
        mText = mEditor.getText()!=null?mEditor.getText().toString():"";
        outState.putString(SAVED_EXTRA_EDITOR_TEXT, mText);
        mCode = mEditorCode.getText()!=null?mEditorCode.getText().toString():"";
        outState.putString(SAVED_EXTRA_EDITOR_CODE, mCode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only the fields; onResume applies them to the views.
        mText = savedInstanceState.getString(SAVED_EXTRA_EDITOR_TEXT);
        mCode = savedInstanceState.getString(SAVED_EXTRA_EDITOR_CODE);
        mType = savedInstanceState.getInt(SAVED_EXTRA_TYPE);
        mIsSmsSent = savedInstanceState.getBoolean(SAVED_EXTRA_IS_SMS_SENT);
        mSmsSentAt = savedInstanceState.getLong(SAVED_EXTRA_SMS_TIMESTAMP);
    }

    /**
     * Send protocol to bind email.
     */
    private void bindEmail() {
        // closeProgressLayer runs first for every result, matching the showProgressLayer call
        // after dispatch. Code 0 returns RESULT_OK and finishes, 403 shows the
        // settings_email_already_bound dialog, and anything else goes to onException.
        mText = mAutoCompleteTextView.getText().toString();
        TaskUtil.executeProtocol(ProfileProtocol.bindEmailProtocol(mText),
                new TaskUtil.ProtocolCompletion() {
                    @Override
                    public void onComplete(int code, HztException exception) {
                        closeProgressLayer();
                        if (code == 0) {
                            Toast.makeText(SecurityBindActivity.this,
                                    R.string.security_bind_done,
                                    Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (code == 403) {
                            showAlertDialog(getString(R.string.settings_email_already_bound), mEditor);
                        } else {
                            onException(code, exception, -1);
                        }
                    }
                });
        showProgressLayer(getString(R.string.security_bind_processing));
    }
    
    /**
     * Enters the code step. A positive leftover counter is continued rather than reset, which is
     * how onResume carries on a partial countdown; otherwise a full 60 seconds starts.
     */
    private void onSmsSent(){
        mIsSmsSent = true;
        startCountdown(counter <= 0 ? 60 : counter);
        mCodeContainer.setVisibility(View.VISIBLE);
        mButtonOK.setText(R.string.security_bind_button_bind);
        mEditorCode.setText(""); 
        // The hint shows mText passed through StringUtil.replaceAtIndex at index 3 with "****", so
        // mText must already hold the number, as sendSms and onRestoreInstanceState ensure.
        String starred = StringUtil.replaceAtIndex(mText, 3, "****");
        mTextHint.setText(getString(R.string.security_bind_text_hint_code_get_format, starred));
        mEditor.setVisibility(View.GONE);
    }
    
    /**
     * Undoes onSmsSent. The countdown is stopped first so no tick stays queued and the next
     * onSmsSent starts a fresh 60 seconds.
     */
    private void modifyMobileNumber(){
        stopCountdown();
        mIsSmsSent = false;
        mCodeContainer.setVisibility(View.GONE);
        mEditor.setVisibility(View.VISIBLE);
        mButtonOK.setText(R.string.security_bind_button_get_code);
        mTextHint.setText(R.string.security_bind_text_hint_mobile);
    }
    
    private void sendSms(){
        // mSmsSentAt is recorded only on code 0, so a failed request leaves the step and timing
        // unchanged. Each of the three listed error codes shows its own dialog tied to mEditor;
        // other codes go to onException.
        mText = mEditor.getText().toString();
        TaskUtil.executeProtocol(MobileBindProtocol.sendSMS(mText), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException exception) {
                closeProgressLayer();
                if (code == 0) {
                    mSmsSentAt = System.currentTimeMillis();
                    onSmsSent();
                } else if (code == 20010) {
                    showAlertDialog(getString(R.string.security_bind_mobile_already_binded_format, mText), mEditor);
                } else if (code == 20011) {
                    showAlertDialog(getString(R.string.security_bind_editor_hint_mobile), mEditor);
                } else if (code == 20009) {
                    showAlertDialog(getString(R.string.security_bind_mobile_invalid_number), mEditor);
                } else {
                    onException(code, exception, -1);
                }
            }
        });
        showProgressLayer(getString(R.string.security_bind_processing));
    }

    private void bindMobile() {
        // Reads the number and code fresh from the editors. On success the local profile gets the
        // new number before RESULT_OK is returned. Number-related codes tie the dialog to mEditor
        // and code-related ones to mEditorCode.
        mText = mEditor.getText().toString();
        mCode = mEditorCode.getText().toString();
        TaskUtil.executeProtocol(MobileBindProtocol.bindMobile(mText, mCode), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException exception) {
                closeProgressLayer();
                if (code == 0) {
                    Toast.makeText(SecurityBindActivity.this, R.string.security_bind_done, Toast.LENGTH_LONG).show();
                    ProfileDao.updateMobile(mText);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (code == 20010) {
                    showAlertDialog(getString(R.string.security_bind_mobile_already_binded_format, mText), mEditor);
                } else if (code == 20011) {
                    showAlertDialog(getString(R.string.security_bind_editor_hint_mobile), mEditor);
                } else if (code == 20009) {
                    showAlertDialog(getString(R.string.security_bind_mobile_invalid_number), mEditor);
                } else if (code == 20013) {
                    showAlertDialog(getString(R.string.security_bind_mobile_invalid_code), mEditorCode);
                } else if (code == 20012) {
                    showAlertDialog(getString(R.string.security_bind_input_code), mEditorCode);
                } else if (code == 20014) {
                    showAlertDialog(getString(R.string.security_bind_mobile_code_expired), mEditorCode);
                } else {
                    onException(code, exception, -1);
                }
            }
        });
        showProgressLayer(getString(R.string.security_bind_processing));
    }


    /**
     * Removing pending ticks before posting the first one keeps two tick chains from running at
     * once, which would lower the counter twice per second.
     */
    private void startCountdown(long counterInit) {
        mButtonCode.setEnabled(false);
        counter = counterInit;
        mHandler.removeMessages(MESSAGE_COUNT_DOWN);
        mHandler.sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN, COUNTER_INTERVAL);
    }
    
    private void stopCountdown(){
        synchronized (LOCK) {
            this.counter = -1;
        }
        mHandler.removeMessages(MESSAGE_COUNT_DOWN);
    }

    /**
     * Each tick decrements under LOCK and posts the next one. Starting from 60, the button shows
     * 59 down to 0; the tick after 0 re-enables it and stops posting, about 61 seconds after the
     * start. A counter of -1 from stopCountdown ends the chain the same way.
     */
    private void onCountingDown() {
        boolean stop = false;
        synchronized (LOCK) {
            if (counter <= 0) {
                stop = true;
            } else {
                counter--;
            }
        }
        if (!stop) {
            mButtonCode.setEnabled(false);
            mButtonCode.setText(getString(R.string.security_bind_button_get_code_again_format, counter));
            mHandler.sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN, COUNTER_INTERVAL);
        } else {
            mButtonCode.setEnabled(true);
            mButtonCode.setText(R.string.security_bind_button_get_code);
        }
    }
}
