/*
 * Runs a media download for the owning listener, then copies the locally cached video file to its
 * external path and registers it with the gallery. Progress flows through
 * DownloadProgressCallback. Failures in the copy step are rethrown as ApiException: code 100000
 * for an illegal argument and 90001 for anything else.
 */
package com.torlaren.minhang.codes.listener;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.VideoUtils;
import com.torlaren.minhang.codes.request.DownloadRequest;

import java.io.File;
import java.io.IOException;

class OriginalDownloadTask extends BaseTask {
    final MediaLongClickListener owner;

    OriginalDownloadTask(MediaLongClickListener owner) {
        this.owner = owner;
    }

    /**
     * Kept so that cancel can stop a download in progress; it is assigned at the start of execute.
     */
    private DownloadRequest downloader;

    @Override
    public void execute() {
        downloader = new DownloadRequest(owner.url, new DownloadProgressCallback(this));
        downloader.execute();

        String sourceFilePath = owner.videoCache.findLocalFile(owner.url);
        // With no local cached file there is nothing to copy, so execute returns quietly after the
        // download.
        if (sourceFilePath == null || !new File(sourceFilePath).exists()) return;
        String externalPath = owner.videoCache.getExternalFilePath(owner.url);
        // An external file that already exists is not overwritten, and the gallery insert is
        // skipped along with the copy.
        if (externalPath != null && externalPath.length() > 0 && !FileUtils.fileExists(externalPath)) {
            try {
                FileUtils.copyFile(externalPath, sourceFilePath);
                VideoUtils.insertVideoToGallery(externalPath);
            } catch (IllegalArgumentException e) {
                throw new ApiException(100000, -1);
            } catch (IOException e) {
                throw new ApiException(90001, -1);
            } catch (Exception e) {
                throw new ApiException(90001, -1);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the reference after cancelling keeps a second cancel from cancelling the same
        // request again.
        if (downloader != null && !downloader.isCancelled()) {
            downloader.cancel();
            downloader = null;
        }
    }
}
