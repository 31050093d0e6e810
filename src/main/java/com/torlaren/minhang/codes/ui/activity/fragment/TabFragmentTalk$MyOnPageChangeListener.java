package com.torlaren.minhang.codes.ui.activity.fragment;

import android.support.v4.view.ViewPager;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

public class TabFragmentTalk$MyOnPageChangeListener implements ViewPager.OnPageChangeListener
{

    final TabFragmentTalk talkFragment;

    public TabFragmentTalk$MyOnPageChangeListener(TabFragmentTalk tabfragmenttalk)
    {
        talkFragment = tabfragmenttalk;
    }

    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    public void onPageSelected(int i)
    {
        if(i == 0)
        {
            talkFragment.chatLabel.setBackgroundResource(R.drawable.drawable_7f020a77);
            talkFragment.forumLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
            talkFragment.dictLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
            HztApp.logButtonClick("\u804A\u5929\u754C\u9762");
        } else
        if(i == 1)
        {
            talkFragment.chatLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
            talkFragment.forumLabel.setBackgroundResource(R.drawable.drawable_7f020a77);
            talkFragment.dictLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
            HztApp.logButtonClick("\u8BBA\u575B\u9875\u9762");
        } else
        if(i == 2)
        {
            talkFragment.chatLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
            talkFragment.forumLabel.setBackgroundResource(R.drawable.drawable_7f020a73);
            talkFragment.dictLabel.setBackgroundResource(R.drawable.drawable_7f020a77);
            HztApp.logButtonClick("\u901A\u8BAF\u5F55\u9875\u9762");
        }
    }
}
