/*
 * Feeds a KAutoCompleteEmailEdit's drop-down from a list of strings. The adapter draws each entry
 * as a plain black TextView. getFilter returns one EmailSuggestFilter over the same list, and that
 * filter only tells the adapter to redraw.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

class EmailSuggestAdapter extends BaseAdapter implements Filterable {
    public EmailSuggestAdapter(KAutoCompleteEmailEdit e, ArrayList data) {
        super();
        editText = e;
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // New rows use the edit view's context field; a recycled convertView is taken to be
            // one of these TextViews.
            TextView result = new TextView(editText.context);
            row = result;
            result.setTextColor(Color.BLACK);
            result.setTextSize(18.0f);
            result.setPadding(4, 4, 4, 4);
            result.setGravity(Gravity.CENTER_VERTICAL);
        }
        TextView text = (TextView) row;
        // Each list element must be a CharSequence or the cast throws.
        text.setText((CharSequence) items.get(position));
        return text;
    }

    @Override
    public Filter getFilter() {
        // Created on first call and then reused, so it shares the adapter's list.
        if (filter == null)
            filter = new EmailSuggestFilter(this, items);
        return filter;
    }

    final KAutoCompleteEmailEdit editText;

    private ArrayList items;

    private EmailSuggestFilter filter;
}
