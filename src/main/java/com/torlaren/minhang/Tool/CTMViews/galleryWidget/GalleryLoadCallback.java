/*
 * Finishes an image load for a UrlTouchImageView: it hides the progress bar, and on success
 * fetches the bitmap from BitmapCache by the view's imageUrl. A usable bitmap is shown; a missing
 * or recycled one hides the image, and loadImage is called again while retryCount is below 2.
 */
package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * 获取到图片时的回调处理类
 */
class GalleryLoadCallback implements TaskListener {

    final UrlTouchImageView touchImageView;

    GalleryLoadCallback(UrlTouchImageView touchImageView) {
        this.touchImageView = touchImageView;
    }

    @Override
    public void onComplete(int errorCode,  ApiException e) {
        touchImageView.progressBar.setVisibility(View.GONE); // 隐藏显示进度条
        // A nonzero errorCode only hides the progress bar and leaves the image view as it was.
        if (errorCode == 0) {  // 成功获取图片
            Bitmap newImage = BitmapCache.getInstance().getBitmap(touchImageView.imageUrl);
            if (newImage == null || newImage.isRecycled()) {  // 只有正常获取的照片才能被显示
                touchImageView.imageView.setVisibility(View.GONE);
                if (touchImageView.retryCount < 2) { // 没有超过retry上限，则尝试重新获取图片
                    touchImageView.loadImage();
                }
            } else {    // 正常获取图片，可以显示图片
                touchImageView.imageView.setVisibility(View.VISIBLE);
                touchImageView.imageView.setScaleType(ImageView.ScaleType.MATRIX);
                touchImageView.imageView.setImageBitmap(newImage);
            }
        }
    }
}
