/*
 * Feeds the filter strip with one entry per filter that the activity's filtersController reports.
 * Each entry shows that filter's preview image and tag. A position doubles as a filter type:
 * getView looks filters up by position, and a click applies the tapped position as the type.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.torlaren.minhang.R;

class FilterAdapter extends BaseAdapter {

    final FilterImageActivity activity;

    FilterAdapter(FilterImageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.filtersController.getFilterCount();
    }

    @Override
    public Object getItem(int position) {
        // The item is the boxed position, which is the same index passed to getSpecFilter.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.common_gallery_pic_text_item, parent, false);
            assert convertView != null;
            // A new row gets a FilterViewHolder stored as its tag, and a recycled row reads it
            // back instead of looking up its children again.
            convertView.setTag(holder = new FilterViewHolder(activity, convertView));
        } else {
            holder = (FilterViewHolder)convertView.getTag();
        }
        holder.thumbnail.setImageResource(activity.filtersController.getSpecFilter(position).getResPicId());
        holder.label.setText(activity.filtersController.getSpecFilter(position).getFilterTag());
        return convertView;
    }
}
