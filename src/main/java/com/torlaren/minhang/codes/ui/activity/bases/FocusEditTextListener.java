package com.torlaren.minhang.codes.ui.activity.bases;

import android.content.DialogInterface;
import android.widget.EditText;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * After the user confirms the dialog, focuses the field and raises the keyboard. Other buttons are
 * ignored.
 */
class FocusEditTextListener implements OnButtonClickListener {
    final BaseActivity activity;
    final EditText editText;

    FocusEditTextListener(BaseActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.focusAndShowKeyboard(editText);
        }
    }
}
