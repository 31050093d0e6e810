/*
 * Handles the delete-confirmation dialog opened by NoteShareMenu. The positive button starts the
 * server delete through menu.deleteNote, and any other button only shows a cancellation toast.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Dialog;
import android.widget.Toast;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class DeleteDialogCallback implements OnButtonClickListener {
    final NoteShareMenu menu;

    DeleteDialogCallback(NoteShareMenu noteShareMenu) {
        this.menu = noteShareMenu;
    }

    @Override
    public void onButtonClick(int buttonId) {
        if (buttonId == Dialog.BUTTON_POSITIVE) {
            menu.deleteNote();
        } else {
            menu.toast.show("刪除取消！", Toast.LENGTH_LONG);
        }
    }
}
