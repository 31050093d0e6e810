package com.torlaren.minhang.codes.ui.adapter;

/**
 * Callback handed to each row's presenter on bind, for row actions and progress dialogs.
 */
public interface NoteStreamListener {

    void onItemAction(int actionID, String itemID, String data);

    void createProgressDialog(int messageId);
}
