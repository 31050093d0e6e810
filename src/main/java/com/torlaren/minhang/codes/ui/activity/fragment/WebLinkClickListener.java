/*
 * Opens the fragment's linkUrl in WebActivity with a vote title, a home menu title extra and the
 * hidden-bar type. Clicks do nothing while linkUrl is null.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.activity.WebActivity;

class WebLinkClickListener
    implements android.view.View.OnClickListener
{

    final TimelineFragment fragment;

    WebLinkClickListener(TimelineFragment timelineFragment)
    {
        fragment = timelineFragment;
    }

    public void onClick(View view)
    {
        if(fragment.linkUrl != null)
        {
            // The activity is read at click time, so the fragment must still be attached or
            // getActivity returns null.
            Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
            intent.putExtra("url", fragment.linkUrl);
            intent.putExtra("title", fragment.getString(R.string.h5_vote));
            intent.putExtra("com.torlaren.minhang.jia.title", fragment.getActivity().getString(R.string.menu_home));
            intent.putExtra("type", WebActivity.TYPE_HIDDEN_BAR);
            fragment.startActivity(intent);
        }
    }
}
