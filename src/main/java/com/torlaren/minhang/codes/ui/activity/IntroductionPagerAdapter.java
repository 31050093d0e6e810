/*
 * Supplies the introduction pager with one page for each entry in the activity's pageImageIds.
 * Each page is inflated from a layout, shows its image as a background pushed down by
 * sectionWidth, and is added to the pager. The page view is itself the key, so isViewFromObject
 * compares by identity. Only the last page shows the start text, and tapping it finishes the
 * intro.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;

class IntroductionPagerAdapter extends PagerAdapter {
    final IntroductionActivity activity;
    private LayoutInflater inflater;

    IntroductionPagerAdapter(IntroductionActivity activity) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        return createPage(parent, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return this.activity.pageImageIds.length;
    }

    public View createPage(ViewGroup parent, int index) {
        View view = this.inflater.inflate(R.layout.intro_page_item, null);
        ImageView background = (ImageView) view.findViewById(R.id.page_background);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
        if (params != null) {
            // Only the top margin changes, set to sectionWidth; the other three margins keep their
            // layout values.
            params.setMargins(params.leftMargin, this.activity.sectionWidth, params.rightMargin, params.bottomMargin);
            background.setLayoutParams(params);
        }
        background.setImageResource(this.activity.pageImageIds[index]);
        if (index == this.activity.pageImageIds.length - 1) {
            TextView startText = (TextView) view.findViewById(R.id.start_text);
            startText.setVisibility(View.VISIBLE);
            startText.setOnClickListener(new IntroductionStartClickListener(this));
        }
        // The background is kept in the tag so that destroyItem can drop its bitmap before the
        // page is removed.
        view.setTag(background);
        parent.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup parent, int index, Object view) {
        View layout = (View) view;
        if (layout != null) {
            ImageView background = (ImageView) layout.getTag();
            if (background != null) {
                // Clearing the bitmap stops the removed page's view from holding on to the image.
                background.setImageBitmap(null);
            }
            parent.removeView(layout);
        }
    }
}
