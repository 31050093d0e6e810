/*
 * Lets the user pick a publishing range from a list, starting from the ids passed in the launching
 * intent. The done button returns the adapter's selected ids as RESULT_OK under the same extra
 * key; the back button goes through onBackPressed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.PublishRangeAdapter;

import java.util.ArrayList;

public class PublishRangeActivity extends BaseActivity implements AlignChangeListener {

	private ListView listView;
	private TitleActionBar titleBar;
	PublishRangeAdapter adapter;
	private ArrayList<String> selectedRange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_range);

		if (setContentFailed) {
			return;
		}

		// Null when the caller passes no list; it is handed to the adapter as the initial
		// selection.
		selectedRange = getIntent().getStringArrayListExtra("com.torlaren.minhang.jia.String");

		cameraTitle = getString(R.string.activity_share);
		titleBar = (TitleActionBar) findViewById(R.id.id_7f0d061c);
		titleBar.configure(1, title, titlePicId, cameraTitle, getString(R.string.alert_do));
		titleBar.setTitleActionBarListener(this);

		listView = (ListView) findViewById(R.id.activity_publish_range_list);
		adapter = new PublishRangeAdapter(this, selectedRange);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PublishRangeItemClickListener(this));
	}

	/**
	 * Toggles whether the title bar's right button responds to clicks.
	 */
	public void setRightClickable(boolean b) {
		titleBar.setRightButtonClickable(b);
	}

	@Override
	public void onAlignChanged(Alignment alignment) {
		switch (alignment) {
		case LEFT:
			onBackPressed();
			break;

		case RIGHT:
			Intent intent = new Intent();
			// The result list is whatever the adapter holds as selected at this moment, replacing
			// the list received at start.
			selectedRange = adapter.getSelectedIds();
			intent.putStringArrayListExtra("com.torlaren.minhang.jia.String", selectedRange);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
