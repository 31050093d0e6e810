/*
 * Relays progress updates from a request to an activity: each call to onProgress posts a
 * ProgressNotifier holding this callback and the value onto the activity's UI thread.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class ActivityProgressCallback implements ProgressListener
{
    public BaseActivity activity;

    public ActivityProgressCallback(final BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgress(final int progress)
    {
        activity.runOnUiThread(new ProgressNotifier(this, progress));
    }
}
