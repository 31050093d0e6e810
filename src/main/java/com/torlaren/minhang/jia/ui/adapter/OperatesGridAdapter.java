/*
 * Shows a grid of ShareUtils.Operate entries, each cell a cover image and a name taken from the
 * entry's mIcon and mText. The constructor's list is kept by reference, so the grid shows that
 * list's contents as of its next redraw.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.util.ShareUtils;

import java.util.List;

public class OperatesGridAdapter extends BaseAdapter {

    private Context mContext;

    private List<ShareUtils.Operate> mOperates;

    /**
     * The list is used as given, not copied; a null list would make getCount throw.
     */
    public OperatesGridAdapter(Context context, List<ShareUtils.Operate> sharableApps) {
        mContext = context;
        mOperates = sharableApps;
    }

    @Override
    public int getCount() {
        return mOperates.size();
    }

    @Override
    public Object getItem(int position) {
        return mOperates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent and tagged with a ViewHolder, so recycled cells skip the
            // findViewById lookups.
            convertView = View.inflate(mContext, R.layout.operate_item, null);
            holder.operateName = (TextView) convertView.findViewById(R.id.app_name);
            holder.operateCover = (ImageView) convertView.findViewById(R.id.app_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is applied as the background resource, not as the image source.
        holder.operateCover.setBackgroundResource(mOperates.get(position).mIcon);
        holder.operateName.setText(mOperates.get(position).mText);
        return convertView;
    }

    static class ViewHolder {
        TextView operateName;
        ImageView operateCover;
    }
}
