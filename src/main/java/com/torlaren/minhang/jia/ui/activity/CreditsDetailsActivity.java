/*
 * Shows a paged, filterable list of credit records for a kid account, with the linked dad and mom
 * shown above it. onCreate resolves the kid and both parents from the user ID in the Intent and
 * maps the menu titles to numeric filter types. It then wires the title-bar menu and the list, and
 * starts the first load. Every load goes through getDailyPoints, which runs LoadDataTask on a
 * TaskUtil thread with the current kidUserId, mType and mCurPage. The task's completion callback
 * fills the adapter, toggles the empty view and decides whether pull-up paging stays on. mType,
 * mCurPage, mCleanData and mIsLoadMore are the state shared between the menu, the list listener
 * and that callback.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.CreditsDetailsData;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.CreditsProtocol;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.activity.bases.MagicMenuBaseActivity;
import com.torlaren.minhang.jia.ui.adapter.CreditsDetailsAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.widget.MagicMenu;
import com.torlaren.minhang.jia.ui.widget.TitleBarPopupWindow;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreditsDetailsActivity extends MagicMenuBaseActivity {
    private PullToRefreshListView mListView;
    private TextView mTv_none;

    /**
     * Titles of the filter menu, read from the credits_detail_array resource; initStringRes pairs
     * each index with a type code.
     */
    private String[] mCreditsType;

    private int DAD_FLAG = 1;
    private int MOM_FLAG = 2;
    private int KID_FLAG = 3;

    /**
     * Only the kidUserId of the user named here is used; both parent IDs are then taken from the
     * kid record.
     */
    private String mUserID; // 可能是Kid，也可能是Dad或Mom
    private String kidUserId;
    private String momUserID;
    private String dadUserID;

    // magic menu Map
    private Map<String, Integer> mMenuDatasMap = new HashMap<String, Integer>();
    /**
     * Inverse of mMenuDatasMap, from type code to menu title; onCreate uses it to pick the
     * starting title from the mType passed in.
     */
    private Map<Integer, String> mMenuMap = new HashMap<Integer, String>();

    /**
     * The latest load thread; getDailyPoints interrupts it if it is still running before starting
     * another.
     */
    private TaskUtil.TaskThread mLoadLocalDataTask;

    private CreditsDetailsAdapter mAdapter;
    /**
     * Filled by LoadDataTask.execute with one page of records, read by the completion callback,
     * then emptied there.
     */
    private ArrayList<CreditsDetailsData> mKidPointDatas = new ArrayList<CreditsDetailsData>();

    /**
     * Zero-based page asked for by the next load; reset to 0 on a filter change and raised by
     * pull-up.
     */
    private int mCurPage = 0;

    private RelativeLayout dadDesc, momDesc;
    private ImageView imageTrack;
    private TextView mTv_dadName, mTv_momName;
    private ImageView mIv_dadIcn, mIv_momIcn;

    /**
     * mCleanData is passed to setAdapterData; while it is true the callback scrolls back to the
     * top once and resets it.
     */
    private boolean mCleanData = false, mIsLoadMore = false, mIsFromMyCredits = false;
    private int mType;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_details_activity);
        User kidUser = null;
        User momUser = null;
        User dadUser = null;
        // 获得Intent中可能携带的参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing flag falls back to type 1, which initStringRes pairs with the first menu
            // title.
            mType = bundle.getInt("com.torlaren.minhang.jia.flag", 1);
            mUserID = bundle.getString("com.torlaren.minhang.jia.String");
            if (mUserID != null) {
                // This user is fetched only for its kidUserId; dad and mom are then resolved
                // through the kid record, not through this user.
                User user = UserDao.getUserByID(mUserID);
                if (user != null) {
                    kidUserId = user.kidUserId;
                    kidUser = UserDao.getUserByID(kidUserId);
                }
                if (kidUser != null) {
                    momUserID = kidUser.momUserId;
                    dadUserID = kidUser.dadUserId;
                    momUser = UserDao.getUserByID(momUserID);
                    dadUser = UserDao.getUserByID(dadUserID);
                }
            }
        }
        // Mom and dad are looked up only once the kid record is found, so this passes exactly when
        // kidUser is non-null; otherwise the screen closes at once.
        if (kidUser != null || momUser != null || dadUser != null) {
            // Must run before the title is set, because mMenuMap is empty until then and the
            // lookup below would find nothing.
            initStringRes();
            getTitleActionBar(R.id.point_details_title);
            if (mType > 0) {
                // A type code with no entry in mMenuMap gives a null title here.
                curTitle = mMenuMap.get(mType);
            }
            mTitleActionBar.setTitleActionBar(1,
                    getString(R.string.common_back), preTitlePicId,
                    curTitle, getString(R.string.credits_reg));
            // set title menu listener
            initTitleMenu(R.id.point_details_title, mCreditsType, new TitleBarPopupWindow.MenuItemOnClickListener() {

                @Override
                public void onClick(MagicMenu menu, String item, int position) {
                    // position indexes the same array the maps were built from, so the lookup
                    // below finds the title; for example, picking index 1 sets mType to 5.
                    String titleName = mCreditsType[position];
                    if (titleName != null && titleName.length() > 0) {
                        curTitle = titleName;
                        mType = mMenuDatasMap.get(curTitle);

                        mTitleActionBar.setMiddleText(titleName);
                        // A new filter starts over from page 0 and replaces the list instead of
                        // adding to it.
                        mCleanData = true;
                        mCurPage = 0;

                        // 只有全部不能上拉加载更多
                        if (mType == 1) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }

                        getDailyPoints();
                    }
                }
            }, 0);

            mTitleActionBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {

                @Override
                public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                    if (clicked == TitleActionBar.TitleButton.LEFT) {
                        onBackPressed();
                    } else if (clicked == TitleActionBar.TitleButton.MIDDLE) {
                        mTitleActionBar.showMenu();
                    } else if (clicked == TitleActionBar.TitleButton.RIGHT) {
                        startWebViewActivity();
                        mTitleActionBar.hideMenu();
                    }
                }
            });
            imageTrack = (ImageView)findViewById(R.id.credits_details_track);
            dadDesc = ((RelativeLayout)findViewById(R.id.point_detail_desc_dad));
            momDesc = ((RelativeLayout)findViewById(R.id.point_detail_desc_mom));
            mTv_dadName = (TextView)findViewById(R.id.point_detail_user_name_dad);
            mIv_dadIcn = (ImageView)findViewById(R.id.point_detail_user_icn_dad);
            mTv_momName = (TextView)findViewById(R.id.point_detail_user_name_mom);
            mIv_momIcn = (ImageView)findViewById(R.id.point_detail_user_icn_mom);
            if (mIsFromMyCredits) {
                dadDesc.setVisibility(View.GONE);
                momDesc.setVisibility(View.GONE);

            } else {
                // 更新dad, mom 的名字和头像
                if (dadUser != null) {
                    // Each parent's icon and name are filled only if that parent was found, but
                    // both rows are made visible either way.
                    ImageLoader.loadUserIcon(mIv_dadIcn, this, dadUser);
                    EmotionManager.dealContent(mTv_dadName, dadUser.getFullName());
                }

                if (momUser != null) {
                    ImageLoader.loadUserIcon(mIv_momIcn, this, momUser);
                    EmotionManager.dealContent(mTv_momName, momUser.getFullName());
                }
                dadDesc.setVisibility(View.VISIBLE);
                momDesc.setVisibility(View.VISIBLE);
            }
            mTv_none = (TextView)findViewById(R.id.point_detail_none_record);
            mListView = (PullToRefreshListView)findViewById(R.id.point_details_list);
            mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // 什么也不做
                }

                @Override
                public void onLoadMore() {
                    // While a load-more is marked as running, further pull-ups are ignored;
                    // otherwise the next page is asked for.
                    if (!mIsLoadMore) {
                        mCurPage++;
                        getDailyPoints();
                    }
                }
            });
            mAdapter = new CreditsDetailsAdapter();
            mListView.setAdapter(mAdapter);
            // Pull-down is turned off because onRefresh does nothing; only pull-up paging is used.
            mListView.setPullRefreshEnable(false);

            // 只有全部不能上拉加载更多
            if (mType == 1) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            // The first load replaces whatever the adapter holds and scrolls to the top.
            mCleanData = true;
            getDailyPoints();
        } else {
            finish();
        }
    }

    /**
     * Starts a load for the current mType and mCurPage, first interrupting one still running, and
     * covers the screen with a progress layer that the callback closes.
     */
    private void getDailyPoints() {
        if (mLoadLocalDataTask != null && mLoadLocalDataTask.isAlive()
                && !mLoadLocalDataTask.isCancelled()) {
            mLoadLocalDataTask.interrupt();
            // 如果是再次加载更多，页码需要与上一次加载数据的页码一致
            if (mIsLoadMore) {
                mIsLoadMore = false;
                // For example, if a load-more for page 3 is interrupted, mCurPage goes back to 2;
                // at 0 it stays 0.
                if (mCurPage > 0) {
                    mCurPage--;
                } else {
                    mCurPage = 0;
                }
            }
        }
        LoadDataTask loadDataTask = new LoadDataTask();
        mLoadLocalDataTask = TaskUtil.executeProtocol(loadDataTask,
                loadDataTask.mOnDataLoadDone);
        registerThread(mLoadLocalDataTask);
        showProgressLayer(getString(R.string.main_menu_processing_loading));
    }

    private class LoadDataTask extends AbstractTask {

        @Override
        public void execute() throws Exception {
            // kidUserId, mType and mCurPage are read when the task runs, not when it is created,
            // so changes made in between go into this request.
            CreditsProtocol kidProtocol = CreditsProtocol.getParentCreditsDetails(
                    kidUserId, mType, mCurPage, -1);
            kidProtocol.execute();
            mKidPointDatas = kidProtocol.getkidCreditsData();
        }

        public TaskUtil.ProtocolCompletion mOnDataLoadDone = new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int code, HztException exception) {
                // A load cancelled for a newer one leaves the list and mCleanData to that one.
                if (code == 50000) {
                    return;
                }
                // On failure the list keeps what it showed, a load-more steps its page back so the
                // next one asks for it again, and the error is shown.
                if (code != 0) {
                    // For example, a failed page 2 returns mCurPage to 1, while a failed first
                    // page leaves it at 0.
                    if (mCurPage > 0) {
                        mCurPage--;
                    }
                    closeLoadingLayer();
                    onException(code, exception, -1);
                    return;
                }
                // mCleanData is cleared only further down, after the scroll to the top that it
                // triggers.
                mAdapter.setAdapterData(mKidPointDatas, mCleanData);

                // The parent rows, track image and list show only when the adapter holds something
                // after this load; an empty result leaves just the no-record text.
                if (mAdapter.getCount() > 0) {
                    mTv_none.setVisibility(View.GONE);
                    dadDesc.setVisibility(View.VISIBLE);
                    momDesc.setVisibility(View.VISIBLE);
                    imageTrack.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mTv_none.setVisibility(View.VISIBLE);
                    dadDesc.setVisibility(View.GONE);
                    momDesc.setVisibility(View.GONE);
                    imageTrack.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                }
                // 判断未读数据不足顶一页数
                if (mKidPointDatas.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else if (mType != 1) {
                    // 只有全部不能上拉加载更多
                    mListView.setPullLoadEnable(true);
                }
                // 更新ListView
                mAdapter.notifyDataSetChanged();
                if (mCleanData) {
                    mCleanData = false;
                    mListView.setSelection(0);
                }
                if (mIsLoadMore) {
                    mIsLoadMore = false;
                }
                closeLoadingLayer();
                // Emptied last, after the size check above has used it.
                mKidPointDatas.clear();
            }
        };
    }

    /**
     * Pairs each of the first five menu titles with a type code in both directions: index 0 to 1,
     * 1 to 5, 2 to 4, 3 to 3 and 4 to 2. The resource array needs at least five entries, or this
     * throws ArrayIndexOutOfBoundsException.
     */
    private void initStringRes() {
        mCreditsType = HztApp.context.getResources().getStringArray(
                R.array.credits_detail_array);
        mMenuDatasMap.put(mCreditsType[0], 1);
        mMenuMap.put(1, mCreditsType[0]);
        mMenuDatasMap.put(mCreditsType[1], 5);
        mMenuMap.put(5, mCreditsType[1]);
        mMenuDatasMap.put(mCreditsType[2], 4);
        mMenuMap.put(4, mCreditsType[2]);
        mMenuDatasMap.put(mCreditsType[3], 3);
        mMenuMap.put(3, mCreditsType[3]);
        mMenuDatasMap.put(mCreditsType[4], 2);
        mMenuMap.put(2, mCreditsType[4]);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void startWebViewActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.flag", 2);
        // The web page opens under the title of the filter now selected.
        startActivityWithTitle(intent, curTitle, curTitlePicId);
    }

}
