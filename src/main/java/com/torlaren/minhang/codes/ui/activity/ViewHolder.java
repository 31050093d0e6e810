/*
 * Caches a row's or header's views for ContactListAdapter. Rows fill avatar, roleIcon, nameView
 * and checkBox, and headers fill nameView, countView and arrowView.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * 功能：ContactListAdapter 内部使用
 */
public class ViewHolder {
    ImageView avatar;
    ImageView roleIcon;
    TextView nameView;
    TextView countView;
    ImageView arrowView;
    CheckBox checkBox;
    final ChatWithActivity activity;

    public ViewHolder(ChatWithActivity activity) {
        this.activity = activity;
    }
}
