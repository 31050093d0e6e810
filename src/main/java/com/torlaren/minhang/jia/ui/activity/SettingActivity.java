/*
 * Builds a settings screen. onCreate loads the current profile, sets up the title bar, and binds
 * each menu row through setMenu. It also prepares an inline cache-clearing popup whose checkboxes
 * become a bit mask passed to StorageCleanHelper. Only the account-security row can show an extra
 * hint icon, and that depends on the profile. onResume reloads the profile and rebinds the
 * security row, so the hint follows changes made on other screens. The popup's views are bound
 * only when mInitViewFail is false, and show or hide need those views to be bound first.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.StorageCleanHelper;
import com.torlaren.minhang.jia.util.UmengUpdateUtil;
import com.torlaren.minhang.jia.views.AnimatedRelativeLayout;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.TitleActionBar.TitleButton;

public class SettingActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    private TitleActionBar mTitleActionBar;
    /**
     * Current profile, reloaded in onCreate and on every onResume. setMenu reads it to decide the
     * security hint, and it may be null.
     */
    private Profile mProfile;

    /**
     * Created with the activity, but its view fields stay null until initViews runs in onCreate.
     */
    private CacheClearPopup mCacheClearPopup = new CacheClearPopup();

    /**
     * Wraps a full-screen overlay (mContainer) and an animated inner panel. show and hide always
     * switch both together.
     */
    private class CacheClearPopup {

        private View mContainer;
        private AnimatedRelativeLayout mClearCacheContainer;
        private CheckBox mClearCheckImage;
        private CheckBox mClearCheckVideo;
        private CheckBox mClearCheckAudio;

        private void initViews() {
            // The overlay covers the screen while the popup is open, which is why it gets a
            // click-swallowing listener below.
            mContainer = findViewById(R.id.clean_cache_popup);
            // consume clicks so they don't reach the views behind the popup
            mContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            mClearCacheContainer = (AnimatedRelativeLayout) mContainer.findViewById(R.id.container);
            mClearCheckImage = (CheckBox) mClearCacheContainer.findViewById(R.id.clean_cache_checkbox_image);
            mClearCheckVideo = (CheckBox) mClearCacheContainer.findViewById(R.id.clean_cache_checkbox_video);
            mClearCheckAudio = (CheckBox) mClearCacheContainer.findViewById(R.id.clean_cache_checkbox_audio);

            ImageView btnClose = (ImageView) mClearCacheContainer.findViewById(R.id.btn_close);
            Button btnCancel = (Button) mClearCacheContainer.findViewById(R.id.clean_cache_button_cancel);
            Button btnClean = (Button) mClearCacheContainer.findViewById(R.id.clean_cache_button_clean);

            OnClickListener closeOnClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hide();
                }
            };
            // Close and cancel share one listener that only hides the popup, so nothing is
            // cleaned.
            btnClose.setOnClickListener(closeOnClickListener);
            btnCancel.setOnClickListener(closeOnClickListener);
            btnClean.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // bit mask: 1 = image, 2 = audio, 4 = video
                    int flag = 0;
                    // Each checked box ORs in its bit. For example, image plus audio gives 1|2 =
                    // 3, and all three give 1|2|4 = 7.
                    if (mClearCheckImage.isChecked()) {
                        flag |= 1;
                    }
                    if (mClearCheckVideo.isChecked()) {
                        flag |= 4;
                    }
                    if (mClearCheckAudio.isChecked()) {
                        flag |= 2;
                    }
                    // With nothing checked the flag stays 0, no cleaning starts, and the popup
                    // still hides below.
                    if (flag != 0) {
                        // The listener closes the progress layer once the clean reports
                        // completion.
                        TaskUtil.TaskThread thread = StorageCleanHelper.cleanAllCachedFiles(flag, new StorageCleanHelper.OnStorageCleanedListener() {

                            @Override
                            public void onStorageCleaned() {
                                closeProgressLayer();
                            }
                        });
                        // The progress layer opens only when a thread comes back;
                        // closeProgressLayer in the listener above dismisses it.
                        if (thread != null) {
                            showProgressLayer(getString(R.string.storage_cleaning_processing));
                        }
                    }
                    // Runs on every clean click, right after the task is started, so the popup
                    // never waits for the clean to finish.
                    hide();
                }
            });

            // Both layers start hidden, so the popup appears only after show().
            mContainer.setVisibility(View.GONE);
            mClearCacheContainer.setVisibility(View.GONE);

            // The slide-in and fade-out animation resources are handed to the panel here, before
            // any show or hide call.
            int in = R.anim.slide_in_from_bottom;
            int out = R.anim.popup_fade_out;
            mClearCacheContainer.setInAnimation(in);
            mClearCacheContainer.setOutAnimation(out);
        }

        private void show() {
            mContainer.setVisibility(View.VISIBLE);
            mClearCacheContainer.setVisibility(View.VISIBLE);
            mClearCacheContainer.show();
        }

        private void hide() {
            mContainer.setVisibility(View.GONE);
            mClearCacheContainer.setVisibility(View.GONE);
            mClearCacheContainer.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // When BaseActivity reports a failed view setup, all binding is skipped, leaving mProfile,
        // curTitle and the popup views unset.
        if (!mInitViewFail) {
            mProfile = ProfileDao.getCurrent();
            // curTitle is passed to every screen this activity launches through
            // startActivityWithTitle.
            curTitle = getResources().getString(R.string.settings_manage_title);
            setViews();
            mCacheClearPopup.initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile before rebinding the security row, so its hint reflects the state
        // after returning from another screen.
        mProfile = ProfileDao.getCurrent();
        setSecurityItemState();
    }

    private void setViews() {
        mTitleActionBar = (TitleActionBar) findViewById(R.id.settings_manage_qa_bar);
        mTitleActionBar.setTitleActionBarListener(this);
        mTitleActionBar.setTitleActionBar(3, null, R.drawable.ic_menu, curTitle, null);
        // One variable is reused for three rows; each setMenu call keeps the listener instance
        // assigned just before it.
        OnClickListener clickListener = null;

        clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(SettingActivity.this, ProfileEditActivity.class);
                startActivityWithTitle(it, curTitle, 0);
            }
        };
        setMenu(R.id.profile_setting_item, R.string.profile_edit, clickListener);

        // Opens the same editor as the profile row, but adds the kid's user id when a current
        // profile exists. Without one, the intent matches the profile row's.
        clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(SettingActivity.this, ProfileEditActivity.class);
                // Reads the profile at click time rather than using mProfile.
                Profile profile = ProfileDao.getCurrent();
                if (profile != null) {
                    it.putExtra("com.torlaren.minhang.jia.String", profile.kidUserId);
                }
                startActivityWithTitle(it, curTitle, 0);
            }
        };
        setMenu(R.id.baby_profile_setting_item, R.string.baby_profile_edit, clickListener);

        clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(SettingActivity.this, SettingNotifyActivity.class);
                startActivityWithTitle(it, curTitle, 0);

            }
        };
        setMenu(R.id.sys_notice_setting, R.string.sys_notice_setting, clickListener);
        setMenu(R.id.clean_file_cache, R.string.clean_file_cache, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCacheClearPopup.show();
            }
        });
        setMenu(R.id.about, R.string.about, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.Type", 0);
                startActivityWithTitle(intent, curTitle);
            }
        });
        setMenu(R.id.check_update, R.string.settings_item_check_update, new OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengUpdateUtil.update(SettingActivity.this, false, 0);
            }
        });
        // Falls back to "1.0" when the package manager cannot find this app's own package.
        String version;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            version = "1.0";
            e.printStackTrace();
        }
        TextView label = (TextView) findViewById(R.id.setting_version_info);

        // The label reads the about prefix plus the version, then a new line, then the
        // release-time label plus the build time.
        label.setText(getString(R.string.settings_sector_about_app) + version + "\n" + getString(R.string.string_release_time) + getString(R.string.app_build_time));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds the security row to open SecurityActivity with Type 6. It runs from onResume so the
     * hint is recomputed from the freshly loaded profile.
     */
    private void setSecurityItemState() {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(SettingActivity.this, SecurityActivity.class);
                it.putExtra("com.torlaren.minhang.jia.Type", 6);
                startActivityWithTitle(it, curTitle, 0);
            }
        };
        setMenu(R.id.account_security_item, R.string.account_security_str, listener);
    }

    @Override
    public void onActionButtonClicked(TitleButton clicked) {
        // LEFT goes back and RIGHT opens account management; any other button is ignored.
        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
            {
                Intent intent = new Intent(SettingActivity.this, AccountManageActivity.class);
                startActivityWithTitle(intent, curTitle,0);
            }
                break;
            default:
                break;
        }
    }

    /**
     * The row container resId must contain select_tv, extra_iv and item_arrow. Calling this again
     * for the same row replaces its text and listener.
     */
    private void setMenu(int resId, int titleId, OnClickListener listener) {
        View view = findViewById(resId);
        TextView label = (TextView) view.findViewById(R.id.select_tv);
        label.setText(titleId);

        view.setOnClickListener(listener);
        ImageView iv = (ImageView) view.findViewById(R.id.extra_iv);
        // the security item shows a hint until security questions and a mobile number are set
        if (resId == R.id.account_security_item) {
            // Reads mProfile fields; without a current profile the hint is shown. The hint hides
            // only when both conditions hold. For example, questionsEnabled
            // 1 with mobile "" still shows it.
            if (mProfile != null && mProfile.questionsEnabled == 1 && mProfile.mobile != null && mProfile.mobile.length() > 0) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        }else{
            // Every row other than account security always hides its extra icon.
            iv.setVisibility(View.GONE);
        }

        ImageView ivArrow = (ImageView) view.findViewById(R.id.item_arrow);
        // The arrow is shown on every row bound here.
        ivArrow.setVisibility(View.VISIBLE);
    }
}
