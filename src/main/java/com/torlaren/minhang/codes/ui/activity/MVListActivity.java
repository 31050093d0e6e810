/*
 * Shows a paged list of video entries for one book, loaded from BookApiRequest.bookCommentList,
 * with pull-to-refresh and pull-to-load-more. page and pageSize go into every request. First-page
 * loads use MVListFirstPageCallback and later pages use MVListNextPageCallback; both are given the
 * refresh layout to update. Refresh, restart and the first resume each start from page 1.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.VideoListAdapter;
import com.torlaren.minhang.database.entity.EBookVideoEntity;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MVListActivity extends BaseActivity implements com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener {
    private PullableListView listView;
    /**
     * Created in onCreate before the adapter, which is given this same list.
     */
    List videos;
    VideoListAdapter videoAdapter;
    int page;
    int totalPages;
    /**
     * Each request asks for 25 entries.
     */
    int pageSize;
    int loadedPage;
    private boolean initialLoad;
    /**
     * True until the first onResume, so the automatic load happens only once.
     */
    private boolean needsRefresh;
    private Map extras;
    private String playlistAction;
    private EBookVideoEntity fmRecord;
    private Button actionButton;
    private String bookId;
    private PullToRefreshLayout refreshLayout;
    private TitleActionBar titleBar;
    private String commentKey;

    public MVListActivity() {
        this.page = 1;
        this.pageSize = 25;
        this.loadedPage = 1;
        this.initialLoad = true;
        this.needsRefresh = true;
        this.extras = new HashMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mv_list);
        this.listView = (PullableListView) findViewById(R.id.id_7f0d01d4);
        Intent intent = getIntent();
        this.bookId = intent.getStringExtra("bookId");
        this.playlistAction = intent.getStringExtra("com.torlaren.jia.fm_playlist.act");
        this.fmRecord = (EBookVideoEntity) getIntent().getSerializableExtra("com.torlaren.jia.electorrecord.fmrecord_key");
        // Must run before onResume, because it sets refreshLayout, which onResume passes to
        // loadVideos.
        findViews();
        resetVideos();
        this.titleBar = (TitleActionBar) findViewById(R.id.id_7f0d01d2);
        this.titleBar.configure(3, getString(R.string.common_back), 0, "", 0, null, 0);
        this.titleBar.applyThemeColors();
        this.titleBar.setTitleActionBarListener(new MVListBackListener(this));
        this.videoAdapter = new VideoListAdapter(this, this.videos);
        this.listView.setAdapter(this.videoAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.commentKey = getIntent().getStringExtra("com.torlaren.jia.fm__comment_key");
        // The first resume both starts a load and calls autoRefresh on the layout. Later resumes
        // leave the list alone, and returning from the background reloads through onRestart
        // instead.
        if (this.needsRefresh) {
            loadVideos(this.refreshLayout);
            this.refreshLayout.autoRefresh();
            this.needsRefresh = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resetting to page 1 makes the reload start from the first page rather than from where
        // paging stopped.
        this.page = 1;
        this.loadedPage = 1;
        loadVideos(this.refreshLayout);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void findViews() {
        this.actionButton = (Button) findViewById(R.id.id_7f0d0150);
        this.refreshLayout = (PullToRefreshLayout) findViewById(R.id.id_7f0d01d3);
        this.refreshLayout.setOnRefreshListener(this);
    }

    private void resetVideos() {
        this.videos = new ArrayList();
    }

    private void loadVideos(PullToRefreshLayout pullToRefreshLayout) {
        trackThread(TaskUtils.start(BookApiRequest.bookCommentList(this.bookId, this.page, this.pageSize), new MVListFirstPageCallback(this, pullToRefreshLayout)));
    }

    private void loadMoreVideos(PullToRefreshLayout pullToRefreshLayout) {
        trackThread(TaskUtils.start(BookApiRequest.bookCommentList(this.bookId, this.page, this.pageSize), new MVListNextPageCallback(this, pullToRefreshLayout)));
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        this.page = 1;
        this.loadedPage = 1;
        loadVideos(pullToRefreshLayout);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Uses the current page as it is; this method does not change page.
        loadMoreVideos(pullToRefreshLayout);
    }

    /**
     * Removes, in place, every later entry whose id equals an earlier one, and returns the same
     * list; the first entry with each id stays. j runs from the end, so a removal never shifts an
     * index that is still to be checked. For example, ids a,b,a,c,b become a,b,c. Every element
     * must be an EBookVideoEntity with a non-null id. An empty or one-item list is returned
     * unchanged.
     */
    public static List removeDuplicates(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (((EBookVideoEntity) list.get(j)).id.equals(((EBookVideoEntity) list.get(i)).id)) {
                    list.remove(j);
                }
            }
        }
        return list;
    }
}
