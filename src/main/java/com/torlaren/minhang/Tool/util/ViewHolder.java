/*
 * Caches one share row's title and icon views, plus the adapter that created it.
 */
package com.torlaren.minhang.Tool.util;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView title;
    ImageView icon;

    final ShareAdapter adapter;

    ViewHolder(ShareAdapter ada) {
        this.adapter = ada;
    }

}
