/*
 * Applies the result of one PhotoRequest to PhotoGridActivity's photo grid. startDate and endDate
 * choose the kind of load: with startDate the photos are inserted at the front, with only endDate
 * they are appended, and with neither they are inserted at the front. A page shorter than 32
 * photos, or an empty page outside a startDate load, clears canLoadMore. In every case loading is
 * set back to false at the end.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.Calendar;
import java.util.List;

import android.view.View;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.PhotoRequest;

/**
 * 用于加载图片列表的回调类
 *
 */
class PhotoLoadCallback implements TaskListener {

    final PhotoGridActivity activity;
    final PhotoRequest request;
    final Calendar startDate;
    final Calendar endDate;

    /**
     * 构造函数
     *
     * @param activity
     * @param request
     * @param startDate
     * @param endDate
     */
    PhotoLoadCallback(PhotoGridActivity activity, PhotoRequest request,
                      Calendar startDate, Calendar endDate) {

        this.activity = activity;
        this.request = request;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * 重写了回调方法
     */
    @Override
    public void onComplete(int status, ApiException exception) {
        this.activity.hideLoading();

        if (status == 0) {

            List photos = this.request.getPhotos();

            if (photos.size() > 0) {

                // startDate is checked first, so it wins when both dates are set, and this branch
                // never changes canLoadMore.
                if (this.startDate != null) {

                    this.activity.photoAdapter.addPhotos(photos, 0);
                } else if (this.endDate != null) {

                    // A page under 32 is taken as the last one: 20 photos clear canLoadMore, while
                    // 32 leave it unchanged.
                    if (photos.size() < 32) {
                        this.activity.canLoadMore = false;
                    }

                    // Inserting at getCount() appends after the photos already shown.
                    this.activity.photoAdapter.addPhotos(
                            photos, this.activity.photoAdapter.getCount());
                } else if(this.startDate == null && this.endDate == null) {

                    if (photos.size() < 32) {
                        this.activity.canLoadMore = false;
                    }
                    this.activity.photoAdapter.addPhotos(
                            photos, 0);
                }
            } else {
                // An empty result stops paging, except for a startDate load.
                if (this.startDate == null) {
                    this.activity.canLoadMore = false;
                }
            }

            // Visibility follows the adapter's total, not this page, so an empty page on top of
            // earlier photos keeps the grid visible.
            if (this.activity.photoAdapter.getCount() == 0) {
                this.activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.activity.emptyView.setVisibility(View.GONE);
            }

            this.activity.photoAdapter.notifyDataSetChanged();

            // The title is updated only when an album is set.
            if (this.activity.album != null) {
                this.activity.updateTitle();
            }
        } else {

            // On failure the empty view is only ever shown, when nothing is loaded; it is never
            // hidden here.
            if (this.activity.photoAdapter.getCount() == 0) {
                this.activity.emptyView.setVisibility(View.VISIBLE);
            }
            this.activity.handleRequestError(status, exception, -1);
        }
        this.activity.loading = false;
    }
}
