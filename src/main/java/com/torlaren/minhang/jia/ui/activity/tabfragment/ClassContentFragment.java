/*
 * Shows a scrollable timeline of class notes. The list is filled from a local note store 25 rows
 * at a time, and newer or older notes come from the network through NotesUpdater. NotesUpdater
 * results arrive as broadcast notifications, which are queued in notificationList and handled one
 * at a time: a background task sorts the head notification's items into added, updated, deleted,
 * replaced and sleep lists, and the completion callback applies them to the adapter, removes the
 * head and starts the next parse. The adapter's listStoreItems is kept ordered by combin id for
 * binary search and insertion, and notesUpdater.noteItems is pointed at that same list after each
 * change. Receivers registered in onCreate drive draft insertion, comment refreshes, class or
 * sub-type switches and scrolling back to the top, and onDestroy unregisters them.
 */
package com.torlaren.minhang.jia.ui.activity.tabfragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.entity.AbstractStoreItem;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.NoteStoreItem;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.cache.ObjectCache;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.CommentsProtocol;
import com.torlaren.minhang.jia.protocol.FileServerProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.services.PublishService;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.TimelineFragmentAdapter;
import com.torlaren.minhang.jia.ui.timeline.UpdateNotesHelper;
import com.torlaren.minhang.jia.ui.widget.ElasticRefreshView;
import com.torlaren.minhang.jia.ui.widget.SlidingMenu;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.NotesUpdater;
import com.torlaren.minhang.jia.util.NotesUpdaterNotification;
import com.torlaren.minhang.jia.util.NotesUpdaterNotificationItem;
import com.torlaren.minhang.jia.util.SpfUtil;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.util.push.AbstractPushManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the timeline adapter's item-operation callback and as the refresh view's pull-down and
 * scroll-over listener, so pulling down runs forwardRefresh and scrolling past the end runs
 * refreshDown.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class ClassContentFragment extends Fragment implements TimelineFragmentAdapter.IItemOperateInterface,
        ElasticRefreshView.OnRefreshListener, ElasticRefreshView.OnScrollOverListener {
    // Set in onCreate from getActivity(); onDestroy unregisters all the receivers through this
    // reference.
    private MainActivity mActivity;
    private View rootView;

    private SlidingMenu mMenu;
    private TextView mUserDesc;
    private TextView mUserName;
    private ImageView mUserCricleCover;
    private View header;
    private ElasticRefreshView mElasticRefreshView;
    private ListView mLvTimeline;
    private TimelineFragmentAdapter mAdapter;
    private View mEmpty;
    private ImageView mCategory;
    private ImageView coverUserPhoto;

    // Class id taken from the side-menu switch broadcast and passed on to
    // refreshTimelineByClassId.
    private String mSelectedClassId;
    private SpfUtil sft;   // 当前学校的数据

    private Profile profile;

    // Local note store that the list is loaded from; onCreateView opens the class notes store, and
    // a class switch replaces it with that class's own store.
    private StoreMgr storeMgr;
    // Replaced whenever the class or sub-type changes; every creation site then points noteItems
    // at the current adapter list, and any new creation site must do the same.
    public NotesUpdater notesUpdater;
    // Token of the current updater, read from the static sequence when an updater is set up.
    // Notifications with a different token do not clear the list, add no ids and do not finish a
    // refresh, but their updated, deleted and replaced items are still applied.
    private int notesUpdaterToken;
    // True while no parse chain runs; callers that check it set it to false before starting a
    // parse, and OnNotesUpdateParseDone sets it back only once the queue is empty.
    private Boolean notesUpdaterOnIdle;
    // Pending-draft flag, set by DraftAddedReceiver together with draftCombinId; insertDraftNote
    // clears it before inserting, so one broadcast inserts the draft at most once.
    private Boolean newDraft;
    private String draftCombinId;

    private int entry;

    private static final String CURRENTSCHOOL_NAME_KEY = "currentschool_name_key";
    private static final String CURRENTSCHOOL_NAME = "currentschool_name";
    private static final int mLoadDataCount = 100;

    // FIFO queue of NotesUpdater notifications. Index 0 is the entry being parsed and handled, and
    // it is removed only after handling; reads of the head, appends and removals are done under
    // mLockAdapter.
    private List<NotesUpdaterNotification> notificationList;

    private final int notePosition = 0;
    // Guards refreshing, so this fragment has only one forward refresh in flight at a time.
    private final Object runnerLock = new Object();
    private Animation refreshRotate;//后退加载的旋转
    private int currentProgress;
    private String currentPublishingDraftId;
    private View mFooterView;
    // Set by forwardRefresh before it starts a network refresh. Cleared by refreshFinished, or at
    // once when a global update is already running.
    private boolean refreshing = false;
    private Boolean cancelRefreshIvAnimation;

    private int cilckPosition; // 点击的位置

    // Guards the head of notificationList and several list changes that are shared between task
    // execute methods and the UI thread.
    private final Object mLockAdapter = new Object();

    private boolean fastPause = false;
    // Gate against overlapping backward loads. refreshDown clears it before calling backLoadNotes.
    // It is set again when a load ends with rows or with an error, when no network fetch gets
    // started, or when a MORE or FRACTURE notification for the current token is handled.
    private Boolean canBackLoadFlag = true;

    // Result lists of ParseNotesUpdateNotificationTask for the head notification. They are cleared
    // at the start of each parse and read by handleNotesUpdateNotification, which passes copies
    // on.
    private final List<String> sleepArray = new ArrayList<String>();
    private final List<String> addedArray = new ArrayList<String>();
    private final List<String> updatedArray = new ArrayList<String>();
    private final List<String> deletedArray = new ArrayList<String>();
    private final List<NotesUpdaterNotificationItem> replacedArray = new ArrayList<NotesUpdaterNotificationItem>();

    /**
     * 接收草稿数据更新信息
     */
    private DraftAddedReceiver draftAddedReceiver = new DraftAddedReceiver();
    // Receives NotesUpdater notifications and queues them for parsing.
    private NotesUpdaterReceiver notesUpdaterReceiver = new NotesUpdaterReceiver();

    /**
     * 评论之后刷新主页面
     */
    private CommentRefreseReceiver commentRefreshRefresh = new CommentRefreseReceiver();

    /**
     * 侧边栏换班接收者
     */
    private LeftMenuSwitchRefreshReceiver mLeftMenuSwitchRefreshReceiver = new LeftMenuSwitchRefreshReceiver();
    // Scrolls the list back to the top when the class-tab broadcast arrives.
    private Back2TopReceiver mbackTopreceiver = new Back2TopReceiver();

    private int mCurIndex = 0;

    // The framework recreates fragments through a public no-argument constructor, so all setup
    // happens in onCreate and onCreateView instead.
    public ClassContentFragment() {

    }

    // Runs before onCreateView. It caches the hosting MainActivity, loads the current profile,
    // opens the current-school preferences and registers five broadcast receivers, which stay
    // registered until onDestroy.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        profile = ProfileDao.getCurrent();
        sft = new SpfUtil(mActivity, CURRENTSCHOOL_NAME);
        if (profile != null) {
            // With no stored profile, the push user is left unset.
            AbstractPushManager.setCurrentUser(profile.id);
        }

        initNoteUpdaterReceivers();
    }

    // Builds the view hierarchy only on the first call and keeps it in rootView, so later calls
    // reuse the same list, adapter and updater instead of reloading.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * step one : page init
         */
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.content_fragment, container,false);
            mLvTimeline = (ListView) rootView.findViewById(R.id.timeline_list_view);
            mElasticRefreshView = (ElasticRefreshView) rootView.findViewById(R.id.main_view);

            // Store for the combined class timeline; refreshTimelineByClassId swaps in a per-class
            // store opened with StoreMgr.openUserNotesStore.
            storeMgr = StoreMgr.openClassNotesStore();
            // refreshTimelineBySbuType passes the same arguments, except that it uses the chosen
            // sub-type in place of the last value.
            notesUpdater = new NotesUpdater(HztApp.context, "class", null, 53, 8);
            // Captures the static sequence right after the updater is built; notifications
            // carrying this value are treated as this updater's during parsing and handling.
            notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
            notesUpdaterOnIdle = true;
            newDraft = false;
            notificationList = new ArrayList<NotesUpdaterNotification>();
            // sendEmotion dispatches on data[0]. "emotion" adds an emotion and "delete" removes
            // one, with data[1] cast to the combin id string and data[2] to an Integer emotion
            // type; any other tag is ignored. Both refresh methods repeat the same override.
            mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity, R.layout.timeline_list_item, this, true, -1) {
                @Override
                public void sendEmotion(int position, String combinId, Object[] data) {
                    if (data[0].equals("emotion")) {
                        addEmotion(position, (String) data[1], (Integer) data[2]);
                    } else if (data[0].equals("delete")) {
                        removeEmotion(position, (String) data[1], (Integer) data[2]);
                    }
                }
            };
            // The footer is added before setAdapter because older ListView versions reject footers
            // added after an adapter is set. It serves as the loading indicator until a load
            // finishes.
            mFooterView = getActivity().getLayoutInflater().inflate(R.layout.global_listview_loading, null);
            mLvTimeline.addFooterView(mFooterView, null, false);
            mLvTimeline.setAdapter(mAdapter);
            // Makes the updater and the adapter share one list object. The cast requires
            // listStoreItems to be an ArrayList, and the alias must be renewed whenever a new
            // adapter is created.
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mElasticRefreshView.setOnRefreshListener(this);
            mElasticRefreshView.setOnScrollOverListener(this);
            // On first open, the loading layer stays up until a load completion or refreshFinished
            // closes it.
            BaseActivity.mActivity.showLoadingLayer();//加载菊花旋转，初次打开时一直转，直到加载完成
        }
        /**
         * Step two : detach from the previous parent
         */
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 获取用户信息
     */
    private void getProfile(final boolean updateNow) {
        // get new profile from remote.
        TaskUtil.executeProtocol(ProfileProtocol.getFetchProtocol(), new TaskUtil.ProtocolCompletion() {
            // Receives the result of the profile fetch, which runs on a task thread; a nonzero
            // error code is passed to the activity's onException with -1.
            @Override
            public void onComplete(int errorCode, HztException exception) {
                if (errorCode == 0) {
                    if (!updateNow) {

                    }
                } else {
                    BaseActivity.mActivity.onException(errorCode, exception, -1);
                }
            }
        });
    }

    // Picks one loading step from the list and store sizes. If the list is empty and the store has
    // rows, it loads from the store. Otherwise a pending draft is inserted. Otherwise, if both the
    // list and the store are empty, it starts a network refresh. Otherwise it only fetches the
    // profile. For example, with 0 listed items and 40 stored rows, mainLoadNotes runs and shows
    // the first 25.
    @Override
    public void onResume() {
        super.onResume();
        Log.e("fragment", "ClassContentFragment onresume");
        TCAgent.onPageStart(getActivity(), "ClassContentFragment");//統計當前屏幕
        MobclickAgent.onPageStart("ClassContentFragment"); // 统计页面
        // mAdapter and storeMgr are created in onCreateView, which the lifecycle runs before
        // onResume.
        if (mAdapter.listStoreItems.size()==0 && storeMgr.getTotal() != 0) {
            Log.e("Fragment Content", "ClassContent获取到的数据：" + storeMgr.getTotal());
            mainLoadNotes();
        } else {
            if (newDraft) {
                insertDraftNote();
            } else {
                if (mAdapter.listStoreItems.size()==0 && storeMgr.getTotal() == 0) {
                    forwardRefresh();
                } else {
                    getProfile(false);
                }
            }
        }
        // Starts a parse when update notifications are queued and no parse chain runs.
        if (notesUpdaterOnIdle && notificationList.size() > 0) {
            // Cleared before the parse starts, so a notification that arrives during the parse is
            // only queued and does not start a second chain.
            notesUpdaterOnIdle = false;
            parseNotesUpdateNotification();
        }
    }

    // Runs the same step choice as onResume when the fragment becomes visible. The null checks
    // cover calls made before onCreateView has created the adapter and the store.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser && mAdapter != null && storeMgr != null){
            if (mAdapter.listStoreItems.size()==0 && storeMgr.getTotal() != 0) {
                Log.e("Fragment Content", "ClassContent获取到的数据：" + storeMgr.getTotal());
                mainLoadNotes();
            } else {
                if (newDraft) {
                    insertDraftNote();
                } else {
                    if (mAdapter.listStoreItems.size()==0 && storeMgr.getTotal() == 0) {
                        forwardRefresh();
                    } else {
                        getProfile(false);
                    }
                }
            }
            // Starts a parse whenever the queue is non-empty, without reading or changing
            // notesUpdaterOnIdle.
            if (notificationList.size() > 0) {
                parseNotesUpdateNotification();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    // Runs ParseNotesUpdateNotificationTask on a task thread to sort the head notification's
    // items; OnNotesUpdateParseDone then applies the result and continues with the next queued
    // notification.
    private void parseNotesUpdateNotification() {
        TaskUtil.executeProtocol(new ParseNotesUpdateNotificationTask(), new OnNotesUpdateParseDone());
    }

    // 分别注册广播
    private void initNoteUpdaterReceivers() {
        // Each filter matches one exact action string, so the broadcasting code must use these
        // same strings.
        final IntentFilter draftFilter = new IntentFilter("com.torlaren.zella.draftadded");
        getActivity().registerReceiver(draftAddedReceiver, draftFilter);
        final IntentFilter filter = new IntentFilter("com.torlaren.minhang.jia.notesupdater");
        getActivity().registerReceiver(notesUpdaterReceiver, filter);
        final IntentFilter commentRefreshFilter = new IntentFilter("com.torlaren.minhang.jia.refreshtimeline");
        getActivity().registerReceiver(commentRefreshRefresh, commentRefreshFilter);

        final IntentFilter leftRefreshFilter = new IntentFilter("com.torlaren.minhang.jia.leftrefreshtimeline");
        getActivity().registerReceiver(mLeftMenuSwitchRefreshReceiver, leftRefreshFilter);
        final IntentFilter backTopFilter = new IntentFilter("com.torlaren.minhang.jia.class");
        getActivity().registerReceiver(mbackTopreceiver, backTopFilter);
    }

    // Reads the note by id and converts a repost into a normal note.
    private Note loadNote(String noteId) {
        Note note = NoteDao.getNoteByID(noteId);
        return Note.transRepostToNormalNote(note);
    }

    /**
     * 处理解析后的结果，通知更新
     */
    private void handleNotesUpdateNotification() {
        // The head is read here but not removed until the end, so parsing and handling work on the
        // same entry.
        NotesUpdaterNotification notification;

        if (notificationList != null && notificationList.size() > 0) {
            synchronized (mLockAdapter) {
                notification = notificationList.get(0);
            }
            if (notification.code == 0) {
                // A clearing notification empties the list only when it comes from the current
                // updater. The list is re-aliased and redrawn at once, so the inserts that follow
                // start from an empty list.
                if (notesUpdaterToken == notification.token) {
                    if (notification.clear == true) { // 更新的内容都是以新的覆盖旧的，先清空之前的数据
                        mAdapter.listStoreItems.clear();
                        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // A sleep notification fills only sleepArray, because the parse task returns right
                // after filling it. Other kinds are applied in the order added, updated, deleted,
                // replaced, so an id that is both added and deleted in one notification ends up
                // removed. Copies are passed because the next parse clears these field lists.
                if (sleepArray.size() > 0) {
                    noteUpdateSleep(new ArrayList<String>(sleepArray));
                } else {
                    if (addedArray.size() > 0) {
                        noteUpdateAdded(new ArrayList<String>(addedArray));
                    }
                    if (updatedArray.size() > 0) {
                        noteUpdateUpdated(new ArrayList<String>(updatedArray));
                    }
                    if (deletedArray.size() > 0) {
                        noteUpdateDeleted(new ArrayList<String>(deletedArray));
                    }
                    if (replacedArray.size() > 0) {
                        noteUpdateReplaced(new ArrayList<NotesUpdaterNotificationItem>(replacedArray));
                    }
                }
            }
            // The list is made visible for every handled notification, including those with a
            // nonzero code.
            mLvTimeline.setVisibility(View.VISIBLE);
            // The completion steps apply only to the current updater's notifications. LATEST ends
            // the refresh and fetches the profile, DELETED reports codes other than 0 and 404, and
            // MORE or FRACTURE allow backward loading again.
            if (notesUpdaterToken == notification.token)
            {
                if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_LATEST) {
                    refreshFinished();
                    getProfile(false);
                } else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_DELETED) {
                    if (notification.code == 0 || 404 == notification.code) {
                    } else {
                        BaseActivity.mActivity.onException(notification.code, new HztException(notification.code), -1);
                    }
                } else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_MORE || notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_FRACTURE) {
                    canBackLoadFlag = true;
                }
            }
            // Removes the handled head so that OnNotesUpdateParseDone can tell whether more
            // notifications are waiting.
            if (notificationList.size() > 0) {
                synchronized (mLockAdapter) {
                    notificationList.remove(0);
                }
            }
        }
    }

    /**
     * 关掉菊花的旋转
     */
    private void refreshFinished() {
        // Ends a refresh: closes the loading layer, marks the refresh icon animation as cancelled
        // and clears refreshing under runnerLock, so forwardRefresh can run again.
        BaseActivity.mActivity.closeLoadingLayer();
        cancelRefreshIvAnimation = true;
        synchronized (runnerLock) {
            if (refreshing) {
                refreshing = false;
            }
        }
    }

    /**
     * 如果班级里面没有任何数据，在顶部加载动画
     * 加载更多的数据
     */
    public void refreshDown() {
        // Called when the list is scrolled past its end. With no items it only makes sure the
        // loading footer is shown; otherwise it starts one backward load, unless the previous one
        // has not yet set canBackLoadFlag again.
        if (mAdapter.listStoreItems.size() == 0) {
            if (mLvTimeline.getFooterViewsCount() == 0) {
                mLvTimeline.addFooterView(mFooterView, null, false);
            }
        } else {
            // load more notes.
            if (canBackLoadFlag == true) {
                canBackLoadFlag = false;
                backLoadNotes();
            }
        }
    }

    // Shows the footer while the task reads older rows; onLoadFinished removes it again. The
    // thread is registered with the activity.
    private void backLoadNotes() {
        LoadNotesTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_BACKWARD);
        TaskUtil.TaskThread th = TaskUtil.executeProtocol(task, task.onLoadFinished);
        mLvTimeline.addFooterView(mFooterView, null, false);
        BaseActivity.mActivity.registerThread(th);
    }

    // Reads the newest 25 rows from the store; on completion, onLoadFinished appends them and then
    // calls forwardRefresh to fetch newer notes from the network.
    private void mainLoadNotes() {
        BaseActivity.mActivity.showLoadingLayer();
        LoadNotesTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_FORWARD);
        TaskUtil.TaskThread th = TaskUtil.executeProtocol(task, task.onLoadFinished);
        BaseActivity.mActivity.registerThread(th);
    }

    /**
     * 下拉顶部刷新
     */
    private void forwardRefresh() {
        // Starts a network refresh for newer notes. It returns early and closes the loading layer
        // when the note being published is already in the store. Otherwise refreshing acts as a
        // single-entry guard, and if another updater is already running globally, the guard is
        // released without refreshing.
        BaseActivity.mActivity.showLoadingLayer();
        if (PublishService.getPublishingNoteId() != null) {
            Note n = NoteDao.getNoteByID(PublishService.getPublishingNoteId());
            if (n != null) {
                // The store is searched by combin id, which is built from the note's creation time
                // in milliseconds and its id. This early return leaves refreshing unchanged.
                final String combinIdPublishing = MiscUtils.getCombinId(n.createAt.getTimeInMillis(), n.id);
                if (storeMgr.containsCombinId(combinIdPublishing)) {
                    BaseActivity.mActivity.closeLoadingLayer();
                    return;
                }
            }
        }
        // Test-and-set under runnerLock: a second call made while a refresh runs returns at once.
        synchronized (runnerLock) {
            if (refreshing) {
                LogUtils.d("onTouchEvent", "refreshing");
                return;
            }
            refreshing = true;
        }
        // gUpdating is read through the class, so an update run by any NotesUpdater instance
        // blocks this refresh.
        if (NotesUpdater.gUpdating) {
            BaseActivity.mActivity.closeLoadingLayer();
            synchronized (runnerLock) {
                if (refreshing) {
                    refreshing = false;
                }
            }
        } else {
            // Cleared here and set back to true by refreshFinished once the LATEST notification
            // for this token is handled.
            cancelRefreshIvAnimation = false;
            notesUpdater.refresh();
        }
    }

    // Unregisters the receivers registered in onCreate and clears the shared ObjectCache instance
    // before the framework destroys the fragment.
    @Override
    public void onDestroy() {
        finalizeNoteUpdaterReceivers();
        ObjectCache.getInstance().cleanup();
        super.onDestroy();
    }

    // All unregister calls share one try block. If one throws, for example
    // IllegalArgumentException for a receiver that is not registered, the receivers after it are
    // skipped.
    private void finalizeNoteUpdaterReceivers() {
        try {
            if (notesUpdaterReceiver != null) {
                mActivity.unregisterReceiver(notesUpdaterReceiver);
            }
            if (draftAddedReceiver != null) {
                mActivity.unregisterReceiver(draftAddedReceiver);
            }
            if (commentRefreshRefresh != null) {
                mActivity.unregisterReceiver(commentRefreshRefresh);
            }
            if (mLeftMenuSwitchRefreshReceiver != null) {
                mActivity.unregisterReceiver(mLeftMenuSwitchRefreshReceiver);
            }
            if (mbackTopreceiver != null) {
                mActivity.unregisterReceiver(mbackTopreceiver);
            }
        } catch (Exception e) {
            // ignore exceptions here.
        }
    }

    // Asks the server for the file server host only when HztApp has none cached; errors go to the
    // activity's exception handler.
    private void getFileServer() {
        String fileServer = HztApp.getFileServerHost();
        if (fileServer == null) {
            AbstractProtocol prot = new FileServerProtocol();
            BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(prot, new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int errorCode, HztException exception) {
                    if (errorCode != 0) {
                        BaseActivity.mActivity.onException(errorCode, exception, -1);
                    }
                }
            }));
        }
    }

    // Scrolls so that the item at position becomes the selected row.
    @Override
    public void pickUpFullText(int position) {
        mLvTimeline.setSelection(position);
    }

    /**
     * 动态点击删除
     */
    @Override
    public void showOperateDialog(final int position, final String combinId, final String noteId) {
        // Remembers the row so that deleteItem can later find the note the popup menu acted on.
        cilckPosition = position;
        ((MainActivity) getActivity()).showPopupMenu(combinId, noteId);
    }

    // Also stores the clicked row, then lets the activity open the comment popup for that note.
    @Override
    public void showComentEdit(int position, String noteId) {
        cilckPosition = position;
        ((MainActivity) getActivity()).showPopupComment(position, noteId);
    }

    // Deletes the row saved by the last showOperateDialog or showComentEdit call rather than
    // looking up combinId. The note is deleted locally, the row is removed, and combinId is used
    // only for the network removal. The list must not have shifted since the click for the
    // position to still point at that note.
    public void deleteItem(String combinId) {
        Note n = mAdapter.getItem(cilckPosition);
        if (n != null) {
            NoteDao.deleteNoteById(n.id);
        }
        mAdapter.listStoreItems.remove(cilckPosition);
        mAdapter.notifyDataSetChanged();
        removeFromNetWork(combinId);
    }

    // Asks the updater to remove the note from the server by its combin id.
    public void removeFromNetWork(String noteCombineId) {
        notesUpdater.removeNoteFromNetwork(noteCombineId);
    }

    /**
     * 添加新的草稿
     */
    private void insertDraftNote() {
        // Inserts a newly added draft at its ordered position. A draft already in the list is left
        // alone. A draft whose combin id does not sort above the last listed item is left for a
        // later backward load. For example, with ids 30, 20 and 10 listed, draft 5 is skipped,
        // while draft 25 goes in at the index that binaryInsertIndex returns.
        if (newDraft) {
            newDraft = false;
            int index = MiscUtils.binarySearchIndex(draftCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (index == -1) {
                int indexOf;
                // An empty list takes the draft at index 0, with no bound check.
                if (mAdapter.listStoreItems.size() == 0) {
                    indexOf = 0;
                } else {
                    if (mAdapter.listStoreItems.size() > 0 && draftCombinId.compareTo(mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId) <= 0) {
                        return;
                    }
                    indexOf = MiscUtils.binaryInsertIndex(draftCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
                }
                if (indexOf >= 0) {
                    // the id comes from a broadcast extra, so quotes are escaped before it goes into SQL
                    final String safeCombinId = draftCombinId == null ? null : draftCombinId.replace("'", "''");
                    final String whereClause = String.format("combin_id='%s'", safeCombinId);
                    // Only an exact single-row match from the store is inserted.
                    List<? extends AbstractStoreItem> si = storeMgr.listWithWhereClause(whereClause, false, 1);
                    if (si != null && si.size() == 1) {
                        final NoteStoreItem item = (NoteStoreItem) si.get(0);
                        if (item != null) {
                            final int finalIndex = indexOf;
                            // The insertion and redraw are posted to the UI thread and done under
                            // mLockAdapter; finalIndex was computed before posting.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (mLockAdapter) {
                                        mAdapter.listStoreItems.add(finalIndex, item);
                                        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // If current timeline listview has nodes, then scroll to its first note.
                                    if (mLvTimeline.getVisibility() == View.VISIBLE) {
                                        mLvTimeline.setSelection(0);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    // Checks locally before sending an emotion. An empty or missing id does nothing. A draft, or a
    // note that NoteDao cannot find, only shows a toast saying drafts cannot be commented on.
    // Otherwise the emotion is sent on a task thread.
    private void addEmotion(final int position, final String combinId, final int emotionType) {
        String noteId = MiscUtils.idFromCombinId(combinId);
        if (noteId == null || noteId.length() == 0) {
            return;
        }

        Note n = NoteDao.getNoteByID(noteId);
        if (n != null && !n.isDraft()) {
            AddEmotionTask task = new AddEmotionTask(combinId, emotionType, position);
            BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(task, task.onEmotionAdded));
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.note_detail_cannot_comment_draft), Toast.LENGTH_SHORT).show();
        }
    }

    // Runs the same checks as addEmotion, but a missing or draft note is ignored without a toast;
    // the removal runs on a task thread.
    private void removeEmotion(final int position, final String combinId, final int emotionType) {
        String noteId = MiscUtils.idFromCombinId(combinId);
        if (noteId == null || noteId.length() == 0) {
            return;
        }
        Note n = NoteDao.getNoteByID(noteId);
        if (n != null && !n.isDraft()) {
            RemoveEmotionTask task = new RemoveEmotionTask(combinId, emotionType, position);
            BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(task, task.onREEmotionAdded));
        }
    }

    /**
     * 切换班级刷新主页面数据
     */
    public void refreshTimelineByClassId(String classId) {
        // Switches the timeline to one class. It opens that class's store, builds and refreshes a
        // new updater, and resets the token, idle flag, draft flag and queue. It then runs the
        // onResume step choice against the current list, refreshes again, and finally installs a
        // new adapter whose list becomes the updater's noteItems.
        storeMgr = StoreMgr.openUserNotesStore(classId);
        notesUpdater = new NotesUpdater(HztApp.context, "class", classId, 3, 8);
        notesUpdater.refresh();
        // Here the token is read after refresh() has been called, whereas onCreateView reads it
        // straight after construction.
        notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
        notesUpdaterOnIdle = true;
        newDraft = false;
        // Pending notifications of the previous updater are dropped along with the old queue.
        notificationList = new ArrayList<NotesUpdaterNotification>();
        // When rows are already listed, the new store's first page is loaded; the check below then
        // sees a non-empty list and, with no draft pending, only fetches the profile. With an
        // empty list and a non-empty store, mainLoadNotes runs in the check below instead.
        if (mAdapter.listStoreItems.size() != 0) {
            mainLoadNotes(); // 重新加载
        }
        // 下面是onResume里面的逻辑
        if (mAdapter.listStoreItems.size()==0 && storeMgr.getTotal() != 0) {
            mainLoadNotes();
        } else {
            if (newDraft) {
                insertDraftNote();
            } else {
                if (mAdapter.listStoreItems.size()==0 && storeMgr.getTotal() == 0) {
                    forwardRefresh();
                } else {
                    getProfile(false);
                }
            }
        }
        if (notificationList.size() > 0) {
            parseNotesUpdateNotification();
        }
        notesUpdater.refresh();
        // Replaces the old adapter and its list; loads started above append to whatever mAdapter
        // refers to when they complete.
        mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity, R.layout.timeline_list_item, this, true, -1) {
            @Override
            public void sendEmotion(int position, String combinId, Object[] data) {
                if (data[0].equals("emotion")) {
                    addEmotion(position, (String) data[1], (Integer) data[2]);
                } else if (data[0].equals("delete")) {
                    removeEmotion(position, (String) data[1], (Integer) data[2]);
                }
            }
        };
        // Adds the loading footer again if a finished load removed it, before the new adapter is
        // set.
        if (mLvTimeline.getFooterViewsCount() == 0) {
            mLvTimeline.addFooterView(mFooterView, null, false);
        }
        mLvTimeline.setAdapter(mAdapter);
        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
        mAdapter.notifyDataSetChanged();
    }

    // Filters the timeline by sub-type. It keeps the current store and builds a new updater with
    // sbuType as its last argument. It then resets the same state as a class switch, runs the same
    // step choice and installs a new adapter created with sbuType.
    public void refreshTimelineBySbuType(int sbuType) {
        notesUpdater = new NotesUpdater(HztApp.context, "class", null, 53, sbuType);
        notesUpdater.refresh();
        notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
        notesUpdaterOnIdle = true;
        newDraft = false;
        notificationList = new ArrayList<NotesUpdaterNotification>();
        if (mAdapter.listStoreItems.size() != 0) {
            mainLoadNotes(); // 重新加载
        }
        // 下面是onResume里面的逻辑
        if (mAdapter.listStoreItems.size()==0 && storeMgr.getTotal() != 0) {
            mainLoadNotes();
        } else {
            if (newDraft) {
                insertDraftNote();
            } else {
                if (mAdapter.listStoreItems.size()==0 && storeMgr.getTotal() == 0) {
                    forwardRefresh();
                } else {
                    getProfile(false);
                }
            }
        }
        if (notificationList.size() > 0) {
            parseNotesUpdateNotification();
        }
        // Collects the listed items whose note's entry equals sbuType. Each item's extId must
        // resolve in NoteDao, because entry is read without a null check.
        List<NoteStoreItem> listItem = new ArrayList<NoteStoreItem>();
        if (mAdapter.listStoreItems != null && mAdapter.listStoreItems.size() > 0) {
            for (NoteStoreItem item : mAdapter.listStoreItems) {
                Note n = NoteDao.getNoteByID(item.extId);
                if (n.entry == sbuType) {
                    listItem.add(item);
                }
            }
        }
        if (listItem != null && listItem.size() > 0) {
            mAdapter.listStoreItems.addAll(listItem);
        }
        // This adapter gets sbuType as its last constructor argument, where the other creation
        // sites pass -1.
        mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity, R.layout.timeline_list_item, this, true, sbuType) {
            @Override
            public void sendEmotion(int position, String combinId, Object[] data) {
                if (data[0].equals("emotion")) {
                    addEmotion(position, (String) data[1], (Integer) data[2]);
                } else if (data[0].equals("delete")) {
                    removeEmotion(position, (String) data[1], (Integer) data[2]);
                }
            }
        };
        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
        if (mLvTimeline.getFooterViewsCount() == 0) {
            mLvTimeline.addFooterView(mFooterView, null, false);
        }
        mLvTimeline.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 将新加入的休眠动态插入列表
     */
    private void noteUpdateSleep(List<String> array) {
        // Inserts only the first id of a sleep notification, and only when it is not listed yet,
        // its note exists in NoteDao and the store holds exactly one row for it. The row goes to
        // the index that binaryInsertIndex gives for that id; the caller always passes a non-empty
        // copy.
        String combinId = array.get(0);
        int index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
        if (index == -1) {
            String noteId = MiscUtils.idFromCombinId(combinId);
            Note n = NoteDao.getNoteByID(noteId);
            if (n == null) {
                return;
            }
            final int newIndex = MiscUtils.binaryInsertIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            final String escapedCombinId = combinId == null ? null : combinId.replace("'", "''");
            final String whereClause = String.format("combin_id='%s'", escapedCombinId);
            List<? extends AbstractStoreItem> si = storeMgr.listWithWhereClause(whereClause, false, 1);
            if (si == null || si.size() != 1) {
                return;
            }
            NoteStoreItem storeItem = (NoteStoreItem) si.get(0);
            if (storeItem != null) {
                synchronized (mLockAdapter) {
                    mAdapter.listStoreItems.add(newIndex, storeItem);

                }
                notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // Inserts each added id that is not yet listed at its ordered position, then redraws once at
    // the end; ids without exactly one store row are skipped. For example, with 30 and 10 listed
    // and 20 and 30 added, only 20 is inserted, at the index binaryInsertIndex returns, and one
    // redraw follows.
    private void noteUpdateAdded(List<String> array) {
        Boolean needReloadData = false;
        for (String combinId : array) {
            int index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (index == -1) {
                final int newIndex = MiscUtils.binaryInsertIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
                final String escapedCombinId = combinId == null ? null : combinId.replace("'", "''");
                final String whereClause = String.format("combin_id='%s'", escapedCombinId);
                List<? extends AbstractStoreItem> si = storeMgr.listWithWhereClause(whereClause, false, 1);
                if (si == null || si.size() != 1) {
                    continue;
                }
                NoteStoreItem storeItem = (NoteStoreItem) si.get(0);
                if (storeItem != null) {
                    mAdapter.listStoreItems.add(newIndex, storeItem);
                    needReloadData = true;
                }
            }
        }

        LogUtils.e("noteUpdateAdded mAdapter.listStoreItems : " + mAdapter.listStoreItems.size());
        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    // Leaves the list untouched and only redraws, and only when at least one updated id is in the
    // list, so the adapter redraws its rows.
    private void noteUpdateUpdated(List<String> array) {
        Boolean needReloadData = false;
        for (String combinId : array) {
            int index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (index != -1) {
                needReloadData = true;
            }
        }
        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    // Removes each id that binary search finds. Each search runs on the list as already shortened,
    // so the indexes stay valid, and ids that are not listed are ignored.
    private void noteUpdateDeleted(List<String> array) {
        Boolean needReloadData = false;
        for (String combinId : array) {
            int index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (index != -1) {
                mAdapter.listStoreItems.remove(index);
                needReloadData = true;
            }
        }
        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    // Moves replaced notes. The old id is removed if listed, and the new id is inserted unless it
    // sorts below the last listed id, is already listed, or lacks exactly one store row. For
    // example, with 30, 20 and 10 listed, replacing 20 by 25 removes 20 and inserts 25, while
    // replacing 20 by 5 only removes 20. An empty list changes nothing.
    private void noteUpdateReplaced(List<NotesUpdaterNotificationItem> array) {
        Boolean needReloadData = false;
        if (mAdapter.listStoreItems.size() == 0) {
            return;
        }
        for (NotesUpdaterNotificationItem item : array) {
            if (item == null) {
                continue;
            }
            String newCombinId = item.combinId;
            String oldCombinId = item.oldCombinId;

            int antiIndex = MiscUtils.binarySearchIndex(oldCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (antiIndex != -1) {
                mAdapter.listStoreItems.remove(antiIndex);
                needReloadData = true;
            }

            // The comparison is strict: a new id equal to the last listed id still reaches the
            // search below, whereas insertDraftNote skips equal ids.
            if (mAdapter.listStoreItems.size() > 0 && newCombinId.compareTo(mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId) < 0) {
                continue;
            }

            int index = MiscUtils.binarySearchIndex(newCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (index == -1) {
                final String escapedCombinId = newCombinId == null ? null : newCombinId.replace("'", "''");
                final String whereClause = String.format("combin_id='%s'", escapedCombinId);
                List<? extends AbstractStoreItem> si = storeMgr.listWithWhereClause(whereClause, false, 1);
                if (si == null || si.size() != 1) {
                    continue;
                }
                NoteStoreItem storeItem = (NoteStoreItem) si.get(0);
                final int newIndex = MiscUtils.binaryInsertIndex(newCombinId, true,
                        (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);

                if (storeItem != null) {
                    mAdapter.listStoreItems.add(newIndex, storeItem);
                    needReloadData = true;
                }
            }
        }

        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 执行点赞回调(点赞监听 )
     */
    private class AddEmotionTask extends AbstractTask {
        /**
         * Adds an emotion on a task thread: execute sends it through CommentsProtocol and then
         * records it on the local note, and onEmotionAdded runs after completion. The constructor
         * derives the note id from combinId and keeps combinId for the update broadcasts.
         */
        private final String noteId;
        private final int emotionType;
        private final String combinId;
        private final int mPosition;

        private AddEmotionTask(String combinId, int emotionType, int position) {
            this.noteId = MiscUtils.idFromCombinId(combinId);
            this.emotionType = emotionType;
            this.combinId = combinId; // to notify
            this.mPosition = position;
        }

        @Override
        public void execute() throws Exception {
            // The local note changes only if the server call returns without throwing, since an
            // exception ends execute before the next line.
            new CommentsProtocol(noteId, emotionType).execute();
            Note.addEmotionToNote(noteId, emotionType);
        }

        /**
         * A 404 result ends any refresh through refreshFinished and shows the failure toast; other
         * errors go to the activity's handler and show the same toast.
         */
        public final TaskUtil.ProtocolCompletion onEmotionAdded = new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {
                // On success the note is broadcast as updated, an idle parse chain is started for
                // queued notifications, and the updater refreshes.
                if (errorCode == 0) {
                    if (combinId != null) {
                        List<String> arr = new ArrayList<String>();
                        arr.add(combinId);
                        NotesUpdater.notifyNotesUpdated(arr, HztApp.context);

                        if (combinId != null) {
                            NotesUpdater.notifyNoteUpdated(combinId, getActivity());
                            if (notesUpdaterOnIdle && notificationList.size() > 0) {
                                notesUpdaterOnIdle = false;
                                parseNotesUpdateNotification();
                            }
                            loadNote(combinId);
                            notesUpdater.refresh();
                        }
                    }
                    Toast.makeText(getActivity(), getActivity().getString(R.string.emotion_success), Toast.LENGTH_SHORT).show();
                } else if (errorCode == 404) {
                    refreshFinished();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.emotion_failure), Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.mActivity.onException(errorCode, exception, -1);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.emotion_failure), Toast.LENGTH_SHORT).show();
                }
            }

        };
    }

    /**
     * 处理删除点赞的逻辑
     */
    private class RemoveEmotionTask extends AbstractTask {
        /**
         * Holds the same data as AddEmotionTask; its completion mirrors onEmotionAdded but uses
         * the remove-emotion toast strings.
         */
        private final String noteIdRemove;
        private final int emotionTypeRemove;
        private final String combinIdRemove;
        private final int mPositionRemove;

        private RemoveEmotionTask(String combinId, int emotionType, int position) {
            this.noteIdRemove = MiscUtils.idFromCombinId(combinId);
            this.emotionTypeRemove = emotionType;
            this.combinIdRemove = combinId;
            this.mPositionRemove = position;
        }

        @Override
        public void execute() throws Exception {
            // 这边只去网络端执行删除
            new CommentsProtocol(noteIdRemove, emotionTypeRemove, "delete").execute();
        }

        /**
         * On success, broadcasts the note as updated, starts a parse chain if the queue holds
         * items while idle, and refreshes the updater. A 404 ends any refresh, other errors go to
         * the activity's handler, and each case shows its own toast.
         */
        public final TaskUtil.ProtocolCompletion onREEmotionAdded = new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {
                if (errorCode == 0) {
                    if (combinIdRemove != null) {
                        List<String> arr = new ArrayList<String>();
                        arr.add(combinIdRemove);
                        NotesUpdater.notifyNotesUpdated(arr, HztApp.context);

                        if (combinIdRemove != null) {
                            NotesUpdater.notifyNoteUpdated(combinIdRemove, getActivity());
                            if (notesUpdaterOnIdle && notificationList.size() > 0) {
                                notesUpdaterOnIdle = false;
                                parseNotesUpdateNotification();
                            }
                            loadNote(combinIdRemove);
                            notesUpdater.refresh();
                        }
                    }

                    Toast.makeText(getActivity(), getActivity().getString(R.string.reemotion_success), Toast.LENGTH_SHORT).show();
                } else if (errorCode == 404) {
                    refreshFinished();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.reemotion_failure), Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.mActivity.onException(errorCode, exception, -1);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.reemotion_failure), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * 添加草稿更新监听
     */
    private class DraftAddedReceiver extends BroadcastReceiver {
        /**
         * Records the draft's combin id from the broadcast extra and sets newDraft, then calls
         * insertDraftNote, which clears the flag again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            newDraft = true;
            String message = intent.getStringExtra("combinId");
            draftCombinId = message;
            insertDraftNote();
        }
    }

    /**
     * 后退加载刷新数据
     */
    private class LoadNotesTask extends AbstractTask {

        /**
         * Reads up to 25 notes from the local store on a task thread. The direction chooses
         * between the newest rows and the rows whose combin id is smaller than the last listed
         * one, and onLoadFinished applies the result on completion.
         */
        private static final int TYPE_MAIN_LOAD = 1;    // 主动加载
        private static final int TYPE_BACKWARD_LOAD = 2; // 后退加载
        private static final int TYPE_FILL_FRACTURE = 3; // 断层加载

        public static final int DIRECTION_FORWARD = 1; // 向前
        public static final int DIRECTION_BACKWARD = 2; // 向后

        private int loadType;
        private final int direction;
        private final int defaultLoadType;
        private List<? extends AbstractStoreItem> loadedItemList;

        /**
         * A forward direction maps to the main load type, and a backward direction to the backward
         * load type.
         */
        public LoadNotesTask(int direction) {
            this.direction = direction;//后退为2，前进为1
            this.defaultLoadType = (direction == DIRECTION_FORWARD) ? TYPE_MAIN_LOAD : TYPE_BACKWARD_LOAD;
        }

        @Override
        public void execute() throws Exception {
            List<? extends AbstractStoreItem> sl = null;
            // A backward load on an empty list also reads from the top, because there is no last
            // item to page from.
            if (direction == DIRECTION_FORWARD || mAdapter.listStoreItems.size() == 0) {
                sl = storeMgr.listWithLimit(25); // 加载25条数据
            } else {
                String limitCombinId;
                synchronized (mLockAdapter) {
                    // The last listed id is read under mLockAdapter; for example, with 30, 20 and
                    // 10 listed, the query asks for up to 25 rows with combin_id<'10'.
                    limitCombinId = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId;
                }
                String escapedLimitCombinId = limitCombinId == null ? null : limitCombinId.replace("'", "''");
                String whereClause = String.format("combin_id<'%s'", escapedLimitCombinId);
                sl = storeMgr.listWithWhereClause(whereClause, false, 25);
            }
            // An empty page sets loadedItemList to null, which onLoadFinished treats as nothing
            // found locally; loadType gets its default either way.
            if (sl.size() == 0) {
                loadType = defaultLoadType;
                loadedItemList = null;
            } else {
                loadType = defaultLoadType;
                loadedItemList = sl;
            }
        }

        /**
         * Runs after execute. It first closes the loading layer, ends the header refresh and
         * removes the footer, then appends the loaded rows and chooses the next step by load type.
         */
        public final TaskUtil.ProtocolCompletion onLoadFinished = new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {
                BaseActivity.mActivity.closeLoadingLayer();  // loading 菊花
                mElasticRefreshView.setLoadingState(false);
                mElasticRefreshView.onHeaderRefreshComplete();
                mLvTimeline.removeFooterView(mFooterView);
                if (errorCode == 0) {
                    if (loadType == TYPE_FILL_FRACTURE) {
                        // 没有从数据库拿到数据，开始从网络端请求数据
                        if (!NotesUpdater.gUpdating) {
                            notesUpdater.refreshFracture(
                                    loadedItemList.get(cilckPosition).combinId);
                        } else {
                            canBackLoadFlag = true;
                        }
                    } else {
                        // Null rows are skipped, and the rest are appended in store order at the
                        // end of the list, under mLockAdapter.
                        if (loadedItemList != null) {
                            List<NoteStoreItem> items = new ArrayList<NoteStoreItem>();
                            for (AbstractStoreItem storeItem : loadedItemList) {
                                if (storeItem == null) {
                                    continue;
                                }
                                items.add((NoteStoreItem) storeItem);
                            }
                            synchronized (mLockAdapter) {
                                mAdapter.listStoreItems.addAll(items);
                                LogUtils.e("班级主页数据的条数：" + mAdapter.listStoreItems.size());
                                mAdapter.notifyDataSetChanged();
                            }
                            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                            mLvTimeline.removeFooterView(mFooterView);
                        }
                        // A main load shows the list, allows backward loading again, and then
                        // pulls newer notes from the network through forwardRefresh.
                        if (loadType == TYPE_MAIN_LOAD) {
                            if (loadedItemList != null) {
                                mLvTimeline.setVisibility(View.VISIBLE);
                            }
                            canBackLoadFlag = true;
                            forwardRefresh();
                        } else if (loadType == TYPE_BACKWARD_LOAD) {
                            // A backward load that found rows allows the next one at once. With
                            // nothing found locally, it asks the network for older notes through
                            // refreshMore, and canBackLoadFlag stays false until the MORE
                            // notification for the current token is handled. If another update is
                            // already running, backward loading is allowed again without fetching.
                            if (loadedItemList != null) {
                                canBackLoadFlag = true;
                                UpdateNotesHelper.refreshState = 0;
                            } else {
                                if (!NotesUpdater.gUpdating) {
                                    notesUpdater.refreshMore();
                                } else {
                                    canBackLoadFlag = true;
                                }
                            }
                        }
                    }
                } else {
                    // On a load error, the error is reported, a backward load is allowed again and
                    // any refresh is ended.
                    BaseActivity.mActivity.onException(errorCode, exception, -1);
                    if (loadType == TYPE_BACKWARD_LOAD) {
                        canBackLoadFlag = true;
                    }
                    refreshFinished();
                }
            }
        };

    }

    /**
     * 切班刷新。
     * 执行刷新操作
     */
    private class LeftMenuSwitchRefreshReceiver extends BroadcastReceiver {
        /**
         * Acts only when the selected tab type extra is 8. Without a sub-type extra it switches
         * class using the class id extra; otherwise it filters by that sub-type.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int selectedTabType = intent.getIntExtra("com.torlaren.minhang.jia.selectedtabtype", -1);
            if (selectedTabType == 8) {
                int leftSbuType = intent.getIntExtra("com.torlaren.minhang.jia.leftsbutype", -1);
                if (leftSbuType == -1) {
                    mSelectedClassId = intent.getStringExtra("com.torlaren.minhang.jia.selectedclassid");
                    refreshTimelineByClassId(mSelectedClassId);
                } else {
                    refreshTimelineBySbuType(leftSbuType);
                }
            }
        }
    }

    // After a comment, broadcasts the commented note as updated, starts a parse chain if the queue
    // holds items while idle, and refreshes the updater; when the extra is missing, nothing
    // happens.
    private class CommentRefreseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("com.torlaren.minhang.jia.notecomment");
            LogUtils.d("qxf", "combinId: 评论" + message);
            if (message != null) {
                NotesUpdater.notifyNoteUpdated(message, getActivity());
                if (notesUpdaterOnIdle && notificationList.size() > 0) {
                    notesUpdaterOnIdle = false;
                    parseNotesUpdateNotification();
                }
                loadNote(message);
                notesUpdater.refresh();
            }
        }
    }

    // Queues each notification and starts a chain only when it is the only queued one and no chain
    // runs. For example, A arriving while idle starts a parse; B arriving during that parse is
    // only queued, and the chain picks it up after A is handled and removed. If items were already
    // waiting while idle, a new arrival does not start a chain.
    private class NotesUpdaterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotesUpdaterNotification notification = (NotesUpdaterNotification) intent.getParcelableExtra("notification");
            synchronized (mLockAdapter) {
                notificationList.add(notification);
            }
            if (notificationList.size() == 1 && notesUpdaterOnIdle) {
                notesUpdaterOnIdle = false;
                parseNotesUpdateNotification();
            }
        }
    }


    /**
     * 后退加载
     *
     */
    @Override
    public void onScrollOvered() {
        refreshDown();
    }

    // Pulling down on the refresh view starts a network refresh for newer notes.
    @Override
    public void onRefresh() {
        forwardRefresh();
    }

    // Drives the parse chain. It handles the head and, while notifications remain, parses the next
    // one and returns before the idle flag is set; once the queue is empty, notesUpdaterOnIdle
    // becomes true.
    private class OnNotesUpdateParseDone implements TaskUtil.ProtocolCompletion {
        @Override
        public void onComplete(int errorCode, HztException exception) {
            try {
                // With an empty queue, the chain just ends and goes idle.
                if (notificationList.size() != 0) {
                    handleNotesUpdateNotification();
                    if (notificationList.size() != 0) {
                        parseNotesUpdateNotification();
                        return;
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // notesUpdaterOnIdle stays false; only setUserVisibleHint parses the queue again.
                UmengAnalyticsUtil.errorReport(e);
                return;
            }
            notesUpdaterOnIdle = true;
        }
    }

    // Runs on a task thread and turns the head notification into the field lists. All lists are
    // cleared first, and a nonzero code or missing items leave them empty. A sleep notification
    // contributes only its first item. Added ids are kept only for the current token, while
    // updated, deleted and replaced items are kept for any token.
    private class ParseNotesUpdateNotificationTask extends AbstractTask {
        @Override
        public void execute() throws Exception {
            if (notificationList.size() == 0) {
                return;
            }

            sleepArray.clear();
            addedArray.clear();
            updatedArray.clear();
            deletedArray.clear();
            replacedArray.clear();

            NotesUpdaterNotification notification;
            synchronized (mLockAdapter) {
                notification = notificationList.get(0);
            }

            if (notification.code != 0) {
                return;
            }
            List<NotesUpdaterNotificationItem> items = notification.items;
            if (items == null) {
                return;
            }

            if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_SLEEP_NOTE_ADDED) {
                if (items.size() > 0) {
                    NotesUpdaterNotificationItem item = items.get(0);
                    sleepArray.add(item.combinId);
                }
                return;
            }

            for (NotesUpdaterNotificationItem item : items) {
                if (item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_ADDED) {
                    if (notesUpdaterToken == notification.token) {
                        addedArray.add(item.combinId);
                    }
                } else if (item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_UPDATED) {
                    updatedArray.add(item.combinId);
                } else if (item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_DELETED) {
                    deletedArray.add(item.combinId);
                } else if (item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_REPLACED) {
                    replacedArray.add(item);
                }
            }
        }
    }

    /**
     * 接收回到顶部的广播
     */
    private class Back2TopReceiver extends BroadcastReceiver {
        /**
         * Scrolls to the top whenever the class-tab broadcast arrives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            back2Top();
        }
    }

    // Selects row 0 so the list shows its first note.
    public void back2Top() {
        mLvTimeline.setSelection(0);
    }

    /**
     * 监听发布进度的广播
     */
    private class PublishProgressReceiver extends BroadcastReceiver {
        /**
         * Handles publish-manager broadcasts. For any action value other than -1, it records the
         * progress and the id of the draft being published. Value 2 also removes the stored
         * progress entry for that draft and clears the id.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PublishService.INTENT_ACTION_PUBLISH_MANAGER)) {
                int msg = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_ACTION, -1);

                if (msg != -1) {
                    int progress = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_PROGRESS, 0);
                    currentPublishingDraftId = intent.getStringExtra(PublishService.EXTRA_PUBLISH_MANAGER_NOTE_ID);

                    currentProgress = progress;

                    switch (msg) {
                        case 2: {
                            DictionaryDao.remove("com.torlaren.dictionary.key.publish_progress", currentPublishingDraftId);
                            currentPublishingDraftId = null;
                        }
                        break;
                        case 3:
                        case 4:
                            if (NoteDao.draftExists()) {
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
