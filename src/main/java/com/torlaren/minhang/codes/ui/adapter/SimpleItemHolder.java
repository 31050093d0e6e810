/*
 * Groups an icon, title, subtitle and thumbnail view for one list row.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleItemHolder {
  ImageView iconView;
  TextView titleView;
  TextView subtitleView;
  ImageView thumbView;
}
