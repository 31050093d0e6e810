/*
 * Background task that filters one page's image. It takes a full-size bitmap from the page's
 * original, runs the selected filter over it, and stores the output as the page's filtered bitmap.
 * Filter type 0 skips all work, so the original stays the image to show. Each failure stores an
 * error code in the activity's currentIndex and is rethrown as ApiException for the task's
 * listener.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.modules.BitmapFilter.AndroidImage;

class ApplyFilterTask extends BaseTask
{
    private final int filterType;
    private final int position;
    final FilterImageActivity activity;

    ApplyFilterTask(FilterImageActivity activity, int filterType, int position)
    {
        super();
        this.activity = activity;
        this.filterType = filterType;
        this.position = position;
    }

    @Override
    public void execute() throws ApiException
    {
        if (filterType != 0)
        {
            FilterImageItem item = (FilterImageItem)activity.items.get(position);
            // A missing original fails the task at once, since there is nothing to filter.
            if (item.original == null)
                throw new ApiException(100000, -1);
            Bitmap bitmap;
            try
            {
                bitmap = Bitmap.createBitmap(item.original, 0, 0, item.original.getWidth(), item.original.getHeight(), null, false);
            }
            catch (Throwable t)
            {
                // The error code goes into currentIndex before the rethrow, so the activity still
                // holds it after the task ends.
                activity.currentIndex = activity.errorCodeOf(t);
                throw new ApiException(activity.currentIndex, t, -1);
            }
            if (bitmap == null)
                throw new ApiException(100000, -1);
            AndroidImage image = new AndroidImage(bitmap);
            try
            {
                activity.filtersController.getSpecFilter(filterType).getFilter().process(image);
                item.filtered = image.getImage();
            }
            catch (Throwable t)
            {
                activity.currentIndex = activity.errorCodeOf(t);
                // Clearing filtered on failure means the item keeps no partial or earlier filter
                // output.
                item.filtered = null;
                throw new ApiException(activity.currentIndex, t, -1);
            }
        }
    }
}
