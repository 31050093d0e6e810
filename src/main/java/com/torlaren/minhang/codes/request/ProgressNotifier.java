/*
 * Runs on the UI thread to show one progress value from an ActivityProgressCallback as the
 * activity's loading text.
 */
package com.torlaren.minhang.codes.request;

class ProgressNotifier

	implements Runnable
{
    final ActivityProgressCallback callback;
    final int                      progress;

    ProgressNotifier(final ActivityProgressCallback callback, final int progress)

    {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run()
    {
        // The update is dropped if the activity has gone or is not resumed when the runnable
        // finally runs.
        if (callback.activity != null && callback.activity.isResumed())
        {
            callback.activity.showLoading("" + progress);
        }
    }
}
