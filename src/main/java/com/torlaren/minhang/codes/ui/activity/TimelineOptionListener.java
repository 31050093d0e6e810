/*
 * Turns a selected menu index into its option string and hands that string to the activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.IndexSelectListener;

class TimelineOptionListener implements IndexSelectListener {

    final UserTimelineActivity activity;
    final String[] options;

    TimelineOptionListener(final UserTimelineActivity activity, final String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onSelect(int index) {
        String value = "";
        // An out-of-range index, for example 5 with three options, matches no i. The initial value
        // is then passed on and nothing throws.
        for (int i = 0; i < options.length; i++) {
            if (index == i) {
                value = options[index];
            }
        }

        activity.onMenuSelected(value);
    }
}
