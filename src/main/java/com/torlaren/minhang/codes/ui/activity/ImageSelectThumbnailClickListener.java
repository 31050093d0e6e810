/*
 * Removes a thumbnail from the strip when it is tapped. The tapped view's tag holds its
 * ImageEntry. The entry is taken out of editImages if present; otherwise it is taken out of
 * selectedImages and the grid's selection is refreshed. The view is then removed, the strip is
 * scrolled to its right end and the confirm button is updated.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.ScrollView;

import com.torlaren.minhang.database.entity.ImageEntry;

class ImageSelectThumbnailClickListener implements View.OnClickListener {
    final ImageSelectThumbnailPanel panel;

    ImageSelectThumbnailClickListener(ImageSelectThumbnailPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        ImageEntry image = (ImageEntry) view.getTag();
        // remove returns true only when the entry was in editImages, so one tap never takes an
        // image from both lists.
        boolean edit = this.panel.activity.editImages.remove(image);
        if (!edit) {
            this.panel.activity.selectedImages.remove(image);
            this.panel.activity.imageAdapter.setSelectedIds(this.panel.activity.selectedImages);
            this.panel.activity.imageAdapter.notifyDataSetChanged();
        }
        // The view stays in the panel's thumbViews map, so a later addThumbnail for the same id
        // attaches this same view again.
        panel.container.removeView(view);
        panel.scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
        panel.activity.updateConfirmButton();
    }
}
