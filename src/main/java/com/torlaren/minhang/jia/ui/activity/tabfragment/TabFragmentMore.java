/*
 * Runs the "me" tab: a header shows the current profile's icon, name and number, and clicks on
 * three rows and the title bar are routed to other activities. The profile is read from ProfileDao
 * in onCreate and fills the header when the view is first built. onResume reads it again and
 * refreshes the header, but only when ProfileDao returns a non-null profile. The root view is
 * cached and reused, and it is detached from any earlier parent before it is returned. The
 * favourite and "me" rows use the stored profile, while the baby row reads ProfileDao again at
 * click time.
 */
package com.torlaren.minhang.jia.ui.activity.tabfragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.ProfileEditActivity;
import com.torlaren.minhang.jia.ui.activity.SettingInfoActivity;
import com.torlaren.minhang.jia.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.jia.util.UmengUpdateUtil;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.umeng.update.UmengUpdateAgent;

/**
 *  更多界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabFragmentMore extends Fragment implements android.view.View.OnClickListener, TitleActionBar.TitleActionBarListener {

	private MainActivity mActivity;
	private TitleActionBar mTitleBar;
	private ImageView mUserIcon;
	private View mMyFavorite, mMyInfo, mBabySetting;
	private Profile profile;
		
	private TextView mUserName;//用户名
	private TextView mUserNumber;//我的豆豆号码
	
	private View rootView;// 缓存Fragment view

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the hosting activity is a MainActivity.
		mActivity = (MainActivity) getActivity();
		// Snapshot used by the header and the favourite and profile clicks; it is reloaded in
		// onResume.
		profile = ProfileDao.getCurrent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and filled once, then reused on later calls; onResume refreshes
		// the header.
		if (rootView == null) {
		rootView = inflater.inflate(R.layout.tab_fragment_more, container, false);
		mTitleBar = (TitleActionBar) rootView.findViewById(R.id.title_bar);
		mTitleBar.setTitleActionBar(4, null, 0, "我", 0, null, R.drawable.icon_setting);
		mMyFavorite = rootView.findViewById(R.id.myfavorite); 
		mMyInfo = rootView.findViewById(R.id.more_my_info); 
		mBabySetting = rootView.findViewById(R.id.baby_profile_setting_item);
		mUserIcon = (ImageView) rootView.findViewById(R.id.user_icon);
		mUserName = (TextView) rootView.findViewById(R.id.user_name);
		mUserNumber = (TextView) rootView.findViewById(R.id.user_hzt_number);

		// The profile fields are read without a null check, so profile must be non-null when the
		// view is first built.
		ImageLoader.loadUserIcon(mUserIcon, mActivity, profile.icon, profile.gender, profile.orgType);
		mUserName.setText(profile.name);
		mUserNumber.setText("孩子通号：" + profile.doudouNo);
		}
		
		// This runs on every call, even when the cached view is reused; setting the same listeners
		// again only replaces them.
		initLisen();
		
		// A reused view may still be attached to the container it was given before, and returning
		// a view that has a parent makes the framework's add fail with IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) parent.removeView(rootView);
		
		return rootView;
	}

	/**
	 * The field is static, so every instance shares this one listener, and each onResume registers
	 * it with UmengUpdateAgent again.
	 */
	private static UmengUpdateUtil.UpdateListener mUpdateListener = new UmengUpdateUtil.UpdateListener();
	@Override
	public void onResume() {
		super.onResume();
		UmengUpdateAgent.setUpdateListener(mUpdateListener);
		// When ProfileDao returns null, the earlier snapshot and the header are left as they were.
		Profile current = ProfileDao.getCurrent();
		if (current != null) {
			profile = current;
			ImageLoader.loadUserIcon(mUserIcon, mActivity, profile.icon, profile.gender, profile.orgType);
			mUserName.setText(profile.name);
			mUserNumber.setText("孩子通号：" + profile.doudouNo);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void initLisen() {
		mTitleBar.setTitleActionBarListener(this);
		mMyFavorite.setOnClickListener(this);
		mMyInfo.setOnClickListener(this);
		mBabySetting.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent it;
		switch(v.getId()) {
		case R.id.myfavorite://我的收藏
			HztApp.clickEReport(getString(R.string.menu_favorite));
			Intent intent_myfavorite = new Intent(mActivity,UserTimelineActivity.class);
			// The extras use package-prefixed string keys, so the receiving activity must read
			// them with the same key strings.
			intent_myfavorite.putExtra("com.torlaren.minhang.jia.String",profile.id);
			intent_myfavorite.putExtra("com.torlaren.minhang.jia.Int", 12);
			intent_myfavorite.putExtra("com.torlaren.minhang.jia.ACT", "MroeActFrom");
			startActivity(intent_myfavorite);
			break;
		case R.id.more_my_info://我
			HztApp.clickEReport(getString(R.string.more_my_info));
			Intent intent_me = new Intent(mActivity,ProfileEditActivity.class);
			intent_me.putExtra("com.torlaren.minhang.jia.title", "我");
			// The whole Profile object goes into the extra, which compiles only because Profile is
			// Serializable or Parcelable.
			intent_me.putExtra("com.torlaren.minhang.profile_edit.profile", profile);
			startActivity(intent_me);
			break;
		case R.id.baby_profile_setting_item:
			// 宝宝信息编辑
			it = new Intent(mActivity, ProfileEditActivity.class);
			// This local shadows the field, so this row uses a fresh read; if it is null, the
			// editor starts without an id extra.
			Profile profile = ProfileDao.getCurrent();
			if (profile != null) {
				it.putExtra("com.torlaren.minhang.jia.String", profile.kidUserId);
			}
			startActivity(it);
			break;
		}
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		// Only the RIGHT button leads anywhere; every other button is ignored.
		switch(clicked) {
		case RIGHT:
			Intent intent_setting = new Intent(mActivity, SettingInfoActivity.class);
			startActivity(intent_setting);
			break;
		default:
			break;
		}
	}

}
