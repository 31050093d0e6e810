/*
 * Pager adapter for NoteDetailsActivity. Pages come from the views list, and viewHolders keeps
 * each page's list_filterable_view as an IndexFilter at the same index. isItemChecked reads that
 * list.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.filter.IndexFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves a fixed list of views made in setupPager. instantiateItem adds the existing view and
 * destroyItem removes it, so pages are reused, not rebuilt.
 */
public class NoteDetailsPagerAdapter extends PagerAdapter {

	/**
	 * The index in views is the page position; getCount, instantiateItem and destroyItem all read
	 * it.
	 */
	public List<View> views;

	public List<IndexFilter> viewHolders;

	final NoteDetailsActivity activity;

	public NoteDetailsPagerAdapter(
			NoteDetailsActivity activity, List<View> views) {

		this.activity = activity;

		this.views = views;
		// A null views leaves viewHolders null, so isItemChecked would then fail.
		if (views != null) {
			if (viewHolders == null) {
				viewHolders = new ArrayList<IndexFilter>();
			} else {
				viewHolders.clear();
			}
			for (View view : views) {
				// Each page must contain a list_filterable_view that implements IndexFilter, or
				// the cast throws ClassCastException.
				viewHolders.add((IndexFilter) view
						.findViewById(R.id.list_filterable_view));
			}
		}
	}

	/**
	 * position picks a page's filter and positionInList is a row inside it. For example, (1, 4)
	 * asks page 1's filter whether row 4 is accepted.
	 */
	boolean isItemChecked(int position, int positionInList) {
		IndexFilter filter = viewHolders.get(position);
		return filter.accept(positionInList);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	/**
	 * The update hooks need no work, since pages are only added and removed.
	 */
	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {

		return views.size();
	}

	/**
	 * Adds the stored view at child index 0 and returns that same view as the page key.
	 */
	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(views.get(position), 0);

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Pages are matched by identity, since instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {

		// No pager state is saved, so restoreState has nothing to apply.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
