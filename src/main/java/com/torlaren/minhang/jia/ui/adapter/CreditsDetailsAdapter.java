/*
 * Lists credit detail entries in order, each with a points name and separate dad and mom point
 * values. A date header appears above a row only when its date differs from the row before it.
 * setAdapterData either replaces or appends rows. SectionIndexer is implemented with no sections,
 * and the other overrides defer to BaseAdapter.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.CreditsDetailsData;

import java.util.ArrayList;

/**
 *
 * the credits details list adapter
 *
 */
public class CreditsDetailsAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Scratch strings that getView uses to compare this row's date with the previous row's;
	 * nothing in them is needed between calls.
	 */
	private String date = null;
	private String date2 = null;
	private ArrayList<CreditsDetailsData> list = new ArrayList<CreditsDetailsData>();

	/**
	 * credits data adapter
	 * 
	 * @param dateID
	 * @param clean
	 */
	public void setAdapterData(final ArrayList<CreditsDetailsData> dateID, final boolean clean) {
		// clean true replaces the rows, false appends them, for example to add a further page; a
		// null or empty list adds nothing.
		if (clean) {
			list.clear();
		}
		if (dateID != null && dateID.size() > 0) {
			list.addAll(dateID);
		}

	}

	/**
	 *
	 * credits details list holder
	 *
	 */
	private static class Holder {
		private RelativeLayout relativeLayout;
		private TextView tv_year;
		private TextView tv_month_and_day;
		private TextView tv_points_name;
		private TextView tv_point_dad;
		private TextView tv_point_mom;
	}

	/**
	 * get count
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * get the item information of opsition
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	/**
	 * item id as position
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * get the view of list item
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final Holder holder;
		View view = convertView;
		if (view == null) {
			holder = new Holder();
			// The holder is tagged before its fields are filled; it is the same object, so the
			// order has no effect.
			view = LayoutInflater.from(HztApp.context).inflate(R.layout.credits_details_item, parent, false);
			view.setTag(holder);
			holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_top_date);
			holder.tv_year = (TextView) view.findViewById(R.id.tv_year);
			holder.tv_month_and_day = (TextView) view.findViewById(R.id.tv_month_and_day);
			holder.tv_points_name = (TextView) view.findViewById(R.id.tv_points_name);
			holder.tv_point_dad = (TextView) view.findViewById(R.id.tv_points_point_detail_dad);
			holder.tv_point_mom = (TextView) view.findViewById(R.id.tv_points_point_detail_mom);
		}
		else {
			holder = (Holder) view.getTag();
		}

		final CreditsDetailsData pointData = list.get(position);

		// The first row always shows the header block; its date texts are hidden, not removed,
		// when year or month-day is missing.
		if (position == 0) {
			holder.relativeLayout.setVisibility(View.VISIBLE);

			if (pointData.year != null && pointData.monthAndDay != null) {
				holder.tv_year.setVisibility(View.VISIBLE);
				holder.tv_year.setText(pointData.getYear());

				holder.tv_month_and_day.setVisibility(View.VISIBLE);
				holder.tv_month_and_day.setText(pointData.getMonthAndDay());
			}
			else {
				holder.tv_year.setVisibility(View.INVISIBLE);
				holder.tv_month_and_day.setVisibility(View.INVISIBLE);
			}
		}
		else {

			// Year and month-day are joined into one key per row. An equal key means the same day
			// as the row above, so the header block is GONE; a different key shows it with this
			// row's date. Only the previous row is read, so rows must already be grouped by date.
			date = list.get(position - 1).getYear() + list.get(position - 1).getMonthAndDay();
			date2 = pointData.getYear() + pointData.getMonthAndDay();

			if (date2.equals(date)) {

				holder.relativeLayout.setVisibility(View.GONE);
				holder.tv_year.setVisibility(View.INVISIBLE);
				holder.tv_month_and_day.setVisibility(View.INVISIBLE);
			}
			else {

				holder.relativeLayout.setVisibility(View.VISIBLE);
				holder.tv_year.setVisibility(View.VISIBLE);
				holder.tv_year.setText(pointData.getYear());

				holder.tv_month_and_day.setVisibility(View.VISIBLE);
				holder.tv_month_and_day.setText(pointData.getMonthAndDay());
			}
		}
		holder.tv_points_name.setText(pointData.pointsName);
		// Points go through String.valueOf because an int passed to setText is read as a resource
		// id.
		holder.tv_point_dad.setText(String.valueOf(pointData.dadPoint));
		holder.tv_point_mom.setText(String.valueOf(pointData.momPoint));

		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public int getItemViewType(final int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public boolean isEnabled(final int position) {
		return super.isEnabled(position);
	}

	@Override
	public Object[] getSections() {
		// No sections: an empty array here and 0 for every lookup below, so a fast-scroll indexer
		// gets no section data.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(final int sectionIndex) {
		return 0;
	}

	@Override
	public int getSectionForPosition(final int position) {
		return 0;
	}

}
