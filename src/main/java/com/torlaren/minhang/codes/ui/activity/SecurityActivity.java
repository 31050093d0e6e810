/*
 * Runs an account-security screen whose content depends on an integer mode: a security overview, a
 * password change form, a security-question setup, and a reset flow that takes an account, email
 * or phone number and then asks for question answers, a verification code or a new password.
 * onCreate reads the mode from the launching Intent, and refreshLayout rebuilds every visible
 * group, hint and title-bar button from the current mode, bindType and verifying flag. The title
 * bar's right button runs a submit method for the mode, and its left button and Back step to a
 * parent mode. Requests go through TaskUtils.start with callback objects that get this activity. A
 * one-second Handler countdown controls the resend-code link during phone verification.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.request.AccountRequest;
import com.torlaren.minhang.codes.request.LoginRequest;
import com.torlaren.minhang.codes.request.VerificationCodeRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AlignChangeListener so the title bar, which refreshLayout registers through
 * setTitleActionBarListener(this), reports its LEFT and RIGHT buttons to onAlignChanged.
 */
public class SecurityActivity extends BaseActivity implements AlignChangeListener {
    String TAG = SecurityActivity.class.getSimpleName();

    EditText dialogPassword;
    LinearLayout mainGroup;
    /**
     * Screen selector: 0 password change, 1 question setup, 3 account entry, 4 question answering,
     * 5 new-password entry, 6 overview. refreshLayout, onRightClick, onAlignChanged and
     * onBackPressed all switch on it. onCreate accepts only 0, 1, 3 or 6 as a starting value.
     */
    int mode = 0;
    int retryCount = 0;

    /**
     * Default question texts, read by bindQaRows when savedAnswers does not hold exactly three
     * entries; it then needs at least three items.
     */
    List<String> plainValues = new ArrayList<String>();
    /**
     * Saved pairs, each a question and an answer joined by a newline; bindQaRows splits them at
     * that newline.
     */
    List<String> savedAnswers = new ArrayList<String>();
    /**
     * Choices offered in each row's AutoCompleteTextView dropdown; the adapter is built from this
     * list each time bindQaRows runs.
     */
    List<String> qaOptions = new ArrayList<String>();
    /**
     * fillQaPlaceholders fills this with three null entries, one per question row, so index-based
     * access by row number has a slot to use.
     */
    List<List<String>> slots = new ArrayList<List<String>>(3);

    private LinearLayout emailGroup;
    private LinearLayout bindGroup;
    private LinearLayout questionGroup;
    EditText newPasswordEditor;
    EditText confirmPasswordEditor;

    private TitleActionBar titleBar;
    /**
     * Chosen reset channel when mode is 3. refreshLayout and submitAccount treat 2 as email and 3
     * as phone, and treat 1 or anything else as the question route.
     */
    private int bindType = 1;

    /**
     * Keys of instance state
     */
    private static String STATE_SAVED_ACCOUNT = "bundle-saved-account";
    /**
     * The key names do not match the fields stored under them; onRestoreInstanceState reads each
     * key back into the same field that onSaveInstanceState wrote, so the pairs must stay in step.
     */
    private static String STATE_SAVED_EMAIL = "bundle-saved-email";
    private static String STATE_SAVED_ORIGIN_PASSWORD = "bundle-saved-origin-password";
    private static String STATE_SAVED_STATUS = "bundle-saved-status";

    /**
     * Data of instance state
     */
    private String account;
    String accountName;

    PrefsHelper prefs;

    Boolean enterStartStep = false;
    /**
     * Set only when onCreate starts in mode 1, just before the password dialog is shown.
     */
    Boolean enterCodeStep = false;

    private TextView resendText;
    private TextView tipView;

    /**
     * Mobile verification info
     */
    private String verifyCode;
    String mobile;

    /**
     * View elements for QA form
     */
    View[] qaRows;
    private View dialogView;
    /**
     * Seconds left before the resend link is enabled again; -1 means no countdown is running, and
     * beginVerification reuses any positive remainder. Reads and writes go through LOCK.
     */
    private long countdown = -1;
    /**
     * Static, so every instance of this activity shares the same monitor around countdown.
     */
    private static final Object LOCK = new Object();
    /**
     * Receives the what=1 messages that startCountdown and tickCountdown post one second apart;
     * stopCountdown removes them.
     */
    private Handler countdownHandler = new SecurityHandler(this);

    /**
     * Contact text from the Intent or saved state. refreshLayout copies it into the input field
     * once, then clears it so later rebuilds keep what the user typed.
     */
    private String savedContext;
    EditText inputEditor;
    private EditText verifyCodeEditor;

    /**
     * Kept so the dialog's listener objects, which get this activity, can reach it.
     */
    AlertDialog passwordDialog;

    /**
     * Whether it is in verification state
     * when account type is mobile
     */
    private boolean verifying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_activity);

        // If the base class reports that the layout could not be set, stop here, because every
        // later step looks up views in it.
        if(setContentFailed) {
            return;
        }

        // Display parameters
        mode = getIntent().getIntExtra("com.torlaren.minhang.jia.Type", -1);
        accountName = getIntent().getStringExtra("com.torlaren.minhang.jia.String");
        savedContext = getIntent().getStringExtra("com.torlaren.minhang.jia.Object");

        // Validate mode
        if(mode != 0 && mode != 1 && mode != 3 && mode != 6) {
            finish();
            return;
        }

        if(mode == 3) {
            // bindType defaults to -1 when the extra is missing, and submitAccount then takes the
            // question route.
            bindType = getIntent().getIntExtra("com.torlaren.minhang.jia.flag", -1);
        }

        // Must run before any code indexes slots, which starts empty.
        fillQaPlaceholders();
        refreshLayout();

        // Enforce password verifying
        if(mode == 1) {
            enterCodeStep = true;
            showPasswordDialog(0);
        }

        // Load preferences helper
        prefs = new PrefsHelper(this, "com.torlaren.minhang.jia.singln");
    }

    /**
     * Saves the three strings and the mode so a recreated activity can rebuild the same step
     * through onRestoreInstanceState.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        if(outState != null) {
            outState.putString(STATE_SAVED_ACCOUNT, savedContext);
            outState.putString(STATE_SAVED_EMAIL, account);
            outState.putString(STATE_SAVED_ORIGIN_PASSWORD, accountName);
            outState.putInt(STATE_SAVED_STATUS, mode);
        }

        super.onSaveInstanceState(outState);
    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            savedContext = savedInstanceState.getString(STATE_SAVED_ACCOUNT);
            account = savedInstanceState.getString(STATE_SAVED_EMAIL);
            accountName = savedInstanceState.getString(STATE_SAVED_ORIGIN_PASSWORD);
            mode = savedInstanceState.getInt(STATE_SAVED_STATUS);

            // Modes 0, 3 and 6 only need a layout rebuild. Mode 1 also reloads its question data.
            // Modes 4 and 5 fall back to account entry (3), put the saved account in the field and
            // submit it again, so the step after it is reached again through the request. Any
            // other value returns at once and skips the rebuild.
            switch (mode) {
                case 0:
                case 3:
                case 6:
                    break;
                case 1:
                    loadInitData();
                    break;
                case 4:
                case 5:
                    mode = 3;
                    // The field is looked up here when refreshLayout has not yet assigned it.
                    if (inputEditor == null) {
                        inputEditor = (EditText) findViewById(R.id.id_7f0d0663);
                    }
                    inputEditor.setText(account);
                    submitAccount();
                    break;
                default:
                    return;
            }

            refreshLayout();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Rebuilds the whole screen from mode, bindType and verifying. It looks up the group views
     * again, hides all but the ones the mode needs, sets the title texts and the title bar
     * buttons, and stores the editors that the submit methods read later. It is called on create,
     * restore, mode changes and a successful bind result, so each call has to set every visibility
     * it relies on.
     */
    final void refreshLayout() {
        mainGroup = (LinearLayout) findViewById(R.id.id_7f0d0654);
        emailGroup = (LinearLayout) findViewById(R.id.id_7f0d0659);
        bindGroup = (LinearLayout) findViewById(R.id.id_7f0d0661);
        questionGroup = (LinearLayout) findViewById(R.id.id_7f0d064e);
        resendText = (TextView) findViewById(R.id.id_7f0d0665);
        // A new click listener is attached to the resend link on every rebuild, replacing the one
        // before.
        resendText.setOnClickListener(new SecurityBindPhoneClickListener(this));
        verifyCodeEditor = (EditText) findViewById(R.id.id_7f0d0664);

        // Action bar configuration
        int left;
        String title = this.title;
        // Right-button text; it stays null unless a mode gives it a label.
        String post;

        // Remove keyboard
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainGroup.getApplicationWindowToken(), 0);

        // Configure security overview
        if(mode == 6) {
            questionGroup.setVisibility(View.VISIBLE);
            mainGroup.setVisibility(View.GONE);
            emailGroup.setVisibility(View.GONE);
            bindGroup.setVisibility(View.GONE);
            cameraTitle = getResources().getString(R.string.account_security_str);

            // Configure 'password' option
            setupOption(R.id.id_7f0d064f, R.string.modify_pwd, null, R.color.red, new SecurityModeClickListener(this));

            // Configure 'security question' option
            String hint = null;
            // A questionsEnabled value of 0 means no questions are stored. The row then shows a
            // "not set" hint and opens the set-questions flow, while any other value opens the
            // modify flow with no value text.
            if (ProfileDao.getProfile().questionsEnabled==0) {
                hint = getString(R.string.security_not_set_questions);
            }
            if (ProfileDao.getProfile().questionsEnabled==0) {
                setupOption(R.id.id_7f0d0650, R.string.modify_security_set_questions, hint,
                        R.color.red, new SecurityCodeClickListener(this));
            } else {
                setupOption(R.id.id_7f0d0650, R.string.modify_security_modify_questions, hint,
                        R.color.red, new SecurityResendClickListener(this));
            }

            // Configure 'mobile' option
            Profile profile = ProfileDao.getProfile();
            if(profile != null) {
                String mobile;
                int colour;
                // A null or empty mobile number shows the "not bound" text in red; a stored number
                // is shown in gray-black. The email row below works the same way.
                if(profile.mobile != null && profile.mobile.length() > 0) {
                    colour = R.color.gray_black;
                    mobile = profile.mobile;
                } else {
                    colour = R.color.red;
                    mobile = getString(R.string.common_not_binded);
                }

                setupOption(R.id.id_7f0d0652, R.string.common_edit_mobile, mobile,
                        colour, new SecurityPhoneAuthClickListener(this));

                // Configure 'email' option
                String email;
                if(profile.email != null && profile.email.length() > 0) {
                    colour = R.color.gray_black;
                    email = profile.email;
                } else {
                    colour = R.color.red;
                    email = getString(R.string.common_not_binded);
                }

                setupOption(R.id.id_7f0d0653, R.string.security_bind_title_email, email,
                        colour, new SecurityEmailAuthClickListener(this));
            }
        } else {
            questionGroup.setVisibility(View.GONE);
        }

        // Configure binding
        if (mode == 3) {
            mainGroup.setVisibility(View.GONE);
            emailGroup.setVisibility(View.GONE);
            bindGroup.setVisibility(View.VISIBLE);

            inputEditor = (EditText) findViewById(R.id.id_7f0d0663);

            // Configure action bar title
            if (bindType==1) {
                cameraTitle = getResources().getString(R.string.reset_pwd_by_se_qu);
            } else if (bindType==2) {
                cameraTitle = getResources().getString(R.string.reset_pwd_by_email);
            } else if (bindType == 3) {
                cameraTitle = getResources().getString(R.string.reset_pwd_by_phone);
            }
            post = getResources().getString(R.string.emotion_delete_yes);
            title = getResources().getString(R.string.common_back);
            tipView = (TextView) findViewById(R.id.id_7f0d0662);
            if (bindType==2) {
                tipView.setText(R.string.se_qu_account_et_label_text_email);
                inputEditor.setHint(R.string.se_qu_account_et_hint_email);
            } else if (bindType == 3) {
                tipView.setText(R.string.se_qu_account_et_label_text_phone);
                inputEditor.setHint(R.string.se_qu_account_et_hint_phone);
            }
            // While a phone code is pending, the masked number goes into the tip, the number input
            // is swapped for the code field, and the resend link is shown. mobile is the number
            // captured by requestMobileCode.
            if (verifying) {
                cameraTitle = getResources().getString(R.string.common_reset_pwd);
                String hint = StringUtils.replaceAt(mobile, 3, "****");
                tipView.setText(getString(R.string.security_bind_text_hint_code_get_format, hint));
                inputEditor.setVisibility(View.GONE);
                verifyCodeEditor.setVisibility(View.VISIBLE);
                verifyCodeEditor.setFocusable(true);
                resendText.setVisibility(View.VISIBLE);
            }

            // Prefill the saved contact
            if (savedContext != null) {
                inputEditor.setText(savedContext);
                savedContext = null;
            }
            // The left value is passed as the first argument to titleBar.configure; modes 0, 1, 3,
            // 4 and 5 use 1 and every other mode uses 3.
            left = 1;
        } else {
            bindGroup.setVisibility(View.GONE);
            post = null;
            left = 3;
        }

        // Configure password changing
        if (mode == 0) {
            title = getResources().getString(R.string.account_security_str);
            cameraTitle = getResources().getString(R.string.modify_pwd);
            mainGroup.setVisibility(View.GONE);
            emailGroup.setVisibility(View.VISIBLE);
            newPasswordEditor = (EditText) findViewById(R.id.id_7f0d065b);
            confirmPasswordEditor =(EditText) findViewById(R.id.id_7f0d065d);
            findViewById(R.id.id_7f0d065e).setVisibility(View.GONE);
            post = getResources().getString(R.string.sure_modify);
            left = 1;
        } else if (mode == 1 || mode == 4 || mode == 5) {
            // The password-entry group is visible only in mode 5, where new-password fields and
            // question answers are entered together.
            if (mode != 5) {
                emailGroup.setVisibility(View.GONE);
            } else {
                emailGroup.setVisibility(View.VISIBLE);
            }

            // Configure saved question setup
            if (mode == 1) {
                if (ProfileDao.getProfile().questionsEnabled==0) {
                    cameraTitle = getResources().getString(R.string.modify_security_set_questions);
                } else {
                    cameraTitle = getResources().getString(R.string.modify_security_modify_questions);
                }
                post = getResources().getString(R.string.common_save);
                title = getResources().getString(R.string.common_back);
                left = 1;
            } else if (mode == 4) { // Configure saved question verification
                cameraTitle = getResources().getString(R.string.common_reset_pwd);
                ((TextView) findViewById(R.id.id_7f0d0655)).setText(R.string.common_reset_by_se_label_tx);
                post = getResources().getString(R.string.emotion_delete_yes);
                mainGroup.setVisibility(View.VISIBLE);
                left = 1;
            } else if (mode == 5) { // Configure new password input
                mainGroup.setVisibility(View.GONE);
                confirmPasswordEditor =(EditText) findViewById(R.id.id_7f0d065d);
                newPasswordEditor = (EditText) findViewById(R.id.id_7f0d065b);
                confirmPasswordEditor.setHint(R.string.change_pwd_input_login_confirm_new_pwd);
                newPasswordEditor.setHint(R.string.change_pwd_input_login_new_pwd);
                post = getResources().getString(R.string.common_save);
                findViewById(R.id.id_7f0d065a).setVisibility(View.VISIBLE);
                findViewById(R.id.id_7f0d065e).setVisibility(View.VISIBLE);
                left = 1;
            }

            // Configure QA rows
            if (mode != 5) {
                qaRows = new View[] {
                        findViewById(R.id.id_7f0d0656),
                        findViewById(R.id.id_7f0d0657),
                        findViewById(R.id.id_7f0d0658)
                };

                for (View row : qaRows) {
                    AutoCompleteTextView tv = (AutoCompleteTextView) row.findViewById(R.id.id_7f0d0360);
                    TextView qv = (TextView) row.findViewById(R.id.id_7f0d0361);
                    // Each question label carries its own AutoCompleteTextView as a tag, so a
                    // click handler on the label can reach that row's input.
                    qv.setTag(tv);

                }

                EditText[] ets = new EditText[] {
                        (EditText) qaRows[0].findViewById(R.id.id_7f0d0362),
                        (EditText) qaRows[1].findViewById(R.id.id_7f0d0362),
                        (EditText) qaRows[2].findViewById(R.id.id_7f0d0362)
                };

                // Chains the answer fields: the IME Next action on rows 0 and 1 moves to the
                // following row's field. Row 2 gets Done with a null target.
                for (int i=0; i<2; i++) {
                    ets[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    ets[i].setOnEditorActionListener(new EditorActionHandler(this, ets[i + 1]));
                }

                ets[2].setImeOptions(EditorInfo.IME_ACTION_DONE);
                ets[2].setOnEditorActionListener(new EditorActionHandler(this, null));
            }
        }

        // Configure action bar buttons
        titleBar = (TitleActionBar) findViewById(R.id.id_7f0d064d);
        titleBar.setTitleActionBarListener(this);
        titleBar.configure(left, title, 0, cameraTitle, post);
    }

    /**
     * Fills one overview row: the label gets the title string, the image is hidden, the value text
     * is tinted with colour and shown only when value is non-null, and the arrow is shown.
     * Clicking anywhere on the row runs the given listener.
     */
    private void setupOption(int id, int title, String value, int colour, View.OnClickListener click) {
        // Bind click listener
        View layout = findViewById(id);
        layout.setOnClickListener(click);

        // Configure label
        TextView label = (TextView) layout.findViewById(R.id.id_7f0d035c);
        label.setText(title);
        label.setVisibility(View.VISIBLE);

        // Hide image
        ((ImageView)layout.findViewById(R.id.id_7f0d035d)).setVisibility(View.GONE);

        // Configure value
        TextView field = (TextView) layout.findViewById(R.id.id_7f0d035e);
        field.setTextColor(getResources().getColor(colour));
        if (value != null) {
            field.setText(value);
            field.setVisibility(View.VISIBLE);
        } else {
            field.setVisibility(View.GONE);
        }

        // Configure right arrow
        ImageView arrow = (ImageView) layout.findViewById(R.id.id_7f0d035f);
        arrow.setVisibility(View.VISIBLE);
    }

    private void sendEmailVerify(String email) {
        // The loading indicator is shown before the request starts. SecurityVerifyCallback is
        // given this activity to handle the reply.
        showLoading(getString(R.string.processing_reset));
        TaskUtils.start(LoginRequest.forEmailVerify(email), new SecurityVerifyCallback(this));
    }

    final void startBindActivity(int type) {
        Intent intent = new Intent(this, SecurityBindActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", type);
        // Request code 32 is what onActivityResult checks to rebuild the overview after the bind
        // screen reports success.
        startActivityForResultWithTitleOrPic(intent, 32, cameraTitle, pendingPicId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request 32 triggers a rebuild; cancellations and other codes leave
        // the screen as it is.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 32:
                    refreshLayout();
                    break;
            }
        }
    }

    /**
     * Submit action for the title bar's right button, chosen by mode. Mode 6 and unknown modes do
     * nothing.
     */
    private void onRightClick() {
        switch (mode) {
            case 0:
                submitPasswordChange();
                break;
            case 1:
                onQaUpdate();
                break;
            case 3:
                submitAccount();
                break;
            case 4:
                submitLoginQa();
                break;
            case 5:
                if(verifying){
                    submitRegister();
                }else{
                    submitLogin();
                }
                break;
        }
    }

    /**
     * The parameter hides the field mode. 0 titles the dialog as a password change, and any other
     * value uses the literal prompt below.
     */
    final void showPasswordDialog(int mode) {
        dialogView = getLayoutInflater().inflate(R.layout.reset_password_dialog, null);

        // Setup message dialog
        TextView tv = (TextView) dialogView.findViewById(R.id.id_7f0d0642);
        dialogPassword= (EditText) dialogView.findViewById(R.id.id_7f0d0643);
        dialogPassword.setHint(R.string.modify_security_questions_dialog_hint);
        tv.setVisibility(View.GONE);

        String dialogTitle;
        if(mode == 0) {
            dialogTitle = getString(R.string.modify_pwd);
        } else {
            dialogTitle = "请输入当前账号的密码";
        }

        // Build alert dialog
        passwordDialog = new AlertDialog.Builder(this)
                .setTitle(dialogTitle)
                .setView(dialogView)
                .setPositiveButton(R.string.emotion_delete_yes, new SecurityConfirmClickListener(this))
                .setNegativeButton(R.string.common_cancel, new SecurityDismissClickListener(this))
                .create();

        // Setup dialog & show
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.setOnKeyListener(new SecurityKeyListener(this));

        // The dialog is shown only while the activity is resumed; if it is not, it is built and
        // stored but not displayed.
        if(isActivityResumed()) {
            passwordDialog.show();
        }
    }

    private void fillQaPlaceholders() {
        // Adds exactly three nulls; each call adds three more, so it runs once from onCreate.
        for(int i = 0; i < 3; i++) {
            slots.add(null);
        }
    }

    final void loadInitData() {
        // The task starts before the loading indicator is shown; SecurityStateCallback receives
        // this activity for the result.
        TaskUtils.start(new SecurityInitTask(this), new SecurityStateCallback(this));
        showLoading(getString(R.string.note_detail_update_note));
    }

    /**
     * Bind QA definition to views
     */
    final void bindQaRows() {
        // Whether saved answers exist for all three rows
        boolean doubleAction = savedAnswers != null && savedAnswers.size() == 3;

        // Show hint for question setup
        TextView hint = (TextView) findViewById(R.id.id_7f0d0655);
        if(!doubleAction) {
            hint.setText(R.string.setting_security_question);
        }

        // Bind value to layout elements
        for(int i = 0; i < 3; i++) {
            // Configure snippet elements for each row
            View row = qaRows[i];
            TextView qv = (TextView) row.findViewById(R.id.id_7f0d0361);
            EditText av = (EditText) row.findViewById(R.id.id_7f0d0362);

            // Configure user input for custom question
            if(mode != 4) {
                AutoCompleteTextView tv = (AutoCompleteTextView) row.findViewById(R.id.id_7f0d0360);

                // Bind question options
                ArrayAdapter<String> items = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, qaOptions);
                tv.setAdapter(items);

                // Bind option selection listener
                tv.setOnItemClickListener(new SecurityOptionItemClickListener(this, qv, i));
            }

            // Configure QA pair
            String a;
            String q;
            if(doubleAction) {
                // Splits a saved entry at its newline: "Pet?\nRex" gives question "Pet?" and
                // answer "Rex". In mode 4 the answer is left blank so the user has to type it.
                q = ((String) savedAnswers.get(i)).split("\n")[0];
                a = mode != 4 ? ((String) savedAnswers.get(i)).split("\n")[1] : "";
            } else {
                q = (String) plainValues.get(i);
                a = "";
            }

            // Populate
            qv.setText(q);
            av.setText(a);
        }

        // Bind dynamic layout click listener
        if(mode != 4) {
            bindQaClicks();
        }
    }

    /**
     * Bind click listener to question views for dynamic layout
     */
    private void bindQaClicks() {
        for(int i = 0; i < 3; i++) {
            TextView qv = (TextView) qaRows[i].findViewById(R.id.id_7f0d0361);
            qv.setOnClickListener(new PageCheckListener(this, i));
        }
    }

    /**
     * Returns the three question labels, trimmed, in row order, and does not check whether they
     * are empty.
     */
    final List collectQaTexts() {
        List qas = new ArrayList();
        for(int i = 0; i < 3; i++) {
            qas.add(((TextView) qaRows[i].findViewById(R.id.id_7f0d0361))
                    .getText().toString().trim());
        }

        return qas;
    }

    /**
     * Appends one "question\nanswer" string per row to qas in row order and returns true as soon
     * as a trimmed answer is empty. Pairs from earlier rows may already be in qas then, and
     * callers discard the list. Example: answers "Rex", "", "Blue" add one entry and return true.
     */
    private boolean collectQaAnswers(List qas) {
        for(View row : qaRows) {
            String q = ((TextView)row.findViewById(R.id.id_7f0d0361))
                    .getText().toString().trim();
            String a = ((EditText)row.findViewById(R.id.id_7f0d0362))
                    .getText().toString().trim();

            // Abort on empty answer
            if(a == null || a.length() == 0) {
                return true;
            } else {
                qas.add(q + "\n" + a);
                LogUtils.v(TAG, q + a);
            }
        }

        return false;
    }

    private void clearInputs() {
        // Uses the editors saved by refreshLayout in modes 0 and 5.
        confirmPasswordEditor.setText("");
        newPasswordEditor.setText("");
    }

    /**
     * Returns -1 when the text is valid, otherwise a string resource id. Text under 6 characters
     * gives the length error, and text with anything but ASCII letters, digits or underscore gives
     * the character error. Example: "abc12" fails on length, "abc 123" on characters, "abc_123"
     * passes. The type-based messages apply only when getText() returns null. The text is checked
     * without trimming.
     */
    final int validateField(TextView editor, int type) {
        int msg = -1;
        boolean e = false;

        if (editor.getText() != null) {
            String text = editor.getText().toString();
            if (text.length() < 6) {
                msg = R.string.change_passwd_invalid_length;
            } else if (!(text.matches("^[0-9a-zA-Z_]{1,}$"))) {
                msg = R.string.change_passwd_invalid_char;
            }
        } else {
            e = true;
        }

        if (msg == -1){
            if (e) {
                switch (type) {
                    case 1:
                        msg = R.string.change_passwd_input_old;
                        break;
                    case 2:
                        msg = R.string.change_passwd_input_new;
                        break;
                    case 3:
                        msg = R.string.change_pwd_input_login_confirm_new_pwd;
                        break;
                    default:
                        msg = R.string.password_alert_no_pwd;
                        break;
                }
            }
        }

        return msg;
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        switch (alignment){
            case LEFT:
                // Left button, the same mapping as Back except for the phone-verification case:
                // steps 4 and 5 return to account entry, and the password and question screens
                // return to the overview. Leaving mode 0 also clears the password fields.
                if(mode == 4 || mode == 5) {
                    mode = 3;
                    refreshLayout();
                } else if(mode == 1 || mode == 0) {
                    if(mode == 0) {
                        clearInputs();
                    }
                    mode = 6;
                    refreshLayout();
                } else{
                    onBackPressed();
                }
                break;
            case RIGHT:
                onRightClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // During phone verification on the account step, Back first returns to the number input
        // rather than leaving the screen.
        if(mode==3 && bindType==3 && verifying) {
            verifying = false;
            exitVerify();
        } else if(mode == 4 || mode == 5) {
            mode = 3;
            refreshLayout();
        } else if(mode == 1 || mode == 0) {
            if(mode == 0) {
                clearInputs();
            }
            mode = 6;
            refreshLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resumes a countdown that is still running, or starts a fresh 60 seconds when countdown is 0
     * or -1. The layout is then rebuilt with verifying set.
     */
    final void beginVerification() {
        verifying = true;

        long countdown = this.countdown;
        startCountdown(countdown > 0 ? countdown : 60);
        refreshLayout();
    }

    private void startCountdown(long countdown) {
        this.countdown = countdown;
        // Sets the remaining seconds and schedules the first tick one second later.
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Decrements under LOCK and keeps the link disabled while counting, posting the next tick each
     * second. Trace from 1: the tick lowers it to 0 and shows 0, and the next tick finds 0, stops
     * posting and enables the resend link again.
     */
    final void tickCountdown() {
        boolean e;
        synchronized (LOCK) {
            if(countdown <= 0) {
                e = true;
            } else {
                countdown--;
                e = false;
            }
        }

        if(!e) {
            resendText.setEnabled(false);
            resendText.setText(getString(
                    R.string.security_bind_button_get_code_again_format,
                    countdown));
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            resendText.setEnabled(true);
            resendText.setText(R.string.security_bind_button_get_code);
        }
    }

    final void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null) {
            View focusedView = getCurrentFocus();
            if(focusedView != null) {
                IBinder token = focusedView.getWindowToken();
                // Each step is checked for null, so the call does nothing when there is no input
                // service, no focused view or no window token.
                if(token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void exitVerify() {
        // The countdown is stopped first so that a pending tick cannot update the resend link
        // after it is hidden.
        stopCountdown();

        // Restore the mobile input form
        verifying = false;
        verifyCodeEditor.setVisibility(View.GONE);
        resendText.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(R.string.se_qu_account_et_label_text_phone);
        inputEditor.setVisibility(View.VISIBLE);
        inputEditor.setHint(R.string.se_qu_account_et_hint_phone);
    }


    /**
     * Email/mobile binding validation
     */
    final void requestMobileCode() {
        // The number is stored in mobile so refreshLayout can show it masked once verification
        // begins.
        mobile = inputEditor.getText().toString();
        TaskUtils.start(VerificationCodeRequest.forMobileFlag(mobile, true), new SecurityErrorCallback(this));
        showLoading(getString(R.string.security_bind_processing));
    }

    private void requestVerifyCode() {
        mobile = inputEditor.getText().toString();
        // Both values are stored; submitRegister later sends verifyCode together with account.
        verifyCode = verifyCodeEditor.getText().toString();
        TaskUtils.start(VerificationCodeRequest.forVerification(mobile, true, verifyCode), new SecurityCodeCallback(this));
        showLoading(getString(R.string.security_bind_processing));
    }

    final void stopCountdown() {
        // Reset countdown
        synchronized (LOCK) {
            // -1 marks the countdown as stopped, so the next beginVerification starts again from
            // 60.
            countdown = -1;
        }
        // Halt incoming handling and count update
        countdownHandler.removeMessages(1);
    }

    private void submitAccount() {
        // Stored in account before checking, so saved state and the later reset steps use this
        // value.
        account = inputEditor.getText().toString();
        if(account == null || account.length() == 0) {
            if(bindType==2) {
                toast.show(R.string.se_qu_account_et_hint_email,Toast.LENGTH_LONG);
            } else if(bindType == 3) {
                toast.show(R.string.se_qu_account_et_hint_phone,Toast.LENGTH_LONG);
            } else {
                toast.show(R.string.se_qu_account_et_hint,Toast.LENGTH_LONG);
            }

            return;
        }

        // Handle binding
        if(bindType==2) {
            if (account.matches("^([a-zA-Z0-9_+-])+((\\.([a-zA-Z0-9_+-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+){1,})$")) {
                sendEmailVerify(account);
            } else {
                Toast.makeText(this, R.string.email_error_tips, Toast.LENGTH_LONG).show();
            }
        } else if(bindType == 3) {
            // For phone, validateInput decides from the verifying flag whether the number or the
            // code must be valid. Then either the code is checked or a new code is requested.
            if (validateInput(inputEditor, bindType, verifying, verifyCodeEditor)) {
                if (verifying) {
                    requestVerifyCode();
                } else {
                    requestMobileCode();
                }
            }
        } else {
            // Any other bindType, including the default 1, starts a task that loads data for the
            // entered account.
            TaskUtils.start(new SecurityKeyLoadTask(this, account), new SecurityDataCallback(this));
            showLoading(getString(R.string.main_menu_processing_loading));
        }
    }

    private void submitLoginQa() {
        // Validate QA
        List qas = new ArrayList();
        // Any empty answer stops the request and shows a tip.
        if(collectQaAnswers(qas)) {
            toast.show(R.string.modify_se_qu_empty_tip, Toast.LENGTH_LONG);
        } else {
            // Send request
            TaskUtils.start(AccountRequest.forQaUpdate(account, qas), new SecurityDoneCallback(this));
            showLoading(getString(R.string.verifying));
        }
    }

    private void submitPasswordChange() {
        String pass = newPasswordEditor.getText().toString().trim();
        String confirmPass = confirmPasswordEditor.getText().toString().trim();
        // Checks run in order: new password, confirmation, then equality of the trimmed texts.
        // Only the first failure is shown, and only a full pass sends the request. The task also
        // receives the new password.
        int result = validateField(newPasswordEditor, 2);
        if (result != -1) {
            showError(newPasswordEditor, result);
            return;
        }

        result = validateField(confirmPasswordEditor, 3);
        if (result != -1) {
            showError(confirmPasswordEditor, result);
            return;
        }

        if(!pass.equals(confirmPass)){
            showError(confirmPasswordEditor, R.string.change_pwd_input_not_same);
            return;
        }

        TaskUtils.start(AccountRequest.forPasswordChange(accountName, pass), new SecurityPasswordCallback(this, pass));
        showLoading(getString(R.string.processing_saving_settings));
    }

    private void submitRegister(){
        String pass = newPasswordEditor.getText().toString().trim();
        String confirmPass = confirmPasswordEditor.getText().toString().trim();
        int result = validateField(newPasswordEditor, 2);
        if (result != -1) {
            showError(newPasswordEditor, result);
            return;
        }

        result = validateField(confirmPasswordEditor, 3);
        if (result != -1) {
            showError(confirmPasswordEditor, result);
            return;
        }

        if(!pass.equals(confirmPass)){
            showError(confirmPasswordEditor, R.string.change_pwd_input_not_same);
            return;
        }

        // Sends the account, the code from requestVerifyCode and the new password.
        TaskUtils.start(AccountRequest.forRegister(account, verifyCode, pass),
                new SecurityMainNavCallback(this));
        showLoading(getString(R.string.processing_saving_settings));
    }

    private void submitLogin() {
        String pass = newPasswordEditor.getText().toString().trim();
        String confirmPass = confirmPasswordEditor.getText().toString().trim();
        int result = validateField(newPasswordEditor, 2);
        if (result != -1) {
            showError(newPasswordEditor, result);
            return;
        }

        result = validateField(confirmPasswordEditor, 3);
        if (result != -1) {
            showError(confirmPasswordEditor, result);
            return;
        }

        if(!pass.equals(confirmPass)){
            showError(confirmPasswordEditor, R.string.change_pwd_input_not_same);
            return;
        }

        // Collect saved answers
        List qas = new ArrayList();
        if(collectQaAnswers(qas)) {
            toast.show(R.string.modify_se_qu_empty_tip, Toast.LENGTH_LONG);
            return;
        } else {
            TaskUtils.start(AccountRequest.forLogin(account, pass, qas), new SecurityMainJumpCallback(this));
            showLoading(getString(R.string.processing_saving_settings));
        }
    }

    private void showError(EditText editor, int msgId) {
        // Shows the message in a dialog with a literal title and an OK button handled by
        // SecurityDelayedRunCallback.
        ViewUtils.showDialogWithCode(this, "提示",
                getString(msgId), R.string.app_ok,
                new SecurityDelayedRunCallback(this));
    }

    private void onQaUpdate() {
        submitQaUpdate();
    }

    private void submitQaUpdate() {
        // Validate QA
        List qas = new ArrayList();
        // Any empty answer stops the update; otherwise the three pairs are sent under accountName.
        if(collectQaAnswers(qas)) {
            toast.show(R.string.modify_se_qu_empty_tip, Toast.LENGTH_LONG);
        } else {
            // Send request
            TaskUtils.start(AccountRequest.forLoginNameQuery(accountName, qas), new SecurityBindCallback(this));
            showLoading(getString(R.string.operating));
        }
    }

}
