/*
 * Caches the avatar, badge, name and time views of one visit row, found by id once when the holder
 * is created, for VisitListAdapter to fill during binding.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.torlaren.minhang.R;

class VisitHolder extends RecyclerView.ViewHolder {
    final VisitListAdapter adapter;
    ImageView avatar;
    private ImageView badge;
    TextView nameView;
    TextView timeView;

    public VisitHolder(VisitListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.avatar = (ImageView) itemView.findViewById(R.id.id_7f0d00ec);
        this.badge = (ImageView) itemView.findViewById(R.id.id_7f0d022c);
        this.nameView = (TextView) itemView.findViewById(R.id.id_7f0d022d);
        this.timeView = (TextView) itemView.findViewById(R.id.id_7f0d022e);
    }
}
