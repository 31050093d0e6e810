/*
 * Shows the activity's entry menu for a long-pressed chat entry, passing the entry and its adapter
 * index, which is the list position minus one.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.database.entity.ChatEntry;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatEntryActivity activity;

    ItemLongClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int pos, long id) {
        // An out-of-range position returns true, so the long press is consumed without a menu and
        // no click follows. A null entry returns false instead.
        if (pos <= 0 || pos > activity.adapter.getCount())
            return true;
        boolean result = false;
        ChatEntry chatEntry = (ChatEntry) activity.adapter.getItem(pos - 1);
        if (chatEntry != null) {
            activity.showEntryMenu(chatEntry, pos - 1);
            result = true;
        }

        return result;
    }
}
