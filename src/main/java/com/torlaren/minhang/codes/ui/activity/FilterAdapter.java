package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.torlaren.minhang.R;

/**
 * One row per filter, and each row's item and id are just its index.
 */
class FilterAdapter extends BaseAdapter {

    final FilterImageActivity activity;

    FilterAdapter(FilterImageActivity filterimageactivity) {
        super();
        activity = filterimageactivity;
    }

    @Override
    public int getCount() {
        return activity.filtersController.getFilterCount();
    }

    @Override
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // New rows are inflated once and get a holder; recycled rows reuse the holder from their
        // tag.
        FilterViewHolder filterviewholder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.common_gallery_pic_text_item, viewgroup, false);
            assert view != null;
            view.setTag(filterviewholder = new FilterViewHolder(activity, view));
        } else {
            filterviewholder = (FilterViewHolder)view.getTag();
        }
        // Icon and label both come from the filter at this index.
        filterviewholder.thumbnail.setImageResource(activity.filtersController.getSpecFilter(i).getResPicId());
        filterviewholder.label.setText(activity.filtersController.getSpecFilter(i).getFilterTag());
        return view;
    }
}
