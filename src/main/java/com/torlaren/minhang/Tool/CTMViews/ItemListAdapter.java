/*
 * List adapter for a SelectPopup's string array. Each entry is drawn in a magic_menu_item row, and
 * the row whose index equals the popup's selectedPosition is highlighted. Rows are recycled, with
 * the TextView kept as the row's tag so findViewById runs once per new row.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

class ItemListAdapter extends BaseAdapter {

    ItemListAdapter(SelectPopup owner, String[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Throws for a position outside the array; getItem goes through here.
     */
    public String getItemText(int position) {
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(owner.context).inflate(R.layout.magic_menu_item, null);
            textView = (TextView) convertView.findViewById(R.id.select_item);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        // Both branches set a background because a recycled row may still carry the highlight from
        // an earlier position.
        if (position == owner.selectedPosition)
            textView.setBackgroundResource(R.drawable.drawable_7f02083e);
        else {
            int c = owner.context.getResources().getColor(android.R.color.transparent);
            textView.setBackgroundColor(c);
        }
        String text = getItemText(position);
        textView.setText(text);

        return convertView;
    }

    private String[] items;
    SelectPopup owner;

}
