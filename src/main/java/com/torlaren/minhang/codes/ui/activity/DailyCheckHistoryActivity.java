/*
 * Shows the current user's daily check reports in a pull-to-refresh list. The list is filled from
 * locally stored reports, and a server fetch starts when the screen opens and whenever a push
 * notification arrives. requestReports admits one fetch at a time through the loading flag, which
 * only onLoadComplete clears. onLoadComplete also stops the refresh indicators, swaps between the
 * list and the empty view, and closes the progress dialog. loadMore pages backwards by using the
 * date of the last listed report as the upper bound.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.DailyCheckReportRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.DailyCheckAdapter;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.DailyCheckReportDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.DailyCheckReport;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.PushNotification;

import java.util.ArrayList;
import java.util.List;

public class DailyCheckHistoryActivity extends BaseActivity implements AlignChangeListener {
    /**
     * Guards only the check-and-set of loading, so two callers cannot both see it false and start
     * fetches.
     */
    private static Object lock = new Object();
    private TitleActionBar actionBar;
    private TextView emptyView;
    PullToRefreshListView listView;
    DailyCheckAdapter adapter;
    private boolean loading = false;
    /**
     * Set by requestReports from which bound was given: 1 for a lower bound, 2 for an upper bound
     * only, 3 for neither.
     */
    Integer queryType = 0;
    Boolean pendingFlag = false;
    List reports = new ArrayList();
    String userId = AccountDao.getCurrentUserId();
    private Profile profile = ProfileDao.getProfile();
    DailyCheckReport selectedReport;


    BaseTask loadTask = new LoadHistoryTask(this);
    TaskThread taskThread;

    TaskListener refreshListener = new DailyCheckHistoryRefreshListener(this);
    private TaskListener fetchListener = new DailyCheckHistoryFetchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_history);
        // If the layout could not be set, no views exist, so the method returns before any lookup.
        if (setContentFailed) {
            return;
        }

        actionBar = (TitleActionBar) findViewById(R.id.action_bar);
        actionBar.setTitleActionBarListener(this);
        actionBar.configure(3, this.title, this.titlePicId, getString(R.string.title_back), null);

        emptyView = (TextView) findViewById(R.id.empty_reminders);
        listView = (PullToRefreshListView) findViewById(R.id.reminders);
        adapter = new DailyCheckAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        listView.setOnRefreshListener(new HistoryPagerListener(this));


        // The progress dialog is shown only when a fetch actually started and produced a thread to
        // track.
        if (requestReports(-1, -1, -1)) {
            if (taskThread != null) {
                this.showProgressDialog(R.string.please_wait, taskThread);
            }
        }

        // Reports already stored for this user are shown at once, while the fetch above still
        // runs.
        reports = DailyCheckReportDao.listDailyCheckReports(userId);
        adapter.setReports(reports);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows from the adapter's current data whenever the screen comes back to the
        // front.
        adapter.notifyDataSetChanged();
    }

    // Starts a fetch unless one is already running; returns false if skipped.
    boolean requestReports(long lowerTime, long upperTime, int count) {
        synchronized (lock) {
            if (loading) {
                return false;
            }
            loading = true;
        }
        // The lower bound wins when both are set. For example, (-1, 1000, -1) gives queryType 2,
        // and (-1, -1, -1) gives 3.
        if (lowerTime != -1) {
            queryType = 1;
        } else if (upperTime != -1) {
            queryType = 2;
        } else {
            queryType = 3;
        }

        taskThread = TaskUtils.start(new DailyCheckReportRequest(0, lowerTime, upperTime, count),
                fetchListener);
        // Registers the thread with the base activity.
        this.trackThread(taskThread);
        return true;
    }

    final void loadMore() {
        // With five listed reports, the date in milliseconds of the report at index 4 becomes the
        // upper bound. With no reports it is -1, which turns into a full fetch with queryType 3.
        long epoch = adapter.getCount() > 0 ? adapter.getReport(adapter.getCount() - 1).date.getTimeInMillis() : -1;
        requestReports(-1, epoch, -1);

    }

    final void onLoadComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Zero items hides the list and shows the empty view instead.
        if (adapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Until this runs, every later requestReports call returns false without fetching.
        synchronized (lock) {
            loading = false;
        }
        this.dismissProgressDialog();
    }

    void openReportDetail(DailyCheckReport report) {
        Intent intent = new Intent(this, HealthCheckDetailActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Object", report);
        startActivityWithTitleOrPic(intent, this.cameraTitle, this.pendingPicId);
    }

    @Override
    protected boolean handlePushNotification(PushNotification notification) {
        // Starts a full fetch. It is skipped if a fetch is already running.
        requestReports(-1, -1, -1);
        return false;
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        // Only LEFT is acted on, and it goes back. Every other alignment is ignored.
        switch (alignment) {
            case LEFT:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
