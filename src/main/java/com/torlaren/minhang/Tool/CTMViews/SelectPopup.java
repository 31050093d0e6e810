/*
 * A popup window that lists texts in a ListView and remembers one focused position. Choosing a row
 * sets the focus first, then tells the listener with the row's text and position, and closes the
 * popup last. setFocus refreshes the adapter so that the rows redraw with the new focus.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A drop-down list of texts; the focused row is highlighted, and choosing a row focuses it, tells the
 * OnSelectListener and closes the popup.
 */
public class SelectPopup extends BasePopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Package-private and 0 by default, so the first row holds the focus until setFocus runs.
     */
    int selectedPosition;
    private final ItemListAdapter adapter;
    private final OnSelectListener selectListener;

    public SelectPopup(Context context, String[] items, OnSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
        // The adapter gets this popup along with the texts.
        adapter = new ItemListAdapter(this, items);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside or the back key close the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background before it will close on an outside tap.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOnDismissListener(this);
    }

    public int getFocus() {
        return selectedPosition;
    }

    public void setFocus(int position) {
        selectedPosition = position;
        // Makes the list redraw, so the new focus shows at once.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The focus changes before the listener runs, so getFocus inside the callback already
        // returns the new row.
        setFocus(position);
        if (selectListener != null) {
            selectListener.onSelect(this, adapter.getItemText(position), position);
        }
        dismissPopup();
    }
}
