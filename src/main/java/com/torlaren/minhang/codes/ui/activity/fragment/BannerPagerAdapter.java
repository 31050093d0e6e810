/*
 * Supplies the banner ViewPager with views taken from the fragment's questionnaire pages. The page
 * count follows notesList capped at 5, while views cycle through questionnairePages by position
 * modulo their count, so the two lists need not be the same length.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class BannerPagerAdapter extends PagerAdapter {

	final TimelineFragment timeline;
	
	BannerPagerAdapter(TimelineFragment timeline) {
		this.timeline = timeline;
	}

	@Override
	public int getCount() {
		return (timeline.notesList.size() <= 5 ? timeline.notesList
				.size() : 5);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View v = null;
		// With no questionnaire pages nothing is added and null is returned as the page key.
		if (timeline.questionnairePages.size() > 0) {

			v = timeline.questionnairePages.get(position
					% timeline.questionnairePages
							.size()).view;
			v.setOnClickListener(new BannerItemClickListener(this, position));
			// A view still attached to a parent is detached first, because addView throws for a
			// child that already has a parent; this happens when several positions map to the same
			// page.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);

		}

		return v;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, as returned by instantiateItem.
		return view == object;
	}
}
