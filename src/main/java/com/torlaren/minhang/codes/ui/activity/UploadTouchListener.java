/*
 * On any touch of the watched view, hides the keyboard opened from the title input. It returns
 * false, so the touch is not consumed and the view still handles it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class UploadTouchListener implements View.OnTouchListener {

    final UploadEBookActivity activity;

    UploadTouchListener(final UploadEBookActivity activity) {
        this.activity = activity;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard(activity.titleInput);
		return false;
	}
}
