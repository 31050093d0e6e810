/*
 * Turns a selected index into the label of the Sharable at that position in the list and passes
 * the label to the activity's noteHelper.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.util.IndexSelectListener;
import com.torlaren.minhang.database.entity.Sharable;

import java.util.List;

class SharableSelectListener implements IndexSelectListener {
    final MainActivity activity;
    final List items;

    SharableSelectListener(MainActivity activity, List list) {
        this.activity = activity;
        items = list;
    }

    @Override
    public void onSelect(int index) {
        // An index outside the list leaves the label empty, and the empty label is still passed
        // on.
        String label = "";
        for (int i = 0; i < items.size(); i++) {
            if (index == i) {
                label = ((Sharable) items.get(index)).mLabel;
            }
        }
        activity.noteHelper.onItemSelected(label);
    }
}
