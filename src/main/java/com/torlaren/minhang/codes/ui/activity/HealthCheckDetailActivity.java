/*
 * Shows one person's daily health check: avatar, name, check-in and check-out times, a status
 * coloured by its value, and a description. onCreate reads the intent extras and looks up the
 * views, and onResume then picks one of two renderers from a boolean extra. showFromExtras draws
 * the name, status and detail strings passed in and hides the time rows, while showReport draws a
 * serialized report object. The views are only looked up when the title bar is found, and both
 * renderers dereference them.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.DateFormats;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.DailyCheckReport;
import com.torlaren.minhang.database.entity.User;

import java.io.Serializable;

public class HealthCheckDetailActivity extends BaseActivity  {

	private ImageView avatarView;
	private TextView nameText;
	private TextView checkInText;
	private TextView checkOutText;
	private TextView statusText;
	private TextView detailView;
	private RelativeLayout checkInRow;
	private RelativeLayout checkOutRow;
	private String userName;
	private String stateText;
	private String detailText;
	private DailyCheckReport report;
	private boolean fromExtras;
	
	/**
	 * Resolved once per instance from the application context. Both renderers map status one to
	 * colour one, status three to colour two and status four to colour three; any other status
	 * keeps the layout's default text colour.
	 */
	private final int statusColorOne = HztApp.appContext.getResources().getColor(R.color.status_color_one);
	private final int statusColorTwo = HztApp.appContext.getResources().getColor(R.color.status_color_two);
	private final int statusColorThree = HztApp.appContext.getResources().getColor(R.color.status_color_three);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.health_check_detail_activity);
		// setContentFailed comes from BaseActivity; when it is true nothing is read and every
		// field stays null.
		if(!setContentFailed) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				userName = bundle.getString("com.torlaren.minhang.health_check_detail_activity.extras.name_text");
				stateText = bundle.getString("com.torlaren.minhang.health_check_detail_activity.extras.state_text");
				detailText = bundle.getString("com.torlaren.minhang.health_check_detail_activity.extras.detail_text");
				// Read from the intent directly rather than from the bundle; when the extra is
				// absent, report stays null.
				Serializable serializable = this.getIntent().getSerializableExtra("com.torlaren.minhang.jia.Object");
				report = (DailyCheckReport) serializable;
				// getBoolean defaults to false when the key is absent, so onResume then takes the
				// report path.
				fromExtras = bundle.getBoolean("com.torlaren.minhang.jia.flag");
				final TitleActionBar actionBar = (TitleActionBar) findViewById(R.id.health_check_detail_title);
				if(actionBar != null) {
					// title and titlePicId are inherited fields, not set in this class.
					actionBar.configure(3, title, titlePicId, getString(R.string.app_back), 0,  null, 0);
					actionBar.setTitleActionBarListener(new HealthCheckBackListener(this));		
					avatarView = (ImageView) findViewById(R.id.health_check_detail_avatar_image);
					nameText = (TextView) findViewById(R.id.health_check_detail_name_text);
					checkInText = (TextView) findViewById(R.id.health_check_detail_check_in_text);
					checkOutText = (TextView) findViewById(R.id.health_check_detail_check_out_text);
					checkInRow = (RelativeLayout) findViewById(R.id.health_check_detail_check_in_relativelayout);
					checkOutRow = (RelativeLayout) findViewById(R.id.health_check_detail_check_out_relativelayout);
					statusText = (TextView) findViewById(R.id.health_check_detail_status_text);
					detailView = (TextView) findViewById(R.id.health_check_detail_text);
				}
			} else {
				finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen is redrawn on every resume, so user data is fetched from the repository again
		// each time.
		if(fromExtras) {
			showFromExtras();
		} else {
			showReport();
		}
	}

	private void showFromExtras() {
		// The user is looked up by the name string from the extras; with no match, the name view
		// keeps its layout text and the avatar falls back to the default.
		User user = UserRepository.getUser(userName);
		if(user != null && user.icon != null && user.icon.length() > 0) {
			ImageLoader.display(DownloadedImageCache.getImageDirName(), user.icon, ImageSize.MEDIUM, avatarView, this, R.drawable.avatar_default);
		} else {
			avatarView.setImageResource(R.drawable.avatar_default);
		}
		if(user != null) {
			nameText.setText(user.getFullName());
		}
		// The extras carry no check times, so both time rows are hidden in this mode.
		checkInRow.setVisibility(View.GONE);
		checkOutRow.setVisibility(View.GONE);
		statusText.setText(stateText);
		if(detailText != null && detailText.length() > 0) {
			detailView.setText(detailText);
			EmojiUtils.setEmojiText(detailView, detailText);
		}
		else
			detailView.setText(R.string.work_conform_none);
		// Status strings are compared with localized resources, so the colour only changes when
		// the passed text matches the current locale's wording exactly.
		if(stateText != null) {
			if(stateText.equals(getString(R.string.health_status_one))) {
				statusText.setTextColor(statusColorOne);
			} else if(stateText.equals(getString(R.string.health_status_three))) {
				statusText.setTextColor(statusColorTwo);
			} else if(stateText.equals(getString(R.string.health_status_four))) {
				statusText.setTextColor(statusColorThree);
			}
			statusText.setText(stateText);
		} else
			statusText.setText(getString(R.string.health_status_none));
	}
	private void showReport() {
		// In report mode the person shown is the one who checked in.
		User user = UserRepository.getUser(report.checkInUserId);
		if(user != null && user.icon != null && user.icon.length() > 0) {
			ImageLoader.display(DownloadedImageCache.getImageDirName(), user.icon, ImageSize.MEDIUM, avatarView, this, R.drawable.avatar_default);
		} else {
			avatarView.setImageResource(R.drawable.avatar_default);
		}
		if(user != null) {
			nameText.setText(user.getFullName());
		}
		// Both dates are formatted before any id checks, so checkInDate and checkOutDate must be
		// non-null even when the matching user id is null.
		String dateInText = DateFormats.DHMDateTimeFormat.getFormat().format(report.checkInDate.getTime());
		String dateOutText = DateFormats.DHMDateTimeFormat.getFormat().format(report.checkOutDate.getTime());
		// A null check-in user id shows the not-checked-in text, even when a date was formatted.
		if(report.checkInUserId != null && dateInText != null) {
			checkInText.setText(dateInText);
		} else
			checkInText.setText(getString(R.string.daily_check_not_in));
		if(report.checkOutUserId != null && dateOutText != null) {
			checkOutText.setText(dateOutText);
		} else
			checkOutText.setText(getString(R.string.daily_check_not_out));
		if(report.healthStatus != null) {
			if(report.getHealthStatus().equals(getString(R.string.health_status_one))) {
				statusText.setTextColor(statusColorOne);
			} else if(report.getHealthStatus().equals(getString(R.string.health_status_three))) {
				statusText.setTextColor(statusColorTwo);
			} else if(report.getHealthStatus().equals(getString(R.string.health_status_four))) {
				statusText.setTextColor(statusColorThree);
			}
			statusText.setText(report.healthStatus);
		} else
			statusText.setText(getString(R.string.health_status_none));
		if(report.healthDesc != null && report.healthDesc.length() > 0) {
			detailView.setText(report.healthDesc);
			EmojiUtils.setEmojiText(detailView, report.healthDesc);
		}
		else
			detailView.setText(R.string.work_conform_none);
		
	}
}
