package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages show the items' ImageViews; a page's bitmaps are freed when it leaves the pager.
 */
class FilterPagerAdapter extends PagerAdapter
{
    final FilterImageActivity activity;

    FilterPagerAdapter(FilterImageActivity filterimageactivity)
    {
        super();
        activity = filterimageactivity;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        return createPageView(viewgroup, i);
    }

    @Override
    public int getItemPosition(Object obj)
    {
        // -2 is POSITION_NONE, so every notifyDataSetChanged rebuilds all pages.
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

    public View createPageView(ViewGroup viewgroup, int i)
    {
        FilterImageItem filterimageitem = (FilterImageItem)activity.items.get(i);
        if (filterimageitem.imageView == null)
        {
            // The ImageView is stored on the item and reused when the same page is built again.
            ImageView imageview = new ImageView(activity);
            imageview.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            filterimageitem.imageView = imageview;
        }
        // -1 by -1 is MATCH_PARENT for both width and height.
        viewgroup.addView(filterimageitem.imageView, -1, -1);
        // A bitmap load starts every time the page is built.
        filterimageitem.startFilterTask(i);
        return filterimageitem.imageView;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        // The bounds check covers items that shrank before destruction.
        if (i >= 0 && i < getCount())
        {
            FilterImageItem filterimageitem = (FilterImageItem)activity.items.get(i);
            if (filterimageitem != null)
                filterimageitem.recycle();
        }
        viewgroup.removeView((View)obj);
    }
}
