/*
 * Switches the talk fragment's ViewPager to a fixed page index when a tab is clicked.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

/**
 * 
 * tab点击监听,切换viewPager的页面
 * 
 */
public class TalkTabClickListener implements View.OnClickListener 
{
	
	/**
	 * viewPager中的项的序号
	 */
	private int index=0;

    final TabFragmentTalk talkFragment;
	
	public TalkTabClickListener(TabFragmentTalk tabFragmentTalk,int index) 
	{
		talkFragment = tabFragmentTalk;
		this.index=index;
	}
	
	@Override
	public void onClick(View v) 
	{
		  // If the page changes, the pager's change listener then updates the label highlight.
		  talkFragment.viewPager.setCurrentItem(index);
	}
	
}
