/*
 * Shows a night-time screen with the current clock, the time elapsed since sleep started and a
 * moon picture chosen from the calendar day. The sleep start time is kept in DictionaryDao and in
 * the saved instance state, so it survives leaving and recreating the screen. Each onResume starts
 * a ClockUpdater thread that refreshes both texts once a second, and onPause interrupts it.
 * Pressing the wake button submits a wake-up note; its completion clears the stored sleep state,
 * opens the activity passed in the extras, if any, and finishes.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.SubmitNoteProtocol;
import com.torlaren.minhang.jia.system.XThread;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.ChineseCalendarGB;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.LogUtils;

import java.util.Calendar;

public class SleepActivity extends BaseActivity {
	private static final String TAG = SleepActivity.class.getSimpleName();

	/**
	 * Static, set from a resource in onCreate and read by the clock thread.
	 */
	private static String mClockStringFormat;
	private static final String SAVED_INSTANCE_KEY_START_TIME = "com.torlaren.zella.sleep.start_time";

	/**
	 * Set on the first wake press and never reset, so each instance submits at most one wake-up
	 * request.
	 */
	private boolean wakingUp = false;
	/**
	 * Set once the wake-up completes; onPause then clears the stored sleep state instead of saving
	 * startTime.
	 */
	private boolean clearData = false;

	private long startTime;

	private TextView tvCurrentTime;
	private TextView tvDurationTime;
	private ImageView ivMoon;

	private String[] durationStrings;

	/**
	 * Activity to open after waking, read from the extras; the whole extras bundle is also passed
	 * on to it.
	 */
	private Class<? extends BaseActivity> wakeUpActivity;
	private Bundle wakeUpExtra;

	private ClockUpdater mClockUpdater;

	private final Object[] moonImageObjects = { R.drawable.sleep_moon1,
			R.drawable.sleep_moon2, R.drawable.sleep_moon3,
			R.drawable.sleep_moon4, R.drawable.sleep_moon5,
			R.drawable.sleep_moon6, R.drawable.sleep_moon7,
			R.drawable.sleep_moon8 };

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_activity);

		if (!mInitViewFail) {

			tvCurrentTime = (TextView) findViewById(R.id.sleep_current_time);
			tvDurationTime = (TextView) findViewById(R.id.sleep_sleep_duration);

			ivMoon = (ImageView) findViewById(R.id.sleep_moon);
			setMoonImage();
			durationStrings = getResources().getStringArray(
					R.array.sleep_activity_duration_array);

			mClockStringFormat = getString(R.string.sleep_activity_time_format);

			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				wakeUpActivity = (Class<? extends BaseActivity>) extras
						.getSerializable("com.torlaren.minhang.jia.activity");
				wakeUpExtra = extras;
			} else {
				wakeUpActivity = null;
				wakeUpExtra = null;
			}

			// Marks the user as asleep on entry, so a later splash start routes back to this
			// screen.
			if (!DictionaryDao.getSleepStatus()) {
				// hasn't sleep yet
				DictionaryDao.setSleepStatus(true);
			}

			View awakeView = findViewById(R.id.sleep_wake_button);
			awakeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (wakingUp)
						return;

					wakingUp = true;
					wakeUp();
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the stored start only while none is held, so a value restored by
		// onRestoreInstanceState is kept.
		if (startTime == 0) {
			startTime = DictionaryDao
					.getSleepStartTime(System.currentTimeMillis());
		}
		startClock();
	}

	private void startClock() {
		// A new thread is made on each resume because onPause interrupts and ends the previous
		// one.
		mClockUpdater = new ClockUpdater();
		mClockUpdater.start();
	}

	private void stopClock() {
		mClockUpdater.interrupt();
	}

	@Override
	protected void onPause() {
		stopClock();
		// Saving here lets a later instance resume the same sleep period.
		if (!clearData)
			DictionaryDao.setSleepStartTime(startTime);
		else {
			DictionaryDao.setSleepStatus(false);
			DictionaryDao.setSleepStartTime(0);
		}
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			wakeUpActivity = (Class<? extends BaseActivity>) extras
					.getSerializable("com.torlaren.minhang.jia.activity");
			wakeUpExtra = extras;
		} else {
			wakeUpActivity = null;
			wakeUpExtra = null;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
			startTime = savedInstanceState.getLong(
					SAVED_INSTANCE_KEY_START_TIME, 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			super.onSaveInstanceState(outState);
			outState.putLong(SAVED_INSTANCE_KEY_START_TIME, startTime);
		}
	}

	/**
	 * Shows the largest unit that is not zero, choosing between two format strings by whether it
	 * exceeds one. Example: 3725 seconds gives 1 hour, so index 1; 125 seconds gives 2 minutes, so
	 * index 2; under 2 seconds always uses index 5 with the value 1.
	 */
	private static String getDurationString(final String[] durationStrings,
			final long startTime, final long currentTime) {
		final long period = (currentTime - startTime) / 1000;
		final long hours = period / 3600;
		long leftPeriod = period % 3600;
		final long mins = leftPeriod / 60;
		leftPeriod = leftPeriod % 60;
		final long secs = leftPeriod;

		String result;
		if (hours > 1) {
			result = String.format(durationStrings[0], hours);
		} else if (hours == 1) {
			result = String.format(durationStrings[1], hours);
		} else if (mins > 1) {
			result = String.format(durationStrings[2], mins);
		} else if (mins == 1) {
			result = String.format(durationStrings[3], mins);
		} else if (secs > 1) {
			result = String.format(durationStrings[4], secs);
		} else if (secs <= 1) {
			result = String.format(durationStrings[5], (long)1);
		} else {
			result = String.format(durationStrings[5], (long)1);
		}
		
		return result;
	}

	/**
	 * Day ranges map to the eight pictures: below 3 and from 28 up use 0, then 3–6, 7–10, 11–14,
	 * exactly 15, 16–19, 20–23 and 24–27 use 1 to 7.
	 */
	private void setMoonImage() {
		Calendar calendar = Calendar.getInstance();
		ChineseCalendarGB ccgb = new ChineseCalendarGB(calendar);
		int date = ccgb.get_date();
		int index;
		if (date <3 ) {
			index = 0;
		} else if (date < 7) {
			index = 1;
		} else if (date < 11) {
			index = 2;
		} else if (date < 15) {
			index = 3;
		} else if (date == 15) {
			index = 4;
		} else if (date < 20) {
			index = 5;
		} else if (date < 24) {
			index = 6;
		} else if (date < 28) {
			index = 7;
		} else {
			index = 0;
		}

		ivMoon.setImageResource((Integer) moonImageObjects[index]);
	}

	private void wakeUp() {
		final SubmitNoteProtocol protocol = SubmitNoteProtocol.wakeUp();
		TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(final int transId, final HztException e) {
				// Set before finish so the onPause that follows clears the stored sleep state
				// rather than saving it again.
				clearData = true;

				DictionaryDao.setSleepStatus(false);
				DictionaryDao.setSleepStartTime(0);
				if (wakeUpActivity != null) {
					Intent intent = new Intent(HztApp.context, wakeUpActivity);
					// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity
					// and removes the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (wakeUpExtra != null)
						intent.putExtras(wakeUpExtra);
					startActivity(intent);
				}
				finish();

				// The wake-up still proceeds on a failed request; the error is only reported
				// afterwards.
				if (transId != 0) {
					onException(transId, e, -1);
				}
			}
		});
	}

	private class ClockUpdater extends XThread {

		@Override
		public void run() {
			while (!isCancelled()) {

				Time nowTime = new Time();
				nowTime.setToNow();

				int hour = nowTime.hour;
				final String AMorPMString;
				// Converts to 12-hour form: hour 0 shows as 12 AM, 12 stays 12 PM, 13 becomes 1
				// PM.
				if (hour >= 12) {
					AMorPMString = getString(R.string.sleep_activity_PM);
					if (hour > 12)
						hour = hour - 12;
				} else {
					AMorPMString = getString(R.string.sleep_activity_AM);
					if (hour == 0)
						hour = 12;
				}

				final String clockString = DateUtil.timeToAMPMString(hour,
						nowTime.minute);
				final String timeString = String.format(mClockStringFormat,
						AMorPMString, clockString);
				final String durationString = getDurationString(
						durationStrings, startTime, nowTime.toMillis(false));
				// Checked again after the formatting work so a stopped thread does not post to the
				// views.
				if (isCancelled())
					break;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tvDurationTime.setText(durationString);
						tvCurrentTime.setText(timeString);
					}
				});

				try {
					sleep(1000L);
				} catch (final InterruptedException e) {
					LogUtils.d(TAG, "stopped");
					break;
				}
			}
		}
	}
}
