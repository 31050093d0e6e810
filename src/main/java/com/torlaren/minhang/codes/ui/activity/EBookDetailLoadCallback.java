/*
 * Handles the video response. It hides mvSection first, then on success passes result to
 * bindVideoResult, and on failure reports the error and leaves the section hidden.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

class EBookDetailLoadCallback extends LegacyResultCallback
{
    final EBookDetailActivity activity;

    EBookDetailLoadCallback(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(int userType, ApiException exception)
    {
        activity.mvSection.setVisibility(View.GONE);

        if (userType == 0)
        {
            activity.bindVideoResult(result);
        }
        else
        {
            activity.handleRequestError(userType, exception, -1);
        }
    }
}
