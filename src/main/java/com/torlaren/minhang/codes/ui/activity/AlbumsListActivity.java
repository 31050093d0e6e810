/*
 * Lets the user pick an album from a list and returns the choice to the activity that started it.
 * onCreate wires the title bar, the AlbumAdapter and the item click listener, then starts a reload
 * task through TaskUtils. The reload task and its refresh listener both get this activity.
 * finishWithResult reports RESULT_OK with data, while a back press or the title bar's left action
 * reports RESULT_CANCELED.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.AlbumAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the album list; the left title-bar action cancels with no data, and choosing an album
 * ends the screen with its name as the result.
 */
public class AlbumsListActivity extends BaseActivity implements AlignChangeListener {
	private TitleActionBar titleBar;
	List albums = new ArrayList();
	AlbumAdapter albumAdapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albums_list);
		titleBar = (TitleActionBar) findViewById(R.id.album_title_bar);
		titleBar.setTitleActionBarListener(this);
		titleBar.configure(3,
				getResources().getString(R.string.Hzt_back),
				0, getResources().getString(
						R.string.HztAlbumsList), null);
		albumAdapter = new AlbumAdapter(this);
		listView = (ListView) findViewById(R.id.albums_list);
		listView.setAdapter(albumAdapter);
		// The click listener gets the activity, so a tap can end the screen from outside this
		// class.
		listView.setOnItemClickListener(new AlbumsItemClickListener(this));
		// Loading starts only after the adapter is attached to the ListView, so any refresh from
		// the listener lands in a list that is already on screen.
		loadAlbums();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The result travels under the extra key "com.torlaren.minhang.jia.Object" with RESULT_OK, so
	 * the caller must read that exact key.
	 */
	void finishWithResult(String result) {
		Intent data = new Intent();
		data.putExtra("com.torlaren.minhang.jia.Object", result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private void loadAlbums() {
		TaskUtils.start(new AlbumsReloadTask(this),
				new AlbumsRefreshListener(this));
	}

	@Override
	public void onBackPressed() {
		// An empty Intent still goes back with RESULT_CANCELED, so the caller gets a non-null data
		// object but no result key.
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void onAlignChanged(Alignment align) {
		// Only the LEFT action is handled. Every other alignment falls to default and does
		// nothing.
		switch (align) {
		case LEFT:
			this.onBackPressed();
			// The click is logged after onBackPressed, which has already set the cancelled result
			// and called finish.
			HztApp.logButtonClick("返回按钮");
			break;
		default:
			break;
		}
	}
}
