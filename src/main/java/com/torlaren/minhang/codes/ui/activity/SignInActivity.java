/*
 * Drives the sign-in screen. onCreate connects the account and password fields to their watchers,
 * focus, clear and editor-action listeners, reads the mode and a prefill name from the intent, and
 * may log in at once from a saved properties file. A login goes through validateLoginInput and
 * submitLogin, which starts a LoginRequest whose SignInCallback gets the typed account and
 * password. handleRequestError turns server failures into dialogs and counts wrong passwords per
 * account. The static loginMode, set from the modifyPwd extra, is read by onKeyDown, onResume and
 * loadAvatar for back navigation, the add-account label and the credential refill.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.HorizontalListView;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.AppUpdateHelper;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.UpdateManager;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.Tool.util.XorCipher;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Login screen.
 */
public class SignInActivity extends BaseActivity {
    /** email input EditText */
    EditText accountInput;
    /** password input EditText */
    EditText passwordInput;
    /** account clear button */
    RelativeLayout accountClearButton;
    /** password clear button */
    RelativeLayout passwordClearButton;
    /** underline below email EditText */
    View accountUnderline;
    /** underline below password EditText */
    View passwordUnderline;

    /** account adapter for account list in bottom half of the screen */
    AccountListAdapter historyAdapter;
    /** save temp account and pwd */
    PrefsHelper loginPrefs;

    /**
     * Activity to open after login. It is set only when the intent has extras, falls back to
     * MainActivity when those extras name none, and stays null when there are no extras.
     */
    private Class<?> targetActivity;
    /**
     * The whole extras bundle of the launching intent, kept next to targetActivity; it stays null
     * when the intent carried none.
     */
    private Bundle intentExtras;
    /** flag passed in the intent extras */
    private boolean externalFlag;

    /** The last login name that failed to login. */
    private String wrongPwdLoginName = null;
    /** Count of consecutive wrong password input */
    private int wrongPwdCount = 0;

    private ImageView avatarView;
    private TextView registerView;
    private TextView forgetPasswordView;
    /** shown only in add-account mode */
    private RelativeLayout addAccountLayout;
    /** 1: modify existing account;2: add account */
    private static int loginMode = 0;

    /**
     * Container whose width updateHistoryWidth sets from the number of saved accounts;
     * historyListView inside it is hidden when there are none.
     */
    private LinearLayout historyLayout;
    private HorizontalListView historyListView;

    /**
     * Order matters here. loginPrefs must exist before loadAvatar reads it, and a name from the
     * intent is set before loadAvatar, which only fills an empty account field, so the intent's
     * name wins over the stored one. historyAdapter is created here because onResume refreshes it
     * without a null check.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_sign_in);
        // Returns early when the base class reports that the layout could not be set, so none of
        // the views below are looked up.
        if (setContentFailed) {
            return;
        }

        // The pending update is applied only when the AppInfo channel check returns true.
        if(AppInfo.isNotSamsungChannel()) {
            UpdateManager.applyPendingUpdate(this);
        }

        // keyboard "next" event 
        SignInEditorActionListener editorActionListener = new SignInEditorActionListener(this);

        // input: account and password
        accountInput = (EditText) findViewById(R.id.signin_account);
        passwordInput = (EditText) findViewById(R.id.signin_password);
        avatarView = (ImageView)findViewById(R.id.user_avatar);

        // input: underline below account and password
        accountUnderline = findViewById(R.id.signin_account_underline);
        passwordUnderline = findViewById(R.id.signin_password_underline);

        addAccountLayout = (RelativeLayout)findViewById(R.id.signin_add_account_layout);
        addAccountLayout.setOnClickListener(new SignInAccountClickListener(this));

        accountClearButton = (RelativeLayout) findViewById(R.id.signin_account_clear_layout);
        passwordClearButton = (RelativeLayout) findViewById(R.id.signin_password_clear_layout);

        // text watcher: account and password input
        SignInTextWatcher signinTW = new SignInTextWatcher(SignInActivity.this, accountInput ,accountUnderline,accountClearButton);

        accountInput.addTextChangedListener(signinTW);
        passwordInput.addTextChangedListener(new SignInTextWatcher(SignInActivity.this, passwordInput, passwordUnderline, passwordClearButton));
        passwordInput.setOnEditorActionListener(editorActionListener);

        accountInput.setOnFocusChangeListener(new SignInFocusListener(SignInActivity.this));
        passwordInput.setOnFocusChangeListener(new SignInPasswordFocusListener(SignInActivity.this));

        accountClearButton.setOnClickListener(new SignInAccountClearClickListener(this));
        passwordClearButton.setOnClickListener(new SignInPasswordClickListener(this));

        /** Get input data and intent-ed data from intent*/
        externalFlag = false;
        String identity = null;
        Bundle extras = getIntent().getExtras();
        // modifyPwd picks the static loginMode. "account" gives 1 (the password is left blank),
        // "addAccount" gives 2 (both fields blank and the add-account label shown), and anything
        // else, or no extra, gives 0. Because the field is static, every instance of this activity
        // shares it.
        String modify = getIntent().getStringExtra("modifyPwd");
        if("account".equals(modify)){
            loginMode = 1;
        }else if("addAccount".equals(modify)){
            loginMode = 2;
        }else {
            loginMode = 0;
        }
        if (extras != null) {
            // Extras under the com.torlaren.minhang.jia keys carry the flag, a prefill account
            // name and the activity to open after login.
            externalFlag = extras.getBoolean("com.torlaren.minhang.jia.flag", false);
            identity = extras.getString("com.torlaren.minhang.jia.String");
            targetActivity = (Class<?>) extras.getSerializable("com.torlaren.minhang.jia.activity");
            intentExtras = extras;

            if (targetActivity == null) {
                targetActivity = MainActivity.class;
            }
        }

        // prefill the account name passed in the intent
        if (identity == null || identity.length() <= 0) {
            // With no name passed in, focus starts in the account field. With a name, the field is
            // filled and focus goes straight to the password.
            showKeyboardDelayed(accountInput);
        } else {
            accountInput.setText(identity);

            showKeyboardDelayed(passwordInput);
        }

        // Must be created before the loadAvatar call below, which reads the stored user id and
        // password from it. Passing an empty url and scale -1 makes loadAvatar show the stored
        // user's icon.
        loginPrefs = new PrefsHelper(this,"com.torlaren.minhang.jia.singln");
        loadAvatar("", -1);

        cameraTitle = getResources().getString(R.string.signin_camera_save_title);

        findViewById(R.id.signin_login).setOnClickListener(new SignInLoginClickListener(this));

        // When login.properties holds both email and pwd, the fields are filled and login starts
        // at once, without going through validateLoginInput.
        if (loadSavedCredentials()) {// saved credentials found
            submitLogin();
        }

        findViewById(R.id.signin_layout).setOnTouchListener(new SignInTouchListener(this));

        historyLayout = (LinearLayout)findViewById(R.id.all_history_layout);
        historyListView = (HorizontalListView)findViewById(R.id.account_list);

        historyAdapter = new AccountListAdapter(this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AccountItemClickListener(this));

        registerView = (TextView)findViewById(R.id.signin_register);
        forgetPasswordView = (TextView)findViewById(R.id.signin_forget_password);
        registerView.setOnClickListener(new SignInTermsClickListener(this));
        forgetPasswordView.setOnClickListener(new SignInPrivacyClickListener(this));
    }

    /**
     * BACK opens AccountManageActivity when the screen was opened to add an account (loginMode 2).
     * Otherwise it calls restartToRoot, the same action onBackPressed takes. The method returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //
        // the BACK button behaviour is defined below
        //
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(loginMode == 2){
                startActivity(new Intent(SignInActivity.this,AccountManageActivity.class));
                finish();
            }else {
                restartToRoot();
            }
        }

        return false;
    }

    /**
     * Clear the text of the account or password EditText and show the keyboard for it again
     * 
     * @param v EditText of the account or password
     */
    final void clearInput(EditText v) {
        // A field that is already empty is left alone, so the keyboard is not requested again for
        // it.
        if (v.getText() == null || v.getText().length() == 0) {
            return;
        }

        v.setText("");

        showKeyboardDelayed(v);
    }

    /**
     * Update the style of an EditText based on its focus status. When the EditText has focus,
     * this method will set the underline color to green and display its clear button; otherwise,
     * the underline color will be set to gray and its clear button will be hided.
     * 
     * @param v The target EditText to update
     * @param underline The underline View for the target EditText
     * @param clear The clear button for the target EditText
     * @param selected Whether the target EditText has focus
     */
    final void updateFieldFocusStyle(EditText v, View underline, View clear, boolean selected) {
        // The clear button shows only when the field is both focused and non-empty; in every other
        // case it is set to GONE.
        boolean visible = (selected && v.getText() != null && v.getText().length() > 0);
        clear.setVisibility(visible? View.VISIBLE : View.GONE);

        int color = getResources().getColor(selected? R.color.dn_Green : R.color.dn_Gray);
        underline.setBackgroundColor(color);
    }

    /**
     * Hide the keyboard
     */
    private void hideKeyboard(EditText v) {
        LogUtils.d("Hiding keyboard.");
        // Every view in the window gives the same window token, so submitLogin can pass
        // accountInput even when the password field has focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Display keyboard when target EditText has focus
     */
    final void showKeyboard(EditText v) {
        LogUtils.d("showing keyboard:request focus..");
        // The keyboard is asked for only if the view really takes focus; a view that cannot be
        // focused gets no keyboard.
        if (v.requestFocus()) {//request focus
            LogUtils.d("showing keyboard: focus requested");

            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * Wait 200ms to display keyboard when target EditText has focus
     */
    final void showKeyboardDelayed(EditText v) {
        // Posts to HztApp.threadHandler instead of calling showKeyboard directly, so focus and the
        // keyboard are requested 200 ms later, after onCreate or the clear action has returned.
        HztApp.threadHandler.postDelayed(new SignInDelayedFocusRunnable(this, v), 200L);
    }

    /**
     * Shows up to five history items at full width and clips the rest. With an item width of 100
     * px, 3 accounts give 300 px, while 8 accounts give 5*100 + 100/5 = 520 px, so a fifth of the
     * sixth item shows. Nothing changes when the adapter is null or empty.
     */
    private void updateHistoryWidth(){
        if(historyAdapter != null && historyAdapter.getCount() > 0){
            int itemCount = historyAdapter.getCount();
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.account_history_width);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)historyLayout.getLayoutParams();
            if(itemCount <= 5){
                params.width = itemCount*itemWidth;
            }else {
                params.width = 5*itemWidth+itemWidth/5;
            }
            historyLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh all history accounts in the bottom half screen
        historyAdapter.refresh();
        // After the refresh from storage, an empty list hides the strip. Otherwise the container
        // width is recomputed for the new count before the adapter is notified.
        if(historyAdapter.getCount() == 0){
            historyListView.setVisibility(View.GONE);
        }else {
            historyListView.setVisibility(View.VISIBLE);
            updateHistoryWidth();
            historyAdapter.notifyDataSetChanged();
        }

        // check whether app version is up-to-date
        PrefsHelper prefs = new PrefsHelper(context, "VERSIONNAME");
        // The stored versionName defaults to "0", so the mandatory update check runs when no name
        // has been saved yet, and also whenever the installed version name differs from the stored
        // one.
        String preVersionName = prefs.getString("versionName", "0");
        String curVersionName = AppUpdateHelper.getAppVersionName();
        if (!curVersionName.equals(preVersionName)) { // updated
            AppUpdateHelper.checkMandatoryUpdate(SignInActivity.this);
        }

        // Repeats the refill and the avatar lookup on every resume; the refill still happens only
        // while the account field is empty.
        loadAvatar("", -1);

        // the add-account label is only shown in add-account mode
        if(loginMode == 2){
            addAccountLayout.setVisibility(View.VISIBLE);
        }else {
            addAccountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the wrong-password count and its account name keeps the three-attempt rule from
        // resetting when the activity is recreated, for example on rotation.
        outState.putInt("com.torlaren.minhang.yuan.signin.wrong_pwd_count", wrongPwdCount);
        outState.putString("com.torlaren.minhang.yuan.signin.wrong_pwd_login_name", wrongPwdLoginName);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        wrongPwdCount = savedInstanceState.getInt("com.torlaren.minhang.yuan.signin.wrong_pwd_count", 3);
        wrongPwdLoginName = savedInstanceState.getString("com.torlaren.minhang.yuan.signin.wrong_pwd_login_name");
    }

    /**
     * Check whether the account and password inputs are valid
     */
    final boolean validateLoginInput() {
        // Checks the account first and looks at the password only once the account passes, so the
        // dialog names the first failing field. An account is accepted if it has email form, is 6
        // to 12 digits starting with 0 or 9, or is 11 digits starting with 1. For example,
        // "0123456" passes, while "12345" gets the format message.
        int promptMessageId = R.string.signin_msgbox_msg_account_empty;
        EditText invalidField = null;

        boolean accountVd;

        if (accountInput.getText() != null) {
            String accountStr = accountInput.getText().toString();
            accountVd = true;
            if (accountStr.length() == 0){
                accountVd = false;
                promptMessageId = R.string.signin_msgbox_msg_account_empty;
            }else {
                if (!accountStr.matches("^([a-zA-Z0-9_+-])+((\\.([a-zA-Z0-9_+-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+){1,})$")
                        && !accountStr.matches("^[09]\\d{5,11}$") && !accountStr.matches("^1\\d{10}$")) {
                    accountVd = false;
                    promptMessageId = R.string.signin_msgbox_msg_account_format_invalid;
                }
            }
        } else {
            accountVd = false;
            promptMessageId = R.string.signin_msgbox_msg_account_empty;
        }

        if (!accountVd) {
            invalidField = accountInput;
        } else {
            boolean passwordVd = true;
            if (passwordInput.getText() != null) {
                String pwdStr = passwordInput.getText().toString();
                // A password needs at least 6 characters: "abc12" (5 characters) gets the length
                // message, and an empty one gets the empty message.
                if (pwdStr.length() <= 0) {
                    passwordVd = false;
                    promptMessageId = R.string.signin_msgbox_msg_password_empty;
                }else if (pwdStr.length() < 6) {
                    passwordVd = false;
                    promptMessageId = R.string.signin_msgbox_msg_password_length_invalid;
                }
            } else {
                passwordVd = false;
                promptMessageId = R.string.signin_msgbox_msg_password_empty;
            }

            if (!passwordVd) {
                invalidField = passwordInput;
            }
        }

        // The dialog appears only when a field was flagged, and the method returns true only when
        // none was.
        if (invalidField != null) {
            ViewUtils.showDialogWithCode(
                    this,
                    getString(R.string.signin_msgbox_title),
                    getResources().getString(promptMessageId),
                    R.string.signin_msgbox_btn,
                    new SignInRefreshCallbackA(this));
        }
        return invalidField == null;
    }

    @Override
    public void onBackPressed() {
        restartToRoot();
    }

    /**
     * Hide the keyboard and start a login request to the server 
     */
    final void submitLogin() {
        // No validation happens here; the auto-login in onCreate calls this directly with whatever
        // loadSavedCredentials put in the fields.
        hideKeyboard(accountInput);
        performLogin();
    }

    /**
     * Clear the password input if requested
     * 
     * @param clearPassword whether to clear the password input
     */
    private void clearPasswordIfNeeded(EditText inputView, boolean clearPassword) {
        // Does nothing when clearPassword is false, as in the 1006 case below.
        if (clearPassword) {
            passwordInput.setText("");
        }
    }

    @Override
    public void handleRequestError(int requestCode, ApiException ex, int statusCode) { 
        // Each server sub-code maps to a dialog that names the typed account, which is an empty
        // string when the field has no text. A null exception is ignored, and unknown sub-codes go
        // to the base class handler.
        String accountString = (accountInput.getText() != null? 
                accountInput.getText().toString() : "");

        if (ex != null) {
            switch (ex.getSubCodeValue()) {
                case 1001:
                case 1005:
                    ViewUtils.showDialogWithCode(
                            this,
                            getString(R.string.signin_msgbox_title),
                            getString(R.string.signin_msgbox_msg_account_not_exists, accountString),
                            R.string.signin_msgbox_btn,
                            new SignInRefreshCallbackD(this));
                    break;

                case 1002: {
                    // The counter belongs to one account name: the first failure, or a failure for
                    // a different name, resets it to 0 before the increment. Failures for A, A, A
                    // give 1, 2, 3, and the third shows the mismatch dialog; A, A, B leaves B at
                    // 1.
                    if (wrongPwdLoginName == null || !accountString.equals(wrongPwdLoginName)) {
                        wrongPwdCount = 0;
                        wrongPwdLoginName = accountString;
                    }

                    wrongPwdCount++;

                    // Password retry count exceeded
                    if (wrongPwdCount >= 3) {
                        // The limit dialog is skipped when the activity is not resumed, while the
                        // try-again dialog below is shown either way.
                        if (isResumed()) {
                            ViewUtils.showDialogWithCode(
                                    this,
                                    getString(R.string.unmatched_password_account_dialog_title),
                                    getString(R.string.unmatched_password_account_dialog_message),
                                    R.string.signin_msgbox_btn,
                                    new SignInNoopCallbackA(this));
                        }
                    } else {// "Password incorrect,try again" dialog
                        ViewUtils.showDialogWithCode(
                                this,
                                getString(R.string.signin_msgbox_title),
                                getString(R.string.signin_msgbox_msg_password_unmatched, accountString),
                                R.string.signin_msgbox_btn,
                                new SignInRefreshCallbackE(this));
                    }

                    break;
                }

                case 1003: {
                    int prompt = 0;

                    // Unsupported status
                    prompt = R.string.signin_msgbox_msg_account_status_unsupport;

                    // 1003 and 1004 show the same unsupported-status text and differ only in the
                    // callback passed to the dialog.
                    ViewUtils.showDialogWithCode(
                            this,
                            getString(R.string.signin_msgbox_title),
                            getString(R.string.account_permission_prompt, getString(prompt), accountString),
                            R.string.signin_msgbox_btn,
                            new SignInRefreshCallbackC(this));
                    break;
                }

                case 1004: {
                    int prompt = 0;

                    // Unsupported status
                    prompt = R.string.signin_msgbox_msg_account_status_unsupport;

                    ViewUtils.showDialogWithCode(
                            this,
                            getString(R.string.signin_msgbox_title),
                            getString(R.string.account_permission_prompt, getString(prompt), accountString),
                            R.string.signin_msgbox_btn,
                            new SignInRefreshCallbackB(this));
                    break;
                }

                case 1006: {
                    // 1006 only shows a long toast; the password is kept because the clear flag is
                    // false.
                    toast.show(R.string.signin_alert_wrong_client, Toast.LENGTH_LONG);
                    clearPasswordIfNeeded(accountInput, false);
                    break;
                }

                case 1007: {
                    ViewUtils.showDialogWithCode(
                            this,
                            getString(R.string.signin_msgbox_title),
                            getString(R.string.signin_msgbox_msg_account_not_allow),
                            R.string.signin_msgbox_btn,
                            new SignInNoopCallbackB(this));
                    break;
                }

                default: {
                    super.handleRequestError(requestCode, ex, statusCode);
                    break;
                }
            }
        }
    }

    private void performLogin() {
        // Reads both fields without null checks and sends them unchanged. SignInCallback gets the
        // same account and password strings that built the request. The loading indicator is shown
        // before the task starts.
        final String accountStr = accountInput.getText().toString();
        final String passwordStr = passwordInput.getText().toString();
        showLoading(getString(R.string.biz_msgbox_text));

        trackThread(
                TaskUtils.start(
                        LoginRequest.forLogin(accountStr, passwordStr),
                        new SignInCallback(this, accountStr, passwordStr)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * If credentials were saved in the login properties file, set the account and password EditView to them,
     * other views not changed
     */
    public boolean loadSavedCredentials() {
        boolean retValue = false;

        // Reads login.properties from the app's private files; a missing file or any read error
        // ends in the empty catch, and the method returns false.
        try {
            Properties prop = new Properties();

            InputStream input = HztApp.appContext.openFileInput("login.properties");
            prop.load(input);
            input.close();

            String emailString = prop.getProperty("email", null);
            String passwordString = prop.getProperty("pwd", null);
            // Both email and pwd must be present; when only one is, neither field changes and
            // false is returned.
            if (emailString != null && passwordString != null) {
                accountInput.setText(emailString);
                passwordInput.setText(passwordString);

                retValue = true;
            }
        } catch (Exception ex) {}
        return retValue;
    }
    /**
     * load user's avatar
     * */
    final void loadAvatar(String imageUrl, int scale)  {
        // The stored user id fills the account field only when that field is empty, so text
        // already typed or passed in the intent is kept. The password then depends on loginMode:
        // blank for 1, both fields cleared for 2, and for 0 the value saved under the user id key,
        // passed through XorCipher.xorDecode.
        String userId = loginPrefs.getString("com.torlaren.minhang.singln_userId_value", "");
        loginPrefs.getString("com.torlaren.minhang.jia.singln_value", "");
        String lastpassword = loginPrefs.getString(userId,"");
        if(!TextUtils.isEmpty(userId) && TextUtils.isEmpty(accountInput.getText())) {
            accountInput.setText(userId);
            if(loginMode == 1){// modify password: password empty
                passwordInput.setText("");
            }else if(loginMode == 2){// add account: account and password empty
                accountInput.setText("");
                passwordInput.setText("");
            }else {
                passwordInput.setText(XorCipher.xorDecode(lastpassword));
            }
        }
        // The account lookup uses the stored id even when the field was not refilled. A non-empty
        // url, or a scale other than -1, shows that image. Otherwise the stored user's icon is
        // shown at scale 3, which is the path every call in this class takes.
        Account user = AccountDao.findAccountByAccountString(userId);

        if(user != null){
            if(!TextUtils.isEmpty(imageUrl) || scale != -1){
                ImageLoader.displayImage(avatarView, this, imageUrl, scale);
            }else {
                User userInfo = UserRepository.getUser(user.userid);
                ImageLoader.displayImage(avatarView, this, userInfo.icon, 3);
            }
        }
    }
}
