/*
 * Completion listener for saving. Whatever the outcome, it hides the loading dialog and clears the
 * saving flag. It then returns the selected paths to the caller on success, or reports a decode
 * error on failure.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class FilterRefreshCallback
    implements TaskListener
{
    final FilterImageActivity activity;

    FilterRefreshCallback(FilterImageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onComplete(int errorCode, ApiException e)
    {
        activity.hideLoading();
        activity.saving = false;
        if (errorCode == 0)
            activity.finishWithResult(activity.selectedPaths, false);
        else
            activity.handleRequestError(errorCode, e, R.string.err_image_decode_failed);
    }
}
