/*
 * Handles a tap on a cell of the image grid by toggling that image in the activity's
 * selectedImages list, keeping the thumbnail strip and the grid in step. A tapped image that is
 * already selected is removed; otherwise it is added, unless isSelectionFull blocks it. After
 * either change the adapter gets a fresh copy of the selection. The tapped cell is then updated
 * through its view holder or, if it has none, by refreshing the whole grid. A tap on the
 * negative-id placeholder opens the chooser instead, also gated by isSelectionFull.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.adapter.ImageGridViewHolder;
import com.torlaren.minhang.database.entity.ImageEntry;

import java.util.ArrayList;

class ImageSelectItemListener implements AdapterView.OnItemClickListener {
    final ImageSelectActivity activity;

    ImageSelectItemListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long longId) {
        ImageEntry img = activity.imageAdapter.getImage(position);
        if (img != null) {
            if (img.id >= 0) {
                ImageEntry r = null;
                boolean removeFlag = false;
                // Matching is by id, not by object, because each load parses fresh ImageEntry
                // objects from JSON. The grid's entry and the selected one can therefore be
                // different instances.
                for (ImageEntry i : activity.selectedImages) {
                    if (i.id == img.id) {
                        r = i;
                        removeFlag = true;
                        break;
                    }
                }
                if (removeFlag) {
                    activity.selectedImages.remove(r);
                    // The list and the strip are changed together; removeThumbnail also calls
                    // updateConfirmButton, so the button follows the removal.
                    activity.albumsHelper.removeThumbnail(r);
                } else {
                    // A true return from isSelectionFull blocks the add and leaves the grid
                    // unchanged.
                    boolean ret = activity.isSelectionFull();
                    if (!ret) {
                        activity.selectedImages.add(img);
                        activity.albumsHelper.addThumbnail(img, true);
                    } else {
                        return;
                    }
                }

                // A copy is handed over, so later edits to selectedImages do not reach the adapter
                // until the next such call.
                activity.imageAdapter.setSelectedIds(new ArrayList<ImageEntry>(activity.selectedImages));
                ImageGridViewHolder holder = (ImageGridViewHolder) view.getTag();
                if (holder != null) {
                    // After a removal removeFlag is true, so the cell is marked unselected; after
                    // an add it is marked selected.
                    holder.setSelected(!removeFlag);
                } else {
                    activity.imageAdapter.notifyDataSetChanged();
                }
            } else {
                // Entries with a negative id are the placeholder that opens the chooser
                boolean ret = activity.isSelectionFull();
                if (!ret) {
                    activity.openImageChooser();
                }
            }
        }
    }
}
