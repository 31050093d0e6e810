/*
 * Shows a list of picture books with pull-to-refresh and opens PictureBooksActivity for the tapped
 * book. Every onResume starts a PictureBooksRequest and at once rebuilds the list from the local
 * database through loadBooks, which joins book rows with their item rows and sorts them.
 * Broadcasts with the action com.torlaren.picturebooks.refresh reach ParentsClassDataReceiver
 * between onCreate and onDestroy. Pull-down and load-more both repeat the same request.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.request.PictureBooksRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.PictureBooksAdapter;
import com.torlaren.minhang.database.dao.PictureBooksDao;
import com.torlaren.minhang.database.dao.PictureBooksItemDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.PictureBooks;
import com.torlaren.minhang.database.entity.PictureBooksItem;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.maths.sort.SortUtil;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长展示课堂
 * 
 */
public class ParentsClassRoomActivity extends BaseActivity
										implements
											AdapterView.OnItemClickListener,
											com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener {
	PictureBooksAdapter adapter;
	List pictureBooks = new ArrayList();
	PullableListView listView;
	View emptyView;

	private TitleActionBar titleBar;

	private Profile profile;

	private PullToRefreshLayout refreshLayout;

	private ImageView emptyImage;

	private ParentsClassDataReceiver refreshReceiver = new ParentsClassDataReceiver(this);
	private boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parents_classroom);

		profile = ProfileDao.getProfile();

		titleBar = (TitleActionBar) findViewById(R.id.title_bar);
		titleBar.configure(3,
				getString(R.string.parents_back), 0, getString(R.string.parents_class_room), null);
		titleBar.setTitleActionBarListener(new ParentsBackListener(this));

		listView = (PullableListView) findViewById(R.id.parents_classroom_listview);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		
		emptyImage = (ImageView) findViewById(R.id.work_empty_image);

		emptyView = findViewById(R.id.work_empty_view);
		listView.setOnItemClickListener(this);
		
		IntentFilter filter = new IntentFilter("com.torlaren.picturebooks.refresh");
		registerReceiver(refreshReceiver, filter);
	}

	final void loadBooks() {
		// Replaces the list with a fresh read on every call; the adapter below is recreated to
		// match it.
		pictureBooks = PictureBooksDao.findAllBooks();
		List items = PictureBooksItemDao.findAllItems();
		
		// Attaches each item to every book whose id equals the item's pictureBookTypeId; items
		// that match no book are left out. With 3 books and 10 items this makes 30 comparisons.
		for(int i=0; i<pictureBooks.size(); i++)
		{
			String id = ((PictureBooks)pictureBooks.get(i)).id;
			for(int j =0; j<items.size(); j++)
			{
				if( id.equals(((PictureBooksItem)items.get(j)).pictureBookTypeId) )
				{
					((PictureBooks)pictureBooks.get(i)).pictureBooksItemList.add(items.get(j));
				}
			}
		}
		
		if( pictureBooks != null && pictureBooks.size()>0)
		{
			// The list is sorted on the updateAt field before the adapter is built, so list
			// positions follow that order.
			SortUtil.fsortDrop(PictureBooks.class,pictureBooks,"updateAt");
		}
		
		adapter = new PictureBooksAdapter(ParentsClassRoomActivity.this, pictureBooks);

		if (pictureBooks != null)
		{
			listView.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();
		
		// Only emptyImage is switched here; emptyView and the list itself are switched in
		// onResume.
		if(pictureBooks.size() > 0)
		{
			emptyImage.setVisibility(View.GONE);
		}
		else
		{
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("ParentsClassRoomActivity");

		// The network request runs on a TaskThread while loadBooks below shows the books already
		// stored locally.
		requestPictureBooks(refreshLayout);
		
		if(firstLoad)
		{
			refreshLayout.autoRefresh();
		}
		loadBooks();

		// Uses the list that loadBooks has just read: with no books, the empty view replaces the
		// list.
		if ((pictureBooks == null) || (pictureBooks.size() <= 0)) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		markPushRead();
	}

	public void markPushRead() {
		NotificationHelper.markPushRead(200);
	}

	private void requestPictureBooks(PullToRefreshLayout refreshLayout) {
		TaskThread taskThread = TaskUtils.start(PictureBooksRequest.forActivity(this, "1", "25" , "25"),
				new ParentsRefreshCallback(this, refreshLayout));

		trackThread(taskThread);
	}

	

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("TabFragmantWork");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ParentsClassRoomActivity.this,
				PictureBooksActivity.class);
		// position indexes pictureBooks directly, in the same sorted order the adapter was built
		// from in loadBooks.
		intent.putExtra("title", ((PictureBooks) pictureBooks.get(position)).name);
		intent.putExtra("id", ((PictureBooks) pictureBooks.get(position)).id);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Must match the registerReceiver call in onCreate; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Uses the refreshLayout field rather than the layout passed in; refresh and load-more
		// start the identical request.
		requestPictureBooks(refreshLayout);
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		requestPictureBooks(refreshLayout);
	}

	
}
