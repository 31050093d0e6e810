/*
 * Builds simple list dialogs with no title bar. One for an album's items and one for the sleep
 * timer's choices. Both wrap their data in an adapter and share show(), which inflates the layout,
 * wires the click handler and displays the dialog. Tapping a row closes the dialog and reports the
 * row's position.
 */
package com.torlaren.fradio.wxapi;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.aidl.TimeItem;
import com.torlaren.fradio.ui.adapter.AlertTimesAdapter;

/** The radio module's list dialogs: an album's items and the sleep timer's choices. */
public class MMAlert {

	public interface OnAlertSelectId {
		/**
		 * Receives the zero-based position of the tapped row.
		 */
		void onClick(int whichButton);
	}

	public static Dialog showAlbumItems(Context context, String title, List<AlbumItem> items, String exit,
			OnAlertSelectId listener) {
		// The adapter receives the title, the items, a null and the exit text.
		return show(context, title, new AlertAlbumitemsAdapter(context, title, items, null, exit), listener);
	}

	public static Dialog showTimeAlert(Context context, String title, List<TimeItem> items, String exit,
			OnAlertSelectId listener) {
		return show(context, title, new AlertTimesAdapter(context, title, items, null, exit), listener);
	}

	/**
	 * Builds, shows and returns the dialog; the caller may keep the result in order to dismiss it
	 * early.
	 */
	private static Dialog show(Context context, String title, android.widget.ListAdapter adapter,
			final OnAlertSelectId listener) {
		final Dialog dialog = new Dialog(context);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fradio_alert_list);
		TextView titleView = (TextView) dialog.findViewById(R.id.alert_title);
		titleView.setText(title);
		// A null title hides the header view instead of showing empty text.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
		ListView list = (ListView) dialog.findViewById(R.id.alert_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the listener runs, so the listener may open a new
				// dialog at once.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(position);
				}
			}
		});
		dialog.show();
		return dialog;
	}
}
