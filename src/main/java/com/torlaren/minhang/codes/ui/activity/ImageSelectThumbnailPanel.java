/*
 * Keeps the horizontal strip of thumbnails for images that have been edited or selected in the
 * image select activity. Each image id maps to one thumbnail view, which is created on first use
 * and reused after that, so adding an id that is already shown moves its view to the end of the
 * strip. rebuild clears the strip, then adds all edited images followed by all selected ones.
 * Every add or remove ends with updateConfirmButton, so the confirm button follows the strip.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.ImageEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ImageSelectThumbnailPanel {
    final ImageSelectActivity activity;
    HorizontalScrollView scrollView;
    LinearLayout container;
    /**
     * Maps an image id to its thumbnail view. Entries are dropped only by removeThumbnail, so a
     * view removed from the container by another path stays in the map.
     */
    private Map thumbViews;

    public ImageSelectThumbnailPanel(ImageSelectActivity activity) {
        this.activity = activity;
        this.thumbViews = new HashMap<Long, View>();

        this.scrollView = (HorizontalScrollView) activity.findViewById(R.id.picture_thumbnails_scroll_view);
        this.container = (LinearLayout) activity.findViewById(R.id.picture_thumbnail_container);
    }

    public void addThumbnail(ImageEntry img, boolean clickable, boolean scroll) {
        View itemView = (View) thumbViews.get(img.id);
        if (itemView == null) {
            itemView = createThumbnailView(img, clickable);
            thumbViews.put(img.id, itemView);
        } else {
            // A reused view may still be attached to a parent, and adding a view that already has
            // a parent throws, so it is detached first.
            if (itemView.getParent() != null) {
                ViewGroup parent = ((itemView.getParent()) instanceof ViewGroup) ? (ViewGroup) itemView.getParent() : null;
                if (parent != null) {
                    parent.removeView(itemView);
                }
            }
        }

        container.addView(itemView);
        // addThumbnails passes false here, so a rebuild scrolls once at the end rather than once
        // per image.
        if (scroll) {
            scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
        }
        this.activity.updateConfirmButton();
    }

    public void addThumbnail(ImageEntry img, boolean scroll) {
        this.addThumbnail(img, true, scroll);
    }

    public void removeThumbnail(ImageEntry img) {
        View itemView = (View) thumbViews.get(img.id);
        if (itemView != null) {
            container.removeView(itemView);
            thumbViews.remove(img.id);
        }
        this.activity.updateConfirmButton();
    }

    /**
     * Edited images are added before selected ones, so they appear first. An id in both lists
     * shares one view, which ends at its position among the selected images.
     */
    final void rebuild() {
        container.removeAllViews();
        addThumbnails(this.activity.editImages, true);
        addThumbnails(this.activity.selectedImages, true);
        scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
        this.activity.updateConfirmButton();
    }

    private void addThumbnails(List imgList, boolean clickable) {
        Iterator it = imgList.iterator();
        while (it.hasNext()) {
            addThumbnail((ImageEntry) it.next(), clickable, false);
        }
    }

    private View createThumbnailView(ImageEntry image, boolean clickable) {
        View view = this.activity.inflater.inflate(R.layout.image_thumbnail, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.picture_thumbnail);
        long image_id = image.id;
        // Non-negative ids are read as MediaStore image ids and get the system's micro thumbnail.
        // Negative ids are loaded from actualPath through ImageLoader at thumbnail size.
        if (image_id >= 0) {
            Bitmap map = MediaStore.Images.Thumbnails.getThumbnail(this.activity.getContentResolver(), image_id, MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
            imageView.setImageBitmap(map);
        } else {
            String url = image.actualPath;
            ImageLoader.display(DownloadedImageCache.getImageDirName(), url, ImageSize.THUMBNAIL, imageView, this.activity);
        }
        // The tag lets the click listener find the ImageEntry to remove.
        view.setTag(image);
        if (clickable) {
            view.setOnClickListener(new ImageSelectThumbnailClickListener(this));
        }
        return view;
    }
}
