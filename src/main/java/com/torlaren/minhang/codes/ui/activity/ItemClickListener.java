/*
 * Opens media from a tap on a chat list row. A video entry (type 4) goes to the video player and
 * an image entry (type 3) goes to the photo view. Every other type, and any position with no
 * entry, leads to no action.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.database.entity.ChatEntry;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ChatEntryActivity activity;

    ItemClickListener(ChatEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int pos, long id) {
        // List positions sit one ahead of adapter indexes. Position 0 and any position past
        // getCount() are ignored, and position p maps to adapter item p - 1, so position 1 is the
        // first entry.
        if (pos <= 0 || pos > activity.adapter.getCount()) {
            return;
        }
        ChatEntry entry = (ChatEntry) activity.adapter.getItem(pos - 1);
        if (entry != null) {
            // 4: 视频, 3: 图片
            if (entry.type == 4) {
                activity.openVideoPlayer(entry);
            } else if (entry.type == 3) {
                activity.openPhotoView(entry);
            } else {
                if (entry.type == 2) {
                }
                if (entry.type != 1 && entry.type != 2 && entry.type != 4 && entry.type != 3) {
                }
            }
        }
    }
}
