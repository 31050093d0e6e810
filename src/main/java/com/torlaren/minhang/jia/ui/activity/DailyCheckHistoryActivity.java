/*
 * Lists the account's daily check reports and refreshes them in two steps. First
 * DailyCheckProtocol syncs with the server. On success, reloadTask reads the stored history from
 * DailyCheckHistoryDao, and reloadOnCompletion replaces or extends the adapter. doRefresh picks
 * the mode from its arguments (newer than the first item, older than the last, or a full reload)
 * and stores it in mRefreshingType, which both later steps read and the last one resets. The
 * refreshing flag, guarded by REFRESH_LOCK, lets one refresh run at a time; finishLoading releases
 * it on success or failure.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.DailyCheckHistoryDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.DailyCheckReport;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.DailyCheckProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.DailyCheckHistoryAdapter;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class DailyCheckHistoryActivity extends BaseActivity implements
        TitleActionBar.TitleActionBarListener {
    /**
     * Values of mRefreshingType: FORWARD asks for items newer than the first shown, BACKWARD for
     * items older than the last, NORMAL for everything, and 0 means idle.
     */
    private static final int TYPE_FORWARD = 1;
    private static final int TYPE_BACKWARD = 2;
    private static final int TYPE_NORMAL = 3;
    private static final int TYPE_NOT_REFRESHING = 0;
    private PullToRefreshListView mListView;
    private DailyCheckHistoryAdapter mAdapter;
    private TextView mEmptyText;

    private TitleActionBar mTitleBar;
    /**
     * Static, so one lock is shared by every instance of this activity, while the refreshing flag
     * it guards belongs to each instance.
     */
    private static Object REFRESH_LOCK = new Object();
    private boolean refreshing = false;
    private Integer mRefreshingType = TYPE_NOT_REFRESHING;
    /**
     * Set by reloadTask when a load returns fewer than 24 reports; reloadOnCompletion then
     * switches pull-up paging off.
     */
    private Boolean isHideFooterView = false;
    private DailyCheckReport dailyCheckReport;
    /**
     * Both are read once, when the activity object is constructed, before onCreate runs.
     */
    private String accountUserId = AccountDao.getCurrentUserId();
    private Profile mProfile = ProfileDao.getCurrent();
    private List<DailyCheckReport> mCheckDailyReportList = new ArrayList<DailyCheckReport>();

    /**
     * Thread of the server step; doRefresh sets it, refreshOnCompletion clears it, and onCreate
     * ties the progress bar to it.
     */
    private TaskUtil.TaskThread mRunnerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_daily_check_health);
        if (!mInitViewFail) {
            mTitleBar = (TitleActionBar)findViewById(R.id.daily_check_health_title_bar);
            mTitleBar.setTitleActionBarListener(this);
            mTitleBar.setTitleActionBar(3,
                    preTitle, preTitlePicId, getString(R.string.menu_daily_check_multi), null);

            mEmptyText = (TextView)findViewById(R.id.daily_check_tv);

            mListView = (PullToRefreshListView)findViewById(R.id.daily_check_health_list);
            mAdapter = new DailyCheckHistoryAdapter(this);
            mListView.setAdapter(mAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The footer row follows the items. With 1 header and 5 items, positions 1 to
                    // 5 are items 0 to 4, and position 6 is the footer, which loads more.
                    int headerCount = mListView.getHeaderViewsCount();

                    if (position == mAdapter.getCount() + headerCount) {
                        loadMore();
                    } else {
                        dailyCheckReport = mAdapter.getItem(position - headerCount);
                        if (dailyCheckReport.checkInUserId != null) {
                            startDailyCheckDetailsActivity(dailyCheckReport);
                        }else{
                            //如果是每日检查失败的情况，行点击无效
                            mListView.setClickable(false);
                        }

                    }
                }
            });

            mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    long since;
                    // The newest shown report's time makes this a forward refresh; with an empty
                    // list, -1 turns it into a full reload.
                    if (mAdapter.getCount() > 0)
                        since = mAdapter.getItem(0).date.getTimeInMillis();
                    else
                        since = -1;
                    doRefresh(since, -1, -1);
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });

            // The progress bar starts only when a refresh actually began; doRefresh returns false
            // while another one is running.
            if (doRefresh(-1, -1, -1)) {
                if (mRunnerThread != null)
                    startProgressBar(R.string.processing_refresh, mRunnerThread);
            }
            // Stored history is shown at once, before the server step finishes.
            mCheckDailyReportList = DailyCheckHistoryDao
                    .getDailyCheckHistory(accountUserId);
            mAdapter.loadDailyReportData(mCheckDailyReportList);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    private AbstractTask reloadTask = new AbstractTask() {
        @Override
        public void execute() throws Exception {
            // Runs only after a successful server step, so it reads what that step stored locally.
            switch (mRefreshingType) {
            case TYPE_FORWARD:
            case TYPE_NORMAL:
                mCheckDailyReportList = DailyCheckHistoryDao
                        .getDailyCheckHistory(accountUserId);
                int loadSizeForward = mCheckDailyReportList.size();
                // Only a full reload can end paging here; a short forward refresh says nothing
                // about how much older data exists.
                if (mRefreshingType == TYPE_NORMAL && (loadSizeForward < 24)) {
                    isHideFooterView = true;
                }
                break;

            case TYPE_BACKWARD:
                // Older reports are read from the adapter's last displayed creation time onward.
                long until = mAdapter.getLastDisplayedCreateAt();
                if (until != -1) {
                    mCheckDailyReportList = DailyCheckHistoryDao
                            .getActivities(until);
                    int loadSizeBackward = mCheckDailyReportList.size();
                    if (loadSizeBackward < 24) {
                        isHideFooterView = true;
                    }
                } else {
                    mCheckDailyReportList = null;
                }

                break;
            }

        }
    };

    private TaskUtil.ProtocolCompletion reloadOnCompletion = new TaskUtil.ProtocolCompletion() {
        @Override
        public void onComplete(int code, HztException exception) {
            NotificationUtil.clearNotification(0);
            // BACKWARD adds the older page below the shown items; the other two modes replace the
            // list with the full stored history.
            switch (mRefreshingType) {
            case TYPE_FORWARD:
            case TYPE_NORMAL:
                mAdapter.loadDailyReportData(mCheckDailyReportList);
                break;
            case TYPE_BACKWARD:
                mAdapter.appendItems(mCheckDailyReportList);
                break;
            }
            mAdapter.notifyDataSetChanged();
            if (isHideFooterView) {
                mListView.setPullLoadEnable(false);
            }
            finishLoading();
            // Reset only after the switch above has read the mode, returning the screen to idle.
            mRefreshingType = TYPE_NOT_REFRESHING;
            mCheckDailyReportList.clear();
        }
    };

    private TaskUtil.ProtocolCompletion refreshOnCompletion = new TaskUtil.ProtocolCompletion() {
        @Override
        public void onComplete(int code, HztException exception) {
            // Only a successful server step goes on to the local reload; on failure, no reload
            // runs, so the flag and progress bar are released here.
            if (code == 0) {
                registerThread(TaskUtil.executeProtocol(reloadTask, reloadOnCompletion));
            } else {
                onException(code, exception, -1);
                finishLoading();
                closeProgressBar();
            }
            mRunnerThread = null;
        }
    };

    private boolean doRefresh(long since, long until, int count) {
        // Test-and-set under the lock: a second call while one runs returns false and changes
        // nothing.
        synchronized (REFRESH_LOCK) {
            if (refreshing)
                return false;
            else
                refreshing = true;
        }
        // since takes priority over until: (t, -1, -1) gives FORWARD, (-1, t, -1) gives BACKWARD,
        // and (-1, -1, -1) gives NORMAL.
        if (since != -1) {
            mRefreshingType = TYPE_FORWARD;
        } else if (until != -1) {
            mRefreshingType = TYPE_BACKWARD;
        } else {
            mRefreshingType = TYPE_NORMAL;
        }
        DailyCheckProtocol protocol = new DailyCheckProtocol(0, since, until, count);
        mRunnerThread = TaskUtil.executeProtocol(protocol, refreshOnCompletion);
        registerThread(mRunnerThread);
        return true;

    }

    private void loadMore() {
        long until;
        // With an empty list until stays -1, so doRefresh treats the call as a full reload, not
        // paging.
        if (mAdapter.getCount() > 0)
            until = mAdapter.getItem(mAdapter.getCount() - 1).date.getTimeInMillis();
        else
            until = -1;

        doRefresh(-1, until, -1);
    }

    private void finishLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();

        // An empty adapter shows the empty text in place of the list.
        if (mAdapter.getCount() <= 0) {
            mListView.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.GONE);
        }
        // Releasing the flag here lets the next doRefresh call proceed.
        synchronized (REFRESH_LOCK) {
            refreshing = false;
        }
        closeProgressBar();
    }

    private void startDailyCheckDetailsActivity(DailyCheckReport dailyCheckReport) {
        Intent intent = new Intent(this, HealthCheckDetailActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Object", dailyCheckReport);
        startActivityWithTitle(intent, curTitle, curTitlePicId);
    }

    @Override
    protected boolean onNotificationReceived(PushNotification push) {
        // Marks a full reload only when idle, so a refresh in flight keeps its own mode; doRefresh
        // then returns early while one runs.
        synchronized (REFRESH_LOCK) {
            if (!refreshing)
                mRefreshingType = TYPE_NORMAL;
        }
        doRefresh(-1, -1, -1);
        return false;
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        // Only the left button acts; the others are ignored.
        switch (clicked) {
        case LEFT:
            onBackPressed();
            break;
        default:
            break;
        }
    }

}
