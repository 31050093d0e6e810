/*
 * Opens RecipeListActivity from the timeline fragment when its view is clicked.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.RecipeListActivity;

/**
 * 跳转到菜谱列表页面
 * 
 */
class RecipeListClickListener
    implements android.view.View.OnClickListener
{

    final TimelineFragment fragment;

    RecipeListClickListener(TimelineFragment timelineFragment)
    {
        fragment = timelineFragment;
    }

    public void onClick(View view)
    {
        // The intent is built on the fragment's activity field but started through the fragment
        // itself.
        Intent intent = new Intent(fragment.activity, RecipeListActivity.class);
        fragment.startActivity(intent);
    }
}
