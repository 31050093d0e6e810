/*
 * Runs once a page's bitmap has loaded: it shows the original, restores any rotation through an
 * image matrix, then reapplies a filter if the page has one. A non-zero code reports a decode
 * error and closes the activity unless the code is 50000.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.modules.logger.LogUtils;

class FilterCompletionCallback
    implements TaskListener
{
    /**
     * position is the page position that startFilterTask received from createPageView.
     */
    final FilterImageItem item;
    private final int position;

    public FilterCompletionCallback(FilterImageItem item, int position)
    {
        super();
        this.item = item;
        this.position = position;
    }

    @Override
    public void onComplete(int code, ApiException e)
    {
        // The dialog is hidden first so it goes away whether loading succeeded or failed.
        item.activity.hideLoading();
        if (code == 0)
        {
            LogUtils.d((new StringBuilder()).append("InitProtocolCompletion onComplete ").append(position).toString());
            if (item.original != null)
            {
                item.activity.setBitmapIfValid(item.imageView, item.original);
                if (item.rotation != 0 && item.matrix == null)
                {
                    item.matrix = new Matrix();
                    // Centering example: a 1080x1920 view and a 720x1280 bitmap give a translation
                    // of (180, 320). The bitmap is then rotated about the view center (540, 960).
                    item.matrix.postTranslate((item.imageView.getWidth() - item.original.getWidth()) / 2, (item.imageView.getHeight() - item.original.getHeight()) / 2);
                    item.matrix.postRotate(item.rotation, item.imageView.getWidth() / 2, item.imageView.getHeight() / 2);
                    item.imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    item.imageView.setImageMatrix(item.matrix);
                } else if (item.matrix != null)
                {
                    item.imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    item.imageView.setImageMatrix(item.matrix);
                }
                // Example: last 2 and current 2 reapplies type 2, last 0 and current 3 applies
                // type 3, and current 0 leaves the original shown.
                if (item.lastFilterType == item.filterType && item.lastFilterType != 0)
                    item.activity.applyFilter(item.lastFilterType, true, position);
                else if (item.lastFilterType != item.filterType && item.filterType != 0)
                    item.activity.applyFilter(item.filterType, true, position);
            }
        } else
        {
            item.activity.handleRequestError(code, e, R.string.err_image_decode_failed);
            if (code != 50000)
                item.activity.finish();
        }
    }
}
