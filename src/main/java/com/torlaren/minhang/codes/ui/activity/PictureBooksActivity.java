/*
 * Lists the entries of one picture-book type, identified by the id extra, from the local database
 * in a pull-to-refresh list titled by the title extra. onCreate reads both extras before
 * findViews, which builds the title bar, loads and sorts the stored items by updateAt, and
 * attaches the adapter. Refresh gestures go to PictureBooksCallback, and requestPage fetches page
 * `page` from the server.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.PictureBooksRequest;
import com.torlaren.minhang.codes.ui.adapter.PictureBookPageAdapter;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.PictureBooksItemDao;
import com.torlaren.minhang.database.entity.PictureBooksItem;
import com.torlaren.minhang.modules.maths.sort.SortUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本
 */
public class PictureBooksActivity extends BaseActivity implements AlignChangeListener {

    private TitleActionBar titleBar;
    PullToRefreshListView listView;
    private View headerView;
    private PictureBookPageAdapter adapter;
    private String bookId;
    private List items = new ArrayList();
    private String pageTitle;
    /**
     * One-based page counter; it is reset to 1 when the title bar's LEFT action leaves the screen.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picturebooks);
        Intent PictureBooksIntent = getIntent();
        pageTitle = PictureBooksIntent.getStringExtra("title");
        bookId = PictureBooksIntent.getStringExtra("id");

        // Must run after the extras are read, because loadLocalItems uses bookId and the adapter
        // and title use pageTitle.
        findViews();

        listView.setOnRefreshListener(new PictureBooksCallback(this));
    }

    private void findViews() {
        titleBar = (TitleActionBar) findViewById(R.id.id_7f0d01da);
        headerView = getLayoutInflater().inflate( R.layout.normal_listview_footerview, null);
        listView = (PullToRefreshListView) findViewById(R.id.id_7f0d01db);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        titleBar.setTitleActionBarListener(this);
        titleBar.configure(3, getString(R.string.menu_parent_classroom),
                titlePicId,pageTitle, null);

        // loadLocalItems replaces items and installs its own adapter; the lines below then build a
        // second adapter over the same list.
        loadLocalItems();
        adapter = new PictureBookPageAdapter(this, items,pageTitle);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return, e.g. after an item was viewed in another screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAlignChanged(Alignment state) {
        switch (state) {
            case LEFT:
                // Back runs before the log call and the page reset.
                onBackPressed();
                HztApp.logButtonClick("");
                page = 1;
                break;
            default:
                break;
        }

    }

    void loadLocalItems() {
        // The DAO may return null; sorting is then skipped and the adapter receives null.
        items = PictureBooksItemDao.findByTypeId(bookId);
        if(items != null){
            SortUtil.fsortDrop(PictureBooksItem.class,items,"updateAt");
        }
        adapter = new PictureBookPageAdapter(this, items,pageTitle);
        listView.setAdapter(adapter);
    }


    /**
     * Requests page `page` with 25 entries per page. Nothing is sent when bookId is null or empty,
     * though the loading indicator is still shown.
     */
    final void requestPage() {

        showDefaultLoading();
        if(!TextUtils.isEmpty(bookId)){
            // Page number and page size are sent as strings; "item" is passed as the request's
            // last argument.
            TaskUtils.start(PictureBooksRequest.forBookTypeItems(String.valueOf(page), "25", bookId, "item"),
                    new PictureBooksLoadCallback(this));
        }

    }

}
