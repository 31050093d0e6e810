/*
 * Feeds a list of Sharable entries to an Android list view, showing each entry's label and icon in
 * a share_item row. getView inflates a row only when no recycled view is given, keeps the row's
 * child views in a ViewHolder stored as its tag, and reuses them for later rows.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.database.entity.Sharable;

import java.util.List;

class ShareAdapter extends BaseAdapter {
    /**
     * This is a raw list, and every element must be a Sharable or getView throws
     * ClassCastException.
     */
    private List items;
    private Context context;

    public ShareAdapter(Context context, List list) {
        super();
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder(this);
            convertView = View.inflate(this.context, R.layout.share_item, null);
            holder.title = (TextView)convertView.findViewById(R.id.share_title);
            holder.icon = (ImageView)convertView.findViewById(R.id.share_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // mIcon is used as a drawable resource id and set as the view's background.
        holder.icon.setBackgroundResource(((Sharable)this.items.get(position)).mIcon);
        holder.title.setText(((Sharable)this.items.get(position)).mLabel);
        return convertView;
    }

}
