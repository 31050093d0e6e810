/*
 * Hosts three swipeable pages, chat, forum and dictionary, in a ViewPager with a row of tab labels
 * above it. onCreateView inflates the layout once and keeps it in rootView, wiring each tab to a
 * TalkTabClickListener with its page index and the pager to MyOnPageChangeListener, which
 * highlights the selected label. Unread badges for chat and forum are set from UnreadRefresher at
 * creation and then kept current by callbacks registered with the notification manager. Page
 * analytics start on resume and end on pause.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.UnreadRefresher;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment.TalkChatFragment;
import com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment.TalkDictFragment;
import com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment.TalkForumFragment;
import com.torlaren.minhang.codes.ui.adapter.TabsFragmentPagerAdapter;
import com.torlaren.minhang.modules.BasicFile.BasicFragment;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动页面,里面包含三个tab页面
 */
@SuppressLint("NewApi")
public class TabFragmentTalk extends BasicFragment {

	/**
	 * Kept across view recreation so that the page fragments and the pager are built only once per
	 * fragment instance.
	 */
	private View rootView;

	/**
	 * Package-visible so TalkTabClickListener can switch pages.
	 */
	ViewPager viewPager;  //对应的viewPager
	

	/**
	 * Labels get the selected or unselected background from MyOnPageChangeListener, and chat
	 * starts selected.
	 */
	TextView chatLabel;
	TextView forumLabel;
	TextView dictLabel;
	private RelativeLayout chatTab;
	private RelativeLayout forumTab;
	private RelativeLayout dictTab;
	
	/**
	 * Package-visible so the unread callbacks can toggle them.
	 */
	TextView chatBadge;
	TextView forumBadge;
	
	
	/**
	 * Tab页面列表
	 */
	private ArrayList pagerFragments = new ArrayList();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a repeat call the cached view is returned without rebuilding the pager or adding more
		// fragments.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab_fragment_talk, container,false);
			initViews(rootView);
			initViewPager(rootView, inflater);
		}
		
		// A cached view may still be attached to its former parent, and the framework refuses to
		// add a view that already has a parent to the new container.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}

	@Override
	protected List registerNotifier() {
		// Returns the handles from both registrations: one for chat unread refreshes and one for
		// forum, each bound to a badge callback.
		List ret = new ArrayList();
		NotificationManager nm = NotificationManager.getInstance();
		ret.add(nm.registerNotifier(NKey.NK_UNREAD_REFRESH_CHAT_LIST, this, new TalkChatUnreadCallback(this)));
		ret.add(nm.registerNotifier(NKey.NK_UNREAD_REFRESH_FORUM_LIST, this, new TalkForumUnreadCallback(this)));

		return ret;
	}



	private void initViews(View view){
		chatTab=(RelativeLayout)view.findViewById(R.id.id_7f0d06e7);
		forumTab=(RelativeLayout)view.findViewById(R.id.id_7f0d06ea);
		dictTab=(RelativeLayout)view.findViewById(R.id.id_7f0d06ec);
		

		chatLabel=(TextView)view.findViewById(R.id.id_7f0d06e8);
		chatLabel.setBackgroundResource(R.drawable.drawable_7f020a77);
		
		forumLabel=(TextView)view.findViewById(R.id.id_7f0d05cb);
		
		dictLabel=(TextView)view.findViewById(R.id.id_7f0d06ed);
		
		chatBadge=(TextView)view.findViewById(R.id.id_7f0d06e9);
		// The initial badge state comes from the stored unread counts, and later changes arrive
		// through the registered callbacks.
		if (UnreadRefresher.countChatUnread() > 0)
			chatBadge.setVisibility(View.VISIBLE);
		
		forumBadge=(TextView)view.findViewById(R.id.id_7f0d06eb);
		if (UnreadRefresher.countForumUnread()>0)
		{
			forumBadge.setVisibility(View.VISIBLE);
		}
		
		// The index given to each listener must match the order in which initViewPager adds the
		// fragments: 0 chat, 1 forum, 2 dictionary.
		chatTab.setOnClickListener(new TalkTabClickListener(this,0));
		forumTab.setOnClickListener(new TalkTabClickListener(this,1));
		dictTab.setOnClickListener(new TalkTabClickListener(this,2));
	}
	
	
	/**
	 * 初始化pagerFragments
	 * @param view
	 * @param inflater
	 */
	private void initViewPager(View view,LayoutInflater inflater){
		
			TalkChatFragment chatTab=new TalkChatFragment();
			pagerFragments.add(chatTab);
			
			TalkForumFragment forumTab=new TalkForumFragment();
			pagerFragments.add(forumTab);
			
			TalkDictFragment dicTab=new TalkDictFragment();
			pagerFragments.add(dicTab);
			
			// The pager adapter uses the activity's fragment manager, and the list order defines
			// the page indexes.
			TabsFragmentPagerAdapter adapter=new TabsFragmentPagerAdapter(getActivity().getSupportFragmentManager(), pagerFragments);
			
			
			viewPager=(ViewPager)view.findViewById(R.id.id_7f0d06ee);
			viewPager.setOffscreenPageLimit(0);
			viewPager.setAdapter(adapter);

			// The listener is set after the first page is selected, so the initial chat highlight
			// comes from initViews rather than from onPageSelected.
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));

	}
	
	@Override 
	public void onPause(){
		super.onPause();
		  
		com.umeng.analytics.MobclickAgent.onPageEnd("TabFragmantTalk");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	
	@Override
	public void onResume(){
		super.onResume();
		
		com.umeng.analytics.MobclickAgent.onPageStart("TabFragmentTalk");
	}
	
	/**
	 * Updates the three tab label backgrounds so that only the selected page's label carries the
	 * highlighted drawable, and logs the page view.
	 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		final TabFragmentTalk talkFragment;

		public MyOnPageChangeListener(TabFragmentTalk fragment)
		{
			talkFragment = fragment;
		}

		public void onPageScrollStateChanged(int state)
		{
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		public void onPageSelected(int position)
		{
			// Positions outside 0 to 2 change nothing.
			if(position == 0)
			{
				talkFragment.chatLabel.setBackgroundResource(R.drawable.drawable_7f020a77);
				talkFragment.forumLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
				talkFragment.dictLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
				HztApp.logButtonClick("\u804A\u5929\u754C\u9762");
			} else
			if(position == 1)
			{
				talkFragment.chatLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
				talkFragment.forumLabel.setBackgroundResource(R.drawable.drawable_7f020a77);
				talkFragment.dictLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
				HztApp.logButtonClick("\u8BBA\u575B\u9875\u9762");
			} else
			if(position == 2)
			{
				talkFragment.chatLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
				talkFragment.forumLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
				talkFragment.dictLabel.setBackgroundResource(R.drawable.drawable_7f020a77);
				HztApp.logButtonClick("\u901A\u8BAF\u5F55\u9875\u9762");
			}
		}
	}
}
