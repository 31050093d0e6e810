/*
 * Lets the user pick a photo album and returns the album's name to the caller. onCreate sets up
 * the title bar and list, then initData runs LoadDataTask through TaskUtil. The task replaces
 * mImageInfos with all albums from ImageInfoDao, and the completion callback hands that list to
 * the adapter. Tapping a row returns the album name with RESULT_OK. The back key and the title
 * bar's left button both return RESULT_CANCELED.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ImageInfoDao;
import com.torlaren.minhang.jia.entity.ImageInfo;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.AlbumsListAdapter;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择哪组相簿
 */
public class AlbumsListActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
	private ListView mListView;
	/**
	 * LoadDataTask replaces this reference and the completion callback in initData reads it, so
	 * the adapter receives whatever list object the DAO returns.
	 */
	private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
	private AlbumsListAdapter mAdapter;
	private TitleActionBar mTitleBar;

	@Override
	public void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);

		setContentView(R.layout.albums_list_activity);
		mTitleBar = (TitleActionBar) findViewById(R.id.tile_bar);

		mTitleBar.setTitleActionBarListener(this);
		mTitleBar.setTitleActionBar(3,
		        getResources().getString(R.string.common_back), 0,
		        getResources().getString(R.string.select_wanted_albums), null);
		mAdapter = new AlbumsListAdapter(this);
		mListView = (ListView) findViewById(R.id.lv_albums);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageInfo imageInfo = (ImageInfo) mAdapter.getItem(position);
				// A row with no item is ignored and no result is set.
				if (imageInfo != null) {
					AlbumsListActivity.this.handleClick(imageInfo.albumsName);
				}
			}
		});
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void handleClick(String albumsName) {
		Intent intent = new Intent();
		intent.putExtra("com.torlaren.minhang.jia.Object", albumsName);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initData() {
		TaskUtil.TaskThread mRunnerThread = TaskUtil.executeProtocol(new LoadDataTask(), new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int code, HztException exception) {
				// Runs whatever the code or exception, so a failed load shows the list as it
				// stands.
				mAdapter.loadData(mImageInfos);
				mAdapter.notifyDataSetChanged();
			}
		});

		registerThread(mRunnerThread);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		switch (clicked) {
			case LEFT:
				onBackPressed();
				HztApp.clickEReport("返回按钮");
				break;
			default:
				break;
		}
	}

	private class LoadDataTask extends AbstractTask {

		@Override
		public void execute() {
			// The old list is emptied before the field is pointed at the list from the DAO.
			mImageInfos.clear();
			mImageInfos = ImageInfoDao.getAllAlbums();
		}

	}

}
