/*
 * Holds the state of one page in the filter screen: its source path, the decoded original and
 * filtered bitmaps, the ImageView showing them, and its rotation and filter types. Rotation is
 * kept both as an angle and inside a Matrix applied to the view, and centerImage must succeed
 * before a rotation is applied. startFilterTask loads the bitmap in the background and hands the
 * result to FilterCompletionCallback. recycle frees both bitmaps when the pager drops the page.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;

class FilterImageItem
{
    final FilterImageActivity activity;
    Bitmap original;
    Bitmap filtered;
    ImageView imageView;
    int pendingIndex;
    int filterType;
    int lastFilterType;
    /**
     * Total rotation in whole degrees. It is never wrapped, so four turns of 90 give 360.
     */
    int rotation;
    Matrix matrix;
    String path;
    String thumbPath;

    FilterImageItem(FilterImageActivity activity)
    {
        this.activity = activity;
    }

    final boolean centerImage()
    {
        // Returns false, and leaves the view alone, when there is no live original to position.
        if (original != null && !original.isRecycled())
        {
            if (matrix == null)
                matrix = new Matrix();
            imageView.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
            float af[] = new float[9];
            matrix.getValues(af);
            // A zero translation is read as never centered, so the offset is added only once; an
            // image whose offset is already exactly (0,0) gets centered again.
            if (af[2] == 0.0F && af[5] == 0.0F)
                matrix.postTranslate((imageView.getWidth() - original.getWidth()) / 2, (imageView.getHeight() - original.getHeight()) / 2);
            return true;
        } else
        {
            return false;
        }
    }

    void rotateBy(float degrees)
    {
        if (centerImage())
        {
            // The sum is truncated to int, so a rotation of 90 plus 45.7 degrees is stored as 135.
            rotation = (int)((float)rotation + degrees);
            matrix.postRotate(degrees, imageView.getWidth() / 2, imageView.getHeight() / 2);
            imageView.setImageMatrix(matrix);
        }
    }

    final void recycle()
    {
        // The view is cleared before recycling so it never draws a recycled bitmap.
        if (imageView != null)
            imageView.setImageBitmap(null);
        if (original != null && !original.isRecycled())
        {
            original.recycle();
            original = null;
        }
        if (filtered != null && !filtered.isRecycled())
        {
            filtered.recycle();
            filtered = null;
        }
    }

    /**
     * position is the page position; the task is tracked on the activity and a loading dialog is shown.
     */
    void startFilterTask(int position)
    {
        activity.loadTask = TaskUtils.start(new LoadBitmapTask(this), new FilterCompletionCallback(this, position));
        activity.trackTask(activity.loadTask);
        activity.showLoading(activity.getString(R.string.processing_setting_info));
    }
}
