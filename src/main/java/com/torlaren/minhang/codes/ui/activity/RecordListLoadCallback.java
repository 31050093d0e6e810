/*
 * Completion callback for one paged request of FM records; it updates the activity's list and page
 * counters. After each successful page it advances pageIndex, and it derives loadedPage, the page
 * count, from the result's totalCount. Mode 0 reloads the records stored locally for bookId. Other
 * modes use cachedRecords, replacing it on page 1 and appending later pages.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.PageResult;
import com.torlaren.minhang.database.dao.FMRecordEntryDao;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

/**
 * Handles one page of FM records and reports the result to the pull layout via refreshFinish: SUCCEED
 * on success, FAIL on error, and NO_MORE_DATA past the last page.
 */
class RecordListLoadCallback extends LegacyResultCallback
{
    final FMRecordListActivity activity;
    final int mode;
    final PullToRefreshLayout layout;

    RecordListLoadCallback(FMRecordListActivity fmrecordlistactivity, int i, PullToRefreshLayout pulltorefreshlayout)
    {
        super();
        activity = fmrecordlistactivity;
        mode = i;
        layout = pulltorefreshlayout;
    }

    @Override
    public void onComplete(int code, ApiException e)
    {
        // The mode is copied to the adapter's sharedCount before anything else, even when no pages
        // are left.
        activity.recordAdapter.sharedCount = mode;
        // Example: with loadedPage 3, a request at pageIndex 4 reports no more data and leaves the
        // list unchanged.
        if (activity.pageIndex > activity.loadedPage)
        {
            if (layout != null)
                layout.refreshFinish(PullToRefreshLayout.NO_MORE_DATA);
            return;
        }
        if (code == 0)
        {
            activity.listOffset = ((PageResult)result).totalCount;
            // Page count rounds up: totalCount 45 with pageSize 20 gives 2.25, so loadedPage
            // becomes 3.
            activity.loadedPage = (int)Math.ceil((1.0D * (double)activity.listOffset) / (double)activity.pageSize);
            if (mode == 0)
            {
                activity.records = FMRecordEntryDao.listFMRecordEntries(activity.bookId);
                activity.recordAdapter.replaceRecords(activity.records);
            } else
            {
                if (activity.pageIndex == 1)
                {
                    // The previous cache is emptied before the new page's list replaces it.
                    if (activity.cachedRecords != null)
                        activity.cachedRecords.clear();
                    activity.cachedRecords = ((PageResult)result).items;
                } else
                {
                    // Later pages are appended, so cachedRecords must already hold page 1 here.
                    activity.cachedRecords.addAll(((PageResult)result).items);
                }
                activity.recordAdapter.replaceRecords(activity.cachedRecords);
            }
            activity.recordAdapter.notifyDataSetChanged();
            if (layout != null)
                layout.refreshFinish(PullToRefreshLayout.SUCCEED);
            // pageIndex moves on only after success, so a failure leaves it unchanged.
            activity.pageIndex = 1 + activity.pageIndex;
            return;
        }
        activity.handleRequestError(code, e, -1);
        if (layout != null)
            layout.refreshFinish(PullToRefreshLayout.FAIL);
    }
}
