/*
 * Mutable pixel width and height pair, also holding the activity that created it.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

public class ThumbnailSize {

    public int width;
    public int height;
    final PublishInfoChoiceActivity activity;

    public ThumbnailSize(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }
}
