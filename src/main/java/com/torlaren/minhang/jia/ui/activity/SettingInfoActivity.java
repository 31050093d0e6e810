/*
 * Builds a second settings screen where each row's click goes through one onClick switch on view
 * id. Each branch launches a screen with the title "设置", and every branch except cache clearing
 * reports the click through HztApp.clickEReport. On every resume it measures the image, audio and
 * video cache directories, shows their sum, and sets the update badge from
 * UmengUpdateUtil.checkeUpdate. The three size fields are shared by the total label and the cache
 * popup: the popup shows them when it opens, and a finished clean remeasures them to refresh the
 * total. onUpdateReturned toggles the same badge from an update status code.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.VideoManager;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.StorageCleanHelper;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.UmengUpdateUtil;
import com.torlaren.minhang.jia.views.AnimatedRelativeLayout;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class SettingInfoActivity extends BaseActivity implements OnClickListener, UmengUpdateListener, TitleActionBar.TitleActionBarListener {
    private TitleActionBar mTitleBar;
    private View mChangeAccount;
    private View mNoticeManage;
    private View mAccountSecurity;
    private View mClearCache;
    private View mFeedBack;
    private View mVersionUpdateview;
    private View mAboutWeView;
    private View updateNew;

    /**
     * Static, so one listener instance is shared by every instance of this activity. onResume
     * registers it with UmengUpdateAgent.
     */
    private static UmengUpdateUtil.UpdateListener mUpdateListener = new UmengUpdateUtil.UpdateListener();
    /**
     * Loaded only in onCreate and not refreshed on resume; the feedback and online-service
     * branches read it.
     */
    private Profile profile;


    /**
     * Sizes in the units FileUtil.getDirectorySize returns. initCacheSize writes them, and the
     * total label and popup read them.
     */
    private long imageCacheSize;
    private long audioCacheSize;
    private long videoCacheSize;

    private TextView mAllCacheSize;
    private TextView mVersionCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_info_activity);
        profile = ProfileDao.getCurrent();
        setViews();
        initLisen();
        // The popup field is already constructed here, because field initializers run before
        // onCreate, so its views can be bound right after the layout is set.
        mCacheClearPopup.initViews();

    }

    private void setViews() {
        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleActionBar(3, "我", 0, "设置", null);
        mTitleBar.setTitleActionBarListener(this);
        mChangeAccount = findViewById(R.id.more_change_account);
        mNoticeManage = findViewById(R.id.more_notice_manage);
        mAccountSecurity = findViewById(R.id.more_account_suecurity);
        mClearCache = findViewById(R.id.more_clear_cache);
        mFeedBack = findViewById(R.id.more_feedback_submit);
        mVersionUpdateview = findViewById(R.id.more_version_update);
        mAboutWeView = findViewById(R.id.more_about_us);
        updateNew = findViewById(R.id.icon_update_new);
        mAllCacheSize = (TextView) findViewById(R.id.cache_number);
        mVersionCode = (TextView) findViewById(R.id.current_version_code);
        // Inserts the current version name into the version_code format string.
        mVersionCode.setText(String.format(getString(R.string.version_code), SystemUtil.getCurrentVersionName()));
    }

    private void initLisen() {
        // All these rows share this activity as their listener, and onClick tells them apart by
        // view id.
        mNoticeManage.setOnClickListener(this);
        mAccountSecurity.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mVersionUpdateview.setOnClickListener(this);
        mAboutWeView.setOnClickListener(this);
        mChangeAccount.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Each directory is measured in its own try block, so a failure zeroes only that size. For
     * example, if only the audio directory throws, audio becomes 0 while image and video keep
     * their measured values.
     */
    private void initCacheSize(){

        // Directory paths come from each media manager's getCacheDirectory.
        File externalImageDir = new File(DownloadedImageManager.getInstance().getCacheDirectory());
        File externalAudioDir = new File(AudioManager.getInstance().getCacheDirectory());
        File externalVideo = new File(VideoManager.getInstance().getCacheDirectory());
        try{
            imageCacheSize = FileUtil.getDirectorySize(externalImageDir);
        } catch (Exception e) {
            LogUtils.e("SettingInfoActivity", e.getMessage(), e);
            imageCacheSize = 0;
        }
        try{
            audioCacheSize = FileUtil.getDirectorySize(externalAudioDir);
        } catch (Exception e) {
            LogUtils.e("SettingInfoActivity", e.getMessage(), e);
            audioCacheSize = 0;
        }
        try{
            videoCacheSize = FileUtil.getDirectorySize(externalVideo);
        } catch (Exception e) {
            LogUtils.e("SettingInfoActivity", e.getMessage(), e);
            videoCacheSize = 0;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "SettingInfoActivity");
        // The shared update listener is registered again on every resume.
        UmengUpdateAgent.setUpdateListener(mUpdateListener);
        // The badge is shown only when checkeUpdate returns true and hidden otherwise.
        boolean checkeUpdate = UmengUpdateUtil.checkeUpdate();
        if (checkeUpdate){
            updateNew.setVisibility(View.VISIBLE);
        }else{
            updateNew.setVisibility(View.GONE);
        }
        // Measures synchronously on every resume, so the total is current when the user returns to
        // this screen.
        reCalculateCacheSize();
    }

    private  void reCalculateCacheSize(){
        initCacheSize();
        // The total is the plain sum; for example, 1024 + 0 + 2048 gives 3072 before formatting.
        mAllCacheSize.setText(FileUtil.formatFileSize(imageCacheSize + audioCacheSize + videoCacheSize));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page session that onResume opened with onPageStart.
        TCAgent.onPageEnd(this, "SettingInfoActivity");
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Status 0 shows the update badge, and any other status hides it.
        switch (updateStatus) {
            case 0:
                updateNew.setVisibility(View.VISIBLE);
                break;
            default:
                updateNew.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_change_account:
                HztApp.clickEReport(getString(R.string.more_change_account));
                Intent intent_changeAccount = new Intent();
                intent_changeAccount.setClass(this, AccountManageActivity.class);
                startActivityWithTitle(intent_changeAccount, "设置");
                break;
            case R.id.more_notice_manage:
                HztApp.clickEReport(getString(R.string.more_notice_manage));
                Intent it = new Intent(SettingInfoActivity.this, SettingNotifyActivity.class);
                startActivityWithTitle(it, "设置");
                break;
            case R.id.more_account_suecurity:
                HztApp.clickEReport(getString(R.string.account_security_str));
                Intent intent_suecrity = new Intent(SettingInfoActivity.this, SecurityActivity.class);
                intent_suecrity.putExtra("com.torlaren.minhang.jia.Type", 6);
                startActivityWithTitle(intent_suecrity, "设置");
                break;
            case R.id.more_online_service:
                HztApp.clickEReport(getString(R.string.more_online_service));
                Intent intent = new Intent();
                intent.setClass(SettingInfoActivity.this, UserTimelineActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", AccountDao.secretaryId);
                intent.putExtra("com.torlaren.minhang.jia.ACT", "MroeActFrom");
                intent.putExtra("com.torlaren.minhang.jia.Int", profile.id);
                startActivityWithTitle(intent, "设置");
                break;
            case R.id.more_clear_cache:
                // Passes the sizes from the last measurement (the last resume or completed clean)
                // rather than measuring again. The order is image, video, audio, matching
                // setCacheSize's parameters.
                mCacheClearPopup.setCacheSize(imageCacheSize,videoCacheSize,audioCacheSize);
                mCacheClearPopup.show();
                break;
            case R.id.more_feedback_submit:
                HztApp.clickEReport(getString(R.string.more_feedback_submit));
                Intent intent_feedback = new Intent(SettingInfoActivity.this, MyFeedBackActivity.class);
                // Passes the profile loaded in onCreate to the feedback screen as an extra.
                intent_feedback.putExtra("com.torlaren.minhang.profile_edit.profile", profile);
                startActivityWithTitle(intent_feedback, "设置");
                break;
            case R.id.more_version_update:
                HztApp.clickEReport(getString(R.string.more_version_update));
                UmengUpdateUtil.update(SettingInfoActivity.this, false, 0);
                break;
            case R.id.more_about_us:
                HztApp.clickEReport(getString(R.string.more_about_us));
                startActivityWithTitle(new Intent(SettingInfoActivity.this, AboutHZTActivity.class), "设置");
                break;
        }
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        // LEFT closes this screen, and RIGHT does nothing here.
        switch (clicked) {
            case LEFT:
                finish();
                break;
            case RIGHT:
                break;
        }
    }

    private CacheClearPopup mCacheClearPopup = new CacheClearPopup();

    /**
     * Same overlay-and-panel popup as on the other settings screen, plus per-type size labels and
     * a remeasure after cleaning.
     */
    private class CacheClearPopup {

        private View mContainer;
        private AnimatedRelativeLayout mClearCacheContainer;
        private CheckBox mClearCheckImage;
        private CheckBox mClearCheckVideo;
        private CheckBox mClearCheckAudio;
        private TextView mImageSize;
        private TextView mVideoSize;
        private TextView mAudioSize;

        /**
         * Shows each size formatted inside parentheses. It needs initViews to have bound the
         * labels first.
         */
        public void setCacheSize(long imageSize,long videoSzie,long audioSize){

            mImageSize.setText("(" + FileUtil.formatFileSize(imageSize) + ")");
            mVideoSize.setText("(" + FileUtil.formatFileSize(videoSzie) + ")");
            mAudioSize.setText("(" + FileUtil.formatFileSize(audioSize) + ")");
        }
        private void initViews() {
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

            mImageSize =(TextView)mClearCacheContainer.findViewById(R.id.cache_image_size);
            mVideoSize = (TextView)mClearCacheContainer.findViewById(R.id.cache_video_size);
            mAudioSize = (TextView)mClearCacheContainer.findViewById(R.id.cache_audio_size);

            ImageView btnClose = (ImageView) mClearCacheContainer.findViewById(R.id.btn_close);
            Button btnCancel = (Button) mClearCacheContainer.findViewById(R.id.clean_cache_button_cancel);
            Button btnClean = (Button) mClearCacheContainer.findViewById(R.id.clean_cache_button_clean);

            OnClickListener closeOnClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hide();
                }
            };
            btnClose.setOnClickListener(closeOnClickListener);
            btnCancel.setOnClickListener(closeOnClickListener);
            btnClean.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // bit mask: 1 = image, 2 = audio, 4 = video
                    int flag = 0;
                    if (mClearCheckImage.isChecked()) {
                        flag |= 1;
                    }
                    if (mClearCheckVideo.isChecked()) {
                        flag |= 4;
                    }
                    if (mClearCheckAudio.isChecked()) {
                        flag |= 2;
                    }
                    // When no box is checked the flag, already 0, is set to -1, so the values
                    // reaching the check below are 1 to 7 or -1.
                    if (!mClearCheckImage.isChecked() && !mClearCheckVideo.isChecked() && !mClearCheckAudio.isChecked()) {
                        flag = -1;
                    }
                    // A -1 flag starts no clean, but the popup still hides.
                    if (flag != -1) {
                        TaskUtil.TaskThread thread = StorageCleanHelper.cleanAllCachedFiles(flag, new StorageCleanHelper.OnStorageCleanedListener() {

                            @Override
                            public void onStorageCleaned() {
                                closeProgressLayer();
                                // After the clean, the progress layer is closed and the sizes are
                                // remeasured, so the total label updates. The popup labels refresh
                                // the next time it opens.
                                reCalculateCacheSize();
                            }
                        });
                        if (thread != null) {
                            showProgressLayer(getString(R.string.storage_cleaning_processing));
                        }
                    }
                    // Hides immediately instead of waiting for the clean to complete.
                    hide();

                }
            });

            mContainer.setVisibility(View.GONE);
            mClearCacheContainer.setVisibility(View.GONE);

            int in = R.anim.slide_in_from_bottom;
            int out = R.anim.popup_fade_out;
            mClearCacheContainer.setInAnimation(in);
            mClearCacheContainer.setOutAnimation(out);
        }

        /**
         * Both layers become visible before the panel's own show() call.
         */
        private void show() {
            mContainer.setVisibility(View.VISIBLE);
            mClearCacheContainer.setVisibility(View.VISIBLE);
            mClearCacheContainer.show();
        }

        /**
         * Both layers are set to GONE before the panel's own hide() call.
         */
        private void hide() {
            mContainer.setVisibility(View.GONE);
            mClearCacheContainer.setVisibility(View.GONE);
            mClearCacheContainer.hide();
        }
    }
}
