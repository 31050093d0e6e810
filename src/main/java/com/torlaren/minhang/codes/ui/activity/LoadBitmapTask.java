/*
 * Background task that decodes a page's image from its path into the original bitmap. The decode
 * is skipped when a bitmap that has not been recycled is already held.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;

class LoadBitmapTask extends BaseTask
{
    final FilterImageItem item;

    LoadBitmapTask(FilterImageItem item)
    {
        super();
        this.item = item;
    }

    @Override
    public void execute() throws ApiException
    {
        if (item.original == null || item.original.isRecycled())
        {
            item.original = item.activity.decodeScaled(item.path, null, true);
            // A null result fails the task, using the activity's current currentIndex as the error
            // code.
            if (item.original == null)
                throw new ApiException(item.activity.currentIndex, -1);
        }
    }
}
