/*
 * Shows a list of TagItem objects, each as one text view whose background and text color depend on
 * whether the tag is selected. Each row's view is found once and kept in a TagViewHolder tag.
 * getTag reads the list directly, and getItem delegates to it.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.activity.TagItem;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    private Context context;
    private List<TagItem> tags;

    /**
     * The list is held as given, so changes to it or to its items show after the list is redrawn.
     */
    public TagAdapter(Context context, List<TagItem> tags) {
        super();
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return this.tags.size();
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }

    /**
     * Reads the list directly; a position outside it throws IndexOutOfBoundsException.
     */
    public TagItem getTag(int position) {
        return this.tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.allergy_tag_grid_item2, null);
            viewHolder = new TagViewHolder();
            viewHolder.tagText = (TextView) convertView.findViewById(R.id.tag_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TagViewHolder) convertView.getTag();
        }

        TagItem tagItem = getTag(position);
		viewHolder.tagText.setText(tagItem.title);
        Log.e("xyz", "TagBaseAdapter getView tagBtn : " + viewHolder.tagText.getPaddingLeft());
        // Both background and color are set on every bind, so a recycled row does not keep the
        // last tag's look.
        if (tagItem.selected) {

            viewHolder.tagText.setBackgroundResource(R.drawable.allergy_tag_grid_item_pressed);
            viewHolder.tagText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.tagText.setBackgroundResource(R.drawable.allergy_tag_grid_item_normal);
            viewHolder.tagText.setTextColor(context.getResources().getColor(R.color.body_grade3));
        }

        return convertView;
    }
}
