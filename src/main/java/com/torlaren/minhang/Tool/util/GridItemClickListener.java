/*
 * Item-click handler for a dialog's grid that hands the clicked position to an IndexSelectListener
 * before closing the dialog.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Passes the clicked grid position to the listener, dismisses the dialog and returns focus to the
 * grid.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final IndexSelectListener listener;
    final Dialog dialog;
    final GridView gridView;

    GridItemClickListener(IndexSelectListener aListener, Dialog dialog, GridView gridView) {
        this.listener = aListener;
        this.dialog = dialog;
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The listener sees the position before the dialog closes. The row id is not used.
        listener.onSelect(position);
        dialog.dismiss();
        gridView.requestFocus();
    }
}
