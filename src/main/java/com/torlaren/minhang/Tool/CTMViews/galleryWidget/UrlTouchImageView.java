/*
 * Shows one image that is fetched off the UI thread. The constructor stacks a hidden
 * TouchImageView under a centred ProgressBar. setUrl stores the address and starts a load task,
 * and the task's callback is built with this view. Detaching from the window interrupts the
 * running load thread.
 */
package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;

/**
 * One gallery page: a zoomable image loaded in the background from a path or address, with a
 * spinner while it loads. A failed decode is retried up to twice.
 */
public class UrlTouchImageView extends FrameLayout {

    final TouchImageView imageView;
    final ProgressBar progressBar;
    String imageUrl;
    int retryCount;
    private TaskThread loadThread;

    public UrlTouchImageView(Context context) {
        super(context);
        imageView = new TouchImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setVisibility(View.GONE);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        imageUrl = url;
        // A new address starts its attempt count from zero.
        retryCount = 0;
        loadImage();
    }

    public void setGestureListener(GalleryTouchListener listener) {
        imageView.touchListener = listener;
    }

    void loadImage() {
        if (imageUrl == null) {
            return;
        }
        // Counts attempts, the first one included.
        retryCount++;
        progressBar.setVisibility(View.VISIBLE);
        // The target size is the longer screen side, never under 480: a 1080x1920 screen gives
        // 1920 and a 320x240 one gives 480.
        int side = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        loadThread = TaskUtils.start(new GalleryLoadTask(imageUrl, Math.max(side, 480)), new GalleryLoadCallback(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null until the first load has been started.
        if (loadThread != null) {
            loadThread.interrupt();
        }
    }
}
