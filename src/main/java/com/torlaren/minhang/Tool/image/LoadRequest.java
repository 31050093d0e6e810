/*
 * Pending image load handed between the loader threads. It holds the view and activity weakly, so
 * either may read back as null once collected.
 */
package com.torlaren.minhang.Tool.image;

import android.app.Activity;
import android.widget.ImageView;

import com.torlaren.minhang.codes.request.ImageSize;

import java.lang.ref.Reference;

public class LoadRequest {

    public String url;

    public ImageSize type;

    public Reference imageViewRef;

    public Reference activityRef;

    public BitmapCallback callback;

    /**
     * Id tagged on the view when the request was made; null when there is no view.
     */
    public Long requestId;

    public ImageCache loader;

    protected LoadRequest() {

    }

    /**
     * Null both when there is no reference and when the view has been collected.
     */
    public ImageView getImageView() {
        return imageViewRef != null
                ? (ImageView) imageViewRef.get()
                : null;
    }

    public Activity getActivity() {
        return activityRef != null
                ? (Activity) activityRef.get()
                : null;
    }
}
