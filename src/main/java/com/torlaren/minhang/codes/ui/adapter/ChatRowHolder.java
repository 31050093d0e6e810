/*
 * Holds the child views of one inflated chat row so getView looks them up once per row. Fields its
 * layout lacks stay null.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ChatRowHolder {
    public TextView timeText;
    public ImageView avatarView;
    public ImageView roleBackground;
    public TextView nameText;
    public View voiceContainer;
    public TextView contentText;
    public ImageView imageContent;
    public ImageView videoThumbnail;
    public ImageView videoPlayIcon;
    public ImageView voiceIcon;
    public TextView voiceLengthText;
}
