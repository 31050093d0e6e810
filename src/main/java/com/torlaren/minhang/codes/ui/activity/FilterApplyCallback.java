/*
 * Finishes an applyFilter task for one page. On success it records the filter type on the page
 * item and shows the original bitmap for type 0, or the filtered bitmap otherwise. On failure it
 * reports a decode error, and the loading indicator is hidden in both cases.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class FilterApplyCallback
    implements TaskListener
{
    final FilterImageActivity activity;
    final int position;
    final int filterType;

    FilterApplyCallback(FilterImageActivity activity, int position, int filterType)
    {
        super();
        this.activity = activity;
        this.position = position;
        this.filterType = filterType;
    }

    @Override
    public void onComplete(int errorCode, ApiException e)
    {
        if (errorCode == 0)
        {
            // An empty item list, for example after every page was removed, skips the update.
            if (activity.items.size() != 0)
            {
                FilterImageItem item = (FilterImageItem)activity.items.get(position);
                item.filterType = filterType;
                if (item.filterType == 0)
                    activity.setBitmapIfValid(item.imageView, item.original);
                else
                    activity.setBitmapIfValid(item.imageView, item.filtered);
            }
        } else
        {
            activity.handleRequestError(errorCode, e, R.string.err_image_decode_failed);
        }
        activity.hideLoading();
    }
}
