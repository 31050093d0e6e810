/*
 * Runs a two-step first-sign-in guide: step 0 edits the kid's profile (gender, birthday with a
 * lunar display toggle, icon and cover), and step 1 binds the parent's mobile number with an SMS
 * code. A CustomViewFlipper shows one step at a time, and isViewDone marks steps that are already
 * complete so that navigation skips them and the activity finishes once none are left. Kid edits
 * go into mKidProfile and are compared with mKidProfileBackup before an update request is sent.
 * Mobile binding sends an SMS, then shows a code field and a 60-second countdown driven by
 * mHandler messages; after the countdown the second button offers a resend while retries remain
 * and a skip once they run out. Step, profile and SMS state are written in onSaveInstanceState and
 * read back in onCreate and onRestoreInstanceState.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.CoverIconProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.MobileBindProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.ChineseCalendarAdvanced;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.StringUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.CircularImage;
import com.torlaren.minhang.jia.views.CustomViewFlipper;
import com.torlaren.minhang.jia.views.DatePicker;
import com.torlaren.minhang.jia.views.DatePickerDialog;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.Calendar;

public class GuideFirstSignInActivity extends BaseActivity {
    /**
     * Bundle keys for the guide state, written in onSaveInstanceState and read in
     * onRestoreInstanceState; the kid profile key is also read in onCreate.
     */
    private static final String SAVED_BUNDLE_STEP = "com.torlaren.minhang.guide.step";
    private static final String SAVED_BUNDLE_KID_PROFILE = "com.torlaren.minhang.guide.kid_profile";
    private static final String SAVED_BUNDLE_BIND_RETRY_COUNT = "com.torlaren.minhang.guide.mobile-bind.retry_count";
    private static final String SAVED_BUNDLE_VIEW_DONE_STATUS = "com.torlaren.minhang.guide.view_done_status";

    /**
     * Bundle keys for the SMS state and for the two editors' text on the bind-mobile step.
     */
    private static final String SAVED_EXTRA_IS_SMS_SENT = "com.torlaren.minhang.security_bind.is_sms_sent";
    private static final String SAVED_EXTRA_SMS_TIMESTAMP = "com.torlaren.minhang.security_bind.saved_sms_timestamp";
    private static final String SAVED_EXTRA_SMS_SENT_TO = "com.torlaren.minhang.security_bind.sms_sent_to";
    private static final String SAVED_EXTRA_EDITOR_TEXT = "com.torlaren.minhang.security_bind.text_editor";
    private static final String SAVED_EXTRA_EDITOR_CODE = "com.torlaren.minhang.security_bind.code_editor";
    /**
     * Countdown settings: mHandler handles the MESSAGE_COUNT_DOWN message every 1000 ms, and
     * COUNTER_MAX ticks give a 60-second wait before a resend is allowed.
     */
    private static final int MESSAGE_COUNT_DOWN = 1;
    private static final long COUNTER_INTERVAL = 1000;
    private static final int COUNTER_MAX = 60;
    /**
     * Number of resends to the same number after the first SMS. With 2, the user gets the first
     * send plus two resends; after that, the expired countdown turns the button into a plain skip.
     */
    private static final int MOBILE_BIND_RETRY_MAX = 2;

    /**
     * Step values are both the child index passed to mFlipper.setDisplayedChild and the index into
     * isViewDone, so their order must match the flipper's children.
     */
    private static final int STEP_FIRST                     = 0;
    private static final int STEP_UPDATE_KID                = STEP_FIRST;
    private static final int STEP_BIND_MOBILE               = STEP_FIRST + 1;
    private static final int STEP_LAST                      = STEP_BIND_MOBILE;

    private CustomViewFlipper mFlipper;
    private TitleActionBar mTitleBar;

    /**
     * mKidProfile is the working copy that the views edit. mKidProfileBackup is the snapshot that
     * updateKidProfile compares it with to decide whether a server update is needed.
     */
    private Profile mKidProfile;
    private Profile mKidProfileBackup;

    private TextView mKidBtnSkip;
    private TextView mEditKidFirstName;
    private TextView mEditKidGender;
    private TextView mEditKidBirthday;
    private ImageView lunarCheckBox;
    private CircularImage mKidIconPreview;
    private ImageView mKidCoverPreview;
    /**
     * Starts at 0 (STEP_UPDATE_KID) unless onRestoreInstanceState sets it; onResume then moves it
     * past any completed steps.
     */
    private int currentStep;

    private TextView mTextBindDesc;
    private EditText mEditor;
    private EditText mEditorCode;
    private TextView mBtnBindOk;
    private TextView mBtnBindSkip;

    /**
     * mMobile is the number last read from the editor. mSmsSentTo is the number the current SMS
     * went to, and onSmsSent compares the two. mSmsSentAt is the send time in milliseconds, used
     * to rebuild the countdown after recreation.
     */
    private String mMobile;
    private String mCode;
    private String mSmsSentTo;
    private long   mSmsSentAt;

    /**
     * Set on the upload task's thread by uploadImage and read in its completion callback.
     */
    private String mNewUrl;
    private boolean isLunarChecked;
    /**
     * Resends left for the current number; onSmsSent resets it to MOBILE_BIND_RETRY_MAX when the
     * number changes.
     */
    private int mBindNeedToRetryCount = MOBILE_BIND_RETRY_MAX;
    private boolean mIsSmsSent = false;
    /**
     * One completion flag per step, indexed by the STEP_ constants; a completed step is skipped by
     * findNextStep, findPrevStep and the loop in onResume.
     */
    private boolean[] isViewDone = {false, false};
    /**
     * Static, so a single monitor is shared by every instance; it guards the check and update of
     * counter in onCountingDown.
     */
    private static final Object LOCK = new Object();

    /**
     * Seconds left in the SMS countdown. Values of 1 or less mean the countdown has expired and a
     * resend may be requested.
     */
    private long counter = COUNTER_MAX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_first_signin_activity);

        // Stops the setup when the base class's mInitViewFail flag is set, so none of the views
        // below are looked up.
        if (mInitViewFail) {
            return;
        }

        // 成功进入第一次登录引导页面后，取消掉Notification
        NotificationUtil.cancelGuideNotification();

        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
        // Initial title bar for the kid step: the home icon on the left and a save label on the
        // right. The go method rebuilds this bar for each step with the same argument order.
        mTitleBar.setTitleActionBar(1,
                null,
                R.drawable.ic_homepage,
                getString(R.string.first_signin_title_update_kid),
                getString(R.string.common_save)
                );
        mTitleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
            @Override
            public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                // LEFT behaves like the back key, so it can also leave code entry or go to an
                // earlier step. RIGHT saves only on the kid step; the bind step's right label is
                // null.
                switch (clicked) {
                    case LEFT:
                        onBackPressed();
                        break;
                    case RIGHT:
                        switch (currentStep) {
                            case STEP_UPDATE_KID:
                                if (validateKidProfile()) {
                                    updateKidProfile();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        });

        mFlipper = (CustomViewFlipper) findViewById(R.id.flipper);

        // The kid step counts as done when the stored profile already has an icon and a non-zero
        // birthday, the two fields updateKidProfile insists on.
        mKidProfile = ProfileDao.getKidProfile();
        if (mKidProfile != null
                && mKidProfile.icon != null
                && mKidProfile.icon.length() > 0
                && mKidProfile.birthDay != null
                && mKidProfile.birthDay.getTimeInMillis() > 0) {
            isViewDone[STEP_UPDATE_KID] = true;
        }

        // The bind step counts as done when the signed-in profile already has a non-empty mobile
        // number.
        Profile parent = ProfileDao.getCurrent();
        if (parent != null
                && parent.mobile != null
                && parent.mobile.length() > 0) {
            isViewDone[STEP_BIND_MOBILE] = true;
        }

        // Listeners wired here read mKidProfile when they are clicked, not now, so reassigning
        // mKidProfile below still reaches them.
        setStepKidProfileViews();
        setBindMobileViews();

        // On recreation the working profile comes from the bundle, keeping unsaved edits, while
        // the backup is reloaded from ProfileDao. Change detection therefore still compares
        // against the stored profile.
        if (savedInstanceState != null) {
            mKidProfile = (Profile) savedInstanceState.getSerializable(SAVED_BUNDLE_KID_PROFILE);
            mKidProfileBackup = ProfileDao.getKidProfile();
        } else {
            mKidProfile = ProfileDao.getKidProfile();
            if (mKidProfile != null) {
                mKidProfileBackup = mKidProfile.copy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Advances past completed steps. With isViewDone {true, false}, findNextStep(0) returns 1
        // and the loop stops. With {true, true}, findNextStep(0) skips step 1, returns -1, and the
        // activity finishes.
        while (isViewDone[currentStep]) {
            currentStep = findNextStep(currentStep);
            if (currentStep == -1) {
                finish();
                return;
            }
        }

        // immediate is true, so the flipper jumps to the step without animation and go skips its
        // already-on-step check.
        go(currentStep, R.anim.pull_slide_left_in, R.anim.pull_slide_left_out, true);

        // Fetches the profile from the server when it is still null; otherwise fills the kid views
        // from it.
        loadKidProfile();
    }

    /**
     * Finds the rows of the step_update_kid layout and wires their click handlers; each handler
     * does nothing while mKidProfile is null.
     */
    private void setStepKidProfileViews() {
        View step = findViewById(R.id.step_update_kid);

        View v = step.findViewById(R.id.settings_edit_firstname);
        TextView textKey = (TextView) v.findViewById(R.id.setting_key);
        textKey.setText(R.string.str_first_name);
        mEditKidFirstName = (TextView) v.findViewById(R.id.setting_text_value);

        v = step.findViewById(R.id.settings_text_gender);
        textKey = (TextView) v.findViewById(R.id.setting_key);
        ImageView ivArrow = (ImageView) v.findViewById(R.id.item_arrow);
        ivArrow.setVisibility(View.VISIBLE);
        textKey.setText(R.string.str_gender);
        mEditKidGender = (TextView) v.findViewById(R.id.setting_text_value);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mKidProfile != null) {
                    // Hides the soft keyboard so it does not cover the gender list; onCreateDialog
                    // builds dialog 7 as that list.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditKidGender.getApplicationWindowToken(), 0);
                    showDialogEx(7); // gender chooser
                }
            }
        });

        v = step.findViewById(R.id.settings_edit_birthday);
        View birStub = v.findViewById(R.id.bithday_stub);
        birStub.setVisibility(View.VISIBLE);
        textKey = (TextView) v.findViewById(R.id.setting_key);
        ivArrow = (ImageView) v.findViewById(R.id.item_arrow);
        ivArrow.setVisibility(View.VISIBLE);
        textKey.setText(Html.fromHtml(getString(R.string.str_birthday) + getString(R.string.kid_profile_star)));
        lunarCheckBox = (ImageView) v.findViewById(R.id.checkBox_for_chinese_cal);
        // Flips mKidProfile.lunar between 0 and 1 and updates the checkbox image. The stored
        // birthDay stays a solar date; setBirthdayTv only changes how it is shown, and only when a
        // birthday is set.
        birStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKidProfile != null) {
                    if (!isLunarChecked) {
                        isLunarChecked = true;
                        mKidProfile.lunar = 1;
                        lunarCheckBox.setImageResource(R.drawable.checkbox_black_checked);
                    } else {
                        isLunarChecked = false;
                        mKidProfile.lunar = 0;
                        lunarCheckBox.setImageResource(R.drawable.checkbox_black_normal);
                    }
                    if (mKidProfile.birthDay != null && mKidProfile.birthDay.getTimeInMillis() != 0) {
                        setBirthdayTv();
                    }
                }
            }
        });
        lunarCheckBox.setVisibility(View.VISIBLE);

        v.findViewById(R.id.chinese_cal_edit_tip).setVisibility(View.VISIBLE);
        mEditKidBirthday = (TextView) v.findViewById(R.id.setting_text_value);
        mEditKidBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mKidProfile != null) {
                    showDialogEx(4); // birthday picker
                }
            }
        });
        // Moves the birthday value 95 dp from the left, converted to pixels for this screen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditKidBirthday.getLayoutParams();
        params.leftMargin = ViewUtils.dipToPx(this, 95);
        mEditKidBirthday.setLayoutParams(params);

        View mSetKidPicture = step.findViewById(R.id.settings_click_icon);
        TextView iconLabel = (TextView) mSetKidPicture.findViewById(R.id.setting_icon_key);
        // The icon label carries the same star marker as the birthday label, matching the two
        // fields updateKidProfile requires.
        iconLabel.setText(Html.fromHtml(getString(R.string.settings_item_set_icon) + getString(R.string.kid_profile_star)));
        mKidIconPreview = (CircularImage) mSetKidPicture.findViewById(R.id.setting_icon_preview);

        View mSetKidCover = step.findViewById(R.id.settings_click_cover);
        TextView coverLabel = (TextView) mSetKidCover.findViewById(R.id.setting_cover_key);
        coverLabel.setText(R.string.settings_item_set_cover);
        mKidCoverPreview = (ImageView) mSetKidCover.findViewById(R.id.setting_cover_preview);

        // SET_PHOTO (1) and SET_COVER (0) travel to the chooser as the Type extra and come back in
        // onActivityResult; uploadImage treats 0 as the cover and anything else as the icon.
        mSetKidPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKidProfile != null) {
                    chooseImage(SET_PHOTO);
                }
            }
        });

        mSetKidCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKidProfile != null)
                    chooseImage(SET_COVER);
            }
        });

        // Hidden at first; loadKidProfile shows it once birthday and icon are both set. Skipping
        // moves to the next step without sending edits to the server.
        mKidBtnSkip = (TextView) step.findViewById(R.id.btn_skip);
        mKidBtnSkip.setVisibility(View.GONE);
        mKidBtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextNew();
            }
        });
    }

    /**
     * Finds the bind-mobile views and wires the two buttons, whose roles change with mIsSmsSent.
     */
    private void setBindMobileViews() {
        View step = findViewById(R.id.step_bind_mobile);

        mTextBindDesc = (TextView) step.findViewById(R.id.guide_bind_mobile_desc);
        mEditor = (EditText) step.findViewById(R.id.guide_bind_mobile_editor_mobile);
        mEditorCode = (EditText) step.findViewById(R.id.guide_bind_mobile_editor_code);
        mBtnBindOk = (TextView) step.findViewById(R.id.guide_bind_mobile_btn_get_code);
        mBtnBindSkip = (TextView) step.findViewById(R.id.guide_bind_mobile_btn_skip);

        // Before the SMS is sent, this button checks the number and requests a code; afterwards it
        // checks the code and binds. onSmsSent and modifyMobileNumber switch between the two
        // modes.
        mBtnBindOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsSmsSent) {
                    if (isValidMobile(mEditor, 2))
                        sendSms();
                } else { // code get
                    if (validCode(mEditorCode))
                        bindMobile();
                }
            }
        });

        // Acts only after an SMS has been sent, and startCountdown disables the button while the
        // countdown runs. Once enabled, it resends to the number still held in the hidden editor
        // while retries remain. At zero retries it marks the step done and advances.
        mBtnBindSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSmsSent) { // skip
                    if (mBindNeedToRetryCount > 0) {
                        if (isValidMobile(mEditor, 2))
                            sendSms();
                    } else {
                        isViewDone[currentStep] = true; // skip input mobile
                        showNextNew();
                    }
                }
            }
        });

        updateBindMobileViews();
    }

    /**
     * Resets the button labels to the get-code state and hides the second button. It runs at setup
     * and whenever showNextNew enters the bind step; mIsSmsSent is not changed here.
     */
    private void updateBindMobileViews() {
        mBtnBindOk.setText(R.string.first_signin_bind_mobile_btn_get_code);
        mBtnBindSkip.setText(R.string.first_signin_common_skip);
        mBtnBindSkip.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the step, retry count, working profile and done flags; onCreate and
        // onRestoreInstanceState read them back.
        outState.putInt(SAVED_BUNDLE_STEP, currentStep);
        saveKidProfile();
        outState.putInt(SAVED_BUNDLE_BIND_RETRY_COUNT, mBindNeedToRetryCount);
        outState.putSerializable(SAVED_BUNDLE_KID_PROFILE, mKidProfile);
        outState.putBooleanArray(SAVED_BUNDLE_VIEW_DONE_STATUS, isViewDone);

        outState.putBoolean(SAVED_EXTRA_IS_SMS_SENT, mIsSmsSent);
        outState.putString(SAVED_EXTRA_SMS_SENT_TO, mSmsSentTo);
        outState.putLong(SAVED_EXTRA_SMS_TIMESTAMP, mSmsSentAt);

        // Editor text is captured with an empty-string fallback so the restored mMobile and mCode
        // are never null from this path.
        mMobile = mEditor.getText() != null ? mEditor.getText().toString() : "";
        outState.putString(SAVED_EXTRA_EDITOR_TEXT, mMobile);
        mCode = mEditorCode.getText() != null ? mEditorCode.getText().toString() : "";
        outState.putString(SAVED_EXTRA_EDITOR_CODE, mCode);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Called after onCreate and before onResume, so the step set here is where onResume starts
        // skipping completed steps.
        currentStep = savedInstanceState.getInt(SAVED_BUNDLE_STEP);
        mKidProfile = (Profile) savedInstanceState.getSerializable(SAVED_BUNDLE_KID_PROFILE);
        // Falls back to the full retry allowance when the key is missing.
        mBindNeedToRetryCount = savedInstanceState.getInt(SAVED_BUNDLE_BIND_RETRY_COUNT, MOBILE_BIND_RETRY_MAX);
        mMobile = savedInstanceState.getString(SAVED_EXTRA_EDITOR_TEXT);
        mCode = savedInstanceState.getString(SAVED_EXTRA_EDITOR_CODE);
        mIsSmsSent = savedInstanceState.getBoolean(SAVED_EXTRA_IS_SMS_SENT);
        mSmsSentTo = savedInstanceState.getString(SAVED_EXTRA_SMS_SENT_TO);
        mSmsSentAt = savedInstanceState.getLong(SAVED_EXTRA_SMS_TIMESTAMP);
        isViewDone = savedInstanceState.getBooleanArray(SAVED_BUNDLE_VIEW_DONE_STATUS);
        // An older or incomplete bundle may lack the array; both steps are then treated as not
        // done.
        if(isViewDone == null) {
            isViewDone = new boolean[] {false, false};
        }
        if (mIsSmsSent) {
            // Redraw the code entry state that onSmsSent set up, and continue its countdown.
            long left = COUNTER_MAX - (System.currentTimeMillis() - mSmsSentAt) / COUNTER_INTERVAL;
            mEditorCode.setVisibility(View.VISIBLE);
            mEditor.setVisibility(View.GONE);
            mBtnBindOk.setText(R.string.security_bind_button_bind);
            // The restored number is shown masked by StringUtil.replaceAtIndex, in the same format
            // onSmsSent uses.
            String sub = StringUtil.replaceAtIndex(mMobile, 3, "****");
            mTextBindDesc.setText(getString(R.string.security_bind_text_hint_code_get_format, sub));
            mBtnBindSkip.setVisibility(View.VISIBLE);
            if (left > 1) {
                mBtnBindSkip.setText(getString(R.string.first_signin_bind_mobile_btn_get_code_format, left)
                        + "(" + mBindNeedToRetryCount + ")");
                startCountdown(left);
            } else {
                // With the wait already over, counter is set to 0 so onCountingDown takes its
                // expired branch at once, enabling the button and showing the retry or skip label.
                counter = 0;
                onCountingDown();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (currentStep == STEP_BIND_MOBILE && mIsSmsSent) { // after sms sent, back returns to mobile input
            modifyMobileNumber();
        } else {
            showPrevNew();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including finishes from onResume and from the step navigation, slides out to
        // the right.
        overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
    }

    /**
     * Fetches the kid profile on a task thread, using the current user's kidUserId. The result is
     * assigned to mKidProfile on that thread, and the completion callback redraws the views on
     * success or reports the error.
     */
    private void getKidProfile() {
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {
            @Override
            public void execute() throws Exception {
                if (ProfileDao.getCurrent() != null) {
                    ProfileProtocol profileProtocol = ProfileProtocol.getXrepProtocol(ProfileDao.getCurrent().kidUserId);
                    profileProtocol.execute();
                    mKidProfile = profileProtocol.getXrepProfile();
                }
            }
        }, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int resCode, HztException ex) {
                if (resCode == 0) {
                    loadKidProfile();
                } else
                    onException(resCode, ex, -1);
            }
        });
        // Registers the thread with the base activity, which keeps the fetch tied to this
        // activity.
        registerThread(thread);
    }

    /**
     * Fills the kid views from mKidProfile, or starts a fetch when it is null; the fetch's
     * completion calls back here.
     */
    private void loadKidProfile() {
        if (mKidProfile == null)
            getKidProfile();
        else {
            // Takes the backup only if none exists yet, so a backup made in onCreate is not
            // overwritten by later edits.
            if (mKidProfileBackup == null) mKidProfileBackup = mKidProfile.copy();
            Profile kid = mKidProfile;
            EmotionManager.dealContent(mEditKidFirstName,kid.getFullName());
            // The stored birthday is solar. With lunar set to 1 it is converted to a lunar date
            // just for display, and the checkbox and isLunarChecked follow the stored flag.
            if (kid.birthDay != null && kid.birthDay.getTimeInMillis() != 0) {
                if (kid.lunar == 1) {
                    mEditKidBirthday.setText(DateUtil.formatChineseCalControlTitle(ChineseCalendarAdvanced.Solar2Lunar(
                            ChineseCalendarAdvanced.buildCalendarParaForSolar2Lunar(kid.birthDay))));
                    isLunarChecked = true;
                    lunarCheckBox.setImageResource(R.drawable.checkbox_black_checked);
                } else {
                    isLunarChecked = false;
                    lunarCheckBox.setImageResource(R.drawable.checkbox_black_normal);
                    mEditKidBirthday.setText(DateUtil.getShortDateFormat().format(kid.birthDay.getTime()));
                }

            }
            // Gender codes: 0 is unset, 1 female, 2 male. Any other value leaves the current text
            // unchanged.
            switch (kid.gender) {
                case 0:
                    mEditKidGender.setText("");
                    break;
                case 1:
                    mEditKidGender.setText(R.string.str_gender_female);
                    break;
                case 2:
                    mEditKidGender.setText(R.string.str_gender_male);
                    break;
            }
            updateIconAndCoverForKid();

            // The skip button appears only when both required fields are present, the same check
            // updateKidProfile makes before saving.
            if (mKidProfile.birthDay != null && mKidProfile.birthDay.getTimeInMillis() != 0
                && mKidProfile.icon != null && mKidProfile.icon.length() > 0)
                mKidBtnSkip.setVisibility(View.VISIBLE);
            else
                mKidBtnSkip.setVisibility(View.GONE);
        }
    }

    /**
     * Builds dialog 4 (birthday picker) and dialog 7 (gender list); any other id goes to the base
     * class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 4) { // birthday picker
            Calendar tmp;
            // The picker opens at the stored birthday, or at today when none is set.
            if (mKidProfile.birthDay != null && mKidProfile.birthDay.getTimeInMillis() != 0)
                tmp = mKidProfile.birthDay;
            else
                tmp = Calendar.getInstance();
            dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth, boolean isLeapMonth) {
                            // In solar mode the picked date is stored as is. In lunar mode the
                            // picked lunar date, including its leap-month flag, is converted to
                            // solar for storage while the lunar form is shown. Either way birthDay
                            // always holds a solar date.
                            if(mKidProfile.lunar == 0) {
                                Calendar cal = Calendar.getInstance();
                                cal.set(year, monthOfYear, dayOfMonth);
                                mKidProfile.birthDay = cal;
                                mEditKidBirthday.setText(DateUtil.getShortDateFormat().format(cal.getTime()));
                            } else {
                                ChineseCalendarAdvanced.MyCal oldDate = new ChineseCalendarAdvanced.MyCal();
                                oldDate.year = year;
                                oldDate.day = dayOfMonth;
                                oldDate.month = monthOfYear;
                                oldDate.isLeap = isLeapMonth;

                                ChineseCalendarAdvanced.MyCal myCal = ChineseCalendarAdvanced.Lunar2Solar(oldDate);

                                Calendar cal = Calendar.getInstance();
                                cal.set(myCal.year, myCal.month, (int) myCal.day);
                                mKidProfile.birthDay = cal;

                                mEditKidBirthday.setText(DateUtil.formatChineseCalControlTitle(oldDate));
                            }
                            // After a short delay, the picker is removed with removeDialog(4), so
                            // the next request builds a new one starting from the current
                            // birthday.
                            HztApp.handler.postDelayed(new RemoveDateTimePickerDialog(), 500);
                        }
                    }, new DatePickerDialog.OnCancel() {
                        @Override
                        public void OnCancelAction() {
                            HztApp.handler.postDelayed(new RemoveDateTimePickerDialog(), 500);
                        }
                    },
                    tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH),
                    tmp.get(Calendar.DAY_OF_MONTH),(mKidProfile.lunar == 1)?true:false);
        } else if (id == 7) { // gender chooser
            dialog = new AlertDialog.Builder(GuideFirstSignInActivity.this)
                    .setTitle(R.string.settings_alert_title_gender)
                    .setItems(R.array.setting_gender_items,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The list order is male, female, none, which maps to gender
                                    // codes 2, 1 and 0, so a list index is not the code itself.
                                    switch (which) {
                                        case 0: // male
                                            mEditKidGender
                                                    .setText(R.string.str_gender_male);
                                            mKidProfile.gender = 2;
                                            break;
                                        case 1: // female
                                            mEditKidGender
                                                    .setText(R.string.str_gender_female);
                                            mKidProfile.gender = 1;
                                            break;
                                        case 2: // none
                                            mEditKidGender.setText("");
                                            mKidProfile.gender = 0;
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            }).create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    private static final int SET_COVER = 0;
    private static final int SET_PHOTO = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 matches chooseImage. Type 10 restores the cover stored for the kid's
        // user record; any other type with a non-empty path is uploaded as that type.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            String selectedPath = data.getStringExtra("com.torlaren.minhang.jia.String");
            int type = data.getIntExtra("com.torlaren.minhang.jia.Type", -1);
            if (type == 10) { // default cover chosen
                    mKidProfile.cover = UserDao.getUserByID(mKidProfile.id).cover;
                    updateIconAndCoverForKid();
            } else if (selectedPath != null && selectedPath.length() > 0) {
                uploadImage(type, selectedPath);
            }
        }
    }

    /**
     * Opens the image chooser with the target type. On the kid step it also passes the kid user
     * id; on other steps it sets a camera flag when choosing a photo.
     */
    private void chooseImage(int toSet) {
        Intent intent = new Intent(this, ImageChooseActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", toSet);
        if (currentStep == STEP_UPDATE_KID)
            intent.putExtra("com.torlaren.minhang.jia.String", ProfileDao.getCurrent().kidUserId);
        else {
            if (toSet == SET_PHOTO) {
                intent.putExtra("com.torlaren.minhang.imagechoose.camera.device.flag", 1);
            }
        }
        startActivityForResult(intent, 20);
    }

    private void saveKidProfile() {
    }

    private boolean validateKidProfile() { // 暂不验证其他
        return mKidProfile != null;
    }

    /**
     * Saves only when both profiles exist and birthday and icon are set. Icon and cover were
     * already uploaded by uploadImage, so only gender and birthday are compared: a gender change
     * from 1 to 2 sends an update, while no change just moves to the next step.
     */
    private void updateKidProfile() {
        if (mKidProfileBackup == null || mKidProfile == null)
            return;
        if (mKidProfile.birthDay == null || mKidProfile.birthDay.getTimeInMillis() == 0) {
            activityToast.show(R.string.kid_profile_birthday_not_set, Toast.LENGTH_SHORT);
            return;
        }

        if (mKidProfile.icon == null || mKidProfile.icon.length() <= 0) {
            activityToast.show(R.string.kid_profile_icon_not_set, Toast.LENGTH_SHORT);
            return;
        }

        // A missing backup birthday counts as a change; the working birthday has already been
        // checked as set above.
        if (mKidProfileBackup.gender != mKidProfile.gender
                || mKidProfileBackup.birthDay == null
                || mKidProfile.birthDay == null
                || mKidProfileBackup.birthDay.getTimeInMillis() != mKidProfile.birthDay.getTimeInMillis()) { // really changed?
            showProgressLayer(getString(R.string.processing_saving_settings));
            ProfileProtocol protocol = ProfileProtocol.getXrepUpdateProtocol(mKidProfile, mKidProfile.id);
            TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

                @Override
                public void onComplete(int protocolId, HztException ex) {

                    // On success the profile is read back from ProfileDao and redrawn before the
                    // guide advances.
                    closeProgressLayer();
                    if (protocolId != 0) {
                        onException(protocolId, ex, -1);
                    } else {
                        mKidProfile = ProfileDao.getKidProfile();
                        loadKidProfile();
                        activityToast.show(R.string.kid_profile_set_completed, Toast.LENGTH_SHORT);
                        showNextNew();
                    }
                }
            });
            registerThread(thread);
        } else {
            showNextNew();
        }
    }

    /**
     * Uploads the chosen file on a task thread and keeps the returned URL in mNewUrl. The
     * completion callback stores it as the cover (type 0) or the icon (any other type) and
     * refreshes both previews.
     */
    private void uploadImage(final int type, final String imagePath) {
        TaskUtil.executeProtocol(new AbstractTask() {
            @Override
            public void execute() throws Exception {
                CoverIconProtocol protocol = new CoverIconProtocol(type, mKidProfile.id, imagePath);
                protocol.execute();
                mNewUrl = protocol.getUrl();
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int protocolId, HztException ex) {
                closeProgressLayer();
                if (protocolId == 0) {
                    if (type == 0)
                        mKidProfile.cover = mNewUrl;
                    else
                        mKidProfile.icon = mNewUrl;
                    updateIconAndCoverForKid();
                } else {
                    onException(protocolId, ex, R.string.upload_cover_icon_fail_tip);
                }
            }
        });
        // The progress layer is shown after the task starts; the completion callback closes it on
        // success and on failure.
        if (type == 0) {
            removeDialog(6);
            showProgressLayer(getString(R.string.photo_uploading_cover));
        } else {
            removeDialog(3);
            showProgressLayer(getString(R.string.photo_uploading_icon));
        }
    }

    /**
     * Reloads the icon preview and the cover thumbnail from the profile's current fields; does
     * nothing while the profile is null.
     */
    private void updateIconAndCoverForKid() {
        if (mKidProfile != null) {
            ImageLoader.loadUserIcon(mKidIconPreview, this, mKidProfile);
            ImageLoader.load(DownloadedImageManager.getInstance(), mKidProfile.cover, ImageProtocol.Shrink.THUMBNAIL, mKidCoverPreview, this);
        }
    }

    /**
     * Posted after the birthday picker closes, so the managed dialog 4 is discarded and rebuilt
     * the next time it is shown.
     */
    private class RemoveDateTimePickerDialog implements Runnable {
        @Override
        public void run() {
            removeDialog(4);
        }
    }

    /**
     * Redraws the birthday text in solar or lunar form according to mKidProfile.lunar, using
     * today's date if birthDay is null.
     */
    private void setBirthdayTv() {
        Calendar tmp;
        if (mKidProfile.birthDay != null)
            tmp = mKidProfile.birthDay;
        else
            tmp = Calendar.getInstance();

        if (mKidProfile.lunar == 0) {
            mEditKidBirthday.setText(DateUtil.getShortDateFormat().format(tmp.getTime()));
        } else {
            ChineseCalendarAdvanced.MyCal myCal = ChineseCalendarAdvanced.Solar2Lunar(
                    ChineseCalendarAdvanced.buildCalendarParaForSolar2Lunar(tmp));
            mEditKidBirthday.setText(DateUtil.formatChineseCalControlTitle(myCal));
        }
    }

    /**
     * Returns the first step after current that is not done, or -1 if none. Example: from 0 with
     * isViewDone {false, false} it returns 1; with {false, true} it passes 1, reaches 2 >
     * STEP_LAST, and returns -1.
     */
    private int findNextStep(int current) {
        if (current == STEP_LAST)
            return -1;
        current++;
        while (current <= STEP_LAST && isViewDone[current]) current++;
        if (current > STEP_LAST)
            return -1;
        return current;
    }

    /**
     * The mirror of findNextStep. Example: from 1 with step 0 done it returns -1, so the back key
     * finishes the guide with RESULT_CANCELED.
     */
    private int findPrevStep(int current) {
        if (current == STEP_FIRST)
            return -1;
        current--;
        while (current >= STEP_FIRST && isViewDone[current]) current--;
        if (current < STEP_FIRST)
            return -1;
        return current;
    }

    /**
     * Animated moves are ignored when the target is the current step or already done. Callers pass
     * steps from findNextStep or findPrevStep, which never return done steps.
     */
    private void go(int step, int animIn, int animOut, boolean immediate) {
        if (!immediate && (currentStep == step || isViewDone[step])) // need to jump over done step
            return;

        int titleResId;
        int rightResId;
        int leftResId = 0;

        int titleType = 1;
        switch (step) {
            case STEP_UPDATE_KID:
                titleResId = R.string.first_signin_title_update_kid;
                rightResId = R.string.common_save;
                leftResId = R.drawable.ic_homepage;
                break;
            case STEP_BIND_MOBILE:
                titleResId = R.string.first_signin_title_bind_mobile;
                rightResId = 0;
                // On the bind step the left button is the home icon only when the kid step is
                // done, since there is no earlier step to go back to. Otherwise leftResId stays 0
                // and the left side shows a back label.
                if (isViewDone[STEP_UPDATE_KID])
                    leftResId = R.drawable.ic_homepage;
                titleType = 3;
                break;
            default:
                titleResId = R.string.first_signin_title_update_kid;
                rightResId = R.string.common_save;
                leftResId = R.drawable.ic_homepage;
        }
        mTitleBar.setTitleActionBar(titleType,
                leftResId == 0 ? getString(R.string.common_back) : null,
                leftResId,
                getString(titleResId),
                rightResId == 0 ? null : getString(rightResId)
        );

        // currentStep must be set before setDisplayedChild, because the child index is the step
        // value.
        currentStep = step;
        if (immediate) {
            mFlipper.setInAnimation(null);
            mFlipper.setOutAnimation(null);
        } else {
            mFlipper.setInAnimation(this, animIn);
            mFlipper.setOutAnimation(this, animOut);
        }
        mFlipper.setDisplayedChild(currentStep);

        // Half a second later the keyboard is shown for the mobile editor on the bind step and
        // hidden on any other step, based on currentStep at that moment.
        HztApp.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (currentStep == STEP_BIND_MOBILE) {
                    imm.showSoftInput(mEditor, 0);
                } else {
                    imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
                }
            }
        }, 500);
    }

    /**
     * Finishes with RESULT_OK when no step remains; entering the bind step resets its labels to
     * the get-code state.
     */
    private void showNextNew() {
        int next = findNextStep(currentStep);
        if (next == -1) {
            setResult(RESULT_OK);
            finish();
        } else {
            go(next, R.anim.pull_slide_left_in, R.anim.pull_slide_left_out, false);
            if (next == STEP_BIND_MOBILE) {
                updateBindMobileViews();
            }
        }
    }

    private void showPrevNew() {
        int prev = findPrevStep(currentStep);
        if (prev == -1) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            go(prev, R.anim.pull_slide_right_in, R.anim.pull_slide_right_out, false);
        }
    }

    /**
     * Same number after the countdown expired: uses up one retry and restarts a full 60 s. Same
     * number before expiry, after going back with 40 s left: counter is still 40, so the code is
     * cleared and the countdown resumes at 40. New number: retries reset to 2, full 60 s, and the
     * number is recorded.
     */
    private void onSmsSent() {
        mIsSmsSent = true;
        if (mSmsSentTo != null && mSmsSentTo.equals(mMobile)) {
            if (counter <= 1) { // disabled, can retry
                if (mBindNeedToRetryCount > 0)
                    mBindNeedToRetryCount--;
                counter = COUNTER_MAX;
                mSmsSentAt = System.currentTimeMillis();
            } else { // not timeout, wait one more time
                mEditorCode.setText("");
            }
        } else {
            mBindNeedToRetryCount = MOBILE_BIND_RETRY_MAX;
            counter = COUNTER_MAX;
            mSmsSentAt = System.currentTimeMillis();
            mSmsSentTo = mMobile;
            mEditorCode.setText("");
        }

        // The label shows the seconds left and the retries, for example the format filled with 60
        // followed by "(2)".
        mBtnBindSkip.setText(getString(R.string.first_signin_bind_mobile_btn_get_code_format, counter)
                + "(" + mBindNeedToRetryCount + ")");
        startCountdown(counter > 1 ? counter : COUNTER_MAX);
        mEditorCode.setVisibility(View.VISIBLE);
        mBtnBindOk.setText(R.string.security_bind_button_bind);

        String sub = StringUtil.replaceAtIndex(mMobile, 3, "****");
        mTextBindDesc.setText(getString(R.string.security_bind_text_hint_code_get_format, sub));

        mEditor.setVisibility(View.GONE);
        mBtnBindSkip.setVisibility(View.VISIBLE);
    }

    /**
     * Only the ticks stop; counter, mSmsSentTo and the retry count stay, so onSmsSent can resume
     * the same number's countdown.
     */
    private void modifyMobileNumber() {
        // reset when you want to modify the mobile number
        stopCountdown();
        mIsSmsSent = false;

        mEditorCode.setVisibility(View.GONE);
        mEditorCode.setText("");
        mEditor.setVisibility(View.VISIBLE);

        mBtnBindOk.setText(R.string.security_bind_button_get_code);
        mTextBindDesc.setText(R.string.security_bind_text_hint_mobile);
        mBtnBindSkip.setVisibility(View.GONE);
    }

    /**
     * Reads the number from the editor and requests an SMS code. Known server codes show an alert
     * on the mobile editor, and other failures go to onException.
     */
    private void sendSms() {
        mMobile = mEditor.getText().toString();
        LogUtils.d("Sending sms to " + mMobile);
        TaskUtil.executeProtocol(MobileBindProtocol.sendSMS(mMobile), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int resCode, HztException ex) {
                closeProgressLayer();
                if (resCode == 0) {
                    onSmsSent();
                }
                else if (resCode == 20010) { // mobile already bound
                    showAlertDialog(getString(R.string.security_bind_mobile_already_binded_format, mMobile), mEditor);
                } else if (resCode == 20011) { // mobile missing
                    showAlertDialog(getString(R.string.security_bind_editor_hint_mobile), mEditor);
                } else if (resCode == 20009) { // invalid mobile
                    showAlertDialog(getString(R.string.security_bind_mobile_invalid_number), mEditor);
                } else {
                    onException(resCode, ex, -1);
                }
            }
        });
        showProgressLayer(getString(R.string.security_bind_processing));
    }

    /**
     * Binds the number with the entered code. Mobile-related errors point at the number editor and
     * code-related errors at the code editor.
     */
    private void bindMobile() {
        mMobile = mEditor.getText().toString();
        mCode = mEditorCode.getText().toString();
        TaskUtil.executeProtocol(MobileBindProtocol.bindMobile(mMobile, mCode), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int resCode, HztException ex) {
                closeProgressLayer();
                if (resCode == 0) {
                    String sub = StringUtil.replaceAtIndex(mMobile, 3, "****");
                    new AlertDialog.Builder(GuideFirstSignInActivity.this).
                            setMessage(getString(R.string.first_signin_bind_mobile_desc_success, sub)).
                            setNeutralButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showNextNew();
                                    dialog.dismiss();
                                }
                            }).show();
                    // The step is marked done and the number stored before the user dismisses the
                    // dialog. Its OK button then calls showNextNew, which from the last step
                    // finishes with RESULT_OK.
                    isViewDone[currentStep] = true;
                    ProfileDao.updateMobile(mMobile);
                } else if (resCode == 20010) { // mobile already bound
                    showAlertDialog(getString(R.string.security_bind_mobile_already_binded_format, mMobile), mEditor);
                } else if (resCode == 20011) { // mobile missing
                    showAlertDialog(getString(R.string.security_bind_editor_hint_mobile), mEditor);
                } else if (resCode == 20009) { // invalid mobile
                    showAlertDialog(getString(R.string.security_bind_mobile_invalid_number), mEditor);
                } else if (resCode == 20013) { // invalid code
                    showAlertDialog(getString(R.string.security_bind_mobile_invalid_code), mEditorCode);
                } else if (resCode == 20012) { // code missing
                    showAlertDialog(getString(R.string.security_bind_input_code), mEditorCode);
                } else if (resCode == 20014) { // 过期验证码
                    showAlertDialog(getString(R.string.security_bind_mobile_code_expired), mEditorCode);
                } else {
                    onException(resCode, ex, -1);
                }
            }
        });
        showProgressLayer(getString(R.string.security_bind_processing));
    }

    /**
     * Disables the second button, sets the remaining seconds, and schedules the first tick one
     * interval later.
     */
    private void startCountdown(long counterInit) {
        mBtnBindSkip.setEnabled(false);
        counter = counterInit;
        mHandler.sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN, COUNTER_INTERVAL);
    }

    private void stopCountdown() {
        mHandler.removeMessages(MESSAGE_COUNT_DOWN);
    }

    /**
     * Each tick lowers counter by one until it is 1 or less, then sets it to 0 and expires. From
     * 60, ticks show 59 down to 1, and the 60th tick expires, about 60 s after the start.
     */
    private void onCountingDown() {
        boolean expired = false;
        synchronized (LOCK) {
            if (counter <= 1) {
                expired = true;
                counter = 0;
            } else {
                counter--;
            }
        }
        if (!expired) {
            mBtnBindSkip.setEnabled(false);
            mBtnBindSkip.setText(getString(R.string.first_signin_bind_mobile_btn_get_code_format, counter)
                    + "(" + mBindNeedToRetryCount + ")");
            mHandler.sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN, COUNTER_INTERVAL);
        } else {
            // After expiry the button is enabled again and labelled as a retry while resends
            // remain, or as skip when none are left. Its click handler makes the same choice.
            mBtnBindSkip.setEnabled(true);
            if (mBindNeedToRetryCount > 0) {
                mBtnBindSkip.setText(getString(R.string.first_signin_bind_mobile_btn_get_code_retry)
                                                + "(" + mBindNeedToRetryCount + ")");
            } else {
                mBtnBindSkip.setText(getString(R.string.first_signin_common_skip));
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so countdown ticks run on
     * the UI thread and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_COUNT_DOWN) {
                onCountingDown();
            } else {
                super.handleMessage(msg);
            }
        }
    };
}
