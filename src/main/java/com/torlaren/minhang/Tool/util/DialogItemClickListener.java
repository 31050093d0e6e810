/*
 * Item-click handler for the list dialog: reports the clicked index to the select listener, closes
 * the dialog and returns focus to the list.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final Dialog dialog;
    final IndexSelectListener listener;
    final String filterText;
    final ListView listView;

    DialogItemClickListener(String aFilterText, IndexSelectListener aListener, Dialog dialog, ListView listView) {
        filterText = aFilterText;
        listener = aListener;
        this.dialog = dialog;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A non-empty filterText means row 0 is the filter, so item indices are one lower than
        // list positions. Example: with a filter, position 3 reports 2, while position 0 falls to
        // the else branch and reports 0.
        boolean checkFilter = filterText != null && !filterText.equals("");
        if (checkFilter && position - 1 >= 0) { // 列表中的第一项是filter
            listener.onSelect(position - 1);
            dialog.dismiss();
            listView.requestFocus();
        } else {
            listener.onSelect(position); // 如果点击的是筛选框之外的选项，则直接返回item的位置
            dialog.dismiss();
            listView.requestFocus();
        }
    }
}
