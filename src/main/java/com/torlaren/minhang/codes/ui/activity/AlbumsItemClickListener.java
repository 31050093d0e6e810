/*
 * Handles a tap in the albums list: looks up the tapped row's ImageInfo in the activity's
 * albumAdapter and, when one exists, ends the activity with that entry's album name as its result.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.database.entity.ImageInfo;

class AlbumsItemClickListener implements AdapterView.OnItemClickListener {

    final AlbumsListActivity activity;

    AlbumsItemClickListener(AlbumsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageInfo imageInfo = (ImageInfo) activity.albumAdapter.getItem(position);
        // A null item at that position is ignored, so the list stays open.
        if (imageInfo != null) {
            activity.finishWithResult(imageInfo.albumsName);
        }
    }

}
