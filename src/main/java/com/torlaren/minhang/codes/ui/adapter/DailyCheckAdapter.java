/*
 * Lists daily check reports in the history activity, one activity_simple_item row per report.
 * setReports replaces the list, appendReports adds to its end, and getLastReportTime gives the
 * final report's time, or -1 when the list is empty. Each row shows the short-formatted date and a
 * finished or unfinished icon, picked by comparing checkInUserId with the profile's kidUserId. It
 * also shows the health status, coloured by matching it against three string resources.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.time.DateFormats;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.DailyCheckHistoryActivity;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.DailyCheckReport;
import com.torlaren.minhang.database.entity.Profile;

import java.util.ArrayList;
import java.util.List;

public class DailyCheckAdapter extends BaseAdapter {
	private List reports = new ArrayList();

	private DailyCheckHistoryActivity activity;
	private LayoutInflater inflater;

	/**
	 * The three status colours are read once from the application context when the adapter is
	 * created.
	 */
	private final int healthyColor = HztApp.appContext.getResources().getColor(R.color.daily_check_healthy);
	private final int warningColor = HztApp.appContext.getResources().getColor(R.color.daily_check_warning);
	private final int dangerColor = HztApp.appContext.getResources().getColor(R.color.daily_check_dank);

	public DailyCheckAdapter(DailyCheckHistoryActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Replaces the contents without notifying the list; a redraw needs notifyDataSetChanged.
	 */
	public void setReports(List reports) {
		this.reports.clear();
		if (reports != null)
			this.reports.addAll(reports);
	}

	/**
	 * Null or empty input is ignored; new reports follow the existing ones in the given order.
	 */
	public void appendReports(List reports) {
		if (reports == null || reports.size() <= 0)
			return;

			this.reports.addAll(this.reports.size(), reports);
	}

	/**
	 * Relies on the last report having a non-null date; an empty list returns -1.
	 */
	public long getLastReportTime() {
		return reports.size() == 0 ? -1
				: ((DailyCheckReport) reports.get(reports.size() - 1)).date
						.getTimeInMillis();
	}

	public int getCount() {
		return reports.size();
	}

	public Object getItem(int index) {
		return getReport(index);
	}

	/**
	 * Clamps the index into range instead of failing: with 3 reports, -2 gives report 0 and 5
	 * gives report 2. It returns null only when the list is empty.
	 */
	public DailyCheckReport getReport(int index) {
		DailyCheckReport report = null;
		int count = getCount();
		if (count != 0) {
			if (index < 0) {
				index = 0;
			} else if (index >= reports.size()) {
				index = reports.size() - 1;
			}
			report = (DailyCheckReport) reports.get(index);
		}
		return report;
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View converView, ViewGroup arg) {
		SimpleItemHolder holder = null;
		if (converView == null) {
			holder = new SimpleItemHolder();
			converView = inflater.inflate(R.layout.activity_simple_item,null,false);
			holder.titleView = 

			(TextView) converView.findViewById(R.id.tv_simpleItem_title);
			holder.iconView = (ImageView) converView.findViewById(R.id.iv_check_stutas);
			holder.subtitleView = (TextView) converView.findViewById(R.id.tv_simpleItem_desc);
			holder.thumbView = (ImageView) converView.findViewById(R.id.iv_thumb_daily_check);
			converView.setTag(holder);
		} else {
			holder = (SimpleItemHolder) converView.getTag();
		}
		// Reads the list directly, so unlike getReport an out-of-range index throws here; the
		// profile is fetched again for each row.
		DailyCheckReport report = (DailyCheckReport) reports.get(index);
		Profile profile = ProfileDao.getProfile();
		if (report != null) {
			holder.titleView.setText(DateFormats.ShortDateFormat.getFormat().format(report.getDate().getTime()));

			holder.iconView.setVisibility(View.VISIBLE);

			// The thumb becomes INVISIBLE rather than GONE, so it keeps its space in the row.
			if(profile.kidUserId != null && profile.kidUserId.equals(report.checkInUserId)){
				holder.iconView.setImageResource(R.drawable.daily_check_finish);
				holder.thumbView.setVisibility(View.VISIBLE);
			}else{
				holder.thumbView.setVisibility(View.INVISIBLE);
				holder.iconView.setImageResource(R.drawable.daily_check_unfinish);
			}

			if (report.healthStatus != null) {
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(report.healthStatus);

				// A status matching none of the three strings keeps whatever text colour the
				// recycled view last had.
				if (report.getHealthStatus().equals(activity.getResources().getString(R.string.daily_check_parent_healthy))) {
					holder.subtitleView.setTextColor(healthyColor);
				} else if (report.getHealthStatus().equals(activity.getResources().getString(R.string.daily_check_parent_waining))) {
					holder.subtitleView.setTextColor(warningColor);
				} else if (report.getHealthStatus().equals(activity.getResources().getString(R.string.daily_check_parent_dank))) {
					holder.subtitleView.setTextColor(dangerColor);
				}
			} else {
				holder.subtitleView.setTextColor(Color.GRAY);
				holder.subtitleView.setText("--");
			}
		}
		return converView;
	}

}
