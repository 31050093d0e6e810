/*
 * Shows the details of one daily health check for a user, filled from the extras of the launching
 * intent. onCreate reads the extras, sets up the title bar and binds the views. Each onResume then
 * fills the screen in one of two ways, chosen by a boolean extra. updateDetailsUI uses the passed
 * user id, state and detail strings and hides the check-in and check-out rows. updateUI reads
 * everything, including the check times, from a serialized DailyCheckReport. Both paths load the
 * user's icon and name, colour the state text by matching it against localized status strings, and
 * show placeholder text when a value is missing.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.ActivityEntity;
import com.torlaren.minhang.jia.entity.DailyCheckReport;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.views.TitleActionBar;

public class HealthCheckDetailActivity extends BaseActivity {
    public static final String EXTRA_HEALTH_CHECK_DETAIL_TEXT = "com.torlaren.minhang.health_check_detail_activity.extras.detail_text";
    public static final String EXTRA_HEALTH_CHECK_STATE_TEXT = "com.torlaren.minhang.health_check_detail_activity.extras.state_text";
    /**
     * Despite its name_text suffix, this key carries the user id that updateDetailsUI looks up.
     */
    public static final String EXTRA_HEALTH_CHECK_USERID_TEXT = "com.torlaren.minhang.health_check_detail_activity.extras.name_text";

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvCheckInTime;
    private TextView mTvCheckOutTime;
    private RelativeLayout mRelativeCheckIn;
    private RelativeLayout mRelativeCheckOut;
    private TextView mTvHealthState;
    private TextView mTvMemo;
    private DailyCheckReport checkDailyReport;
    private String mUserId;
    private String mHealthState;
    private String mHealthDetails;
    private ActivityEntity mHcActivity;
    private boolean isFromActivity;

    /**
     * These colours are resolved once per instance from the application context during field
     * initialisation, before onCreate runs.
     */
    private final int COLOR_HEALTHY = HztApp.context.getResources().getColor(R.color.health_check_healthy);
    private final int COLOR_OBSERVE = HztApp.context.getResources().getColor(R.color.health_check_observe);
    private final int COLOR_MEDICINE = HztApp.context.getResources().getColor(R.color.health_check_medicine);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_check_detail_activity);

        // If the base class reports that view setup failed, no extras are read and no views are
        // bound.
        if (mInitViewFail) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUserId = extras.getString(EXTRA_HEALTH_CHECK_USERID_TEXT);
            mHealthState = extras.getString(EXTRA_HEALTH_CHECK_STATE_TEXT);
            mHealthDetails = extras.getString(EXTRA_HEALTH_CHECK_DETAIL_TEXT);
            // The report and the flag use fixed keys rather than the constants above.
            // Bundle.getBoolean returns false when the flag is absent, so the report-based
            // updateUI path is the default.
            checkDailyReport = (DailyCheckReport) getIntent().getSerializableExtra("com.torlaren.minhang.jia.Object");
            isFromActivity = extras.getBoolean("com.torlaren.minhang.jia.flag");
        } else {
            // Without extras there is nothing to display, so the screen closes before any field is
            // set.
            finish();
            return;
        }
        TitleActionBar titleActionBar = (TitleActionBar) findViewById(R.id.health_check_detail_title_bar);
        if (titleActionBar != null) {
            titleActionBar.setTitleActionBar(3,
                    preTitle, preTitlePicId, getString(R.string.menu_daily_check_details), 0, null, 0);
            // Only the LEFT button does anything; it acts like the back key.
            titleActionBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {

                @Override
                public void onActionButtonClicked(TitleActionBar.TitleButton titleButton) {
                    switch (titleButton) {
                    case LEFT:
                        onBackPressed();
                    default:
                        break;
                    }
                }
            });

            // The content views are looked up only inside this branch, so they are bound only when
            // the layout contains the title bar.
            mIvIcon = (ImageView) findViewById(R.id.health_check_icon);
            mTvName = (TextView) findViewById(R.id.health_check_name);
            mTvCheckInTime = (TextView) findViewById(R.id.health_check_in_time);
            mTvCheckOutTime = (TextView) findViewById(R.id.health_check_out_time);
            mRelativeCheckIn = (RelativeLayout) findViewById(R.id.relative_check_in);
            mRelativeCheckOut = (RelativeLayout) findViewById(R.id.relative_check_out);
            mTvHealthState = (TextView) findViewById(R.id.health_check_state_tv);
            mTvMemo = (TextView) findViewById(R.id.health_check_memo_tv);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is refilled on every resume from the same stored extras, so returning to it
        // redraws the same content.
        if (isFromActivity) {
            updateDetailsUI();
        } else {
            updateUI();
        }
    }

    private void updateDetailsUI() {
        User user = UserDao.getUserByID(mUserId);
        // A null or empty icon URL skips the loader and sets the default drawable directly.
        // Otherwise the default is passed to the loader with a medium shrink size.
        if (user != null && user.icon != null && user.icon.length() > 0) {
            ImageLoader.load(DownloadedImageManager.getInstance(), user.icon, ImageProtocol.Shrink.MEDIUM, mIvIcon, this,
                    R.drawable.user_icon_default);
        } else {
            mIvIcon.setImageResource(R.drawable.user_icon_default);
        }
        // If the user is not found, the name view keeps whatever text the layout gave it.
        if (user != null) {
            mTvName.setText(user.getFullName());
        }
        // This path has no check times, so both time rows are hidden.
        mRelativeCheckIn.setVisibility(View.GONE);
        mRelativeCheckOut.setVisibility(View.GONE);
        mTvHealthState.setText(mHealthState);

        // A non-empty detail text is set and then handed to EmotionManager.dealContent together
        // with the view. Null or empty text shows the no-detail string.
        if (mHealthDetails != null && mHealthDetails.length() > 0) {
            mTvMemo.setText(mHealthDetails);
            EmotionManager.dealContent(mTvMemo, mHealthDetails);
        } else {
            mTvMemo.setText(R.string.activity_health_detail_no_detail);
        }

        // The colour is chosen by exact equality with localized resource strings. For example, a
        // state equal to the healthy string gets COLOR_HEALTHY. A non-null state matching none of
        // the three is still shown but keeps its existing colour. A null state shows the
        // none-status string.
        if (mHealthState != null) {
            if (mHealthState.equals(getString(R.string.check_health_status_healthy))) {
                mTvHealthState.setTextColor(COLOR_HEALTHY);
            } else if (mHealthState.equals(getString(R.string.check_health_status_observe))) {
                mTvHealthState.setTextColor(COLOR_OBSERVE);
            } else if (mHealthState.equals(getString(R.string.check_health_status_medicine))) {
                mTvHealthState.setTextColor(COLOR_MEDICINE);
            }
            mTvHealthState.setText(mHealthState);
        } else {
            mTvHealthState.setText(getString(R.string.check_health_status_none));
        }
    }

    private void updateUI() {
        User user = UserDao.getUserByID(checkDailyReport.checkInUserId);
        if (user != null && user.icon != null && user.icon.length() > 0) {
            ImageLoader.load(DownloadedImageManager.getInstance(), user.icon, ImageProtocol.Shrink.MEDIUM, mIvIcon, this,
                    R.drawable.user_icon_default);
        } else {
            mIvIcon.setImageResource(R.drawable.user_icon_default);
        }
        if (user != null) {
            mTvName.setText(user.getFullName());
        }

        // Each date is formatted with DateUtil's standard format from its getTime() value. A
        // missing date yields null, which the checks below turn into placeholder text.
        String checkInDate = checkDailyReport.checkInDate != null
                ? DateUtil.getSTDDateFormat().format(checkDailyReport.checkInDate.getTime()) : null;
        String checkOutDate = checkDailyReport.checkOutDate != null
                ? DateUtil.getSTDDateFormat().format(checkDailyReport.checkOutDate.getTime()) : null;

        // A check-in time is shown only when both the check-in user id and the date are present;
        // otherwise the not-checked-in string is shown. Check-out is handled the same way below.
        if (checkDailyReport.checkInUserId != null && checkInDate != null) {
            mTvCheckInTime.setText(checkInDate);
        } else {
            mTvCheckInTime.setText(getString(R.string.check_health_not_check_in));
        }

        if (checkDailyReport.checkOutUserId != null && checkOutDate != null) {
            mTvCheckOutTime.setText(checkOutDate);
        } else {
            mTvCheckOutTime.setText(getString(R.string.check_health_not_check_out));
        }

        // The null test reads the healthStatus field, while the comparisons go through
        // getHealthStatus(). Colours follow the same exact-match rule as updateDetailsUI.
        if (checkDailyReport.healthStatus != null) {
            if (checkDailyReport.getHealthStatus().equals(getString(R.string.check_health_status_healthy))) {
                mTvHealthState.setTextColor(COLOR_HEALTHY);
            } else if (checkDailyReport.getHealthStatus().equals(getString(R.string.check_health_status_observe))) {
                mTvHealthState.setTextColor(COLOR_OBSERVE);
            } else if (checkDailyReport.getHealthStatus().equals(getString(R.string.check_health_status_medicine))) {
                mTvHealthState.setTextColor(COLOR_MEDICINE);
            }
            mTvHealthState.setText(checkDailyReport.healthStatus);
        } else {
            mTvHealthState.setText(getString(R.string.check_health_status_none));
        }

        // As in updateDetailsUI, a non-empty description is set and then handed to
        // EmotionManager.dealContent; a null or empty one shows the no-detail string.
        if (checkDailyReport.healthDesc != null && checkDailyReport.healthDesc.length() > 0) {
            mTvMemo.setText(checkDailyReport.healthDesc);
            EmotionManager.dealContent(mTvMemo, checkDailyReport.healthDesc);
        } else {
            mTvMemo.setText(R.string.activity_health_detail_no_detail);
        }
    }
}
