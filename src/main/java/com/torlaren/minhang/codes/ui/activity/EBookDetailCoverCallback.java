/*
 * Handles the comment preview response. On success the result is kept in pendingCommentResult, and
 * it is bound at once only while commentsDirty is false.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

class EBookDetailCoverCallback extends LegacyResultCallback
{
    final EBookDetailActivity activity;

    EBookDetailCoverCallback(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException exception)
    {
        // Once a refresh broadcast has set commentsDirty, the section's visibility is left alone
        // and a new result only waits in pendingCommentResult.
        if (!activity.commentsDirty)
        {
            activity.commentPreviewSection.setVisibility(View.GONE);
        }

        if (userType == 0)
        {
            activity.pendingCommentResult = result;
            if (!activity.commentsDirty)
            {
                activity.bindCommentResult(activity.pendingCommentResult);
            }
        }

        else
        {
            activity.handleRequestError(userType, exception, -1);
        }
    }
}
