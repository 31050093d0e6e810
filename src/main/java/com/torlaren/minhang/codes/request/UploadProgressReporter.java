/*
 * Converts a chunk's percent into the whole file's percent from the task's current offset, chunk
 * size and file size.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.modules.logger.LogUtils;

// 把单个分片的进度换算成整个文件的进度
class UploadProgressReporter implements ProgressListener {
    final FileUploadTask task;

    UploadProgressReporter(FileUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        if (task.progressListener != null) {
            // Example: offset 204800, chunkSize 45200, progress 50 and fileSize 250000 give 100 *
            // (204800 + 22600) / 250000 = 90.
            int actProgress = (int) (100 * (task.offset + task.chunkSize * progress / 100)
                    / task.fileSize);
            LogUtils.d(FileUploadTask.TAG, "actProgress of this file: " + actProgress);
            task.progressListener.onProgress(actProgress);
        }
    }
}
