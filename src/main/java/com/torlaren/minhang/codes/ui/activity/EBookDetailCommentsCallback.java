/*
 * Stores the classifies from the response, or an empty list on failure, and then calls
 * loadAllComments. That step therefore runs in both cases with a non-null list.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.codes.request.PageResult;

import java.util.ArrayList;

class EBookDetailCommentsCallback extends LegacyResultCallback
{
    final EBookDetailActivity activity;

    EBookDetailCommentsCallback(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException exception)
    {
        if (userType == 0)
        {
            // result is the callback's stored response cast to PageResult. Its items list is
            // assigned directly, not copied.
            activity.classifies = (ArrayList) ((PageResult) result).items;
        }
        else
        {
            activity.handleRequestError(userType, exception, -1);
            activity.classifies = new ArrayList<>();
        }
        activity.loadAllComments();
    }
}
