/*
 * Shows a history of daily check reports, one row per report with its date, a check-in icon and a
 * colored health status. loadDailyReportData replaces the rows and appendItems adds more at the
 * end. getLastDisplayedCreateAt gives the last row's time in milliseconds. getView compares each
 * report with the current profile to decide whether the kid was checked in.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.DailyCheckReport;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.ui.activity.DailyCheckHistoryActivity;
import com.torlaren.minhang.jia.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyCheckHistoryAdapter extends BaseAdapter {
	private DailyCheckHistoryActivity mActivity;
	private LayoutInflater mInflater;
	private List<DailyCheckReport> mList = new ArrayList<DailyCheckReport>();
	/**
	 * Status colors are resolved once, when the adapter is built, from the application context.
	 */
	private final int COLOR_HEALTHY = HztApp.context.getResources().getColor( 
			R.color.health_check_healthy);
	private final int COLOR_OBSERVE = HztApp.context.getResources().getColor(
			R.color.health_check_observe);
	private final int COLOR_MEDICINE = HztApp.context.getResources().getColor(
			R.color.health_check_medicine);

	public DailyCheckHistoryAdapter(final DailyCheckHistoryActivity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from( mActivity );
	}
	
	public void loadDailyReportData(final List<DailyCheckReport> data ) {
		mList.clear();
		// A null list clears the rows, the same as an empty one.
		if( data != null ) {
			mList.addAll( data );
		}
	}
	
	public void appendItems( final List<DailyCheckReport> list ) {
		if( list != null && list.size() > 0 ) {
			// Appends after the existing rows and keeps their order; null or empty input is
			// ignored.
			mList.addAll( mList.size(), list );
		}
	}
	
	/**
	 * Get time millis of the date of the last displayed report, or -1 if there is none.
	 */
	public long getLastDisplayedCreateAt() {
		return mList.size() != 0 ? mList.get( mList.size() - 1 ).date.getTimeInMillis() : -1;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DailyCheckReport getItem(final int position) {
		// Clamps the position into range instead of throwing. With 3 rows, -1 gives row 0 and 5
		// gives row 2; with no rows the result is null.
		int index = position;
		DailyCheckReport dailyReport = null;
		if ( getCount() != 0 ) { 
			if (index < 0) {
				index = 0;
			} else if (index >= mList.size()) {
				index = mList.size() - 1;
			}

			dailyReport = mList.get( index );
		}
		return dailyReport;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		Holder holder;

		View view = convertView;

		if (view == null) {

			holder = new Holder();

			// Inflated without a parent.
			view = mInflater.inflate(R.layout.menu_daily_check_health_list_item,
					null, false);

			holder.tv_date = (TextView) view
					.findViewById(R.id.daily_check_list__item_name);
			holder.check_in_out_icon = (ImageView)view.findViewById(R.id.check_in_out_icon);
			holder.tv_health = (TextView) view
					.findViewById(R.id.daily_check_list__item_check_health);
			holder.iv_details_arrow = (ImageView) view
					.findViewById(R.id.daily_check_list__item_details_arrow);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		final DailyCheckReport checkDailyReport = mList.get(position);
		// The profile is read on every bind; its kidUserId decides the check-in icon.
		final Profile profile = ProfileDao.getCurrent();
		if (null != checkDailyReport) {

			holder.tv_date.setText( DateUtil.getShortDateFormat().format(
							checkDailyReport.getDate().getTime()) );
			
			holder.check_in_out_icon.setVisibility( View.VISIBLE );
			// A null kid id on the profile counts as not checked in. The arrow uses INVISIBLE
			// rather than GONE, so it keeps its space in the row.
			if( profile.kidUserId != null &&
					profile.kidUserId.equals( checkDailyReport.checkInUserId ) ) {
				// If the kid has been checked in here, show checked-in icon and arrow
				holder.check_in_out_icon.setImageResource( R.drawable.check_in_out_checked_in );
				holder.iv_details_arrow.setVisibility( View.VISIBLE );
			} else {
				// If the kid has not been checked in here, show unchecked icon and no arrow
				holder.iv_details_arrow.setVisibility(View.INVISIBLE);
				holder.check_in_out_icon.setImageResource( R.drawable.check_in_out_unchecked );
			}
			
			if (checkDailyReport.healthStatus != null) {
				holder.tv_health.setVisibility(View.VISIBLE);
				holder.tv_health.setText(checkDailyReport.healthStatus);
				// The status text is matched against localized strings, so the color follows the
				// current locale's wording.
				if (checkDailyReport.getHealthStatus().equals(
						mActivity.getResources().getString(
								R.string.check_health_status_healthy))) {
					holder.tv_health.setTextColor(COLOR_HEALTHY);
				} else if (checkDailyReport.getHealthStatus().equals(
						mActivity.getResources().getString(
								R.string.check_health_status_observe))) {
					holder.tv_health.setTextColor(COLOR_OBSERVE);
				} else if (checkDailyReport.getHealthStatus().equals(
						mActivity.getResources().getString(
								R.string.check_health_status_medicine))) {
					holder.tv_health.setTextColor(COLOR_MEDICINE);
				}
			} else {
				// A missing status shows '--' in gray.
				holder.tv_health.setTextColor( Color.GRAY );
				holder.tv_health.setText("--");
			}
		}
		return view;
	}

	private static class Holder {
		private TextView tv_date;
		private ImageView check_in_out_icon;
		private TextView tv_health;
		private ImageView iv_details_arrow;
	}

}
