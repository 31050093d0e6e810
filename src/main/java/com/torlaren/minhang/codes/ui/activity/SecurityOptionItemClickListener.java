/*
 * Reads the activity's shared slots on every click, so later changes to those lists show up in
 * what is displayed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Shows the option picked from the list at {@code index} in the given text view.
 */
class SecurityOptionItemClickListener implements AdapterView.OnItemClickListener {

    final SecurityActivity activity;

    private TextView textView;
    /**
     * Position in the activity's slots that selects which option list this listener reads from.
     */
    private int index;

    public SecurityOptionItemClickListener(SecurityActivity activity,
                                           TextView textView, int index) {
        this.activity = activity;
        this.textView = textView;
        this.index = index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The clicked position indexes the list at index, and the entry is cast to String, so a
        // non-String entry fails with ClassCastException.
        String s = (String) activity.slots.get(index).get(position);
        textView.setText(s);
    }
}
