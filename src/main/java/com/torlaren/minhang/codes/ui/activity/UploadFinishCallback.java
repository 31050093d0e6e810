/*
 * Ends the e-book submit step. It hides the loading indicator for every result, then on success
 * opens the detail for the id from submitRequest; otherwise it reports the error.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class UploadFinishCallback implements TaskListener {

    final UploadEBookActivity activity;

    UploadFinishCallback(final UploadEBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int state, ApiException exception) {
    	// Runs before the state check so the loading indicator also hides on failure.
    	activity.hideLoading();
    	
        // On success, the detail of the created book opens. A null id stops here.
        if (state == 0) {
            String bookId = activity.submitRequest.getDataId();
            if (bookId != null) {
            	activity.openEBookDetail(bookId);
            }
        } else {
            activity.handleRequestError(state, exception, -1);
        }
    }
}
