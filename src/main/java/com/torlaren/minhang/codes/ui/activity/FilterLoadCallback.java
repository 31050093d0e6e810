/*
 * Completion listener for loading the screen's image paths. On success it builds the page items if
 * at least one path exists and refreshes the pager; on failure it reports a decode error.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class FilterLoadCallback
    implements TaskListener
{
    final FilterImageActivity activity;

    FilterLoadCallback(FilterImageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onComplete(int errorCode, ApiException e)
    {
        if (errorCode != 0)
        {
            activity.handleRequestError(errorCode, e, R.string.err_image_decode_failed);
        } else
        {
            if (activity.imagePaths != null && activity.imagePaths.size() > 0)
                activity.loadFilterItems();
            // The pager is refreshed even with no paths, so it redraws with whatever items exist.
            activity.pagerAdapter.notifyDataSetChanged();
        }
    }
}
