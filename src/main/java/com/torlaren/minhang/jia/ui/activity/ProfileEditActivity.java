/*
 * Lets a user view and edit a profile, either their own or, when the launching intent carries the
 * xrep string extra, the profile that extra identifies. GetProfileTask fetches the data in the
 * background, and updateItems shows it in the rows that setViews builds. Edits go into the working
 * copy mProfile, either directly from dialogs or through updateProfile, which reads the text views
 * back. On back, the copy is compared with the stored profile to decide whether to confirm
 * discarding changes. On done, it is validated and submitted with submitChange. The icon and cover
 * are changed in PhotoGridActivity, and the birthday, gender, area and description each have their
 * own dialog or editor.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.AreaDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Area;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.AreaAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.ChineseCalendarAdvanced;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.DatePicker;
import com.torlaren.minhang.jia.views.DatePickerDialog;
import com.torlaren.minhang.jia.views.RoundedCornersImage;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ProfileEditActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    /*********************************************************
     * constant values
     *********************************************************/
    public static final String SAVED_BUNDLE_PROFILE_EDIT_PROFILE = "com.torlaren.minhang.profile_edit.profile";
    /**
     * Picker modes passed to chooseImage; chooseImage maps SET_PHOTO to the Type extra 0 and
     * anything else to 1.
     */
    private static final int SET_COVER = 0;
    private static final int SET_PHOTO = 1;
    /**
     * Sent to MultilineEditorActivity as the text_max_length extra in editDesc.
     */
    private static final int USER_DESC_TEXT_LENGTH_MAX = 30;

    /*********************************************************
     * class fields
     *********************************************************/
    private Profile mProfile;
    private RoundedCornersImage mIconPreview;
    private ImageView mCoverPreview;
    private ImageView mUserCricleCover;
    /**
     * Show doudou number
     */
    private TextView mTextDoudouNumber;
    /**
     * Show first name
     */
    private TextView mEditFirstName;
    /**
     * show gender
     */
    private TextView mEditGender;
    /**
     * Show user description
     */
    private TextView mDecs;
    /**
     * Show person url
     */
    private EditText mPersonUrl;
    /**
     * User birthday
     */
    private TextView mEditBirthday;
    /**
     * Lunar Check box
     */
    private ImageView lunarCheckBox;
    /**
     * Set to false whenever the birthday row is clicked or updateItems shows a birthday; no shown
     * code sets it to true.
     */
    private boolean isLunarChecked;
    /**
     * Location
     */
    private TextView mLocation;
    /**
     * Adapter for showing choices for province and city
     */
    private AreaAdapter areaAdapter;
    /**
     * True once the description has been returned by the editor
     */
    private boolean mIsFromDesc;
    /**
     * Description text shown in mDecs. It is filled from mProfile.desc on load unless mIsFromDesc
     * says the editor already returned a newer value.
     */
    private String mUserDesc;
    /**
     * province and city chosen in the area dialog
     */
    private Area province;
    /**
     * Holds the area code written back into mProfile.area by updateProfile. updateItems sets it
     * from the stored area, and the city dialog replaces it.
     */
    private Area city;

    /**
     * Read from the launching intent. When non-null it switches the title, hides the
     * account-number and location rows, selects the xrep fetch and update protocols, and makes
     * comparisons use ProfileDao.getKidProfile() instead of getCurrent().
     */
    private String xrep;
    private boolean isResuming;

    /*********************************************************
     * Activity's background flow
     *********************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_activity);
        // All view setup is skipped when BaseActivity reports mInitViewFail.
        if (!mInitViewFail) {
            xrep = getIntent().getStringExtra("com.torlaren.minhang.jia.String");
            curTitle = getResources().getString(R.string.profile_edit);
            TitleActionBar mTitleActionBar = (TitleActionBar) findViewById(R.id.profile_edit_title);
            mTitleActionBar.setTitleActionBarListener(this);
            // The title set just above is replaced with the kid-profile title whenever xrep is
            // present.
            curTitle = xrep != null ? getResources().getString(R.string.kid_profile_edit) : curTitle;
            mTitleActionBar.setTitleActionBar(1, preTitle, preTitlePicId, curTitle,
                    getResources().getString(R.string.common_done));
            isResuming = false;
            setViews();
            // A profile saved by onSaveInstanceState is reused, so onResume calls updateItems
            // instead of refetching.
            if (savedInstanceState != null) {
                mProfile = (Profile) savedInstanceState.getSerializable(SAVED_BUNDLE_PROFILE_EDIT_PROFILE);
            }
            mUserCricleCover = (ImageView) findViewById(R.id.user_content_circle_cover);
            Account account = AccountDao.getCurrent();
            User user = UserDao.getUserByID(account.userid);
            // Picks the circle-cover drawable from user.who; a value other than 0, 1, 2, 9, 10, 11
            // or 12 leaves the background untouched.
            if (user.who == 11) {
                mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);

            } else if ((user.who == 1) || (user.who == 2)
                    || (user.who == 0)) {
                mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_l);

            } else if (user.who == 10) {
                mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);

            } else if (user.who == 12) {
                mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);

            } else if (user.who == 9) {
                mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is loaded the first time the activity resumes. Later resumes, or a restored
        // instance, only redraw the views from the existing copy, so unsaved edits survive.
        if (mProfile == null) {
            loadProfile(!isResuming);
        } else {
            updateItems();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mProfile = (Profile) savedInstanceState.getSerializable(SAVED_BUNDLE_PROFILE_EDIT_PROFILE);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pulls the text currently in the views into mProfile before serializing it, so typed but
        // unsubmitted description and URL changes are kept across recreation.
        updateProfile(false);
        outState.putSerializable(SAVED_BUNDLE_PROFILE_EDIT_PROFILE, mProfile);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        hideSubmitAttach();
        updateProfile(false);
        // Asks for confirmation only when the edited copy differs from the stored one. With xrep
        // null the copy is compared with ProfileDao.getCurrent(); with xrep set it is compared
        // with ProfileDao.getKidProfile(). A null copy always leaves immediately.
        if (mProfile != null
                && ((xrep != null || !mProfile.equals(ProfileDao.getCurrent())) && (xrep == null || !mProfile
                        .equals(ProfileDao.getKidProfile())))) {
            showConfirmDialog();
        } else {
            finish();
            overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
        }
    }

    private void showConfirmDialog(){
        UiUtils.showDialog(this, "个人资料设置", getString(R.string.profile_confirm_message),
                R.string.app_ok, R.string.common_cancel, new AppDialog.OnClickListener() {
            @Override
            public void onDialogClick(int nButtonId) {
                // Only the positive button leaves the screen; cancel dismisses the dialog and
                // keeps the edits.
                if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                    overridePendingTransition(R.anim.pull_slide_right_in,
                            R.anim.pull_slide_right_out);
                }
            }
        });
    }


    /*********************************************************
     * Private handlers for menu and dialogs
     *********************************************************/
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Dialog id 4 is the birthday picker, opened by showDialogEx(4) from the birthday text and
        // removed again by RemoveDialog.
        if (id == 4) {
            Calendar c;
            // A missing birthday, or one at epoch millisecond 0, is treated as unset, and the
            // picker starts on today instead.
            if (mProfile.birthDay == null || mProfile.birthDay.getTimeInMillis() == 0L) {
                c = Calendar.getInstance();
            } else {
                c = mProfile.birthDay;
            }
            dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, boolean isLeapMonth) {
                    // In solar mode the picked date is stored directly. Calendar.getInstance()
                    // supplies the time of day, and monthOfYear is Calendar's zero-based month
                    // index.
                    if (mProfile.lunar == 0) {
                        Calendar result = Calendar.getInstance();
                        result.set(year, monthOfYear, dayOfMonth);
                        mProfile.birthDay = result;
                        mEditBirthday.setText(DateUtil.getShortDateFormat().format(result.getTime()));
                    } else {
                        // In lunar mode the picked lunar date, including the leap-month flag, is
                        // converted to solar with Lunar2Solar. The solar Calendar is stored in
                        // birthDay, but the label shows the lunar form, so birthDay is always kept
                        // in solar.
                        ChineseCalendarAdvanced.MyCal myCal = new ChineseCalendarAdvanced.MyCal();
                        myCal.year = year;
                        myCal.day = dayOfMonth;
                        myCal.month = monthOfYear;
                        myCal.isLeap = isLeapMonth;
                        ChineseCalendarAdvanced.MyCal result = ChineseCalendarAdvanced.Lunar2Solar(myCal);
                        Calendar cal = Calendar.getInstance();
                        cal.set(result.year, result.month, (int) result.day);
                        mProfile.birthDay = cal;
                        mEditBirthday.setText(DateUtil.formatChineseCalControlTitle(myCal));
                    }
                    // The dialog is removed after a 500 ms delay, whether a date was set or the
                    // picker was cancelled. Because onCreateDialog runs again next time, the
                    // picker is re-seeded from the new birthDay.
                    HztApp.handler.postDelayed(new RemoveDialog(), 500);
                }
            }, new DatePickerDialog.OnCancel() {
                @Override
                public void OnCancelAction() {
                    HztApp.handler.postDelayed(new RemoveDialog(), 500);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),
                    (mProfile.lunar == 1) ? true : false);
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Request code 50 is the description editor started in editDesc.
        case 50:
            if (resultCode == RESULT_OK && data != null) {
                // Flags the description as user-edited, so a later loadProfile completion keeps
                // mUserDesc instead of resetting it to mProfile.desc.
                mIsFromDesc = true;
                mUserDesc = data.getStringExtra("com.torlaren.minhang.jia.String");
                EmotionManager.dealContent(mDecs, mUserDesc);
            }
            break;

        // Request code 26 is PhotoGridActivity from chooseImage. Only icon and cover are copied
        // from the refreshed stored record, so the other unsaved edits in mProfile are kept.
        case 26:
            if (resultCode == RESULT_OK) {
                if (xrep != null) {
                    User u = UserDao.getUserByID(xrep);
                    if (u != null && mProfile != null) {
                        mProfile.icon = u.icon;
                        mProfile.cover = u.cover;
                    }
                } else {
                    if (mProfile == null) {
                        // Without a working copy or a stored current profile there is nothing to
                        // merge, and the previews are left as they are.
                        break;
                    }
                    Profile profile = ProfileDao.getCurrent();
                    if (profile == null) {
                        break;
                    }
                    mProfile.icon = profile.icon;
                    mProfile.cover = profile.cover;
                }
                if (mProfile != null) {
                    updateIconAndCover();
                }
            }
            break;

        default:
            break;
        }
    }

    private void chooseImage(int toSet) {
        Intent intent = new Intent(this, PhotoGridActivity.class);
        // SET_PHOTO sends Type 0; SET_COVER, and any other value, sends Type 1.
        if (toSet == SET_PHOTO)
            intent.putExtra("com.torlaren.minhang.jia.Type", 0);
        else
            intent.putExtra("com.torlaren.minhang.jia.Type", 1);
        if (xrep != null) {
            intent.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", xrep);
        } else {
            Profile current = ProfileDao.getCurrent();
            // With no xrep and no current profile, the picker is not opened at all.
            if (current == null) {
                return;
            }
            intent.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", current.id);
        }
        // The result comes back to onActivityResult under request code 26.
        startActivityForResultWithTitle(intent, 26, curTitle);
    }

    /**
     * Runs GetProfileTask behind a progress layer, then fills in mProfile and the views in the
     * completion; the isShowProgressBar argument is not read here.
     */
    private void loadProfile(boolean isShowProgressBar) {
        showProgressLayer(getString(R.string.processing_setting_info));
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new GetProfileTask(), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException exception) {
                closeProgressLayer();
                // For the own profile, the completion copies ProfileDao.getCurrent(), because the
                // fetch branch of GetProfileTask does not assign mProfile. For xrep, the task
                // itself has already set mProfile.
                if (xrep == null || xrep.length() <= 0) {
                    Profile currentProfile = ProfileDao.getCurrent();
                    if (currentProfile != null) {
                        mProfile = currentProfile.copy();
                    }
                }
                if (mProfile != null) {
                    if (!mIsFromDesc) {
                        mUserDesc = mProfile.desc;
                    }
                    updateItems();
                } else {
                    Toast.makeText(ProfileEditActivity.this, R.string.str_fetch_kidprofile_fail,
                            Toast.LENGTH_SHORT).show();
                    // A load that leaves mProfile null closes the screen after the toast. A
                    // non-zero code is still passed to onException afterwards.
                    finish();
                }
                if (code != 0) {
                    onException(code, exception, -1);
                }
            }
        });
        registerThread(thread);
    }

    private void submitChange() {
        showProgressLayer(getString(R.string.processing_saving_settings));
        // Mobile and email are cleared on the working copy before it is sent, so they are not part
        // of the update request.
        mProfile.mobile = null;
        mProfile.email = null;
        // Chooses the xrep update protocol when xrep is set, otherwise the ordinary update
        // protocol. The screen finishes after completion whether or not the code is 0.
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(xrep != null ? ProfileProtocol.getXrepUpdateProtocol(mProfile,
                xrep) : ProfileProtocol.getUpdateProtocol(mProfile), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException exception) {
                closeProgressLayer();
                if (code != 0) {
                    onException(code, exception, -1);
                }
                finish();
                overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
            }
        });
        registerThread(thread);
    }

    private void setViews() {
        // Each row is an included layout with the same child ids (setting_key,
        // setting_text_values, item_arrows), so every lookup is scoped to that row's view.
        View view = findViewById(R.id.settings_text_account_number);
        TextView tv = (TextView) view.findViewById(R.id.setting_key);
        tv.setText(R.string.str_torlaren_number);
        mTextDoudouNumber = (TextView) view.findViewById(R.id.setting_text_values);
        if (xrep != null) {
            view.setVisibility(View.GONE);
        }

        view = findViewById(R.id.settings_edit_firstname);
        tv = (TextView) view.findViewById(R.id.setting_key);
        tv.setText(R.string.str_first_name);
        mEditFirstName = (TextView) view.findViewById(R.id.setting_text_values);

        view = findViewById(R.id.settings_text_gender);
        tv = (TextView) view.findViewById(R.id.setting_key);
        tv.setText(R.string.str_gender);
        mEditGender = (TextView) view.findViewById(R.id.setting_text_values);
        ImageView ivArrow = (ImageView) view.findViewById(R.id.item_arrows);
        ivArrow.setVisibility(View.VISIBLE);

        // The gender row opens a list dialog. Its content view is set on the window after show(),
        // which replaces the builder's default layout.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HztApp.clickEReport("个人资料页面性别按钮");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditGender.getApplicationWindowToken(), 0);

                LayoutInflater mInflater = LayoutInflater.from(ProfileEditActivity.this);
                View alertview = mInflater.inflate(R.layout.alertdialog_layout, null);
                final AlertDialog mAlertDialog = new AlertDialog.Builder(ProfileEditActivity.this).create();
                mAlertDialog.show();
                mAlertDialog.setCancelable(true);
                Window window = mAlertDialog.getWindow();
                window.setContentView(alertview);
                String[] ss = new String[] { "男", "女", "不想设置" };
                SimpleAdapter mAdapter = new SimpleAdapter(ProfileEditActivity.this, getData(),
                        R.layout.alertdialog_item_layout, new String[] { "title" },
                        new int[] { R.id.alert_dialog_item });
                TextView titleView = (TextView) alertview.findViewById(R.id.titleView);
                titleView.setText(R.string.settings_alert_title_gender);
                ListView listview = (ListView) alertview.findViewById(R.id.list_view);
                listview.setAdapter(mAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mAlertDialog.dismiss();
                        // When there is no working copy yet, a load is started, and the choice is
                        // dropped if mProfile is still null right after the call.
                        if (mProfile == null) {
                            loadProfile(!isResuming);
                            if (mProfile == null) {
                                return;
                            }
                        }
                        // Maps list positions to stored gender codes: position 0 gives 2, position
                        // 1 gives 1, and position 2 gives 0 and an empty label. updateItems uses
                        // the same codes in reverse.
                        switch (position) {
                        case 0:
                            mEditGender.setText(R.string.str_gender_male);
                            mProfile.gender = 2;
                            break;
                        case 1:
                            mEditGender.setText(R.string.str_gender_female);
                            mProfile.gender = 1;
                            break;
                        case 2:
                            mEditGender.setText("");
                            mProfile.gender = 0;
                            break;
                        }
                    }
                });
            }

            // Builds the three list rows under the key "title" that SimpleAdapter binds to
            // alert_dialog_item. The second map is added before map1, so the list order matches
            // positions 0, 1 and 2.
            private List<HashMap<String, Object>> getData() {
                List<HashMap<String, Object>> mHashMaps = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("title", "男");
                mHashMaps.add(map);
                map = new HashMap<String, Object>();
                map.put("title", "女");
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("title", "不想设置");
                mHashMaps.add(map);
                mHashMaps.add(map1);
                return mHashMaps;
            }
        });
        ivArrow = (ImageView) view.findViewById(R.id.item_arrows);
        ivArrow.setVisibility(View.VISIBLE);

        view = findViewById(R.id.settings_edit_information);
        tv = (TextView) view.findViewById(R.id.setting_key);
        tv.setText(R.string.str_decs);
        mDecs = (TextView) view.findViewById(R.id.setting_text_values);
        ivArrow = (ImageView) view.findViewById(R.id.item_arrows);
        ivArrow.setVisibility(View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HztApp.clickEReport("个人资料页面描述按钮");
                editDesc();
            }
        });

        view = findViewById(R.id.settings_edit_person_url);
        tv = (TextView) view.findViewById(R.id.setting_key);
        tv.setText(R.string.str_person_url);
        mPersonUrl = (EditText) view.findViewById(R.id.setting_edit_value);
        // Gives the URL field a URI keyboard; the text is checked with Patterns.WEB_URL only when
        // updateProfile uploads.
        mPersonUrl.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        ivArrow = (ImageView) view.findViewById(R.id.item_arrows);
        ivArrow.setVisibility(View.VISIBLE);

        view = findViewById(R.id.settings_edit_location);
        tv = (TextView) view.findViewById(R.id.setting_key);
        tv.setText(R.string.str_location);
        mLocation = (TextView) view.findViewById(R.id.setting_text_values);

        // Area choice is two steps: the province dialog (type 0) leads to the city dialog (type 1)
        // through AreaDialogListener.
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HztApp.clickEReport("个人资料页面选择地区按钮");
                showSetAreaDialog(0);
            }
        });
        // Preloads the adapter with the top-level list (null parent, type 0); showSetAreaDialog
        // reloads it each time anyway.
        areaAdapter = new AreaAdapter();
        areaAdapter.loadData(null, 0);
        areaAdapter.notifyDataSetChanged();
        if (xrep != null) {
            view.setVisibility(View.GONE);
        }
        ivArrow = (ImageView) view.findViewById(R.id.item_arrows);
        ivArrow.setVisibility(View.VISIBLE);

        view = findViewById(R.id.settings_edit_birthday);
        View birStub = view.findViewById(R.id.bithday_stub);
        birStub.setVisibility(View.GONE);
        tv = (TextView) view.findViewById(R.id.setting_key);
        tv.setText(R.string.str_birthday);
        lunarCheckBox = (ImageView) view.findViewById(R.id.checkBox_for_chinese_cal);
        ivArrow = (ImageView) view.findViewById(R.id.item_arrows);
        ivArrow.setVisibility(View.VISIBLE);
        
        // Clicking the birthday row, not its text, switches back to solar. It resets lunar to 0
        // and redraws a set birthday in solar form; an unset birthday leaves the label unchanged.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mProfile == null) {
                    loadProfile(!isResuming);
                    if (mProfile == null) {
                        return;
                    }
                }
                HztApp.clickEReport("个人资料页面生日按钮");
                isLunarChecked = false;
                mProfile.lunar = 0;
                if (mProfile.birthDay == null || mProfile.birthDay.getTimeInMillis() == 0L) {
                } else {
                    setBirthdayTv();
                }
                
            }
        });
        lunarCheckBox.setVisibility(View.VISIBLE);
        View lunarTip = view.findViewById(R.id.chinese_cal_edit_tip);
        lunarTip.setVisibility(View.VISIBLE);
        mEditBirthday = (TextView) view.findViewById(R.id.setting_text_values);
        // Clicking the birthday text opens the picker, but only after a profile has loaded,
        // because onCreateDialog reads mProfile.
        mEditBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mProfile == null) {
                    return;
                }
                showDialogEx(4);
            }
        });
        RelativeLayout.LayoutParams rl =
                (RelativeLayout.LayoutParams) mEditBirthday.getLayoutParams();
        // Shifts the birthday text 95 dp (converted to pixels for this display) from the left
        // edge.
        rl.leftMargin = ViewUtils.dipToPx(this, 95.0F);
        mEditBirthday.setLayoutParams(rl);
        
        View mSetPicture = findViewById(R.id.settings_click_icon);
        tv = (TextView) mSetPicture.findViewById(R.id.setting_icon_key);
        tv.setText(R.string.settings_item_set_icon);
        mIconPreview = (RoundedCornersImage) mSetPicture.findViewById(R.id.setting_icon_preview);

        View mSetCover = findViewById(R.id.settings_click_cover);
        tv = (TextView) mSetCover.findViewById(R.id.setting_cover_key);
        tv.setText(R.string.settings_item_set_cover);
        mCoverPreview = (ImageView) mSetCover.findViewById(R.id.setting_cover_preview);

        mSetPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HztApp.clickEReport("个人资料页面设置头像按钮");
                chooseImage(SET_PHOTO);
            }
        });

        mSetCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HztApp.clickEReport("个人资料页面设置封面按钮");
                chooseImage(SET_COVER);
            }
        });
    }
    /**
     * Draws the birthday label in the mode given by mProfile.lunar. It falls back to today when
     * birthDay is null, and in lunar mode converts the stored solar date with Solar2Lunar for
     * display only.
     */
    private void setBirthdayTv() {
        Calendar cal;
        if (mProfile.birthDay != null) {
            cal = mProfile.birthDay;
        } else {
            cal =  Calendar.getInstance();
        }
        if (mProfile.lunar == 0) {
            mEditBirthday.setText(DateUtil.getShortDateFormat().format(cal.getTime()));
        } else {
            ChineseCalendarAdvanced.MyCal myCal = ChineseCalendarAdvanced.Solar2Lunar(ChineseCalendarAdvanced
                    .buildCalendarParaForSolar2Lunar(cal));
            mEditBirthday.setText(DateUtil.formatChineseCalControlTitle(myCal));
        }
    }

    /**
     * Loads the icon through loadUserIcon and the cover as a THUMBNAIL shrink from
     * DownloadedImageManager into the two previews.
     */
    private void updateIconAndCover() {
        ImageLoader.loadUserIcon(mIconPreview, this, mProfile);
        ImageLoader.load(DownloadedImageManager.getInstance(), mProfile.cover, ImageProtocol.Shrink.THUMBNAIL,
                mCoverPreview, this);
    }

    /**
     * Copies every field of mProfile into the views and requires mProfile to be non-null. Onscreen
     * text edits are replaced by the model, so callers run it only after loading or after a
     * restore.
     */
    private void updateItems() {
        Profile profile = mProfile;
        mTextDoudouNumber.setText(profile.doudouNo);
        mEditFirstName.setText(profile.getFullName());
        // A set birthday is always shown in solar format here, and the lunar checkbox image is
        // reset to unchecked.
        if (profile.birthDay != null && profile.birthDay.getTimeInMillis() != 0L) {
            isLunarChecked = false;
            lunarCheckBox.setImageResource(R.drawable.checkbox_black_normal);
            mEditBirthday.setText(DateUtil.getShortDateFormat().format(profile.birthDay.getTime()));
        }
        // Gender codes: 0 gives an empty label, 1 female, 2 male; any other code leaves the
        // previous label.
        switch (profile.gender) {
        case 0:
            mEditGender.setText("");
            break;
        case 1:
            mEditGender.setText(R.string.str_gender_female);
            break;
        case 2:
            mEditGender.setText(R.string.str_gender_male);
            break;
        }
        EmotionManager.dealContent(mDecs, mUserDesc);

        if (profile.url != null && profile.url.length() > 0) {
            mPersonUrl.setText(profile.url);
        } else {
            mPersonUrl.setText("");

        }
        // Location is only resolved for the own profile. The stored code must name an area with a
        // parent code, and that parent must have a name. The label is then the province name
        // followed directly by the city name, and city is set so the same code is written back on
        // save.
        if (xrep == null) {
            Area area = AreaDao.getAreaByCode(profile.area);
            if (area == null || area.pcode == null || area.pcode.length() == 0) {
            } else {
                city = area;
                Area areaProvince = AreaDao.getAreaByCode(area.pcode);
                if (areaProvince == null || areaProvince.name == null || areaProvince.name.length() == 0) {
                } else {
                    String locationString = areaProvince.name + area.name;
                    mLocation.setText(locationString);
                }
            }
        }
        updateIconAndCover();
    }

    /**
     * Merges the view state into mProfile. With isUpload false it copies the area code, the
     * description and the raw URL text without validation, for saving state and for the back-press
     * comparison. With isUpload true it also validates the URL and then either finishes or
     * submits.
     */
    private void updateProfile(boolean isUpload) {
        // With no profile loaded, the done button simply closes the screen.
        if (mProfile == null) {
            if (isUpload) {
                finish();
                overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
            }
            return;
        }
        if (city != null && !(city.code == null || city.code.length() == 0)) {
            mProfile.area = city.code;
        }

        // The description is read back from the displayed text of mDecs, not from mUserDesc.
        mProfile.desc = mDecs.getText().toString();
        if (isUpload) {
            if (mPersonUrl.getText() != null && mPersonUrl.getText().length() > 0) {
                // A non-empty URL that does not match Patterns.WEB_URL stops the upload. The
                // dialog's OK selects the text and toggles the keyboard so the user can correct
                // it. An empty URL is stored as "".
                if (!Patterns.WEB_URL.matcher(mPersonUrl.getText()).matches()) {
                    UiUtils.showDialog(this, "提示", getString(R.string.url_invalid),
                            R.string.app_ok, new AppDialog.OnClickListener() {
                                @Override
                                public void onDialogClick(int nButtonId) {
                                    if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                                        mPersonUrl.requestFocus();
                                        mPersonUrl.selectAll();
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInputFromWindow(mPersonUrl.getApplicationWindowToken(), 0, 0);
                                    }
                                }
                            });
                    return;
                }
                mProfile.url = mPersonUrl.getText().toString();
            } else {
                mProfile.url = "";
            }
        } else {
            mProfile.url = mPersonUrl.getText().toString();
        }

        if (isUpload) {
            // An unchanged profile (compared with getCurrent() for the own profile,
            // getKidProfile() for xrep) finishes without a network call; anything else is
            // submitted.
            if ((mProfile.equals(ProfileDao.getCurrent()) && xrep == null)
                    || (xrep != null && mProfile.equals(ProfileDao.getKidProfile()))) {
                finish();
                overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
            } else {
                submitChange();
            }
        }
    }

    /**
     * Builds the location label from the province chosen in the area dialogs plus the chosen city.
     */
    public void updateLocation() {
        String locationString = null;
        if (province != null && province.name != null) {
            locationString = province.name;
        }
        if (city != null && city.name != null) {
            locationString += city.name;
        }
        mLocation.setText(locationString);
    }

    /**
     * Runs on the task thread started by loadProfile. The xrep branch assigns mProfile from the
     * xrep protocol; the other branch only executes the fetch protocol.
     */
    private class GetProfileTask extends AbstractTask {
        @Override
        public void execute() throws Exception {
            if (xrep != null) {
                ProfileProtocol protocol = ProfileProtocol.getXrepProtocol(xrep);
                try {
                    protocol.execute();
                    mProfile = protocol.getXrepProfile();
                } catch (Exception e) {
                    Profile local = ProfileDao.getKidProfile();
                    if (mProfile == null && local != null) {
                        mProfile = local.copy();
                    }
                    throw e;
                }
            } else {
                ProfileProtocol protocol = ProfileProtocol.getFetchProtocol();
                protocol.execute();
            }
        }
    }

    /**
     * Removes dialog id 4 so the next showDialogEx(4) goes through onCreateDialog and builds a
     * fresh picker.
     */
    private class RemoveDialog implements Runnable {
        @Override
        public void run() {
            removeDialog(4);

        }
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
        case LEFT:
            // The left title button follows the same confirm-or-finish path as the system back
            // key.
            onBackPressed();
            break;
        // The right (done) button validates and submits via updateProfile(true).
        case RIGHT:
            updateProfile(true);
            break;
        }
    }

    /**
     * Handles a pick in the shared areaAdapter. The index is read from the adapter's current
     * contents, so the adapter must not be reloaded between showing a dialog and the click.
     */
    private class AreaDialogListener implements DialogInterface.OnClickListener {
        private int type;

        public AreaDialogListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A province pick is stored and immediately opens the city dialog. A city pick is
            // stored in city, which updateProfile later writes into mProfile.area.
            if (type == 0) {
                province = (Area) areaAdapter.getItem(which);
                ProfileEditActivity.this.showSetAreaDialog(1);
            } else {
                city = (Area) areaAdapter.getItem(which);
                ProfileEditActivity.this.updateLocation();
            }
        }
    }

    /**
     * Shows a list dialog over the shared areaAdapter, reloading it with the top level for type 0
     * or with the children of province.code for type 1. Type 1 therefore needs province to be set,
     * which the type-0 listener does before calling it.
     */
    private void showSetAreaDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater.from(this);
        TextView titleTV = new TextView(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        titleTV.setLayoutParams(layoutParams);
        titleTV.setBackgroundColor(Color.parseColor("#5b7fc9"));
        titleTV.setTextColor(Color.parseColor("#e5e5e5"));
        titleTV.setPadding(10, 25, 0, 25);
        titleTV.setTextSize(20);
        titleTV.setGravity(Gravity.CENTER);
        if (type == 0) {
            areaAdapter.loadData(null, 0);
            areaAdapter.notifyDataSetChanged();
            titleTV.setText(getString(R.string.select_province));
        } else {
            areaAdapter.loadData(province.code, 1);
            areaAdapter.notifyDataSetChanged();
            titleTV.setText(getString(R.string.select_city));
        }
        builder.setCustomTitle(titleTV);

        builder.setAdapter(areaAdapter, new AreaDialogListener(type));
        Dialog areaDialog = builder.create();
        areaDialog.show();
    }

    /**
     * Edit user description
     */
    public void editDesc() {
        // The same string resource serves as the title, brief and hint. The current stored desc is
        // passed as the starting text, and the result comes back under request code 50.
        Intent intent = new Intent(this, MultilineEditorActivity.class);
        intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.title_text",
                getString(R.string.str_decs));
        intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.brief_text",
                getString(R.string.str_decs));
        intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.hint_text",
                getString(R.string.str_decs));
        if (mProfile != null) {
            intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.input_text", mProfile.desc);
        }
        intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.text_max_length",
                USER_DESC_TEXT_LENGTH_MAX);
        startActivityForResult(intent, 50);
    }
    /**
     * Hide soft keyboard
     */
    public void hideSubmitAttach() {
        // Hides the keyboard using the decor view's window token. A NullPointerException here is
        // reported through UmengAnalyticsUtil instead of crashing the back press.
        try {
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View docView = getWindow().getDecorView();
            if (docView != null)
                m.hideSoftInputFromWindow(docView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            UmengAnalyticsUtil.errorReport(e);
        }
    }
}
