/*
 * Check-in calendar screen. onCreate wires the grid, month arrows and gestures, and each onResume
 * calls showMonth, which shows cached check-in data at once and then requests the same month from
 * the server; CheckInCallback returns the reply through onCheckInUpdated. The year and month
 * fields hold the displayed month and are read by the arrow and push listeners, which all go
 * through showMonth.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.request.CheckInRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.CheckInDao;
import com.torlaren.minhang.database.dao.PushNotificationDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.CheckInEnity;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;
import com.torlaren.minhang.modules.maths.sort.SortUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到
 * 
 */
public class CheckingInAct extends BaseActivity {
	public GridView calendarGrid;
	public CalendarAdapter adapter;
	public TextView monthTitle;
	public ImageView prevButton;
	public ImageView nextButton;
	public TextView checkedDaysText;
	public TextView remainingDaysText;
	public TextView attendanceRateText;

	public TitleActionBar titleBar;

	protected int year;
	// 月
	protected int month;
	/**
	 * Created later in onCreate, but CalendarTouchListener reads it only on each touch, so the
	 * order is harmless.
	 */
	GestureDetector gestureDetector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checking_in);
		Calendar cal = Calendar.getInstance();
		// 日历
		calendarGrid = (GridView) findViewById(R.id.al_calendar_grid);
		// 月份显示栏
		monthTitle = (TextView) findViewById(R.id.al_month_indicator);
		// 左移动
		prevButton = (ImageView) findViewById(R.id.al_month_indicator_prev_month);
		// 右移动
		nextButton = (ImageView) findViewById(R.id.al_month_indicator_next_month);
		// 本月已签到天数显示
		checkedDaysText = (TextView) findViewById(R.id.al_month_checked_days);
		// 本月剩余天数显示
		remainingDaysText = (TextView) findViewById(R.id.al_month_remaining_days);
		// 本月签到百分率显示
		attendanceRateText = (TextView) findViewById(R.id.al_month_attendance_rate);

		calendarGrid.setOnTouchListener(new CalendarTouchListener(this));

		calendarGrid.setOnItemClickListener(new CalendarItemClickListener(this));

		gestureDetector = new GestureDetector(this, new CheckingInGestureListener(this));

		prevButton.setOnClickListener(new PreviousMonthClickListener(this));

		nextButton.setOnClickListener(new NextMonthClickListener(this));

		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);

		// The adapter starts with no days; the first onResume fills it.
		adapter = new CalendarAdapter(this, year, month);
		calendarGrid.setAdapter(adapter);
		initTitleBar();
		showPendingNotifications();
	}

	/**
	 * Fetches stored pushes of types 31 and 30, shows a dialog for each whose check-in time falls
	 * today, ordered by checkInTimeInMillis, and deletes every fetched one.
	 */
	private void showPendingNotifications() {
		List<PushNotification> reminderList = PushNotificationDao
				.getByType(31);
		List<PushNotification> leaveList = PushNotificationDao
				.getByType(30);
		reminderList.addAll(leaveList);

		List<PushNotification> needShow = new ArrayList<PushNotification>();
		Calendar cal = Calendar.getInstance();
		for (PushNotification pn : reminderList) {
			if (CalendarUtils.matchesDate(
					pn.checkInTimeInMillis, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DATE))) {
				needShow.add(pn);
			}
			// Removed even when not shown, so pushes for other days are dropped for good.
			PushNotificationDao.removeByActivityId(pn.activityId);
		}
		SortUtil.fsort(PushNotification.class, needShow,
				"checkInTimeInMillis");
		for (PushNotification pn : needShow) {// 若是需要展示的通知，则展示
			ViewUtils.showDialogWithCode(activity, "", pn.alert,
					R.string.title_know, null);
		}
	}

	private void initTitleBar() {
		titleBar = (TitleActionBar) findViewById(R.id.title_bar);
		// The left button carries the close label; CloseButtonListener finishes the page when it
		// is used.
		titleBar.configure(3, "关闭", -1, null, -1,
				null, -1);// 创建TitleActionBar

		titleBar.setBackArrowVisible(false);// 背景返回键区消失
		titleBar.setLeftBtnTextColor(R.color.base_middle);
		// 居中的文字颜色设置
		titleBar.setMiddleTextColor(R.color.base_middle);
		Profile pr = ProfileDao.getProfile();
		if (pr != null)
			titleBar.setMiddleText(pr.schoolName);
		titleBar.setTitleWrapperThemeColor(R.color.action_bar);// 中间颜色设置
		titleBar.setTitleActionBarListener(new CloseButtonListener(this));
	}

	@Override
	protected List createNotificationList() {
		List result = new ArrayList();
		// Registers a single CheckInNotificationCallback under NK_PUSH_CHECKIN.
		result.add(NotificationManager.getInstance()
				.registerNotifier(NKey.NK_PUSH_CHECKIN,
						new CheckInNotificationCallback(this)));
		return result;
	}
	//界面一切换就请求一次签到信息
	@Override
	public void onResume() {
		super.onResume();
		// Delta 0 reloads the displayed month, so returning to the page refetches its check-ins.
		showMonth(year, month, 0);
	}

	// 得出并且显示一个月内数据
	public void showMonth(int year, int month, int deltaMonth) {
		// The parameters are shifted and then copied to the fields, so listeners passing the
		// fields with 1 or -1 step one month from the displayed one.
		int result[] = CalendarUtils.shiftMonth(
				year, month, deltaMonth);

		year = result[0];
		month = result[1];

		this.year = year;
		this.month = month;

		// 用孩子的userId获取签到数据
		Profile profile = ProfileDao.getProfile();
		String userId = profile != null ? profile.kidUserId : null;
		long timeInMillis = CalendarUtils.monthStartMillis(year, month);
		// Cache is keyed by the kid's userId and month start; without a profile there is no cache
		// read and no request.
		CheckInEnity checkIn = profile != null ? CheckInDao.getCheckIn(userId, timeInMillis) : null;
		if (checkIn != null) {
			checkIn.initCheckInMapData();
		}
		monthTitle.setText(year + "年" + (month + 1) + "月");
		adapter.showMonth(year, month, checkIn);
		updateStats(checkIn);

		// 通知GridView去更新
		adapter.notifyDataSetChanged();

		// server request call
		if (profile == null) {
			return;
		}
		// The reply arrives through CheckInCallback, which carries timeInMillis so a reply that
		// comes after further navigation is rejected by updateSelection.
		CheckInRequest req = new CheckInRequest(userId, timeInMillis);
		TaskUtils.start(req, new CheckInCallback(this, timeInMillis));
	}

	public void updateStats(CheckInEnity checkIn) {
		int checkedDays = 0;
		int totalDays = 0;
		int remainingDays = 0;
		if (checkIn != null) {
			checkedDays = checkIn.getCheckInDateCnt();
			totalDays = checkIn.getDayCount();
			remainingDays = totalDays - checkedDays;
		}
		// Clamped when checked days exceed the month's count.
		if (remainingDays < 0) {
			remainingDays = 0;
		}
		int percent = 0;
		if (totalDays != 0) {
			// Integer division truncates: 18 checked of 22 gives 1800 / 22 = 81; a zero total
			// leaves 0 and avoids dividing by zero.
			percent = (checkedDays * 100) / totalDays;
		}

		checkedDaysText.setText(String.valueOf(checkedDays));
		attendanceRateText.setText(String.valueOf(percent));
		remainingDaysText.setText(String.format(
				getString(R.string.al_remaining_days), remainingDays));
	}

	public void onCheckInUpdated(long timeInMillis, CheckInEnity checkIn) {
		if (adapter != null) {
			// Stats change only when the adapter accepted the data for the displayed month.
			if (adapter.updateSelection(timeInMillis, checkIn)) {
				updateStats(checkIn);
			}
		}
	}
}
