/*
 * Completion callback for the load-more gesture on the FM record list. It updates the page
 * counters and the adapter from each page, and reports every outcome to the pull layout's
 * load-more state rather than its refresh state. Unlike the refresh path, it leaves the adapter's
 * sharedCount untouched.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.PageResult;
import com.torlaren.minhang.database.dao.FMRecordEntryDao;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

/**
 * Same flow as RecordListLoadCallback, but reports through b(...) and passes later pages through
 * removeDuplicates.
 */
class RecordListRefreshCallback extends LegacyResultCallback
{
    final FMRecordListActivity activity;
    final int mode;
    final PullToRefreshLayout layout;

    RecordListRefreshCallback(FMRecordListActivity fmrecordlistactivity, int i, PullToRefreshLayout pulltorefreshlayout)
    {
        super();
        activity = fmrecordlistactivity;
        mode = i;
        layout = pulltorefreshlayout;
    }

    @Override
    public void onComplete(int code, ApiException e)
    {
        // Example: pageIndex 4 with loadedPage 3 reports no more data and changes nothing.
        if (activity.pageIndex > activity.loadedPage)
        {
            if (layout != null)
                layout.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
            return;
        }
        if (code == 0)
        {
            activity.listOffset = ((PageResult)result).totalCount;
            // Same round-up: 41 records at pageSize 20 give 3 pages.
            activity.loadedPage = (int)Math.ceil((1.0D * (double)activity.listOffset) / (double)activity.pageSize);
            if (mode == 0)
            {
                // Mode 0 ignores the page's items and shows every record stored locally for
                // bookId.
                activity.records = FMRecordEntryDao.listFMRecordEntries(activity.bookId);
                activity.recordAdapter.replaceRecords(activity.records);
            } else
            {
                if (activity.pageIndex == 1)
                {
                    if (activity.cachedRecords != null)
                        activity.cachedRecords.clear();
                    // Page 1 stores the result's own list as the cache, after emptying the
                    // previous one.
                    activity.cachedRecords = ((PageResult)result).items;
                } else
                {
                    // Only pages after the first go through removeDuplicates; page 1 is kept as
                    // returned.
                    activity.cachedRecords.addAll(FMRecordListActivity.removeDuplicates(((PageResult)result).items));
                }
                activity.recordAdapter.replaceRecords(activity.cachedRecords);
            }
            activity.recordAdapter.notifyDataSetChanged();
            if (layout != null)
                layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            // Advanced only on success, so a failure keeps the same page index.
            activity.pageIndex = 1 + activity.pageIndex;
            return;
        }
        activity.handleRequestError(code, e, -1);
        if (layout != null)
            layout.loadmoreFinish(PullToRefreshLayout.FAIL);
    }
}
