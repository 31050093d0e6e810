/*
 * Shows a feed of activity entries in a pull-to-refresh list, filled from the local ActivityDao
 * store, refreshed from the server and filtered through a popup on the title bar. Each refresh
 * goes through doRefresh, which claims the refreshing flag and runs an ActivityProtocol. On
 * success, reloadTask rereads the store into tempItems and reloadOnCompletion pushes them into the
 * adapter, and finishLoading then releases the flag. These steps share mRefreshingType, tempItems,
 * isHideFooterView, filterType and category, so a new refresh must not start until finishLoading
 * has run. Row clicks open a detail screen chosen by the entry's type code.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ActivityDao;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.ActivityEntity;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ActivityProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionAddOrRemoveProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.ActivityAdapter;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseActivity for mActivity, curTitle, preTitle, the title picture ids, registerThread,
 * the progress and loading layers and onException, none of which are declared here.
 */
public class ActivityActivity extends BaseActivity {

    private static final String       TAG                  =
            ActivityActivity.class.getSimpleName();

    /**
     * Kinds of refresh stored in mRefreshingType: forward when a since time is given, backward
     * when an until time is given, and normal otherwise. TYPE_NOT_REFRESHING is set after each
     * reload completes.
     */
    private static final int          TYPE_FORWARD         = 1;
    private static final int          TYPE_BACKWARD        = 2; // 上拉加载更多
    private static final int          TYPE_NORMAL          = 3; // 正常加载
    private static final int          TYPE_NOT_REFRESHING  = 0; // 不刷新

    /**
     * Static, so one lock is shared by every instance of this screen. It guards only the
     * check-and-set of refreshing, not the refresh itself.
     */
    private static Object             REFRESH_LOCK         = new Object();

    private TitleActionBar            mTitleBar;
    private PullToRefreshListView     mListView;           // 列表控件
    private ActivityAdapter           mAdapter;
    private PopupWindow               mPopupWindow;
    /**
     * filterType 0 to 5 selects the list filter, and category is its ActivityDao key, with null
     * meaning all entries. Both are sent to the server protocol and read again by reloadTask.
     */
    private int                       filterType;
    private String                    category;
    private TextView                  mEmptyText; // 列表为空时的提示

    /**
     * True from the moment doRefresh claims it until finishLoading releases it. While it is true,
     * further doRefresh calls return false and do nothing.
     */
    private boolean                   refreshing           = false;
    private TaskUtil.TaskThread       mRunnerThread;
    /**
     * Boxed, so the switch statements on it unbox the value. It is set by doRefresh and read later
     * by reloadTask and reloadOnCompletion, which is why refreshes must not overlap.
     */
    private Integer                   mRefreshingType      = 0;
    /**
     * Written by reloadTask and applied by reloadOnCompletion to turn pull-to-load-more off when
     * the last read came back short.
     */
    private Boolean                   isHideFooterView     = false;
    private TextView                  mUpdatefailed;           // 因发布不成功而点击此处进行重新发布
    private View                      mUpadteView;             // 因发布失败而显示的布局

    /**
     * Hand-off buffer: reloadTask fills it from the store, and reloadOnCompletion passes it to the
     * adapter and then clears it.
     */
    private List<ActivityEntity>      tempItems            = new ArrayList<ActivityEntity>();
    /**
     * Also sets the short-page threshold: a read of fewer than pageCount - 1 entries hides the
     * footer.
     */
    private int                       pageCount            = 25;                             // 默认下载消息的条数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        // All view setup is skipped when mInitViewFail is set.
        if (!mInitViewFail) {
            curTitle = getString(R.string.activity_title);
            initTitle();

            // Removes the stored unread-activities marker and clears notification 0.
            // refreshOnCompletion removes the same marker after each successful server fetch.
            DictionaryDao.remove("com.torlaren.dictionary.key.hometimeline",
                    "com.torlaren.dictionary.values.unread_activities");

            NotificationUtil.clearNotification(0);
            
            filterType = 0;
            category = null;
            mEmptyText = (TextView) findViewById(R.id.activity_list_empty_text);
            mUpdatefailed = (TextView) findViewById(R.id.uploadfailed);
            mUpadteView = (View) findViewById(R.id.updatefailed_ll);
            // Tapping the failed-publish bar opens PublishProgressActivity for a result under
            // request code 17, with a left slide transition.
            mUpadteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mActivity, PublishProgressActivity.class);
                    mActivity.startActivityForResultWithTitle(it, 17, mActivity.curTitle, -1);
                    mActivity.overridePendingTransition(R.anim.pull_slide_left_in,
                            R.anim.pull_slide_left_out);
                    HztApp.clickEReport("发表图片失败，重新发表");
                }
            });

            mAdapter = new ActivityAdapter(this);
            mListView = (PullToRefreshListView) findViewById(R.id.activity_list); // 初始化列表组件
            mListView.setPullLoadEnable(true); // 显示底部更新组建：pull to update
            // Pulling down reloads from the newest entry. Pulling up, or tapping the footer row,
            // loads older entries through loadMore.
            mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() { // 设置监听器
                        @Override
                        public void onRefresh() {
                            doRefresh(-1, -1, pageCount);
                        }

                        @Override
                        public void onLoadMore() {
                            loadMore();
                        }
                    });
            mListView.setAdapter(mAdapter); // 为列表组件设置其所需要的适配器
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // With N entries in the adapter, position N + 1 is treated as the footer row and
                // loads more. Any other position is looked up with getItemAtPosition, and a null
                // result is ignored.
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // 底部有个footView，所以count比实际大1
                    if (position == mAdapter.getCount() + 1) {
                        loadMore();
                    } else {
                        // The branches below pick the target screen by type code. Types 12, 13 and
                        // 14, like any type not listed, leave the click unhandled.
                        ActivityEntity activity =
                                (ActivityEntity) mListView.getItemAtPosition(position);
                        if (activity == null) {
                            return;
                        }
                        // 转发至用户资料页面
                        if (activity.type == 0 || activity.type == 4
                                || activity.type == 5) {
                            // The entity may carry no sender. It is then looked up by senderId and
                            // stored back on the entity, so later clicks skip the lookup.
                            User user = activity.sender;
                            if (user == null) {
                                user = UserDao.getUserByID(activity.senderId);
                                activity.sender = user;
                            }
                            // Types 0, 4 and 5 open the sender's profile, passing the user id and
                            // an accept flag.
                            Intent userIntent =
                                    new Intent(ActivityActivity.this,
                                            UserProfileActivity.class);
                            userIntent.putExtra("com.torlaren.minhang.jia.String", user.id);
                            userIntent.putExtra("accept_flag", "accept");
                            startActivityWithTitle(userIntent, curTitle);

                        }
                        else if (activity.type == 1 || activity.type == 3
                                || activity.type == 2) {
                            // Types 1, 2 and 3 open the note only when the entity carries a
                            // target. Types 15, 17, 19 and 21 below open the same screen without
                            // that check.
                            if (activity.target != null) {
                                Intent intent =
                                        new Intent(ActivityActivity.this,
                                                NoteDetailsActivity.class);
                                intent.putExtra("com.torlaren.minhang.jia.noteid",
                                        activity.targetId);
                                intent.putExtra("com.torlaren.minhang.jia.flag", true);
                                startActivityWithTitle(intent, curTitle,
                                        curTitlePicId);

                            }
                        }
                        // 奖章
                        else if (activity.type == 9) {
                            // 跳到某一个人有多少奖章
                            Intent it = new Intent(ActivityActivity.this, MedalGridActivity.class);
                            // Type 9 opens the medal grid with Type 4 for the student given by
                            // targetId.
                            it.putExtra("com.torlaren.minhang.jia.Type", 4);
                            it.putExtra("com.torlaren.minhang.jia.medal_grid.student_id",
                                    activity.targetId);

                            startActivityWithTitle(it, curTitle, curTitlePicId);
                        }
                        else if (activity.type == 15 || activity.type == 17
                                || activity.type == 19 || activity.type == 21) {

                            Intent intent =
                                    new Intent(ActivityActivity.this,
                                            NoteDetailsActivity.class);
                            intent.putExtra("com.torlaren.minhang.jia.noteid",
                                    activity.targetId);
                            intent.putExtra("com.torlaren.minhang.jia.flag", true);

                            startActivityWithTitle(intent, curTitle, curTitlePicId);

                        }
                        else if (activity.type == 13 || activity.type == 14) {

                        }
                        // 健康检测
                        else if (activity.type == 22) {

                            // Type 22 passes the embedded health-check record's userId, state and
                            // detail as extras, so healthCheck must be set on such entries.
                            Intent intent =
                                    new Intent(ActivityActivity.this,
                                            HealthCheckDetailActivity.class);

                            intent.putExtra("com.torlaren.minhang.health_check_detail_activity.extras.name_text",
                                    activity.healthCheck.userId);
                            intent.putExtra("com.torlaren.minhang.health_check_detail_activity.extras.state_text",
                                    activity.healthCheck.state);
                            intent.putExtra("com.torlaren.minhang.health_check_detail_activity.extras.detail_text",
                                    activity.healthCheck.detail);
                            intent.putExtra("com.torlaren.minhang.jia.flag", true);
                            startActivityWithTitle(intent, curTitle,
                                    curTitlePicId);

                        }
                        // 专题讨论
                        else if (activity.type == 23) {
                            // Type 23 opens the comments of the forum topic given by topicId.
                            Intent intent =
                                    new Intent(ActivityActivity.this,
                                            ForumTopicCommentsActivity.class);
                            intent.putExtra("com.torlaren.minhang.jia.String",
                                    activity.topicId);

                            startActivityWithTitle(intent, curTitle,
                                    curTitlePicId);
                        }
                        else if (activity.type == 12) {

                        }
                    }
                }

            });

            // Stored entries are shown at once. The server refresh starts in onResume, which runs
            // after onCreate.
            tempItems = ActivityDao.getAll(category);
            mAdapter.setItems(tempItems);
            mAdapter.notifyDataSetChanged();
        } // end mIniViewFail
    }

    /**
     * Builds the title bar in mode 3, with the previous title on the left and the filter label on
     * the right. The left button goes back and the right button opens the filter popup.
     */
    private void initTitle() {
        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleActionBar(3, preTitle, preTitlePicId,
                curTitle, getResources().getString(R.string.activity_filter));
        mTitleBar
                .setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {

                    @Override
                    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                        if (clicked == TitleActionBar.TitleButton.LEFT) {
                            onBackPressed();
                        }
                        else if (clicked == TitleActionBar.TitleButton.RIGHT) {
                            showPopupWindow();
                        }

                    }
                });
    }

    /**
     * Switches the filter and reloads in two stages: first the stored entries for the new category
     * appear, scrolled to the top, then doRefresh fetches from the server. Values outside 0 to 5
     * keep the previous category. For example, type 3 sets category "medal", and if that list is
     * empty it shows the per-category empty text rather than the all-entries one.
     */
    public void updateListView(int type) {
        filterType = type;
        if (filterType == 0) {
            category = null;
        }
        else if (filterType == 1) {
            category = "comment";
        }
        else if (filterType == 2) {
            category = "check";
        }
        else if (filterType == 3) {
            category = "medal";
        }
        else if (filterType == 4) {
            category = "event";
        }
        else if (filterType == 5) {
            category = "friends";
        }
        tempItems = ActivityDao.getAll(category);
        mAdapter.setItems(tempItems);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);

        if (mAdapter.getCount() <= 0) {
            mEmptyText.setVisibility(View.VISIBLE);
            if (filterType == 0)
                mEmptyText.setText(getResources().getString(
                        R.string.activity_list_empty));
            else {
                mEmptyText.setText(getResources().getString(
                        R.string.activity_list_category_empty));
            }
        }
        else {
            mEmptyText.setVisibility(View.GONE);
        }

        // If a refresh is already running, this call returns false and the server fetch for the
        // new filter is skipped.
        doRefresh(-1, -1, pageCount);
    }

    /**
     * Built once, lazily, from showPopupWindow. Each of the six buttons applies its filter through
     * updateListView and then dismisses the popup.
     */
    public void initPopupWindow() {

        View popupView =
                LayoutInflater.from(this).inflate(
                        R.layout.activity_filter_layout, null);
        mPopupWindow =
                new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Focus and outside-touch, together with a background drawable, let a tap outside the
        // popup dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        Button commentBtn =
                (Button) popupView.findViewById(R.id.activity_comment);
        commentBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateListView(1);
                mPopupWindow.dismiss();
                // The comment filter is the only button that also reports a click event.
                HztApp.clickEReport("消息评论");
            }
        });

        Button checkHealthBtn =
                (Button) popupView.findViewById(R.id.activity_check_health);
        checkHealthBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateListView(2);
                mPopupWindow.dismiss();

            }
        });

        Button medalBtn = (Button) popupView.findViewById(R.id.activity_medal);
        medalBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateListView(3);
                mPopupWindow.dismiss();

            }
        });

        Button meetingSurveyBtn =
                (Button) popupView.findViewById(R.id.activity_meeting_survey);
        meetingSurveyBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateListView(4);
                mPopupWindow.dismiss();

            }
        });

        Button friendsBtn =
                (Button) popupView.findViewById(R.id.activity_friends);
        friendsBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateListView(5);
                mPopupWindow.dismiss();

            }
        });

        Button allBtn = (Button) popupView.findViewById(R.id.activity_all);
        allBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateListView(0);
                mPopupWindow.dismiss();

            }
        });

    }

    /**
     * Right-aligns the popup under the title bar. showAsDropDown offsets from the bar's
     * bottom-left corner, so xPos = screen width - popup width - right margin. With a 1080 px
     * screen, a 400 px popup and a 20 px margin, xPos is 660, and the popup's right edge sits 20
     * px from the screen edge.
     */
    public void showPopupWindow() {

        if (mPopupWindow == null) {
            initPopupWindow();
        }

        int screenWidth = ViewUtils.getDisplayWidth(this); // 获取屏幕宽度
        int xPos;
        int yPos;
        int popWindowWidth =
                getResources().getDimensionPixelSize(
                        R.dimen.activity_filter_width);
        int topMargin =
                getResources().getDimensionPixelSize(
                        R.dimen.activity_filter_top_margin);

        int rightMargin =
                getResources().getDimensionPixelSize(
                        R.dimen.activity_filter_right_margin);

        xPos = (screenWidth - popWindowWidth) - rightMargin;
        yPos = topMargin; // 标题栏下面一点
        mPopupWindow.showAsDropDown(mTitleBar, xPos, yPos);

    }

    @Override
    public void onResume() {

        super.onResume();
        // Starts a normal refresh on every resume. The progress layer is shown only when this call
        // claimed the flag and a protocol thread is still held.
        if (doRefresh(-1, -1, pageCount)) if (mRunnerThread != null) showProgressLayer(getString(R.string.processing_refresh));

        LogUtils.d(TAG, mAdapter.getCount() + "");
        // The failed-publish bar is shown whenever NoteDao reports a draft, so it hides again once
        // the draft is gone.
        if (NoteDao.draftExists()) {
            mUpadteView.setVisibility(View.VISIBLE);
        }
        else {
            mUpadteView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When quitDirectly is false, the menu key acts like back and is consumed; otherwise the
        // base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_MENU && !quitDirectly) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------- 以下是刷新数据 ----------------------------

    private boolean doRefresh(long since, long until, int count) {
        // Starts a server refresh unless one is running, and returns false in that case and true
        // otherwise. A value of -1 means no bound, and since takes precedence over until. Every
        // started refresh must end in finishLoading, through reloadOnCompletion or the error path
        // of refreshOnCompletion, or refreshing stays true and every later call returns false.
        boolean result = true;
        synchronized (REFRESH_LOCK) {
            if (refreshing == true) {
                return false;
            }
            else {
                refreshing = true;
            }
        }
        if (since != -1) {
            mRefreshingType = TYPE_FORWARD;
        }
        else if (until != -1) {
            mRefreshingType = TYPE_BACKWARD;
        }
        else {
            mRefreshingType = TYPE_NORMAL;
        }

        // removeAll is true only for the unfiltered list on a normal or forward refresh. Backward
        // loads and filtered views pass false.
        Boolean removeAll = false;
        if (filterType == 0 && mRefreshingType != TYPE_BACKWARD)
            removeAll = true;

        ActivityProtocol protocol =
                new ActivityProtocol(since, until, count, filterType, category,
                        removeAll);
        // The thread is registered with the base class and kept in mRunnerThread until
        // refreshOnCompletion clears it.
        mRunnerThread = TaskUtil.executeProtocol(protocol, refreshOnCompletion);
        registerThread(mRunnerThread);

        return result;
    }

    /**
     * Uses the creation time, in milliseconds, of the adapter's last entry as the until bound.
     * With an empty list, until stays -1, so doRefresh treats the call as a normal refresh rather
     * than a backward one.
     */
    private void loadMore() {
        long until = -1;
        if (mAdapter.getCount() > 0) {
            until = mAdapter.getItem(mAdapter.getCount() - 1).createAt.getTimeInMillis();
        }
        doRefresh(-1, until, pageCount);
    }

    /**
     * Stops both the pull-down and pull-up indicators and updates the empty text. It then releases
     * the refreshing flag under the lock and closes the progress layer shown by onResume.
     */
    private void finishLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();

        // 判断列表是否为空，如果是则显示提示文本
        if (mAdapter.getCount() <= 0) {
            mEmptyText.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyText.setVisibility(View.GONE);
        }
        synchronized (REFRESH_LOCK) {
            refreshing = false;
        }
        closeProgressLayer();
    }

    /**
     * Runs after a successful fetch to reread the store into tempItems. Normal and forward
     * refreshes reread the whole category. Backward ones read entries before the adapter's last
     * displayed creation time, and leave tempItems null when that time is -1. The footer is hidden
     * after a short normal or backward read: with pageCount 25, 23 entries hide it and 24 keep it.
     * A forward refresh always keeps it.
     */
    private AbstractTask reloadTask = new AbstractTask() {
        @Override
        public void execute() throws Exception {
            switch (mRefreshingType) {
            case TYPE_NORMAL:
            case TYPE_FORWARD:
                tempItems = ActivityDao.getAll(category);
                int loadSize = tempItems.size();
                if (mRefreshingType == TYPE_NORMAL && loadSize < pageCount - 1) {
                    isHideFooterView = true;
                }
                else {
                    isHideFooterView = false;
                }
                break;
            case TYPE_BACKWARD:
                long until = mAdapter.getLastDisplayedCreateAt();
                if (until != -1) {
                    tempItems = ActivityDao.getActivities(until, category);
                    int loadSiz = tempItems.size();
                    if (loadSiz < pageCount - 1) {
                        isHideFooterView = true;
                    }
                    else {
                        isHideFooterView = false;
                    }
                }
                else {
                    tempItems = null;
                }
                break;
            }
        }
    };

    /**
     * Applies reloadTask's result: normal and forward refreshes replace the adapter's items, and
     * backward ones append to them. It then sets pull-to-load from isHideFooterView, calls
     * finishLoading, resets mRefreshingType and clears tempItems. The code and exception arguments
     * are not read.
     */
    private TaskUtil.ProtocolCompletion reloadOnCompletion =
            new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int code, HztException exception) {
                    NotificationUtil.clearNotification(0);
                    switch (mRefreshingType) {
                    case TYPE_NORMAL:
                    case TYPE_FORWARD: {
                        mAdapter.setItems(tempItems);
                        break;
                    }
                    case TYPE_BACKWARD: {
                        mAdapter.appendItems(tempItems);
                        break;
                    }
                    } // end switch
                    mAdapter.notifyDataSetChanged();
                    if (isHideFooterView) {
                        mListView.setPullLoadEnable(false);
                    }
                    else {
                        mListView.setPullLoadEnable(true);
                    }
                    finishLoading();
                    mRefreshingType = TYPE_NOT_REFRESHING;
                    tempItems.clear();
                }
            };


    /**
     * Shared by acceptFriend and addFriend. Success only redraws the list and failure goes to
     * onException; the loading layer is closed in both cases.
     */
    private TaskUtil.ProtocolCompletion addFriendOnCompletion =
            new TaskUtil.ProtocolCompletion() {

                @Override
                public void onComplete(int code, HztException exception) {
                    if (code == 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                    else {
                        onException(code, exception, -1);
                    }
                    closeLoadingLayer();
                }
            };

    /**
     * On success, clears the unread-activities marker and chains reloadTask with
     * reloadOnCompletion, so the list is rebuilt from the store only after the server call
     * finishes. On failure, it reports the error and calls finishLoading itself, since no reload
     * will run. Either way, mRunnerThread is cleared.
     */
    private TaskUtil.ProtocolCompletion refreshOnCompletion = new TaskUtil.ProtocolCompletion() {

        @Override
        public void onComplete(int code, HztException exception) {
            if (code == 0) {
                DictionaryDao.remove("com.torlaren.dictionary.key.hometimeline",
                        "com.torlaren.dictionary.values.unread_activities");
                registerThread(TaskUtil.executeProtocol(reloadTask,
                        reloadOnCompletion));
            } else {
                onException(code, exception, -1);
                finishLoading();
                closeLoadingLayer();
            }
            mRunnerThread = null;
        }


    };

    /**
     * acceptFriend and addFriend differ only in the code passed to ConnectionAddOrRemoveProtocol:
     * 103 here and 101 below.
     */
    public void acceptFriend(String userId){
        ConnectionAddOrRemoveProtocol protcol =
                new ConnectionAddOrRemoveProtocol(userId, 103);
        registerThread(TaskUtil.executeProtocol(protcol, addFriendOnCompletion));
    }

    public void addFriend(String userId){

        ConnectionAddOrRemoveProtocol protcol =
                new ConnectionAddOrRemoveProtocol(userId, 101);
        registerThread(TaskUtil.executeProtocol(protcol, addFriendOnCompletion));
    }

    @Override
    protected boolean onNotificationReceived(PushNotification push) {
        // A push of type 0 starts a normal refresh, which is skipped if one is already running,
        // and is reported as handled. Any other type returns false.
        if(push.type == 0 ){
            doRefresh(-1, -1, pageCount);
            return true;
        }
        return false;
    }


}
