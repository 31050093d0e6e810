/*
 * Supplies a ViewPager with one UrlTouchImageView per path. Each page is created on demand and
 * removed on destroy. Every page gets the shared gesture listener. POSITION_NONE makes the pager
 * rebuild all pages after setPhotos.
 */
package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One UrlTouchImageView page per photo path (or address).
 */
public class FilePagerAdapter extends PagerAdapter {

    private final Context context;
    private List<String> photos;
    private GalleryTouchListener gestureListener;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public FilePagerAdapter(Context context, List photos) {
        this.context = context;
        // A null list becomes an empty one, so getCount never fails.
        this.photos = photos != null ? photos : new ArrayList<String>();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setPhotos(List photos) {
        this.photos = photos != null ? photos : new ArrayList<String>();
        notifyDataSetChanged();
    }

    /**
     * Affects only pages created later, because instantiateItem reads this field as it builds each
     * page.
     */
    public void setGestureListener(GalleryTouchListener listener) {
        gestureListener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView page = new UrlTouchImageView(context);
        page.setGestureListener(gestureListener);
        page.setUrl(photos.get(position));
        // The page view itself serves as the pager's key object, which isViewFromObject compares
        // by identity.
        container.addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the view frees it; it is rebuilt from the path if the user pages back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged after setPhotos recreates all
        // pages instead of keeping stale images.
        return POSITION_NONE;
    }
}
