package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * Runs after the image paths load, then rebuilds the pages.
 */
class FilterLoadCallback
    implements TaskListener
{
    final FilterImageActivity activity;

    FilterLoadCallback(FilterImageActivity filterimageactivity)
    {
        super();
        activity = filterimageactivity;
    }

    @Override
    public void onComplete(int errorCode, ApiException apiexception)
    {
        if (errorCode != 0)
        {
            activity.handleRequestError(errorCode, apiexception, R.string.err_image_decode_failed);
        } else
        {
            // Items are built only when at least one path exists; the pager is refreshed either
            // way.
            if (activity.imagePaths != null && activity.imagePaths.size() > 0)
                activity.loadFilterItems();
            activity.pagerAdapter.notifyDataSetChanged();
        }
    }
}
