/*
 * BaseAdapter over a fixed String array, with an optional caption row that shifts every item down
 * by one. getCount and getItem apply the same offset. getView reuses recycled TextViews and resets
 * the color and text on every call.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a choice dialog. With a non-empty filterText, row 0 shows that text as a caption and the
 * items follow; the item equal to chosenItem is marked with customSuffix.
 */
class ChoiceListAdapter extends BaseAdapter {
    private final Context context;
    private final String filterText;
    private final String[] items;
    private final String chosenItem;
    private final String customSuffix;

    ChoiceListAdapter(Context context, String filterText, String[] items, String chosenItem,
                      String customSuffix) {
        this.context = context;
        this.filterText = filterText;
        this.items = items;
        this.chosenItem = chosenItem;
        this.customSuffix = customSuffix;
    }

    private boolean hasCaption() {
        return filterText != null && !filterText.equals("");
    }

    @Override
    public int getCount() {
        // For example, items {"A","B"} with filterText "Pick" give 3 rows, and position 2 maps to
        // items[1], "B".
        return items.length + (hasCaption() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (hasCaption()) {
            return position == 0 ? filterText : items[position - 1];
        }
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        String text = (String) getItem(position);
        if (hasCaption() && position == 0) {
            // The color is set on both branches because a recycled view may still carry the other
            // row type's color.
            view.setTextColor(Color.GRAY);
            view.setText(text);
        } else {
            view.setTextColor(Color.BLACK);
            // The caption row never gets the suffix, even if it equals chosenItem. A null
            // customSuffix shows the item plain.
            boolean chosen = chosenItem != null && chosenItem.equals(text);
            view.setText(chosen && customSuffix != null ? text + customSuffix : text);
        }
        return view;
    }
}
