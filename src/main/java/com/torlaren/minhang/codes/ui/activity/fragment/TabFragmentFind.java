/*
 * Builds the Discover list of picture book categories. onResume starts a server fetch with
 * requsetData and at once shows what initData reads from PictureBooksDao and PictureBooksItemDao.
 * When the fetch ends, FindRefreshCallback runs initData again and switches the empty view; a pull
 * (FindPullListener) and the refresh broadcast (FindRefreshReceiver) lead to the same reload.
 * initData replaces both mPicture and the adapter each time, so other code must read them again
 * rather than keep references. Tapping a row opens PictureBooksActivity with the category's name
 * and id.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.PictureBooksRequest;
import com.torlaren.minhang.codes.ui.activity.PictureBooksActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseFragment;
import com.torlaren.minhang.codes.ui.adapter.PictureBooksAdapter;
import com.torlaren.minhang.database.dao.PictureBooksDao;
import com.torlaren.minhang.database.dao.PictureBooksItemDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.PictureBooks;
import com.torlaren.minhang.database.entity.PictureBooksItem;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.maths.sort.SortUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "Find" tab listing picture book categories loaded from the local DAO and refreshed from the
 * server, with entries for family reading (hidden) and the radio module; the title bar's right button
 * scans a barcode.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class TabFragmentFind extends BaseFragment implements AdapterView.OnItemClickListener {
	private View rootView;
	private TitleActionBar mTitleBar;
	private RelativeLayout childRead;
	private RelativeLayout mFradio;
	PullToRefreshListView mListView;
	PictureBooksAdapter mPictureBooksAdapter;
	/**
	 * Replaced by a new list on each initData; starts empty, so the first adapter has nothing to
	 * show.
	 */
	List<PictureBooks> mPicture = new ArrayList<PictureBooks>();
	private FindRefreshReceiver mRefreshReceiver = new FindRefreshReceiver(this);
	/**
	 * Read once in onCreate and not refreshed afterwards.
	 */
	private Profile profile;
	MainActivity mainActivity;
	ImageView mImageview;
	View mShowEmpty;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profile = ProfileDao.getProfile();
		// Requires a MainActivity host; it is used for starting activities and for unregistering
		// the receiver.
		mainActivity = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		// The root view and its child lookups are created once and reused on later onCreateView
		// calls.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab_fragment_work, container, false);
			mTitleBar = (TitleActionBar) rootView.findViewById(R.id.title_bar);
			// 设置标题
			mTitleBar.configure(4, null, 0, "发现", 0, null, R.drawable.find_scan);
			mTitleBar.setTitleActionBarListener(new ScanButtonListener(this));
			childRead = (RelativeLayout) rootView.findViewById(R.id.family_read_content);
			
			
			mFradio = (RelativeLayout) rootView.findViewById(R.id.fradio_click);
			mFradio.setOnClickListener(new FindRadioClickListener(this));
			
			
			mListView = (PullToRefreshListView) rootView.findViewById(R.id.mListviews);
			// On first creation mPicture is still the empty initial list, so nothing is sorted
			// yet. This adapter is not attached to the list until initData runs.
			if (mPicture.size() > 0) {
				SortUtil.fsortDrop(PictureBooks.class, mPicture, "updateAt");
			}
			mPictureBooksAdapter = new PictureBooksAdapter(getActivity(), mPicture);

			mImageview = (ImageView) rootView.findViewById(R.id.bg_refresh_solgen);
			mShowEmpty = rootView.findViewById(R.id.show_empty);
		}
		
		// A view can only have one parent. The cached root is detached from its old container so
		// the framework can add it again without IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Everything from here on runs on every onCreateView, not only the first.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setOnRefreshListener(new FindPullListener(this));
		mListView.setOnItemClickListener(this);
		IntentFilter refreshtFilter = new IntentFilter("com.torlaren.picturebooks.refresh");
		// Listens for "com.torlaren.picturebooks.refresh", the action that FindRefreshReceiver
		// answers with initData.
		getActivity().registerReceiver(mRefreshReceiver, refreshtFilter);
		return rootView;
	}
	
	/**
	 * Reloads categories from the DAO and attaches each item whose pictureBookTypeId equals a
	 * category id. For example, 4 categories and 30 items take 120 comparisons. A category with a
	 * null id throws NullPointerException.
	 */
	void initData(){
		// The DAO's list replaces mPicture, so an adapter built earlier keeps the old list until a
		// new adapter is created below.
		mPicture =  PictureBooksDao.findAllBooks();
        List<PictureBooksItem> pictureBooksItemList = PictureBooksItemDao.findAllItems();
        for (int i = 0; i < mPicture.size(); i++) {
        	String id =  mPicture.get(i).id;
        	for (int j = 0; j < pictureBooksItemList.size(); j++) {
				// The category id is on the left of equals, so an item with a null
				// pictureBookTypeId simply matches nothing.
				if (id.equals(pictureBooksItemList.get(j).pictureBookTypeId)) {
					mPicture.get(i).pictureBooksItemList.add(pictureBooksItemList.get(j));
				}
			}
		}
		if (mPicture != null && mPicture.size() > 0) {
			// Sorted with SortUtil.fsortDrop on the "updateAt" field after the items are attached,
			// so each category keeps its items when it moves.
			SortUtil.fsortDrop(PictureBooks.class, mPicture, "updateAt");
		}

		// A new adapter on every call; setAdapter below swaps it into the list.
		mPictureBooksAdapter = new PictureBooksAdapter(getActivity(), mPicture);
		if (mPicture != null) {
			mListView.setAdapter(mPictureBooksAdapter);
		}
		mPictureBooksAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The request is asynchronous, so initData shows the locally stored data right away. The empty
	 * view is first decided from that local data and updated again when the server reply arrives.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the onPageEnd call in onPause so the analytics library can pair
		// them.
		com.umeng.analytics.MobclickAgent.onPageStart("TabFragmantWork");
		// The family reading entry is hidden again on every resume.
		childRead.setVisibility(View.GONE);
		requsetData();
		initData();
		if (mPicture != null && mPicture.size() > 0) {
				mShowEmpty.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else {
				mShowEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			
	}
	
	/**
	 * Fetches the categories; FindRefreshCallback shows them when the reply status is 0.
	 */
	void requsetData(){
		// Each call starts a new request; requests from overlapping pulls and resumes are not
		// merged.
		TaskUtils.start(PictureBooksRequest.forActivity(getActivity(), "1", "25", "25"), new FindRefreshCallback(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("TabFragmantWork");
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Assumes list positions match mPicture indices.
		Intent intent = new Intent(getActivity(),PictureBooksActivity.class);
		intent.putExtra("title", mPicture.get(position).name);
		intent.putExtra("id", mPicture.get(position).id);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		mainActivity.unregisterReceiver(mRefreshReceiver);
	}
	
}
