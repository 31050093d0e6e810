/*
 * Shows a pull-to-refresh list of picture book items for the id and title given in the launching
 * intent. On creation the items are read from PictureBooksItemDao, sorted with PictureComparable
 * and bound to the list through an adapter. Pulling down resets page to 1 and pulling up advances
 * it; both then call requsetData, which runs PictureBooksProtocol for that page through TaskUtil.
 * On result code 0 the list is re-read from the DAO and the adapter is notified. The page field is
 * the state shared between the refresh listener, the title bar handler and the request.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.comparator.PictureComparable;
import com.torlaren.minhang.jia.dao.PictureBooksItemDao;
import com.torlaren.minhang.jia.entity.PictureBooksItem;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.PictureBooksProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.PictureBooksItemAdapter;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureBooksActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    private TitleActionBar mTitleActionBar;
    private PictureBooksItemAdapter mPictureBooksAdapter;
    /**
     * Replaced in initData by whatever the DAO returns, which can be null.
     */
    private List<PictureBooksItem> mPicture = new ArrayList<PictureBooksItem>();
    private View footer;
    /**
     * One-based page number sent with each request.
     */
    private int page = 1;
    private PullToRefreshListView mListView;
    private PictureComparable pictureComparable;
    private String id;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_picturebooks);
        Intent intent = getIntent();
        // Both extras come from the launching intent; when id is empty or missing, requsetData
        // sends no request.
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        initView();
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page.
                page = 1;
                requsetData();
            }

            @Override
            public void onLoadMore() {
                mListView.removeFooterView(null);
                // The page is advanced before the request, so the first load-more after a refresh
                // asks for page 2.
                page++;
                requsetData();
            }
        });
    }

    private void initView() {
        mTitleActionBar = (TitleActionBar) findViewById(R.id.title_bar_picture_act);
        footer = getLayoutInflater().inflate(R.layout.normal_listview_footerview, null);
        mListView = (PullToRefreshListView) findViewById(R.id.mListview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // 添加按钮的点击事件监听器
        mTitleActionBar.setTitleActionBarListener(this);
        mTitleActionBar.setTitleActionBar(3, this.getString(R.string.find), preTitlePicId, title, null);
        // Must run after mListView is looked up, because initData binds its adapter to that view.
        initData();
        // Replaces the adapter initData just bound with one built around the same sorted list.
        mPictureBooksAdapter = new PictureBooksItemAdapter(this, mPicture, title);
        mListView.setAdapter(mPictureBooksAdapter);
        mPictureBooksAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the current list each time the activity comes back to the
        // foreground.
        mPictureBooksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
        case LEFT:
            onBackPressed();
            HztApp.clickEReport("");
            // Resets paging so a later refresh starts again from page 1.
            page = 1;
            break;
        case RIGHT:
            break;
        default:
            break;
        }
    }

    // 初始化
    private void initData() {
        mPicture = PictureBooksItemDao.getPictureBooksItem(id);
        pictureComparable = new PictureComparable();
        // Sorting is skipped when the DAO returns null.
        if (mPicture != null)
            Collections.sort(mPicture, pictureComparable);
        // Each reload builds a new adapter around the newly returned list and binds it to the list
        // view.
        mPictureBooksAdapter = new PictureBooksItemAdapter(this, mPicture, title);
        mListView.setAdapter(mPictureBooksAdapter);
    }

    // 加载数据
    private void requsetData() {
        showLoadingLayer();
        if (!TextUtils.isEmpty(id)) {
            // Requests the current page with 25 items per page for this id; page is sent as a
            // string.
            TaskUtil.executeProtocol(
                    PictureBooksProtocol.getPicturebooks_item(String.valueOf(page), "25", id, "item"),
                    new TaskUtil.ProtocolCompletion() {
                        @Override
                        public void onComplete(int resultCode, HztException exception) {
                            // The loading layer and the refresh and load-more indicators are
                            // closed whatever the result code; the list is reloaded when it is 0.
                            closeLoadingLayer();
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            if (resultCode == 0) {
                                initData();
                                mPictureBooksAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }
}
