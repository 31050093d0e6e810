/*
 * On a click, asks the input method manager to show the soft keyboard for the invite screen's
 * searchInput. SHOW_IMPLICIT marks this as a request that did not come directly from the user.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InviteInputFocusListener implements View.OnClickListener {
    final InviteActivity activity;

    InviteInputFocusListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
