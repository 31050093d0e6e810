/*
 * Runnable that shows the soft keyboard for the comment input, so the call can run later instead
 * of during the current event.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable{
    final PlayUserMvActivity activity;

    ShowKeyboardRunnable(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){
        InputMethodManager imm = (InputMethodManager) activity.commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even if the user has not
        // explicitly asked for it.
        imm.showSoftInput(activity.commentInput, InputMethodManager.SHOW_FORCED);
    }
}
