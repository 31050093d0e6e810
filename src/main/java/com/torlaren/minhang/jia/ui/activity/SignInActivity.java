/*
 * Runs the account sign-in screen: two text fields with focus-dependent underlines and clear
 * buttons, a horizontal strip of stored accounts, and a submit path that validates input, checks
 * for a forced update, then runs the sign-in protocol on a TaskUtil thread. Field contents come
 * from several sources in a fixed order: an intent-suggested name, then the last successful login
 * read back through SpfUtil, then a properties file that starts an immediate sign-in, and finally
 * the SpfUtil refill in onResume. On success the login name and an encrypted password are written
 * to the same SpfUtil store, so later launches and the account strip can prefill them. Server
 * error codes are turned into dialogs in onException, which also counts consecutive wrong
 * passwords per login name across recreation.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.exception.HztNetworkException;
import com.torlaren.minhang.jia.protocol.AccountProtocol;
import com.torlaren.minhang.jia.protocol.UpdateAppProtocol;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.EncryptionUtil;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.SpfUtil;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.util.UmengUpdateUtil;
import com.torlaren.minhang.jia.util.UpdateAppMandatoryUtil;
import com.torlaren.minhang.jia.util.push.AbstractPushManager;
import com.torlaren.minhang.jia.views.HorizontalListView;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * @className:帐号登录界面
 * @classDescription:帐号登录界面
 */
public class SignInActivity extends BaseActivity {

    /**
     * Login name and password inputs; each is paired with an underline view and a clear button
     * that updateEditorState keeps in step.
     */
    private EditText mEditLoginName;
    private EditText mEditPwd;

    private View mUnderLoginName;
    private View mUnderPwd;

    private RelativeLayout mCleanLoginName;
    private RelativeLayout mCleanPwd;
    private ImageView signlnIcon;

    private RelativeLayout mRelativeLayout;
    private TextView mFindPwd;
    private TextView mPolicy;

    /**
     * Number of consecutive 20024 failures for one login name after which the retry dialog is
     * replaced by the forget-password dialog.
     */
    private static final int WRONG_PWD_COUNT_MAX = 3;  //输入密码失败最大次数

    /**
     * Bundle keys under which onSaveInstanceState stores lastLoginName and wrongPwdCount, so the
     * failure streak survives activity recreation.
     */
    private static final String SAVED_EXTRA_WRONG_PASSWORD_LOGIN_NAME =
            "com.torlaren.minhang.yuan.signin.wrong_pwd_login_name";
    private static final String SAVED_EXTRA_WRONG_PASSWORD_COUNT =
            "com.torlaren.minhang.yuan.signin.wrong_pwd_count";

    /**
     * Login name the current wrong-password streak belongs to; a 20024 for any other name restarts
     * wrongPwdCount at zero.
     */
    private String lastLoginName = null;
    private int wrongPwdCount = 0;

    private Class<?> toActivity;
    private Bundle toExtra;
    private boolean reSignin;
    /**
     * Static, so it is shared by every instance; onCreate overwrites it from the modifyPwd extra
     * each time (1 for account, 2 for addAccount, 0 otherwise), and setSignlnIcon reads it to
     * decide how much of the saved login to prefill.
     */
    private static int isModifyAccount = 0; // 从我-》修改密码跳转过来
    private HorizontalListView mAccountListView;
    private LinearLayout mAccountListContainer;
    private AccountGridAdapter mAdapter;
    /**
     * Holds the last successful login name under a fixed key and, with each login name itself used
     * as the key, that account's encrypted password.
     */
    private SpfUtil sft;

    /**
     * ID form: a leading 0 or 9 followed by 5 to 11 digits, so 6 to 12 characters in total; for
     * example 9123456 matches while 1234567 does not.
     */
    private static final String PATTERN_ID = "^[09]\\d{5,11}$";
    private static final String PATTERN_MOBILE = "^1\\d{10}$"; //第一位是1，总共是11位。
    public static final String PATTERN_EMAIL =
            "^([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a 32-bit RGBA window format before the layout is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.signin_activity);

        // All view lookup and listener setup below runs only when mInitViewFail is false.
        if (!mInitViewFail) {
	        // 自动检测升级
	        if (SystemUtil.isCheckUpdateEnabled()) {
	            UmengUpdateUtil.popUpdateDialog(this);
	        }

            TextView.OnEditorActionListener editorActionListener = new EditorDoneActionListener();

            mEditLoginName = (EditText) findViewById(R.id.login_name);
            mEditPwd = (EditText) findViewById(R.id.edit_passwd);
            signlnIcon = (ImageView) findViewById(R.id.user_pict);
            mUnderLoginName = findViewById(R.id.editor_underline_login_name);
            mUnderPwd = findViewById(R.id.editor_underline_password);
            mCleanLoginName = (RelativeLayout) findViewById(R.id.clean_login_name);
            mCleanPwd = (RelativeLayout) findViewById(R.id.clean_login_pwd);

            // Typing into either field re-runs updateEditorState as if the field were focused, so
            // the clear button appears as soon as text exists.
            mEditLoginName.addTextChangedListener(new InputTextChangeWatcher(mEditLoginName,
                    mUnderLoginName, mCleanLoginName));
            mEditPwd.addTextChangedListener(new InputTextChangeWatcher(mEditPwd, mUnderPwd, mCleanPwd));

            mRelativeLayout = (RelativeLayout) findViewById(R.id.signin_bg);

            // Only the password field handles the IME action, so pressing done there submits
            // through the same checks as the button.
            mEditPwd.setOnEditorActionListener(editorActionListener);

            mEditLoginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateEditorState(mEditLoginName, mUnderLoginName, mCleanLoginName, hasFocus);
                }
            });

            mEditPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateEditorState(mEditPwd, mUnderPwd, mCleanPwd, hasFocus);
                }
            });

            mCleanLoginName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cleanEditorContent(mEditLoginName);
                }
            });

            mCleanPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cleanEditorContent(mEditPwd);
                }
            });

            // The suggested name comes from the launching intent; setSignlnIcon and loadSigninData
            // run later and may overwrite it.
            String suggestLoginname = null;
            reSignin = false;
            final Bundle extras = getIntent().getExtras();

            //从我-》修改密码跳转过来
            String loginType = getIntent().getStringExtra("modifyPwd");

            if ("account".equals(loginType)) {
                isModifyAccount = 1;
            } else if ("addAccount".equals(loginType)) {
                isModifyAccount = 2;
            } else {
                isModifyAccount = 0;
            }


            // When extras exist, toActivity falls back to MainActivity if the caller named no
            // target; without extras both toActivity and toExtra stay null.
            if (extras != null) {
                reSignin = extras.getBoolean("com.torlaren.minhang.jia.flag", false);
                suggestLoginname = extras.getString("com.torlaren.minhang.jia.String");
                toActivity = (Class<?>) extras.getSerializable("com.torlaren.minhang.jia.activity");
                toExtra = extras;
                if (toActivity == null) {
                    toActivity = MainActivity.class;
                }
            }

            // Focus goes to the password when a name was suggested and to the name otherwise, each
            // after the 200 ms delay in showKeyboardDelayed.
            if (suggestLoginname != null && suggestLoginname.length() > 0) {
                mEditLoginName.setText(suggestLoginname);
                showKeyboardDelayed(mEditPwd);
            } else {
                showKeyboardDelayed(mEditLoginName);
            }

            // The store must exist before setSignlnIcon on the next line, which reads from it.
            sft = new SpfUtil(this, "com.torlaren.minhang.jia.singln");

            setSignlnIcon("", -1);
            curTitle = getResources().getString(R.string.account_signin);

            // HztApp.clickEReport records the tap before validation, so rejected attempts are
            // reported too.
            findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HztApp.clickEReport(  // 用户登录按钮点击量
                            "用户登录按钮");
                    // Submit order: validate the fields, then check for a mandatory update; when
                    // forcedUpdate reports one, the update dialog is shown instead and no request
                    // is sent.
                    if (validateSignIn()) {
                        if (UpdateAppMandatoryUtil.forcedUpdate(SignInActivity.this)) {
                            UmengUpdateUtil.popUpdateDialog(SignInActivity.this);
                        } else {
                            doSignIn();
                        }
                    }
                }
            });

            // A readable login.properties with both keys fills both fields and signs in at once,
            // without validateSignIn or the forced-update check. signIn captures the field text
            // immediately, so the refill that onResume performs afterwards does not change what is
            // sent.
            if (loadSigninData()) {
                // Check-in with saved id and password
                doSignIn();
            }


            View kbdOverlay = findViewById(R.id.keyboard_overlay);
            // Touching the overlay only hides the keyboard; returning false leaves the touch
            // unconsumed, so views underneath still receive it.
            kbdOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hide keyboard
                    hideKeyboard(mEditLoginName);
                    return false;
                }

            });

            // The account strip is set up after the first setSignlnIcon call; its list stays null,
            // and getCount stays 0, until onResume calls loadAccounts.
            mAccountListContainer =
                    (LinearLayout) findViewById(R.id.horizontal_account_list_container);
            mAccountListView = (HorizontalListView) findViewById(R.id.horizontal_account_list);
            mAdapter = new AccountGridAdapter();
            mAccountListView.setAdapter(mAdapter);
            mAccountListView.setOnItemClickListener(new AccountImageOnClick());
            mFindPwd = (TextView) findViewById(R.id.find_back_pwd_tv);
            mPolicy = (TextView) findViewById(R.id.privacy_policy_tv);
            // Both links open WebActivity with a url and a title extra; the URLs come from HztApp
            // constants.
            mFindPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(SignInActivity.this, WebActivity.class);
                    mIntent.putExtra("url", HztApp.FIND_BACK_PWD_URL);
                    mIntent.putExtra("title", getString(R.string.str_find_back_pwd));
                    startActivity(mIntent);
                }
            });
            mPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(SignInActivity.this, WebActivity.class);
                    mIntent.putExtra("url", HztApp.PRIVACY_POLICY_URL);
                    mIntent.putExtra("title", getString(R.string.str_privacy_policy));
                    startActivity(mIntent);
                }
            });
        }
    }

    private void forgetPassword() {
        wrongPwdCount = 0;
        Intent intent = new Intent(this, SecuritySelectActivity.class);
        String account = getProperAccount();
        if (account != null) {
            intent.putExtra("com.torlaren.minhang.jia.String", account);
        }
        startActivity(intent);
    }


    /**
     * Does nothing for an already empty field; otherwise it clears the field and requests focus
     * and the keyboard again after 200 ms.
     */
    private void cleanEditorContent(EditText editor) {
        if (editor.getText() != null && editor.getText().length() != 0) {
            editor.setText("");
            showKeyboardDelayed(editor);
        }
    }

    /**
     * The clear button shows only when the field is focused and holds at least one character; the
     * underline colour follows focus alone, regardless of content.
     */
    private void updateEditorState(EditText editor, View underline, View cleaner, boolean focused) {
        boolean showCleaner =
                focused && editor.getText() != null && editor.getText().length() > 0;

        cleaner.setVisibility(showCleaner ? View.VISIBLE : View.GONE);

        underline.setBackgroundColor(getResources()
                .getColor(focused ? R.color.sign_in_editor_line_focused
                        : R.color.sign_in_editor_line_normal));
    }

    private void hideKeyboard(EditText editor) {
        LogUtils.d("Hiding keyboard.");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }

    /**
     * The keyboard is requested only if requestFocus succeeds, so a view that cannot take focus
     * leaves the keyboard unchanged.
     */
    private void showKeyboard(EditText editor) {
        LogUtils.d("showing keyboard:request focus..");
        if (editor.requestFocus()) {
            LogUtils.d("showing keyboard: focus requested");
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editor, 0);
        }
    }

    /**
     * Posts to the shared HztApp.handler with a 200 ms delay, so focus and keyboard requests run
     * after the current layout pass; the editor stays referenced until the runnable fires.
     */
    private void showKeyboardDelayed(final EditText editor) {
        HztApp.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editor);
            }
        }, 200);
    }


    /**
     * 可接受的登录帐号，可以为ID或邮箱。如果不符合规则，则返回null
     */
    private String getProperAccount() {
        String acc = mEditLoginName.getText().toString().trim();
        // The text is trimmed before matching, so ' 9123456 ' yields 9123456; a value that fits
        // only PATTERN_MOBILE returns null here, even though validateSignIn accepts it.
        if (acc == null || acc.length() == 0 ||
                (!acc.matches(SignInActivity.PATTERN_EMAIL) && !acc.matches(SignInActivity.PATTERN_ID))) {
            acc = null;
        }
        return acc;
    }

    /**
     * Sizes the strip to show at most five items. With an item width of 60 px, 3 accounts give 180
     * px, and 7 accounts give 5 * 60 + 60 / 5 = 312 px, so a fifth of a sixth item stays visible.
     * With no accounts the layout params are left untouched.
     */
    private void updateAccountListViewSize() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int count = mAdapter.getCount();
            int width = getResources().getDimensionPixelSize(R.dimen.signin_account_item_width);
            // The cast requires the container's parent in signin_activity to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAccountListContainer.getLayoutParams();
            if (count <= 5) {
                params.width = count * width;
            } else {
                params.width = 5 * width + width / 5;
            }
            this.mAccountListContainer.setLayoutParams(params);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume so accounts stored elsewhere appear; an empty list
        // hides the strip, otherwise the strip is resized and redrawn.
        mAdapter.loadAccounts();
        if (mAdapter.getCount() == 0) {
            mAccountListView.setVisibility(View.GONE);
        } else {
            mAccountListView.setVisibility(View.VISIBLE);
            updateAccountListViewSize();
            mAdapter.notifyDataSetChanged();
        }
        // 版本号与保存的不一致时准备更新
        SpfUtil FreeName = new SpfUtil(mActivity, "VERSIONNAME");
        // The stored version name defaults to "0", so when none has been saved the comparison
        // differs from the running version (unless that is also "0") and the update preparation
        // runs.
        final String versionName = FreeName.getPrefsStr("versionName", "0");
        if (!UpdateAppMandatoryUtil.getVersion().equals(versionName)) {
            UpdateAppMandatoryUtil.prepare4UmengUpdate(this);
        }
        // Runs after onCreate's call as well, so the saved login again overwrites whatever the
        // fields held before the activity was last paused.
        setSignlnIcon("", -1);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(SAVED_EXTRA_WRONG_PASSWORD_COUNT, wrongPwdCount);
        savedInstanceState.putString(SAVED_EXTRA_WRONG_PASSWORD_LOGIN_NAME, lastLoginName);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing count defaults to WRONG_PWD_COUNT_MAX. Because onSaveInstanceState always
        // writes both keys together, this default applies only to bundles without them, where the
        // null name makes the next 20024 restart the count anyway.
        wrongPwdCount = savedInstanceState.getInt(SAVED_EXTRA_WRONG_PASSWORD_COUNT, WRONG_PWD_COUNT_MAX);
        lastLoginName = savedInstanceState.getString(SAVED_EXTRA_WRONG_PASSWORD_LOGIN_NAME);
    }


    /**
     * Checks the login name first and the password only when the name passes, so at most one
     * dialog appears, carrying the first failing field's reason. The name is tested untrimmed
     * against the email, ID and mobile patterns: '12345' fails all three, while a 1 followed by
     * ten digits passes as mobile. The password needs at least 6 characters, so 'abc12' fails with
     * signin_alert_invalid_pwd. Returns true only when no reason was set.
     */
    private boolean validateSignIn() {
        boolean errorAlert = false;
        EditText failedEditLoginName = null;
        int reason = 0;
        if (mEditLoginName.getText() != null) {
            String candidate = mEditLoginName.getText().toString();

            if (candidate.length() == 0) {
                errorAlert = true;
                reason = R.string.signin_alert_no_email;
            } else {
                // Check for Pattern
                if (!candidate.matches(PATTERN_EMAIL) &&
                        !candidate.matches(PATTERN_ID) &&
                        !candidate.matches(PATTERN_MOBILE)) {
                    errorAlert = true;
                    reason = R.string.signin_alert_invalid_login_name;
                }
            }
        } else {
            errorAlert = true;
            reason = R.string.signin_alert_no_email;
        }

        if (errorAlert) {
            failedEditLoginName = mEditLoginName;
        } else {
            errorAlert = false;
            if (mEditPwd.getText() != null) {
                String candidate = mEditPwd.getText().toString();
                if (candidate.length() <= 0) {
                    errorAlert = true;
                    reason = R.string.signin_alert_no_pwd;
                } else if (candidate.length() < 6) {
                    errorAlert = true;
                    reason = R.string.signin_alert_invalid_pwd;
                }
            } else {
                errorAlert = true;
                reason = R.string.signin_alert_no_pwd;
            }
            if (errorAlert) {
                failedEditLoginName = mEditPwd;
            }
        }

        boolean result = true;
        if (failedEditLoginName != null) {
            // The dialog button only closes the progress layer; neither field is cleared, so the
            // user can correct the input and submit again.
            UiUtils.showDialog(this, getString(R.string.signin_alert_title),
                    getResources().getString(reason),
                    R.string.app_ok, new AppDialog.OnClickListener() {
                        @Override
                        public void onDialogClick(int nButtonId) {
                            closeProgressLayer();
                        }
                    });
            result = false;
        }
        return result;
    }

    /**
     * Back never returns to an earlier screen here; it always goes through ExitApp from the base
     * class.
     */
    @Override
    public void onBackPressed() {
        //返回事件默认退出APP
        ExitApp();
    }

    /**
     * Hides the keyboard and then sends the request; shared by the submit button, the IME done
     * action and the properties-file auto sign-in.
     */
    private void doSignIn() {
        // Hide keyboard
        hideKeyboard(mEditLoginName);
        signIn();
    }

    /**
     * Clears the password only when isClearPwd is true; the 20026 path passes false, so both
     * fields keep their text.
     */
    private void onFailed(EditText failedEditor, boolean isClearPwd) {
        if (isClearPwd) {
            mEditPwd.setText("");
        }
    }

    /**
     * Maps a sign-in error code to user feedback. The current login name text is substituted into
     * most messages, with "" when the field has no Editable. Codes not listed here fall through to
     * the base class handler with the same arguments.
     */
    @Override
    public void onException(int error, HztException exception, int hint) {
        String name;
        if (mEditLoginName.getText() != null) {
            name = mEditLoginName.getText().toString();
        } else {
            name = "";
        }

        switch (error) {
            // 20021 and 20022 show the same not-bound message, built from the str_mobile text and
            // the login name.
            case 20021:
                UiUtils.showDialog(this, getString(R.string.signin_alert_title),
                        getString(R.string.signin_authorization_failed_not_bind_format,
                                getString(R.string.str_mobile), name),
                        R.string.app_ok, new AppDialog.OnClickListener() {
                            @Override
                            public void onDialogClick(int nButtonId) {
                                closeProgressLayer();
                            }
                        });
                break;
            case 20022:
                UiUtils.showDialog(this, getString(R.string.signin_alert_title),
                        getString(R.string.signin_authorization_failed_not_bind_format,
                                getString(R.string.str_mobile), name),
                        R.string.app_ok, new AppDialog.OnClickListener() {
                            @Override
                            public void onDialogClick(int nButtonId) {
                                closeProgressLayer();
                            }
                        });
                break;
            // 20023 and 20025 share the account-not-exist message.
            case 20023:
            case 20025:
                UiUtils.showDialog(this, getString(R.string.signin_alert_title),
                        getString(R.string.signin_alert_account_not_exist_format,
                                name),
                        R.string.app_ok, new AppDialog.OnClickListener() {
                            @Override
                            public void onDialogClick(int nButtonId) {
                                closeProgressLayer();
                            }
                        });
                break;
            // Trace with WRONG_PWD_COUNT_MAX at 3: three failures for the same name count 1, 2 and
            // 3, showing the retry dialog twice and then the forget-password dialog. A failure for
            // a different name resets the count to 0 and then makes it 1. The count is never reset
            // after reaching the maximum, so every further failure for that name shows the
            // forget-password dialog.
            case 20024:
                // 密码错误，按登录名统计连续失败次数
                if (lastLoginName == null || !name.equals(lastLoginName)) {
                    wrongPwdCount = 0;
                    lastLoginName = name;
                }

                ++wrongPwdCount;

                if (wrongPwdCount < WRONG_PWD_COUNT_MAX) {
                    UiUtils.showDialog(this, getString(R.string.signin_alert_title),
                            getString(R.string.signin_authorization_failed_format,
                                    name),
                            R.string.app_ok, new AppDialog.OnClickListener() {
                                @Override
                                public void onDialogClick(int nButtonId) {
                                    closeProgressLayer();
                                }
                            });
                } else {
                    // This dialog appears only while the activity is showing; its positive button
                    // sets the static HztNetworkException.isFinishSignIn flag.
                    if (isShowing()) {
                        UiUtils.showDialog(this,
                                "提示", getString(R.string.signin_alert_forget_password_message),
                                R.string.app_ok, new AppDialog.OnClickListener() {
                                    @Override
                                    public void onDialogClick(int nButtonId) {
                                        if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                                            HztNetworkException.isFinishSignIn = true;
                                        }
                                    }
                                });
                    }
                }
                break;
            case 20026:
                // Shows a long toast and leaves both fields as they are.
                activityToast.show(R.string.signin_alert_wrong_client, Toast.LENGTH_LONG);
                onFailed(mEditLoginName, false);
                break;
            case 20027:
                // The button handler is empty; when this is reached from signIn, the progress
                // layer was already closed at the start of its completion callback.
                UiUtils.showDialog(this, getString(R.string.signin_alert_title),
                        getString(R.string.signin_alert_not_support),
                        R.string.app_ok, new AppDialog.OnClickListener() {
                            @Override
                            public void onDialogClick(int nButtonId) {

                            }
                        });
                break;
            default:
                super.onException(error, exception, hint);
                break;
        }
    }

    private void showErrorAlert(String title, String message, final boolean isClearPwd) {
        if (isShowing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(title)
                    .setMessage(message)
                    .setNeutralButton(R.string.common_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                    .create();

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onFailed(mEditLoginName, isClearPwd);
                }
            });
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Reads both fields once and sends them through AccountProtocol.signIn on a TaskUtil thread,
     * with the progress layer shown until the completion callback runs. Error 0 opens MainActivity
     * and finishes this activity; 50000 only clears the stored account through AccountDao.clean;
     * 20020 asks before continuing; every other code goes to onException with hint -1.
     */
    private void signIn() {
        final String SigninName = mEditLoginName.getText().toString();
        final String SigninPwd = mEditPwd.getText().toString();

        showProgressLayer(getString(R.string.processing_signin));
        TaskUtil.TaskThread mThread = TaskUtil.executeProtocol(
                AccountProtocol.signIn(SigninName, SigninPwd), new TaskUtil.ProtocolCompletion() {
                    @Override
                    public void onComplete(int error, HztException exception) {
                        closeProgressLayer();
                        // The login name and the encrypted password are stored only on success,
                        // under keys that setSignlnIcon and the account strip read back on the
                        // next launch; finish() then removes the sign-in screen from the back
                        // stack.
                        if (error == 0) {        // 登录成功
                            //清除缓存的文件服务器的数据
                            HztApp.cleanFileServerData();

                            // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in this task
                            // come to the front, with the activities above it dropped.
                            Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // Push is initialised and started only after the protocol reported
                            // success.
                            AbstractPushManager.init();
                            AbstractPushManager.start();
                            AccountDao.getCurrent();
                            sft.putPrefs("com.torlaren.minhang.singln_userId_value", SigninName);
                            sft.putPrefs(SigninName, EncryptionUtil.encrypt(SigninPwd));
                            finish();
                        } else if (error == 50000) {
                            AccountDao.clean();
                        } else if (error == 20020) {
                            // The message shows the full name from ProfileDao.getCurrent. The
                            // positive button opens MainActivity and saves the credentials as the
                            // success path does, but unlike error 0 it neither starts push nor
                            // calls finish().
                            if (isShowing()) {
                                Profile profile = ProfileDao.getCurrent();
                                UiUtils.showDialog(SignInActivity.this, "提示",
                                        getString(R.string.signin_account_already_signed_in, profile.getFullName()),
                                        R.string.app_ok, new AppDialog.OnClickListener() {
                                            @Override
                                            public void onDialogClick(int nButtonId) {
                                                if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                                                    Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    sft.putPrefs("com.torlaren.minhang.singln_userId_value", SigninName);
                                                    sft.putPrefs(SigninName, EncryptionUtil.encrypt(SigninPwd));
                                                }
                                            }
                                        });
                            }
                        } else {
                            onException(error, exception, -1);
                        }
                    }
                });
        registerThread(mThread);
    }

    /**
     * Hardware key presses arrive as a down and an up event, while IME actions arrive with a null
     * event; ignoring ACTION_DOWN makes one press submit once. Returning true consumes the action
     * in every case.
     */
    private class EditorDoneActionListener implements TextView.OnEditorActionListener {


        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                ; //ignore this event
            } else {
                if (validateSignIn()) {
                    if (UpdateAppMandatoryUtil.forcedUpdate(SignInActivity.this)) {
                        UmengUpdateUtil.popUpdateDialog(SignInActivity.this);
                    } else {
                        doSignIn();
                    }
                }
            }
            return true;
        }
    }

    /**
     * Bound to one field's editor, underline and clear button. Only onTextChanged does work, and
     * it always passes focused as true, so a setText on an unfocused field also shows its clear
     * button and focused underline colour.
     */
    private class InputTextChangeWatcher implements TextWatcher {

        private View mViewLine;
        private EditText mEditor;
        private View mCleaner;

        public InputTextChangeWatcher(EditText editor, View viewLine, View cleaner) {
            this.mEditor = editor;
            this.mViewLine = viewLine;
            this.mCleaner = cleaner;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateEditorState(mEditor, mViewLine, mCleaner, true);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reads the properties file from the app's private files through HztApp.context. Both the
     * "email" and "pwd" keys must be present for the fields to be filled and true returned. Any
     * exception, including a missing file, is swallowed and yields false.
     */
    public boolean loadSigninData() {
        boolean result = false;
        try {
            Properties properties = new Properties();
            InputStream is = HztApp.context.openFileInput(MONKEY_SIGNIN_PROPERTY_FILE_NAME);
            properties.load(is);
            is.close();
            String taccount = properties.getProperty("email", null);
            String tpassword = properties.getProperty("pwd", null);
            if (taccount != null && tpassword != null) {
                mEditLoginName.setText(taccount);
                mEditPwd.setText(tpassword);
                result = true;
            }
        } catch (Exception e) {
            ;
        }

        return result;
    }


    /**
     * File name that loadSigninData opens through openFileInput.
     */
    private static final String MONKEY_SIGNIN_PROPERTY_FILE_NAME = "login.properties";

    /**
     * Prefills the form from the last successful login and loads its avatar. With an empty url and
     * gender -1, the icon comes from the stored User of that account, passed with 3 as the gender
     * argument; otherwise the given url and gender are used, as the account strip's click handler
     * does. No icon is loaded when no stored Account matches the saved name.
     */
    private void setSignlnIcon(String url, int gender) {
        String account_userid =
                sft.getPrefsStr("com.torlaren.minhang.singln_userId_value", "");
        sft.getPrefsStr("com.torlaren.minhang.jia.singln_value", "");
        // The password is stored with the login name itself as the key, so this lookup depends on
        // account_userid read just above.
        String account_password = sft.getPrefsStr(account_userid, "");

        if (!TextUtils.isEmpty(account_userid)) {
            mEditLoginName.setText(account_userid);
            // isModifyAccount 1 keeps the saved name and empties the password, 2 empties both, 0
            // restores the decrypted saved password; when no name was saved, the fields are left
            // as they are.
            if (isModifyAccount == 1) {
                mEditPwd.setText("");
            } else if (isModifyAccount == 2) {
                mEditLoginName.setText("");
                mEditPwd.setText("");
            } else {
                mEditPwd.setText(EncryptionUtil.decrypt(account_password));
            }
        }
        Account mAccountId = AccountDao.getAccountByNumId(account_userid);
	        if (mAccountId != null) {
	        	if (TextUtils.isEmpty(url) && gender == - 1) {
	        		User user = UserDao.getUserByID(mAccountId.userid);
	                ImageLoader.loadUserIcon(signlnIcon, this, user.icon, 3);
	        	} else {
	        		ImageLoader.loadUserIcon(signlnIcon, this, url, gender);
	        	}
        }
    }

    private void requsetData() {
        showLoadingLayer();
        TaskUtil.executeProtocol(UpdateAppProtocol.updateAPP(this, "jia", "yuan", "android"),
                        new TaskUtil.ProtocolCompletion() {
                            @Override
                            public void onComplete(int error, HztException exception) {
                                Log.e("qxf", error + "" + exception);
                                if (error == 0) {
                                    closeLoadingLayer();
                                }
                            }
                        });
    }

    /**
     * Backs the horizontal account strip with the list from AccountDao.getAccounts; until
     * loadAccounts runs, the list is null and getCount reports 0.
     */
    private class AccountGridAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<Account> accountList;

        public AccountGridAdapter() {
            layoutInflater = LayoutInflater.from(SignInActivity.this);
        }

        /**
         * Returns the new size, though callers in this file read getCount instead.
         */
        public int loadAccounts() {
            if (accountList != null) {
                accountList.clear();
            }
            accountList = AccountDao.getAccounts();
            return accountList.size();
        }

        @Override
        public int getCount() {
            return accountList != null ? accountList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return accountList != null ? accountList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when convertView is supplied, so findViewById
         * runs only once per created row. Icon and cover are set only when both the account and
         * its User exist; otherwise a recycled row keeps the images it last showed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.account_gridview_item,
                        parent, false);
                holder = new ViewHolder();
                holder.userIcon = (ImageView) convertView.findViewById(R.id.item_image);
                holder.userCover = (ImageView) convertView.findViewById(R.id.item_image_cover);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (accountList != null) {
                Account account = accountList.get(position);
                if (account != null) {
                    User user = UserDao.getUserByID(account.userid);
                    if (user != null) {
                        //用户头像
                        ImageLoader.loadUserIcon(holder.userIcon, SignInActivity.this,
                                user.icon, user.gender);
                        // The cover ring resource is chosen by ImageUtil from the user's who
                        // value.
                        int resid =
                                ImageUtil.getUserCoverCircleByUserWho(user.who);
                        holder.userCover.setBackgroundResource(resid);
                    }
                }
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView userIcon;
            ImageView userCover;
        }
    }

    // 用户头像点击监听
    private class AccountImageOnClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Three cases, by what the tapped Account holds: a non-empty token swaps in the user's
            // avatar and fills the name and stored password; no token but an accountString fills
            // only the name and moves focus to the password; otherwise the name is cleared.
            Account account = (Account) mAdapter.getItem(position);

            if (account != null && account.token != null
                    && account.token.length() > 0) {
                User user = UserDao.getUserByID(account.userid);
                setSignlnIcon(user.icon, user.gender);

                if (account.accountString != null
                        && account.accountString.length() > 0) {
                    String currentname;
                    if (mEditLoginName.getText() != null) {
                        currentname = mEditLoginName.getText().toString();
                    } else {
                        currentname = "";
                    }
                    // setText is skipped when the field already holds the same name, which avoids
                    // a redundant text change and the watcher update it triggers.
                    if (currentname.length() <= 0
                            || !currentname.equals(account.accountString)) {
                        mEditLoginName.setText(account.accountString);
                    }
                } else {
                    mEditLoginName.setText("");
                }

                Log.e("hzt", "account.accountString is " + account.accountString);

                // Passwords are looked up with the accountString as key, the same key signIn
                // writes on success; a missing entry yields "" and clears the password field.
                String password =
                        sft.getPrefsStr(account.accountString, "");
                if (password != null && password.length() > 0) {

                    String currentpassword;
                    if (mEditPwd.getText() != null) {
                        currentpassword = mEditPwd.getText().toString();
                    } else {
                        currentpassword = "";
                    }
                    if (currentpassword.length() <= 0
                            || !currentpassword.equals(EncryptionUtil.decrypt(password))) {
                        {
                            Log.e("hzt", "密码不为空");
                            mEditPwd.setText(EncryptionUtil.decrypt(password));
                        }
                    }
                } else {
                    Log.e("hzt", "密码为空");
                    mEditPwd.setText("");
                }
            } else if (account != null && account.accountString != null
                    && account.accountString.length() > 0) {
                String currentname;
                if (mEditLoginName.getText() != null) {
                    currentname = mEditLoginName.getText().toString();
                } else {
                    currentname = "";
                }
                if (currentname.length() <= 0
                        || !currentname.equals(account.accountString)) {
                    mEditLoginName.setText(account.accountString);
                }

                // Focus and keyboard move to the password field after 200 ms, since only the name
                // could be filled.
                showKeyboardDelayed(mEditPwd);
            } else {
                mEditLoginName.setText("");
            }
        }
    }

}
