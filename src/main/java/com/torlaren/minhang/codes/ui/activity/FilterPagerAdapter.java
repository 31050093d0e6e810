/*
 * Pager adapter over the activity's item list. Each page is the item's own ImageView, created once
 * and kept on the item. Instantiating a page attaches that view and starts loading its bitmap.
 * Destroying a page recycles the item's bitmaps and detaches the view, so a page that comes back
 * is loaded again.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class FilterPagerAdapter extends PagerAdapter
{
    final FilterImageActivity activity;

    FilterPagerAdapter(FilterImageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        return createPageView(container, position);
    }

    @Override
    public int getItemPosition(Object obj)
    {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // destroy and recreate all pages and reload their bitmaps.
        return -2;
    }

    @Override
    public int getCount()
    {
        return activity.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    public View createPageView(ViewGroup container, int position)
    {
        FilterImageItem item = (FilterImageItem)activity.items.get(position);
        if (item.imageView == null)
        {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            item.imageView = imageView;
        }
        container.addView(item.imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        item.startFilterTask(position);
        return item.imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The bounds check lets a view still be detached when its item is no longer in the list.
        if (position >= 0 && position < getCount())
        {
            FilterImageItem item = (FilterImageItem)activity.items.get(position);
            if (item != null)
                item.recycle();
        }
        container.removeView((View)object);
    }
}
