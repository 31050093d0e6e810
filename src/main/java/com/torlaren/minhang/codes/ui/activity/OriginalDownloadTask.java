/*
 * Background task that downloads a chat image at original size into the image cache, reporting
 * progress to the activity. It then puts a copy at the image's external path and inserts it into
 * the gallery. Any failure in the copy or gallery step becomes an ApiException: 100000 for an
 * illegal argument and 90001 for everything else.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.io.IOException;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.codes.request.ActivityProgressCallback;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.SizedImageRequest;

class OriginalDownloadTask extends BaseTask {
    private String messageId;
    final ChatEntryActivity activity;

    public OriginalDownloadTask(ChatEntryActivity activity, String mediaUrl) {
        this.activity = activity;
        this.messageId = mediaUrl;
    }

    @Override
    public void execute() {
        // 下载原图
        SizedImageRequest sizedImageRequest = new SizedImageRequest(DownloadedImageCache.getImageDirName(), messageId, ImageSize.ORIGINAL, new ActivityProgressCallback(activity));
        // The download runs on this task's thread and finishes before the cached original path is
        // looked up.
        sizedImageRequest.execute();

        final String originalFilePath = DownloadedImageCache.getImageDirName().getExistingFilePath(messageId, ImageSize.ORIGINAL);
        // 保存到手机
        final String externalFilePath = DownloadedImageCache.getImageDirName().getExternalFilePath(messageId);

        // If the external file already exists, the copy and the gallery insert are skipped, though
        // the download above has still run.
        if (!FileUtils.fileExists(externalFilePath)) {
            try {
                FileUtils.copyFile(externalFilePath, originalFilePath);
                ImageUtil.insertImageToGallery(externalFilePath);
            } catch (IllegalArgumentException e) {
                throw new ApiException(100000, -1);
            } catch (IOException e) {
                throw new ApiException(90001, -1);
            }  catch (Exception e) {
                throw new ApiException(90001, -1);
            }
        }
    }
}
