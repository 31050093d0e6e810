/*
 * Filter that ignores the typed constraint and returns the whole shared list. It then tells the
 * adapter to redraw, or to invalidate when the list is empty.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.widget.Filter;

import java.util.ArrayList;

class EmailSuggestFilter extends Filter {

    public EmailSuggestFilter(EmailSuggestAdapter a, ArrayList data) {
        super();
        adapter = a;
        items = data;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();
        // A null list is replaced by an empty one only inside this filter; the adapter keeps its
        // own reference.
        if (items == null) {
            items = new ArrayList();
        }
        result.values = items;
        result.count = items.size();
        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Zero entries invalidate the adapter instead of just refreshing it.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    final EmailSuggestAdapter adapter;

    private ArrayList items;
}
