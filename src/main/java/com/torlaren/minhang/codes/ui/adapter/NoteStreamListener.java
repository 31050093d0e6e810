package com.torlaren.minhang.codes.ui.adapter;

/**
 * Callback handed to each row's presenter on bind, for row actions and scrolling the list to a row.
 */
public interface NoteStreamListener {

    void onItemAction(int actionID, String itemID, String data);

    void scrollToPosition(int position);
}
