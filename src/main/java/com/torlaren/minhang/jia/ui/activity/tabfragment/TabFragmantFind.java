/*
 * Shows the find tab's picture-book categories in a pull-to-refresh list, with entry rows for
 * family reading and a radio screen. onResume both starts a server request through
 * PictureBooksProtocol and immediately draws what the DAOs hold. initData rebuilds the list from
 * PictureBooksDao and PictureBooksItemDao, attaching items to their category and sorting. A
 * successful reply reruns initData and sets the empty view. A receiver registered in onCreateView
 * triggers further local reloads until onDestroy unregisters it.
 */
package com.torlaren.minhang.jia.ui.activity.tabfragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import com.torlaren.fradio.activity.SDKMainActiviy;
import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.comparator.PictureFindComparable;
import com.torlaren.minhang.jia.dao.PictureBooksDao;
import com.torlaren.minhang.jia.dao.PictureBooksItemDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.PictureBooks;
import com.torlaren.minhang.jia.entity.PictureBooksItem;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.PictureBooksProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.FamilyReadActivity;
import com.torlaren.minhang.jia.ui.activity.PictureBooksActivity;
import com.torlaren.minhang.jia.ui.activity.bases.BaseFragment;
import com.torlaren.minhang.jia.ui.adapter.PictureBooksAdapter;
import com.torlaren.minhang.jia.ui.widget.ElasticRefreshView;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class TabFragmantFind extends BaseFragment implements AdapterView.OnItemClickListener, ElasticRefreshView.OnRefreshListener{
	private View rootView;
	private TitleActionBar mTitleBar;
	private RelativeLayout childRead;
	private RelativeLayout mFradio;
	private PullToRefreshListView mListView;
	private PictureBooksAdapter mPictureBooksAdapter;
	/**
	 * Replaced wholesale by initData on each reload; onItemClick indexes into it by list position.
	 */
	private List<PictureBooks> mPicture = new ArrayList<PictureBooks>();
	private PictureFindComparable pictureFindComparable;
	/**
	 * Created with the fragment, registered in onCreateView and unregistered in onDestroy.
	 */
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
	private Profile profile;
	private MainActivity mActivity;
	private ImageView mImageview;
	private View mShowEmpty;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profile = ProfileDao.getCurrent();
		mActivity = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		// The header rows, their listeners and the list are built once, and the same tree is
		// returned on later calls.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab_fragment_work, container, false);
			mTitleBar = (TitleActionBar) rootView.findViewById(R.id.title_bar);
			// 设置标题
			mTitleBar.setTitleActionBar(2, null, 0, "发现", null);
			childRead = (RelativeLayout) rootView.findViewById(R.id.family_read_content);
			childRead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HztApp.clickEReport("发现Tab亲自阅读");
				    startFamilyReadActivity();	
				}
			});
			
			
			mFradio = (RelativeLayout) rootView.findViewById(R.id.fradio_click);
			mFradio.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HztApp.clickEReport("发现Tab电台播放");
					
					Intent intent = new Intent(getActivity(), SDKMainActiviy.class);
		            startActivity(intent);
				}
			});
			
			
			pictureFindComparable = new PictureFindComparable();
			mListView = (PullToRefreshListView) rootView.findViewById(R.id.mListviews);
			if (mPicture.size() > 0) {
				Collections.sort(mPicture, pictureFindComparable);
			}
			mPictureBooksAdapter = new PictureBooksAdapter(getActivity(), mPicture);

			mImageview = (ImageView) rootView.findViewById(R.id.bg_refresh_solgen);
			mShowEmpty = rootView.findViewById(R.id.show_empty);
		}
		
		// A cached view may still be attached to an earlier container; Android throws
		// IllegalStateException when a view that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Pulling down reruns the server request; load-more is disabled and its callback does
		// nothing.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requsetData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		mListView.setOnItemClickListener(this);
		// Any component sending this action makes the list reload from the DAOs without a network
		// request.
		IntentFilter refreshtFilter = new IntentFilter("com.torlaren.picturebooks.refresh");
		getActivity().registerReceiver(mRefreshReceiver, refreshtFilter);
		return rootView;
	}
	
	private void initData(){
		mPicture =  PictureBooksDao.getPictureBooks();
        List<PictureBooksItem> pictureBooksItemList = PictureBooksItemDao.getPictureBooksItem();
        // Joins items to categories: a category with id "3" collects every item whose
        // pictureBookTypeId is "3", appended to its pictureBooksItemList. The cost is categories
        // times items, and every category id must be non-null for equals.
        for (int i = 0; i < mPicture.size(); i++) {
        	String id =  mPicture.get(i).id;
        	for (int j = 0; j < pictureBooksItemList.size(); j++) {
				if (id.equals(pictureBooksItemList.get(j).pictureBookTypeId)) {
					mPicture.get(i).pictureBooksItemList.add(pictureBooksItemList.get(j));
				}
			}
		}
		if (mPicture != null && mPicture.size() > 0) {
			Collections.sort(mPicture, pictureFindComparable);
		}

		// A new adapter is attached on each reload, so the list shows the freshly loaded
		// categories.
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
		// The page name must match the onPageEnd call in onPause for the analytics start/end pair.
		MobclickAgent.onPageStart("TabFragmantWork");
		// The family-reading entry is hidden on every resume.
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
	
	private void startFamilyReadActivity(){
		Intent intent = new Intent(mActivity, FamilyReadActivity.class);
		// Starts through the shared static BaseActivity.mActivity with a title; the slide
		// animation pair must be applied right after the start call to take effect.
		BaseActivity.mActivity.startActivityWithTitle(intent,"发现" ,-1);
		mActivity.overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
	}
	
	/**
	 * The loading layer is closed when the reply arrives, whatever its status.
	 */
	private void requsetData(){
		showLoadingLayer();
		TaskUtil.executeProtocol(PictureBooksProtocol.getPicturebooks_home(getActivity(), "1", "25", "25"), new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException e) {
				// Ends the pull gesture and the loading layer before checking the status; a
				// non-zero status leaves the list and empty views as they were.
				mListView.stopRefresh();
				closeLoadingLayer();
				// Status 0 is the only case that redraws; the background image is shown together
				// with the empty view when no category came back.
				if (status == 0) {
					initData();
					if (mPicture.size() > 0) {
						mImageview.setVisibility(View.GONE);
						mShowEmpty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mImageview.setVisibility(View.VISIBLE);
						mShowEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					initData();
					 mPictureBooksAdapter = new PictureBooksAdapter(getActivity(), mPicture);
					 mPictureBooksAdapter.notifyDataSetChanged();
				} 
			}
		});
	}

	/**
	 * Reloads from the DAO when the "com.torlaren.picturebooks.refresh" broadcast arrives.
	 */
	private class RefreshReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	initData();
			mPictureBooksAdapter = new PictureBooksAdapter(getActivity(), mPicture);
			mPictureBooksAdapter.notifyDataSetChanged();
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabFragmantWork");
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(getActivity(),PictureBooksActivity.class);
		// The position is used directly as an index into mPicture, so it must line up with the
		// adapter's rows; the name and id are passed under the keys title and id.
		intent.putExtra("title", mPicture.get(position).name);
		intent.putExtra("id", mPicture.get(position).id);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the host activity, the same one getActivity returned when
		// registering in onCreateView.
		mActivity.unregisterReceiver(mRefreshReceiver);
	}
	
	@Override
	public void onRefresh() {
		requsetData();
	}
	
}
