/*
 * Shows the electronic books of one category in a pull-to-refresh grid, reading rows from the
 * local database and refreshing them through API requests. Loading waits until the view exists and
 * the page is visible; then the first page is read locally and a refresh is started. A pull
 * refresh sends the IDs of the school's local books for a sync, or asks for the first page when
 * there are none; the callbacks update totalCount and reload the local list. Pulling up requests
 * the page after loadedPage. Tapping a cell passes its book ID to the host activity.
 */
package com.torlaren.minhang.codes.ui.activity.ebook_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.NormalPullView;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.ui.activity.EBooksListActivity;
import com.torlaren.minhang.database.dao.ElectronicBookDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.ElectronicBook;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.pullableview.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class BookFragment extends Fragment implements com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener {
    /**
     * Set to true by setUserVisibleHint once the page is shown; nothing in this class sets it back
     * to false.
     */
    protected boolean isVisibleToUser;
    private final Object requestLock = new Object();
    /**
     * Static, so one lock is shared by every BookFragment and by BookInitialLoadCallback while it
     * reloads.
     */
    static final Object LOAD_LOCK = new Object();
    NormalPullView pullView;
    private PullableGridView gridView;
    BookAdapter adapter;
    private View emptyView;
    Activity activity;
    OnBookSelectedListener listener;
    List books = (new ArrayList());
    public static int INITIAL_PAGE = 1;
    public static int PAGE_SIZE = 30;
    /**
     * Highest page merged so far; BookLoadMoreCallback raises it only when the server reports more
     * pages.
     */
    int loadedPage = 1;
    /**
     * 总数
     */
    int totalCount = 0;
    /**
     * 是否第一次可见
     */
    private boolean firstLoad = true;
    /**
     * 该Fragment对应的电子书类别
     */
    int typeId;

    /**
     * View是否已经创建
     */
    private boolean viewCreated;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The category comes from the typeId argument and is 0 when there are no arguments or no
        // such key.
        Bundle args = getArguments();
        if (args != null) {
            typeId = args.getInt("typeId", 0);
        } else {
            typeId = 0;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // Fails fast with a message naming the activity when it does not implement
        // OnBookSelectedListener.
        try {
            listener = (OnBookSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnBookSelectedListener");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and kept. Later calls return it after detaching it from
        // any old parent, since a view can't have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.books_fragment, container,
                    false);
            pullView = (NormalPullView) rootView.findViewById(R.id.id_7f0d027a);
            gridView = (PullableGridView) rootView.findViewById(R.id.id_7f0d027b);
            emptyView = rootView.findViewById(R.id.id_7f0d0279);
            initAdapter();
            pullView.setOnRefreshListener(this);
            viewCreated = true;
            // Covers the case where the page became visible before its view existed.
            loadBooksIfReady();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(null != parent){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initAdapter() {
        adapter = new BookAdapter(this, HztApp.appContext, activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new BookItemClickListener(this));
    }

    /**
     * 刷新书架。
     */
    final void reloadLocalBooks() {
        // Rounds the current size up to whole pages, so a reload keeps as many rows as were shown.
        // For example, 45 books with PAGE_SIZE 30 give 45 % 30 = 15, so 2 pages and a limit of 60.
        // This must run before clear, which would drop the size to 0.
        int pages;
        if (books.size() % PAGE_SIZE > 0) {
            pages = books.size() / PAGE_SIZE + 1;
        } else {
            pages = books.size() / PAGE_SIZE;
        }
        books.clear();
        // The DAO result replaces the list; a null result is replaced by an empty list.
        books = ElectronicBookDao.listElectronicBooksPage(ProfileDao.getProfile().schoolId, typeId, pages * PAGE_SIZE);
        if (books == null) {
            books = new ArrayList();
        }
        refreshBookList();

    }

    /**
     * 显示本地数据
     */
    private void refreshBookList() {
        //如果本地数据不为空，显示本地数据
        if (books == null || books.size() <= 0) {
            // Empty or null data gives the adapter a fresh empty list, which also sets its
            // rowCount to 0, and shows the empty view.
            if (adapter != null) {
                adapter.setBooks(new ArrayList());
                adapter.notifyDataSetChanged();
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // setBooks copies, so the fragment's list and the adapter's list stay separate
            // objects.
            adapter.setBooks(books);
            adapter.notifyDataSetChanged();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("hzt", "fragment's onResume; type = " + typeId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            // firstLoad is cleared even when the view isn't ready; onCreateView then does the
            // load, so either order of the two callbacks leads to a load.
            if (firstLoad) {
                loadBooksIfReady();
                firstLoad = false;
            }
        }
    }

    /**
     * 如果View已经创建，在当前页面可见，就装载数据
     */
    private void loadBooksIfReady() {
        if (viewCreated && isVisibleToUser) {
            books.clear();
            // Reads at most PAGE_SIZE local books of this category for the current school; a null
            // result becomes an empty list.
            books = ElectronicBookDao.listElectronicBooksPage(ProfileDao.getProfile().schoolId, typeId, PAGE_SIZE);
            if (books == null) {
                books = new ArrayList();
            }
            refreshBookList();
            // Starts pullView's refresh after the local rows are on screen; this fragment is its
            // registered refresh listener.
            pullView.autoRefresh();
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        syncBookIds();
    }

    /**
     * 用本地所有图书的ID请求同步，没有本地图书时直接请求第一页
     */
    private void syncBookIds() {
        List ids = collectLocalBookIds();
        if(ids.size() > 0){
            // With local IDs the server sync runs first, and BookSyncCallback then requests the
            // first page; with none, the first page is requested directly.
            TaskUtils.start(BookApiRequest.syncBooks(ids), new BookSyncCallback(this));
        } else {
            requestFirstPage();
        }
    }

    /**
     * 收集当前学校下所有本地图书的ID
     */
    private List collectLocalBookIds() {
        // The lookup passes EBooksListActivity.allTypeId, not this fragment's typeId; a null
        // result yields an empty ID list.
        List localBooks = ElectronicBookDao.listElectronicBooks(ProfileDao.getProfile().schoolId, EBooksListActivity.allTypeId);
        List ids = new ArrayList();
        int size = 0;
        if(localBooks != null){
            size = localBooks.size();
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ids.add(((ElectronicBook) localBooks.get(i)).getId());
            }
        }
        return ids;
    }

    /**
     * 请求第一页数据
     */
    final void requestFirstPage() {
        // requestLock covers only starting the request, not the callback's work.
        synchronized (requestLock) {
            TaskUtils.start(BookApiRequest.listBooks(INITIAL_PAGE, PAGE_SIZE, typeId), new BookInitialLoadCallback(this));
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (canLoadMore()) {
            loadNextPageLocked();
        } else {
            // 不能加载更多时结束上拉状态
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
        }
    }

    private boolean canLoadMore() {
        // Loading more needs a known nonzero total and a local list that is non-empty and still
        // shorter than it. With a total of 75, 60 shown passes, but 75 shown stops.
        return !(totalCount == 0 || totalCount == 0 || books.size() <= 0 || books.size() >= totalCount);
    }

    private void loadNextPageLocked() {
        synchronized (LOAD_LOCK) {
            requestNextPage();
        }
    }

    private void requestNextPage() {
        // Asks for page loadedPage + 1; loadedPage itself changes only in BookLoadMoreCallback.
        TaskUtils.start(BookApiRequest.listBooks(loadedPage + 1, PAGE_SIZE, typeId), new BookLoadMoreCallback(this));
    }

    public void refreshPullView() {
        pullView.autoRefresh();
    }
}
