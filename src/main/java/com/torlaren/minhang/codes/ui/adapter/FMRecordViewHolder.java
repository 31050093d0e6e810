/*
 * Holds the view references for one FmRecordAdapter row plus a back reference to that adapter. The
 * constructor sets only the owner, so every view field stays null until assigned.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;

class FMRecordViewHolder {

    final FmRecordAdapter owner;
    TextView timeView;
    TextView subtitleView;
    TextView titleView;
    ImageView playIconView;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    ImageView moreIconView;
    ImageView deleteIconView;
    ImageView shareIconView;
    ImageView statusIconView;
    RoundedCornersImage avatarView;
    ImageView iconView;

    FMRecordViewHolder(FmRecordAdapter owner) {
        this.owner = owner;
    }
}
