/*
 * Handles the record preview response with recordsDirty, recordsSection and pendingRecordResult,
 * in the same way the comment preview callback works.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

class EBookDetailPreviewCallback extends LegacyResultCallback
{
    final EBookDetailActivity activity;

    EBookDetailPreviewCallback(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException exception)
    {
        // While recordsDirty is false, the section is hidden and the result is bound at once. Once
        // it is set, the result is only stored in pendingRecordResult.
        if (!activity.recordsDirty)
        {
            activity.recordsSection.setVisibility(View.GONE);
        }

        if (userType == 0)
        {
            activity.pendingRecordResult = result;
            if (!activity.recordsDirty)
            {
                activity.bindRecordResult(activity.pendingRecordResult);
            }
        }

        else
        {
            activity.handleRequestError(userType, exception, -1);
        }
    }
}
