/*
 * Handles the next-page response started from onLoadMore. On success it updates the total, rereads
 * a larger slice from the local database, swaps it into the fragment's list and adapter, and ends
 * the load-more state. On failure it reports the error and ends the load as failed.
 */
package com.torlaren.minhang.codes.ui.activity.ebook_fragment;

import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.PageResult;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ElectronicBookDao;
import com.torlaren.minhang.database.dao.ProfileDao;

import java.util.List;

class BookLoadMoreCallback extends LegacyResultCallback {

    final BookFragment fragment;

    BookLoadMoreCallback(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(int code, ApiException exception) {
        if (code == 0) {
            if (result != null) {
                fragment.totalCount = ((PageResult) result).totalCount;
            }
            //加载本地数据
            List books = ElectronicBookDao.listElectronicBooksPage(ProfileDao.getProfile().schoolId, fragment.typeId, (fragment.loadedPage + 1) * BookFragment.PAGE_SIZE);
            if (books != null && books.size() > 0) {
                // loadedPage advances only when the server reports more pages; an empty local
                // result leaves the list and page unchanged.
                if (result != null && ((PageResult) result).hasMore) {
                    fragment.loadedPage++;
                }
                // Refilled in place, so BookItemClickListener keeps indexing the same list object.
                fragment.books.clear();
                fragment.books.addAll(books);
                fragment.adapter.setBooks(fragment.books);
                fragment.adapter.notifyDataSetChanged();
            }
            // 0：加载成功
            fragment.pullView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            BaseActivity.currentActivity.handleRequestError(code, exception, -1);
            // 1：加载失败
            fragment.pullView.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
    }
}
