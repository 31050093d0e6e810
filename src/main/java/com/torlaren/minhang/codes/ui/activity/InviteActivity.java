/*
 * Lists suggested users to add as friends and filters that list from a search field. Suggestions
 * load through UserRequest, searches run as InviteTask threads and add-friend calls go out as
 * ConnectionActionRequest; each is started with TaskUtils and registered with trackThread.
 * Callbacks and listeners call back into the package-private methods here. One progress bar is
 * shared by all requests and is hidden only when the count of running requests falls to zero. The
 * searching flag records whether the list shows search results or suggestions.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ConnectionActionRequest;
import com.torlaren.minhang.codes.request.UserRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.InviteAdapter;

public class InviteActivity extends BaseActivity {
    private static final String TAG;
    public View headerView;
    public TextView headerText;
    private ProgressBar progressBar;
    public boolean pendingLoad;
    public boolean searching;
    public String searchText;
    public ListView listView;
    /**
     * Set while a filter change is waiting for applySearchFilter, which clears it under
     * filterLock.
     */
    boolean filterPending;
    InviteAdapter inviteAdapter;
    long lastSearchTime;
    /**
     * Guards pendingRequests, which showProgress and hideProgress change as requests start and
     * end.
     */
    private Object requestLock;
    Object resultLock;
    EditText searchInput;
    /**
     * Holds only the most recent search thread; runRequest stops it before starting another.
     */
    private TaskThread searchThread;
    Object filterLock;
    private int pendingRequests;

    static {
        TAG = InviteActivity.class.getSimpleName();
    }

    public InviteActivity() {
        this.searching = false;
        this.pendingLoad = false;
        this.filterLock = new Object();
        this.filterPending = false;
        this.searchText = null;
        this.resultLock = new Object();
        this.lastSearchTime = 0;
        this.requestLock = new Object();
        this.pendingRequests = 0;
    }

    /**
     * Shows progress and sends the connection request for phone with the given type.
     * InviteAddFriendCallback is also given the phone.
     */
    public void startSearch(String phone, int type) {
        showProgress();
        trackThread(TaskUtils.start(new ConnectionActionRequest(phone, type), new InviteAddFriendCallback(this, phone)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_activity);
        if (!this.setContentFailed) {
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            TitleActionBar titleActionBar = (TitleActionBar) findViewById(R.id.id_7f0d00a6);
            this.cameraTitle = getResources().getString(R.string.add_friend);
            titleActionBar.configure(3, this.title, this.titlePicId, this.cameraTitle, 0, null, 0);
            titleActionBar.setTitleActionBarListener(new InviteBackListener(this));
            this.listView = (ListView) findViewById(R.id.id_7f0d04d5);
            this.listView.setOnItemClickListener(new InviteFriendItemListener(this));
            this.searchInput = (EditText) findViewById(R.id.id_7f0d0644);
            this.searchInput.setHint(R.string.friend_search_hint);
            this.searchInput.addTextChangedListener(new InviteSearchTextWatcher(this));
            this.searchInput.setOnClickListener(new InviteInputFocusListener(this));
            this.progressBar = (ProgressBar) findViewById(R.id.id_7f0d0304);
            // The header row is inflated with the list as its parent but not attached, then added
            // with addHeaderView before setAdapter is called.
            this.headerView = LayoutInflater.from(HztApp.appContext).inflate(R.layout.single_text, this.listView, false);
            RelativeLayout frame = (RelativeLayout) this.headerView.findViewById(R.id.id_7f0d06b0);
            this.headerText = (TextView) this.headerView.findViewById(R.id.id_7f0d06b1);
            this.headerText.setText(R.string.suggestions);
            frame.setVisibility(View.VISIBLE);
            this.listView.addHeaderView(this.headerView);
            this.inviteAdapter = new InviteAdapter(this);
            this.listView.setAdapter(this.inviteAdapter);
            loadUsers();
        }
    }

    private void loadUsers() {
        showProgress();
        trackThread(TaskUtils.start(UserRequest.newDefault(), new InviteSearchCallback(this)));
    }

    /**
     * Interrupts any running search before starting the new one, so an older search is asked to
     * stop instead of running alongside the new one.
     */
    final void runRequest(String text) {
        stopSearch();
        InviteTask task = new InviteTask(this, text);
        this.searchThread = TaskUtils.start(task, task.callback);
        trackThread(this.searchThread);
    }

    final void stopSearch() {
        // Only a live thread is interrupted; a finished or never-started thread is left alone.
        if (this.searchThread != null && this.searchThread.isAlive()) {
            this.searchThread.interrupt();
        }
    }

    // Counts running requests so the progress bar stays until the last one ends
    final void showProgress() {
        synchronized (this.requestLock) {
            this.pendingRequests++;
        }
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * For example, two requests raise the count to 2. When the first ends, the count drops to 1
     * and the bar stays; when the second ends, it drops to 0 and the bar hides. Extra calls are
     * clamped at 0, so a later showProgress starts again from 1.
     */
    final void hideProgress() {
        boolean hide = false;
        synchronized (this.requestLock) {
            this.pendingRequests--;
            if (this.pendingRequests < 0) {
                this.pendingRequests = 0;
            }
            if (this.pendingRequests == 0) {
                hide = true;
            }
        }
        if (hide) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter's friend lists are static, so they are cleared here; otherwise the next
        // instance of this screen would start with this one's data.
        InviteAdapter.cachedFriends.clear();
        InviteAdapter.sortedFriends.clear();
        super.onDestroy();
    }

    /**
     * Does nothing unless search results are shown. Otherwise it refreshes the adapter: an empty
     * result reloads suggestions from the server, while a non-empty one is redrawn and releases
     * one progress count.
     */
    final void finishSearch() {
        if (this.searching) {
            this.searching = false;
        } else {
            return;
        }
        this.inviteAdapter.refresh();
        if (this.inviteAdapter.getCount() <= 0) {
            loadUsers();
        } else {
            this.inviteAdapter.notifyDataSetChanged();
            hideProgress();
        }
        this.headerText.setText(R.string.suggestions);
        this.filterPending = false;
    }

    final void applySearchFilter() {
        // The trimmed text appears in the header through the search_result format string.
        String filter = this.searchInput.getText().toString().trim();
        if (filter != null) {
            this.headerText.setText(String.format(getString(R.string.search_result), filter));
        }
        if (!this.searching) {
            this.searching = true;
        }
        // The adapter is refreshed and redrawn on every call, even when searching was already on.
        this.inviteAdapter.refresh();
        this.inviteAdapter.notifyDataSetChanged();
        synchronized (this.filterLock) {
            this.filterPending = false;
        }
    }
}
