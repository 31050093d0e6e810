/*
 * Background prefetch worker for ImageLoader.queueDownload. It takes tasks from downloadQueue in
 * arrival order and runs a SizedImageRequest for each, outside the lock. Afterwards it removes the
 * task and calls notifyAll, which wakes any loader thread waiting in loadImage for that same
 * download. Its interrupt only raises a stop flag.
 */
package com.torlaren.minhang.Tool.image;

import com.torlaren.minhang.codes.request.SizedImageRequest;
import com.torlaren.minhang.modules.logger.LogUtils;

class DownloadThread extends InterruptibleThread {

    private boolean stopped;

    public DownloadThread() {
        stopped = false;
    }

    @Override
    public void run() {
        try {

            while (true) {
                DownloadTask request;
                synchronized (ImageLoader.downloadQueue) {
                    if (ImageLoader.downloadQueue.size() == 0) {
                        // Both queueDownload and stopDownloading notify this monitor. After a
                        // wakeup the loop re-checks the size.
                        ImageLoader.downloadQueue.wait();
                        continue;
                    }

                    // Can return null when loadImage has already removed a task that had not
                    // started; the loop then simply goes on.
                    request = ImageLoader.downloadQueue.pollNext();
                }

                if (request != null) {
                    downloadTask(request);
                    // Removing the task and notifying together wakes loadImage threads blocked on
                    // this download, so they can read the stored file.
                    synchronized (ImageLoader.downloadQueue) {
                        ImageLoader.downloadQueue.removeTask(request);
                        ImageLoader.downloadQueue.notifyAll();
                    }
                }

                // The flag is checked only after a task has been polled, because the empty-queue
                // branch continues before reaching it.
                if (stopped) {
                    return;
                }
            }

        } catch (InterruptedException e) {
            LogUtils.e("Stop bg downloading");
        } catch (Exception err) {
            LogUtils.e("Something wrong with ImageLoader down thread. ", err);
        }
    }

    /**
     * Overrides interrupt to set the stop flag only, so a download in progress runs to completion.
     */
    public void interrupt() {
        this.stopped = true;
    }

    private void downloadTask(DownloadTask task) {
        synchronized (ImageLoader.downloadQueue) {
            // Set under the queue lock so loadImage sees a consistent flag when it checks this
            // task.
            task.loading = true;
        }

        try {
            new SizedImageRequest(task.loader, task.url, task.type).execute();
        } catch (Exception e) {
            LogUtils.e("Download image failed.", e);
        }
        // Notifies even when the request failed, so waiters are not left blocked.
        synchronized (ImageLoader.downloadQueue) {
            ImageLoader.downloadQueue.notifyAll();
        }
    }

}
