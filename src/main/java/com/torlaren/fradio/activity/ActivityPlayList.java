/*
 * Shows one album as a list: a header with the cover, broadcaster, listener count, item count and
 * update time, then one row per album item. The album comes from the "album_info" intent extra.
 * Once the radio service connects, items are taken from that album, or fetched from the network,
 * or the whole album is fetched first. Network responses are looked up in a page cache under the
 * MD5 of the request URL. The row of the playing item is tracked in selectedListItemPosition and
 * resynced from service queries, PROGRAM_CHANGED broadcasts and whenProgramChanged. A touch
 * listener stretches the header cover while the list is pulled down at its top and restores it on
 * release.
 */
package com.torlaren.fradio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.database.PageCacheTableHandler;
import com.torlaren.fradio.network.NetworkClient;
import com.torlaren.fradio.ui.adapter.ListAdapter;
import com.torlaren.fradio.utils.ApiUtils;
import com.torlaren.fradio.utils.CommonUtils;
import com.torlaren.fradio.utils.MyDateUtils;
import com.torlaren.fradio.utils.NetworkUtils;
import com.torlaren.fradio.utils.RadioUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActivityPlayList extends BaseActivityWithPlayBar implements AdapterView.OnItemClickListener,
		ListAdapter.ListItemChangeObserver, View.OnClickListener {

	private AlbumInfo mAlbumInfo;
	private ArrayList<AlbumItem> listData;
	private ListAdapter mAdapter;
	private ListView mListView;
	private PageCacheTableHandler pageCache = new PageCacheTableHandler(this);
	private View mContainer;
	private ViewGroup.LayoutParams lp;
	private ImageView mAlbumCover;
	private ImageView mBroadcosterCover;
	private TextView mBroadcosterName;
	private TextView mListenerCount;
	private TextView mAlbumitemCount;
	private TextView mUpdateTime;
	private View mHeader;
	/**
	 * Index into listData, not a ListView position; -1 means no row is selected. The header takes
	 * ListView position 0, so row i is shown at position i + 1.
	 */
	private int selectedListItemPosition = -1;
	private RadioReceiver mRadioReceiver;
	/** 封面的基准宽度（屏幕宽度），封面高度为其7/10 */
	private int headerHeight = 0;
	private TextView mTextViewTitle;
	/** 当前是否正在下拉头部 */
	private boolean isPullHeader = false;
	/**
	 * Y where the current gesture started; 0 means not yet recorded and is reset to 0 on
	 * ACTION_UP.
	 */
	private int mLastMotionY;

	
	
	/**
	 * Makes the cover as wide as the screen and 7/10 as tall, so a 1080 px wide screen gives a 756
	 * px tall cover. It also stores mContainer and lp, which the touch code resizes, so it must
	 * run before any touch reaches the list.
	 */
	private void setCoverLayoutHeightAccordingToScreen(View cover) {
		
		mContainer = cover.findViewById(R.id.album_info_cover);
		lp = mContainer.getLayoutParams();
		headerHeight = getResources().getDisplayMetrics().widthPixels;

		lp.width = headerHeight;
		lp.height = headerHeight * 7 / 10;
		mContainer.setLayoutParams(lp);
	}
	
	/**
	 * 让头部容器拉长避免出现空隙
	 * 
	 * @param event
	 */
	private void applyHeaderPadding(MotionEvent event) {
		// 获取历史事件个数
		int historySize = event.getHistorySize();

		// 获取多指操作，遍历
		int pointerCount = event.getPointerCount();
		// 遍历
		for (int h = 0; h < historySize; h++) {
			// Only the batched historical samples are read, so a move event with no history leaves
			// the header unchanged.
			for (int p = 0; p < pointerCount; p++) {
				/** 正在下拉不用考虑滑动 */
				if (mListView.getFirstVisiblePosition() == 0 && (mHeader.getTop() >= mListView.getPaddingTop() || isPullHeader)) {
					// Pulling starts only when the list is at its first row and the header has not
					// scrolled up past the list's top padding. Once started, it continues while
					// later samples still move downward.
					isPullHeader = true;
					int historicalY = (int) event.getHistoricalY(p, h);
					// The stretch is a third of the finger's travel: moving from y=200 to y=500
					// gives 100, so a 756 px cover grows to 856 px.
					int topPadding = (historicalY - mLastMotionY) / 3;
					System.out.println("topPadding : " + topPadding);
					if (topPadding > 0) {
						lp.height = headerHeight * 7/10+topPadding;
						mContainer.setLayoutParams(lp);
						// Keeps the header pinned to the top while it grows, so the list does not
						// scroll under the finger.
						mListView.setSelectionFromTop(0, 0);
					} else
						isPullHeader = false;
				}
			}
		}
	}

	/** 处理ListView的onTouch事件 */
	private class ListViewOnTouchListener implements View.OnTouchListener {

		/**
		 * 整应该从用户点击的y坐标开始计算。 用户点击的坐标信息每次都包含在MotionEvent
		 * 参数中，MotionEvent.ACTION_DOWN常量值，表示触屏点击，当然，我们还可以根据MotionEvent
		 * 的getAction方法来获取当前MotionEvent的状态
		 */

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Y relative to the ListView, the same frame that mLastMotionY and getHistoricalY use.
			int y = (int) event.getY();
			switch (event.getAction()) {
			// 最先触发的应该是ACTION_DOWN事件，所以直接在这里记录mLastMotionY的值
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				// 触屏点击结束，不考虑下拉状态
				isPullHeader = false;
				mLastMotionY = 0;
				// Snaps the cover back to its base 7/10 height after a pull, and only relays out
				// when the height actually changed.
				if (lp.height != headerHeight * 7/10) {
					lp.height = headerHeight * 7/10;
					mContainer.setLayoutParams(lp);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// If no ACTION_DOWN was recorded, the first move becomes the anchor, so the pull
				// distance starts at zero.
				if (mLastMotionY == 0)
					mLastMotionY = y;
				applyHeaderPadding(event);
				// Consuming the move while pulling stops the ListView from also scrolling.
				if (isPullHeader)
					return true;
				break;
			}
			return false;
		}
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_playlist);
		super.onCreate(savedInstanceState);


		// May be null; afterConnectedRadioService then fetches an album from the network instead.
		mAlbumInfo = (AlbumInfo) getIntent().getParcelableExtra("album_info");
		
		mTextViewTitle= (TextView)findViewById(R.id.title_content);
		if (mAlbumInfo != null && mAlbumInfo.getName() != null && !"".equals(mAlbumInfo.getName())) {
			mTextViewTitle.setText(mAlbumInfo.getName());
		} else {
			mTextViewTitle.setText("专辑详情");
		}
		findViewById(R.id.layout_back).setOnClickListener(this);

		mListView = ((ListView) findViewById(R.id.listView_playlist));
		// Adds the header before setAdapter, which older ListView versions require.
		setupAlbumInfoViews();
		listData = new ArrayList<AlbumItem>();
		mAdapter = new ListAdapter(this, listData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		mListView.setOnTouchListener(new ListViewOnTouchListener());
		mAdapter.setObserver(this);
		// Stays hidden until one of the setAlbumItems overloads fills the list.
		mListView.setVisibility(View.GONE);

		mRadioReceiver = new RadioReceiver();
		bindRadioService(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torlaren.fradio.intent.action.PROGRAM_CHANGED");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mRadioReceiver, intentFilter);

	}

	/**
	 * 当连接RadioService完毕后回调
	 */
	@Override
	public void afterConnectedRadioService() {
		// Loading waits for the service connection so that reInitPlayingIndex can ask the service
		// which item is playing. Without a network nothing is loaded and the list stays hidden.
		super.afterConnectedRadioService();
		if (!NetworkUtils.judgeNetwork(this))
			return;
		if (mAlbumInfo != null) {
			if (mAlbumInfo.getAlbumItems() != null && mAlbumInfo.getAlbumItems().size() > 0) {
				// Items already carried by the album are used directly; otherwise they are
				// fetched. setupAlbumInfoData runs afterwards, so the item count is known when the
				// header is filled.
				setAlbumItems(mAlbumInfo.getAlbumItems());
			} else {
				requestAlbumItems();
			}
			setupAlbumInfoData(mAlbumInfo);
		} else {
			requestAlbum();
		}
	}

	/**
	 * 为专辑信息初始化控件 setupAlbumInfoViews
	 */
	private void setupAlbumInfoViews() {
		// Inflated without a parent and attached only as a list header.
		mHeader = getLayoutInflater().inflate(R.layout.album_info_header, null);
		setCoverLayoutHeightAccordingToScreen(mHeader);
		mAlbumCover = (ImageView) mHeader.findViewById(R.id.album_cover);
		mBroadcosterCover = (ImageView) mHeader.findViewById(R.id.anchor_pic);
		mBroadcosterName = (TextView) mHeader.findViewById(R.id.anchor_name);
		mListenerCount =  (TextView) mHeader.findViewById(R.id.album_total_listen_count);
		mAlbumitemCount =(TextView) mHeader.findViewById(R.id.album_count);
		mUpdateTime =(TextView) mHeader.findViewById(R.id.album_update_time);
		mListView.addHeaderView(mHeader);
	}

	/**
	 * 为专辑信息填入数据
	 * 
	 * @param album
	 *            setupAlbumInfoData
	 */
	private void setupAlbumInfoData(AlbumInfo album) {
		
		// Empty or missing URLs fall back to the default cover drawable instead of being handed to
		// ImageLoader.
		if (album.getIconUrl() != null && !"".equals(album.getIconUrl())) {
			ImageLoader.getInstance().displayImage(album.getIconUrl(), mAlbumCover, RadioUtils.mDisplayImageOptions);
		} else {
			mAlbumCover.setBackgroundResource(R.drawable.default_album_cover_l);
		}

		if (album.getBroadcasterIconUrl() != null && !"".equals(album.getBroadcasterIconUrl())) {
			ImageLoader.getInstance().displayImage(album.getBroadcasterIconUrl(), mBroadcosterCover,
					RadioUtils.mDisplayImageOptions);
		} else {
			mBroadcosterCover.setBackgroundResource(R.drawable.default_album_cover_l);
		}

		if (album.getBroadcasterName() != null && !"".equals(album.getBroadcasterName())) {
			mBroadcosterName.setText(album.getBroadcasterName());
		} else {
			mBroadcosterName.setText(getResources().getString(R.string.default_name));
		}
		mListenerCount.setText(""+album.getClickCount());
		mUpdateTime.setText(MyDateUtils.getLastUpdateTimeStr(album.getLastUpdateTime())+"更新");
		// With no items yet, the count stays blank until the String overload of setAlbumItems sets
		// it.
		if (album.getAlbumItems() != null && album.getAlbumItems().size()>0) {
			mAlbumitemCount.setText(String.format(getString(R.string.album_list_count), album.getAlbumItems().size()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The playing item may have changed while this screen was hidden.
		reInitPlayingIndex();
	}

	

	@Override
	protected void onDestroy() {
		unbindMyService();
		unregisterReceiver(mRadioReceiver);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		reInitPlayingIndex();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int selectedItemPosition = position;
		// Position 0 is the header and does nothing; every other position maps to listData index
		// position - 1.
		if (position == 0) {
			// mListView的headerView
		} else {
			if (selectedListItemPosition != -1) {
				listData.get(selectedListItemPosition).setSelected(false);
			}
			// Clicking the row that is already selected only clears its flag and issues no
			// playback call.
			if (selectedListItemPosition != (selectedItemPosition - 1)) {
				selectedListItemPosition = selectedItemPosition - 1;
				listData.get(selectedItemPosition - 1).setSelected(true);
				if (mRadioService!=null) {
					try {
						AlbumInfo playingAlbumInfo = mRadioService.getPlayingAlbumInfo();
						// If the service is already playing this album, clicking the current item
						// only resumes a paused player. Clicking any other item sends the album as
						// a playlist that starts at that index.
						if (playingAlbumInfo != null 
								&& playingAlbumInfo.getId().equals(mAlbumInfo.getId())) {
							AlbumItem playingAlbumItem = mRadioService.getPlayingAlbumItem();
							String clickedItemId = mAlbumInfo.getAlbumItems().get(position - 1).getId();
							if (playingAlbumItem.getId().equals(clickedItemId)) {
								if (!mRadioService.isPlaying()) {
									mRadioService.play();
								}
							} else {
								Log.e("mt", "playlist: albumId="+mAlbumInfo.getId()+" type="+mAlbumInfo.getType());
								RadioUtils.sendPlayList(this, mAlbumInfo, position - 1);
							}
						} else {
							// 如果播放列表为null直接播放或者播放的列表和上次不一样直接播放
							Log.e("mt", "playlist: albumId="+mAlbumInfo.getId()+" type="+mAlbumInfo.getType());
							// When nothing is playing, or another album is playing, the whole
							// album is sent starting at the clicked index.
							RadioUtils.sendPlayList(this, mAlbumInfo, position - 1);
						}
						mAdapter.notifyDataSetChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public int getSelectPosition() {
		return selectedListItemPosition;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			onBackPressed();
			finish();
			break;

		}
	}

	/**
	 * Selects the row whose id matches albumItem and clears all others. With a null item, the
	 * position is recovered from the existing flags instead, and the last flagged row wins. The
	 * list then scrolls to index + 1 to skip the header.
	 */
	public void notifyListViewWhileDataChanged(AlbumItem albumItem) {
		if (albumItem != null && listData != null) {
			for (int i=0;i<listData.size();i++) {
				if (albumItem.getId().equals(listData.get(i).getId())) {
					selectedListItemPosition = i;
					listData.get(i).setSelected(true);
					
				} else {
					listData.get(i).setSelected(false);
				}
			}
		} else if (listData != null) {
			for (int i=0;i<listData.size();i++) {
				if (listData.get(i).isSelected()) {
					selectedListItemPosition =i;
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		Log.e("mt", "activityPlayListHistory: selectedListItemPosition="+selectedListItemPosition);
		if (selectedListItemPosition != -1)
			mListView.setSelection(selectedListItemPosition + 1);

	}
	/**
	 * Fetches a single album from the hot albums list. A cached response under the MD5 of the URL
	 * is used without any network call. A fresh response is stored only after setAlbume returns,
	 * so a response that fails to parse is not cached.
	 */
	private void requestAlbum() {
		RequestParams params = new RequestParams();
		String tmpUrl = ApiUtils.getUriHotAlbumsList(1, 1, 1, 1);
		final String urlKey = CommonUtils.getMD5(tmpUrl);
		final String albumContent = pageCache.get(urlKey);
		if (albumContent == null) {
			NetworkClient.getInstance().get(tmpUrl, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					setAlbume(responseString);
					pageCache.set(urlKey, responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// 请求失败时回调
					Toast.makeText(ActivityPlayList.this,
							getResources().getString(R.string.can_not_get_album_info), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// 使用缓存内容
			Log.e("mt", "albume content from cache");
			setAlbume(albumContent);
		}
	}

	/**
	 * Accepts only a JSON object whose "serials" array has exactly one entry. That entry becomes
	 * mAlbumInfo, the title and header are refreshed, and its items are requested.
	 */
	private void setAlbume(String content) {
		Log.e("mt", "album data : " + content);
		JSONObject jsonObj = null;
		JSONArray data = null;
		jsonObj = JSON.parseObject(content);
		data = jsonObj.getJSONArray("serials");
		if (data != null && data.size() == 1) {

			jsonObj = data.getJSONObject(0);
			mAlbumInfo = JSON.parseObject(data.get(0).toString(),AlbumInfo.class);
			mTextViewTitle.setText(mAlbumInfo.getName());
			setupAlbumInfoData(mAlbumInfo);
			requestAlbumItems();
		} else {
			Toast.makeText(this, this.getResources().getString(R.string.invalid_album_info), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The loading layer appears only on the network path and is closed on both success and
	 * failure. A cached item list is read here, but responses are not written back.
	 */
	private void requestAlbumItems() {
		RequestParams params = new RequestParams();
		final String tmpurl = ApiUtils.getSerialItemListUri(mAlbumInfo.getId());
		final String urlKey = CommonUtils.getMD5(tmpurl);
		final String albumItemsContent = pageCache.get(urlKey);
		if (albumItemsContent == null) {
			showLoadingLayer(false);
			NetworkClient.getInstance().get(tmpurl, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					closeLoadingLayer(true);
					// 请求成功
					setAlbumItems(responseString);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					closeLoadingLayer(true);
					// 请求失败时回调
					Toast.makeText(ActivityPlayList.this,
							getResources().getString(R.string.can_not_get_playing_info), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// 使用缓存内容
			Log.e("mt", "albume items content from cache");
			setAlbumItems(albumItemsContent);
		}
	}

	/**
	 * Appends without clearing, so it expects listData to be empty; it is used only for items
	 * already carried by the intent's album.
	 */
	private void setAlbumItems(List<AlbumItem> albumItems) {
		listData.addAll(albumItems);
		mAlbumInfo.setAlbumItems(albumItems);
		mAdapter.notifyDataSetChanged();
		mListView.setVisibility(View.VISIBLE);
		reInitPlayingIndex();
	}

	/**
	 * Clears listData before parsing, so the parsed JSON array replaces the list. Every element is
	 * parsed as an AlbumItem, and the header count is set from the result.
	 */
	private void setAlbumItems(String content) {
		Log.e("mt", "album items data from server: " + content);
		listData.clear();
		JSONArray data = JSON.parseArray(content);
		Log.e("mt", "JSONArray data: " + data.toString());
		for (int i = 0; i < data.size(); i++) {
			Log.e("mt", "JSONArray data parseObject begin " + i);
			listData.add(JSON.parseObject(data.get(i).toString(),AlbumItem.class));
			Log.e("mt", "JSONArray data parseObject end " + i);
		}
		mAlbumInfo.setAlbumItems(listData);
		mAdapter.notifyDataSetChanged();
		mAlbumitemCount.setText(String.format(this.getString(R.string.album_list_count), listData.size()));
		mListView.setVisibility(View.VISIBLE);
		
		reInitPlayingIndex();

	}

	/**
	 * 重新初始化当前播放的专辑和专辑子单元的索引
	 */
	private void reInitPlayingIndex() {
		Log.e("mt", "mMainActivity.mRadioService is null: "+(mRadioService==null)); 
		// Returns silently before the service connects; the call at the end of item loading covers
		// that case.
		if (mRadioService == null)
			return;

		try {
			AlbumItem playingAlbumItem = mRadioService.getPlayingAlbumItem();
			Log.e("mt", "albumItem is null: "+(playingAlbumItem==null)); 
			Log.e("mt", "listData is null: "+(listData==null)); 
			// Items are matched by id. If nothing matches, every row is cleared but the previous
			// selectedListItemPosition is kept.
			if (listData != null && playingAlbumItem != null) {
				for (int i = 0; i < listData.size(); i++) {
					if (listData.get(i).getId().equals(playingAlbumItem.getId())) {
						listData.get(i).setSelected(true);
						selectedListItemPosition = i;
					} else {
						listData.get(i).setSelected(false);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the PROGRAM_CHANGED broadcast registered in onCreate. A null action makes the
	 * string switch throw NullPointerException, which the catch below logs.
	 */
	public class RadioReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("mt", "receive intent: " + intent.toString() + " action: " + intent.getAction());
			try {
				switch (intent.getAction()) {

				case "com.torlaren.fradio.intent.action.PROGRAM_CHANGED":
					// Broadcasts without an "album_item" extra are ignored.
					AlbumItem playingAlbumItem = (AlbumItem) intent.getParcelableExtra("album_item");
					if (playingAlbumItem != null) {
						notifyListViewWhileDataChanged(playingAlbumItem);
					}

					Log.i("mt", "ACTION_PROGRAM_CHANGED");
					break;
				default:
					Log.w("mt", "unknown intent: " + intent.toString());
					break;
				}
			} catch (Exception e) {
				Log.e("mt", e.getMessage(), e);
			}
		}

	}

	/**
	 * Acts only when the playing album has the same id as this one, and uses playingIndex directly
	 * as a listData index. For example, with 10 items, selected 2 and playingIndex 5, row 2 is
	 * cleared and row 5 is set. An index of 10 or more is ignored.
	 */
	@Override
	protected void whenProgramChanged(AlbumInfo albumInfo, AlbumItem albumItem, int playingIndex) {
		super.whenProgramChanged(albumInfo, albumItem, playingIndex);
		Log.e("mt", "ActivityPlayList whenProgramChanged");
		if (mAlbumInfo != null && albumInfo.getId().equals(mAlbumInfo.getId())) {
			if (playingIndex != selectedListItemPosition && playingIndex < listData.size()) {
				if (selectedListItemPosition != -1) {
					listData.get(selectedListItemPosition).setSelected(false);
				}
				selectedListItemPosition = playingIndex;
				listData.get(selectedListItemPosition).setSelected(true);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
