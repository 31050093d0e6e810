/*
 * Builds the settings screen: e looks up the rows and shows the version text, f sends every row
 * click to onClick, and cacheManager, a SettingSizePanel, runs the clear-cache panel. Each
 * onResume reports a page start through TCAgent, installs the shared update listener, sets the
 * update badge from UpdateManager and recomputes the cache total from the image, audio and video
 * cache folders. onClick logs a statistic for most rows and opens the matching screen with "设置" as
 * its title; the cache row instead hands the three sizes to the panel, and logout_row starts an
 * update check.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.image.AudioCache;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.VideoCache;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.UpdateListener;
import com.torlaren.minhang.Tool.util.UpdateManager;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.File;

/**
 * Settings screen. Through onUpdateReturned, it also receives the update-check results from the update
 * library.
 */
public class SettingInfoActivity extends BaseActivity implements View.OnClickListener, AlignChangeListener,
        com.umeng.update.UmengUpdateListener {
    /**
     * Static, so a single listener is shared by all instances of this activity and handed to
     * UmengUpdateAgent on every resume.
     */
    private static UpdateListener updateListener = new UpdateListener();

    private TitleActionBar titleBar;

    private TextView titleText;

    private Profile profile;

    private View accountRow;

    private View notifyRow;

    private View securityRow;

    private View updateBadge;

    private View clearCacheRow;

    private TextView cacheSizeText;

    private View feedbackRow;

    private View logoutRow;

    private View aboutRow;

    private TextView versionText;

    /**
     * Filled by g with the size of the audio cache folder.
     */
    private long imageCacheSize;

    /**
     * Filled by g with the size of the video cache folder.
     */
    private long logCacheSize;

    /**
     * Filled by g with the size of the image cache folder.
     */
    private long dataCacheSize;

    /**
     * Built with the activity at field initialization; onCreate calls its initViews last, after
     * the layout is set and e and f have run.
     */
    private SettingSizePanel cacheManager = new SettingSizePanel(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Read once here; later used for profile.id and passed whole to the feedback screen.
        profile = ProfileDao.getProfile();
        e();
        f();
        cacheManager.initViews();
    }

    private void e() {
        titleBar = (TitleActionBar) findViewById(R.id.titleBar);
        titleBar.configure(3, "我", 0, "设置", null);
        titleBar.setTitleActionBarListener(this);

        titleText = (TextView) findViewById(R.id.title_text);
        accountRow = findViewById(R.id.account_row);
        notifyRow = findViewById(R.id.notify_row);
        securityRow = findViewById(R.id.security_row);
        clearCacheRow = findViewById(R.id.clear_cache_row);
        feedbackRow = findViewById(R.id.feedback_row);
        logoutRow = findViewById(R.id.logout_row);
        aboutRow = findViewById(R.id.about_row);
        updateBadge = findViewById(R.id.update_badge);
        cacheSizeText = (TextView) findViewById(R.id.cache_size_text);
        versionText = (TextView) findViewById(R.id.version_text);
        versionText.setText("" + String.format(getString(R.string.setting_version_format), AppInfo.getVersionName()));
    }

    private void f() {
        notifyRow.setOnClickListener(this);
        securityRow.setOnClickListener(this);
        clearCacheRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        aboutRow.setOnClickListener(this);
        accountRow.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Measures the three folders one at a time; a failure on one is logged through LogUtils and
     * counts that folder as 0, so the other two are still measured and the total is still a
     * number.
     */
    private void g() {
        File imageCache = new File(DownloadedImageCache.getImageDirName().getRootDir());
        File audioCache = new File(AudioCache.getInstance().getRootDir());
        File videoCache = new File(VideoCache.getInstance().getRootDir());

        try {
            dataCacheSize = FileUtils.getFolderSize(imageCache);
        } catch (Exception e) {
            LogUtils.e("SettingInfoActivity", e.getMessage(), e);
            dataCacheSize = 0;
        }

        try {
            imageCacheSize = FileUtils.getFolderSize(audioCache);
        } catch (Exception e) {
            LogUtils.e("SettingInfoActivity", e.getMessage(), e);
            imageCacheSize = 0;
        }

        try {
            logCacheSize = FileUtils.getFolderSize(videoCache);
        } catch (Exception e) {
            LogUtils.e("SettingInfoActivity", e.getMessage(), e);
            logCacheSize = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start reported here pairs with onPageEnd in onPause under the same page name.
        com.tendcloud.tenddata.TCAgent.onPageStart(this, "SettingInfoActivity");
        com.umeng.update.UmengUpdateAgent.setUpdateListener(updateListener);
        // The badge starts from UpdateManager's ready state on each resume; onUpdateReturned can
        // change it later.
        if (UpdateManager.isUpdateReady()) {
            updateBadge.setVisibility(View.VISIBLE);
        } else {
            updateBadge.setVisibility(View.GONE);
        }
        // Recomputed on every resume, so the shown total is measured again each time the screen
        // comes back.
        refreshCacheSize();
    }

    /**
     * Sums the three sizes that g has just measured and shows them through
     * FileUtils.formatFileSize; it is package-visible, so classes in this package can also trigger
     * a refresh.
     */
    final void refreshCacheSize() {
        g();
        long totalCacheSize = dataCacheSize + imageCacheSize + logCacheSize;
        cacheSizeText.setText(FileUtils.formatFileSize(totalCacheSize));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.tendcloud.tenddata.TCAgent.onPageEnd(this, "SettingInfoActivity");
    }

    @Override
    public void onUpdateReturned(int updateStatus, com.umeng.update.UpdateResponse updateInfo) {
        // Status 0 shows the badge, and every other status hides it.
        switch (updateStatus) {
            case 0:
                updateBadge.setVisibility(View.VISIBLE);
                break;
            default:
                updateBadge.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.account_row:
                HztApp.logButtonClick(getString(R.string.statistics_account_manager));

                intent = new Intent();
                intent.setClass(SettingInfoActivity.this, AccountManageActivity.class);
                startActivityWithTitle(intent, "设置");
                break;
            case R.id.notify_row: // 设置通知
                HztApp.logButtonClick(getString(R.string.statistics_settime_inform));

                startActivityWithTitle(new Intent(SettingInfoActivity.this, SettingNotifyActivity.class), "设置");
                break;
            case R.id.security_row:
                HztApp.logButtonClick(getString(R.string.statistics_setting_safe));
                intent = new Intent(SettingInfoActivity.this, SecurityActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.Type", 6);
                startActivityWithTitle(intent, "设置");
                break;
            case R.id.profile_setting_block: // 查看更多信息
                HztApp.logButtonClick(getString(R.string.statistics_view_user_info));

                intent = new Intent();
                intent.setClass(SettingInfoActivity.this, UserTimelineActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", AccountDao.defaultId);
                intent.putExtra("com.torlaren.minhang.jia.ACT", "MoreActFrom");
                intent.putExtra("com.torlaren.minhang.jia.Int", profile.id);
                startActivityWithTitle(intent, "设置");
                break;
            case R.id.clear_cache_row: // 清除缓存
                // The panel receives the sizes in the order data, log, image, which per g are the
                // image, video and audio folder sizes.
                cacheManager.setSizeTexts(dataCacheSize, logCacheSize, imageCacheSize);
                cacheManager.show();
                break;
            case R.id.feedback_row:
                HztApp.logButtonClick(getString(R.string.statistics_feedback));

                intent = new Intent(SettingInfoActivity.this, MyFeedBackActivity.class);
                intent.putExtra("com.torlaren.minhang.profile_edit.profile", profile);
                startActivityWithTitle(intent, "设置");
                break;
            case R.id.logout_row: // 检查更新
                HztApp.logButtonClick(getString(R.string.statistics_check_update));

                // The logout_row view runs UpdateManager.checkUpdateWithInterval with false and an
                // interval of 0L.
                UpdateManager.checkUpdateWithInterval(this, false, 0L);
                break;
            case R.id.about_row:
                HztApp.logButtonClick(getString(R.string.statistics_about_app));
                startActivityWithTitle(new Intent(SettingInfoActivity.this, AboutHZTActivity.class), "设置");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlignChanged(Alignment align) {
        Intent intent;
        switch (align) {
            case LEFT:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("tab_name", 3);
                finish();
                break;
            default:
                break;
        }
    }
}
