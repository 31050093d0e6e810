/*
 * Title bar handler for the rating screen: the left side acts as back and the right side submits
 * the comment. In both cases the soft keyboard is hidden first, using the comment editor's window
 * token.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class RatingTitleBarListener implements AlignChangeListener {

    final RatingAndCommentActivity activity;

    RatingTitleBarListener(RatingAndCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the switch, so it is hidden for every alignment, including
        // ones that trigger no action.
        imm.hideSoftInputFromWindow(activity.commentEdit.getWindowToken(), 0);
        switch (alignment) {
            case LEFT:
                activity.onBackPressed();
                break;
            case RIGHT:
                activity.submitComment();
                break;
        }
    }
}
