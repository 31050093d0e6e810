package com.torlaren.minhang.codes.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class VisitHolder extends RecyclerView.ViewHolder {
    final VisitListAdapter adapter;
    ImageView avatar;
    private ImageView badge;
    TextView nameView;
    TextView timeView;

    public VisitHolder(VisitListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.avatar = (ImageView) itemView.findViewById(2131558636);
        this.badge = (ImageView) itemView.findViewById(2131558956);
        this.nameView = (TextView) itemView.findViewById(2131558957);
        this.timeView = (TextView) itemView.findViewById(2131558958);
    }
}
