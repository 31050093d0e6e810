/*
 * Handles the response to BookFragment.requestFirstPage. Code 0 means success: holding LOAD_LOCK,
 * it takes the total from the PageResult (a null result keeps the old total), reloads the local
 * list and ends the refresh as succeeded. Any other code goes to the current activity's error
 * handler and ends the refresh as failed.
 */
package com.torlaren.minhang.codes.ui.activity.ebook_fragment;

import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.PageResult;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

class BookInitialLoadCallback extends LegacyResultCallback {
    final BookFragment fragment;

    BookInitialLoadCallback(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(int code, ApiException exception) {
        if (code == 0) {
            synchronized (BookFragment.LOAD_LOCK) {
                if (result != null) {
                    fragment.totalCount = ((PageResult) result).totalCount;
                }
                fragment.reloadLocalBooks();
                // 0：刷新成功
                fragment.pullView.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        } else {
            BaseActivity.currentActivity.handleRequestError(code, exception, -1);
            // 1：刷新失败
            fragment.pullView.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }
}
