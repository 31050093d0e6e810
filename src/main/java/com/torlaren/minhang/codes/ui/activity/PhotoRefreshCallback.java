/*
 * After a refresh request succeeds, reloads PhotoGridActivity's grid with at most 32 photos. The
 * reload starts from the lastModified of the first photo when the grid has photos, or from no date
 * at all when it is empty.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.Photo;

/**
 * 刷新回调，从第一张照片的修改时间起重新加载最多32张照片
 *
 */
class PhotoRefreshCallback implements TaskListener {

    final PhotoGridActivity activity;

    PhotoRefreshCallback(final PhotoGridActivity activity) {

        this.activity = activity;
    }

    /**
     * 重写TaskListener的onComplete回调方法
     */
    @Override
    public void onComplete(int status, ApiException exception) {
        this.activity.hideLoading();
        if (status == 0) {
            if (this.activity.photoAdapter.getCount() > 0) {

                // Position 0 supplies the reference time, so the grid's first item decides where
                // the reload starts.
                Photo content = (Photo) this.activity.photoAdapter.getItem(0);
                this.activity.loadPhotos(content.lastModified, null, 32);
            } else {
                this.activity.loadPhotos(null, null, 32);
            }
        } else {

            // On failure no reload is made; only the error is reported.
            this.activity.handleRequestError(status, exception, -1);
        }
    }
}
