/*
 * Shows a timeline of notes in a ListView. The notes are read from a local StoreMgr and kept in
 * step with the server through NotesUpdater broadcasts. Lifecycle and visibility callbacks pick
 * one of four actions: load from the local store with LoadNotesTask, insert a pending draft, start
 * a server refresh, or fetch the profile. Update broadcasts queue in notificationList and are
 * handled one at a time. A worker task sorts the head notification into the sleep, added, updated,
 * deleted and replaced lists, then OnNotesUpdateParseDone applies them to the adapter and chains
 * to the next notification. The adapter's listStoreItems is shared with notesUpdater.noteItems and
 * kept in descending combinId order.
 */
package com.torlaren.minhang.jia.ui.activity.tabfragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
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
 * The fragment relies on its host being a MainActivity, because onCreate, showOperateDialog and
 * showComentEdit cast getActivity() to it.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class DailySchoolContentFragment extends Fragment implements TimelineFragmentAdapter.IItemOperateInterface,
        ElasticRefreshView.OnRefreshListener, ElasticRefreshView.OnScrollOverListener {

    // Name of the preferences file that onCreate opens into sft.
    private final static String CURRENTSCHOOL_NAME = "currentschool_name";// 标识当前学校名称
    private final static String CURRENTSCHOOL_NAME_KEY = "currentschool_name_key";// 标识当前学校名称
    // Host activity cast in onCreate; onDestroy uses this reference to unregister the receivers
    // that onCreate registered on the same activity.
    private MainActivity mActivity;
    /**
     * 记录main页主体内容，如streamView
     */
    private View rootView;
    // Current profile, read once in onCreate; when it is null the push manager is not given a
    // current user.
    private Profile profile;
    private int mCurIndex = 0;
    private SpfUtil sft;
    private String currentPublishingDraftId;
    private int currentProgress;
    /**
     * 监听滑动菜单
     */
    private SlidingMenu mMenu;
    private Animation refreshRotate;

    /**
     * 头部刷新控件
     */
    private ElasticRefreshView mElasticRefreshView;
    private static final int mLoadDataCount = 100;
    // List position of the item whose menu or comment popup was opened last. deleteItem removes
    // the row at this position, so the list must not shift between opening the menu and choosing
    // delete.
    private int cilckPosition;
    private ImageView mCategory;
    // 底部提示栏LAYOUT
    private View mFooterView;

    /**
     * 本地存储
     */
    private StoreMgr storeMgr;
    // Replaced by refreshTimelineByClassId and refreshTimelineBySbuType. After every change to the
    // adapter list, its noteItems is pointed back at mAdapter.listStoreItems so the updater always
    // sees the shown timeline.
    public NotesUpdater notesUpdater;
    // Snapshot of NotesUpdater.notesUpdaterTokenSequence taken when this fragment's updater is set
    // up. A notification carrying the same token counts as the answer to this fragment's own
    // refresh. Only such a notification may clear the list, add new notes, finish a refresh or
    // unlock backward loading.
    private int notesUpdaterToken;
    // True while no parse and apply chain is running. Code that starts a chain sets it to false
    // first, so a broadcast arriving meanwhile only queues its notification.
    private Boolean notesUpdaterOnIdle;

    // FIFO queue of NotesUpdater notifications. The head is parsed, applied, and only then
    // removed, so its size tells OnNotesUpdateParseDone whether to chain another round. Adds, head
    // reads and removals are done under mLockAdapter.
    private List<NotesUpdaterNotification> notificationList;
    // Guards the refreshing flag, which forwardRefresh and refreshFinished can reach from
    // different callbacks.
    private final Object runnerLock = new Object();
    // Set by forwardRefresh before it asks the server for newer notes. It is cleared by
    // refreshFinished, or at once when another update is already running. While it is set, further
    // pull-to-refresh gestures return without starting anything.
    private boolean refreshing = false;

    //判断是新增草稿
    private Boolean newDraft;
    // Combined id of the draft that insertDraftNote places into the timeline.
    private String draftCombinId;
    private int entry;
    private final int notePosition = 0;

    private ListView mLvTimeline;
    private TimelineFragmentAdapter mAdapter;
    // Guards notificationList and several inserts into the adapter list, which are touched from
    // broadcast receivers, worker tasks and completion callbacks.
    private final Object mLockAdapter = new Object();

    private String mSelectedClassId;
    // Set to false when forwardRefresh starts a server refresh and to true by refreshFinished.
    private Boolean cancelRefreshIvAnimation;// 刷新动画
    private boolean fastPause = false;

    /**
     * 判断是否能够继续回退加载数据，避免重复加载数据时造成的重复数据
     */
    private Boolean canBackLoadFlag = true;
    // The five lists below are filled by ParseNotesUpdateNotificationTask on a worker thread and
    // read by handleNotesUpdateNotification. Each parse clears them first, so they always describe
    // a single notification.
    private final List<String> sleepArray = new ArrayList<String>();
    private final List<String> addedArray = new ArrayList<String>();
    private final List<String> updatedArray = new ArrayList<String>();
    private final List<String> deletedArray = new ArrayList<String>();
    private final List<NotesUpdaterNotificationItem> replacedArray = new ArrayList<NotesUpdaterNotificationItem>();

    // The three receivers below are registered in onCreate and unregistered in onDestroy.
    private NotesUpdaterReceiver notesUpdaterReceiver = new NotesUpdaterReceiver();
    private CommentRefreseReceiver commentRefreshRefresh = new CommentRefreseReceiver();
    private Back2TopReceiver mbackTopreceiver = new Back2TopReceiver();

    // Public no-argument constructor, which the platform needs to recreate the fragment.
    public DailySchoolContentFragment() {
        super();
    }

    // Reads the current profile, hands its id to the push manager, and registers the broadcast
    // receivers. The receivers stay registered until onDestroy, across any number of view
    // re-creations.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        profile = ProfileDao.getCurrent();
        sft = new SpfUtil(mActivity, CURRENTSCHOOL_NAME);
        if (profile != null) {
            AbstractPushManager.setCurrentUser(profile.id);

        }

        initNoteUpdaterReceivers();

    }

    // Builds the view tree, store, updater and adapter only on the first call; later calls return
    // the cached rootView. The adapter list is aliased into notesUpdater.noteItems so the updater
    // works on the very list the ListView shows.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {

            rootView = inflater.inflate(
                    R.layout.content_fragment, container, false);
            mLvTimeline = (ListView) rootView.findViewById(R.id.timeline_list_view);
            mElasticRefreshView = (ElasticRefreshView) rootView.findViewById(R.id.main_view);
            storeMgr = StoreMgr.openDailySchoolNotesStore();
            notesUpdater = new NotesUpdater(HztApp.context, "dailyschool", null, 52, 2);

            // Taken right after the updater is built, so notifications from this updater's
            // refreshes can be told apart by their token.
            notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
            notesUpdaterOnIdle = true;
            newDraft = false;
            notificationList = new ArrayList<NotesUpdaterNotification>();

            // sendEmotion is routed by obj[0]: "emotion" adds a reaction and "delete" removes one.
            // obj[1] is the combinId and obj[2] the emotion type; any other action string is
            // ignored.
            mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity,
                    R.layout.timeline_list_item, this, true, -1) {
                @Override
                public void sendEmotion(int position, String combinId, Object[] obj) {
                    // 添加或删除赞的信息
                    if (obj[0].equals("emotion")) {
                        addEmotion(position, (String) obj[1], (Integer) obj[2]);

                    } else if (obj[0].equals("delete")) {
                        removeEmotion(position, (String) obj[1], (Integer) obj[2]);
                    }
                }
            };
            // The footer doubles as the loading row at the bottom of the list. It is added before
            // setAdapter because older platform versions reject addFooterView after an adapter is
            // set.
            mFooterView = getActivity().getLayoutInflater().inflate(R.layout.global_listview_loading, null);
            mLvTimeline.addFooterView(mFooterView, null, false);
            mLvTimeline.setAdapter(mAdapter);
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mElasticRefreshView.setOnRefreshListener(this);
            mElasticRefreshView.setOnScrollOverListener(this);
            // The loading layer stays up until a load completion or refreshFinished closes it.
            BaseActivity.mActivity.showLoadingLayer();
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * 查看是否需要跟新信息
     */
    private void getProfile(boolean isFirstInitialization) {
        final boolean _isFirstInitialization = isFirstInitialization;
        TaskUtil.executeProtocol(ProfileProtocol.getFetchProtocol(),
                new TaskUtil.ProtocolCompletion() {

                    @Override
                    public void onComplete(int err, HztException e) {
                        if (err == 0) {
                            if (!_isFirstInitialization) {
                            }
                        } else {
                            BaseActivity.mActivity.onException(err, e, -1);
                        }
                    }

                });
    }

    // Picks one action from the state of the adapter and the store. If the adapter is empty while
    // the store holds rows, say 30, it loads from the store. A pending draft is inserted. If both
    // are empty it asks the server. Otherwise only the profile is fetched.
    @Override
    public void onResume() {
        super.onResume();
        Log.e("fragment", "ClassContentFragment onresume");
        TCAgent.onPageStart(getActivity(), "ClassContentFragment");
        MobclickAgent.onPageStart("ClassContentFragment"); //统计页面
        if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
            Log.e("Fragment Content", "ClassContent获取到的数据：" + storeMgr.getTotal());
            mainLoadNotes();
        } else {
            if (newDraft) {
                insertDraftNote();
            } else {
                if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
                    forwardRefresh();
                } else {
                    getProfile(false);
                }

            }

        }

        // The idle flag is flipped before the chain starts, so a broadcast arriving meanwhile only
        // queues its notification instead of starting a second chain.
        if (notificationList.size() > 0 && notesUpdaterOnIdle) {
            notesUpdaterOnIdle = false;
            parseNotesUpdateNotification();
        }
    }

    // Can be called before onCreateView has built the adapter and store, hence the null checks. It
    // repeats onResume's choice of action.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (mAdapter != null && storeMgr != null) {
                if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
                    Log.e("Fragment Content", "ClassContent获取到的数据：" + storeMgr.getTotal());
                    mainLoadNotes();
                } else {
                    if (newDraft) {
                        insertDraftNote();
                    } else {
                        if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
                            forwardRefresh();
                        } else {
                            getProfile(false);
                        }

                    }
                }

                // Unlike onResume, this starts a parse without checking or setting
                // notesUpdaterOnIdle.
                if (notificationList.size() > 0) {
                    parseNotesUpdateNotification();
                }
            }
        }

        super.setUserVisibleHint(isVisibleToUser);


    }

    /**
     * @Description:解析note更新通知信息
     * @Title: ParseNotesUpdateNotificationTask
     */
    private void parseNotesUpdateNotification() {
        TaskUtil.executeProtocol(
                new ParseNotesUpdateNotificationTask(),
                new OnNotesUpdateParseDone());
    }

    /**
     * @Description:初始化信息
     * @Title: initNoteUpdaterReceivers
     */
    private void initNoteUpdaterReceivers() {
        // 初始化通知处理
        IntentFilter intentFilter = new IntentFilter("com.torlaren.minhang.jia.notesupdater");
        getActivity().registerReceiver(notesUpdaterReceiver, intentFilter);
        IntentFilter intentcommentRefresh = new IntentFilter("com.torlaren.minhang.jia.refreshtimeline");
        getActivity().registerReceiver(commentRefreshRefresh, intentcommentRefresh);
        IntentFilter backTopReceiver = new IntentFilter("com.torlaren.minhang.jia.dailyschool");
        getActivity().registerReceiver(mbackTopreceiver, backTopReceiver);

    }

    private Note loadNote(String combinId) {
        Note nn = NoteDao.getNoteByID(combinId);

        return Note.transRepostToNormalNote(nn);
    }

    // Applies the lists filled by the last parse to the timeline, then acts on the notification's
    // update type, and finally removes the head from the queue. The head is read under
    // mLockAdapter because receivers may append to the queue at the same time.
    private void handleNotesUpdateNotification() {
        if (notificationList == null || notificationList.size() <= 0) {
            return;
        }

        NotesUpdaterNotification notification;
        synchronized (mLockAdapter) {
            notification = notificationList.get(0);
        }
        // Only a notification with code 0 changes the list; a notification with an error code
        // still goes through the token handling below.
        if (notification.code == 0) {
            // A clearing notification for this fragment's own refresh empties the list first, so
            // the added items that follow rebuild it from scratch.
            if (notesUpdaterToken == notification.token) {
                if (notification.clear && notification.clear) {
                    mAdapter.listStoreItems.clear();
                    notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                    mAdapter.notifyDataSetChanged();
                }
            }

            // A sleep-type notification fills only sleepArray, so the other lists are looked at
            // only when it is empty. Each helper gets a copy, so clearing the fields on the next
            // parse cannot change a list the helper is still walking.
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
        // The list is made visible even when the notification reports an error.
        mLvTimeline.setVisibility(View.VISIBLE);
        //判断token，非等待刷新在return
        if (notesUpdaterToken == notification.token) {
            // LATEST ends this fragment's pull-to-refresh and closes the loading layer. DELETED
            // reports any error except 404, so a note that is already gone stays silent.
            if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_LATEST) {
                refreshFinished();
                getProfile(false);
            } else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_DELETED) {
                if (notification.code != 0 &&
                        404 != notification.code) {
                    BaseActivity.mActivity.onException(notification.code, new HztException(notification.code), -1);
                }
            } else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_MORE
                    || notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_FRACTURE) {
                // 此时是加载前一百条，需要解锁上行刷新
                canBackLoadFlag = true;
            }
        }

        // handle done
        if (notificationList.size() > 0) {
            synchronized (mLockAdapter) {
                notificationList.remove(0);
            }
        }
    }

    /**
     * @Description:刷新完成
     * @Title: refreshFinished
     */
    private void refreshFinished() {
        BaseActivity.mActivity.closeLoadingLayer();
        cancelRefreshIvAnimation = true;
        synchronized (runnerLock) {
            if (refreshing) {
                refreshing = false;
            }
        }
    }

    /**
     * 上拉刷新操作
     */
    public void refreshDown() {
        if (mAdapter.listStoreItems.size() == 0) {
            mLvTimeline.removeFooterView(mFooterView);
            mLvTimeline.addFooterView(mFooterView, null, false);
            return;
        }
        if (canBackLoadFlag) {
            canBackLoadFlag = false;
            backLoadNotes();
        }
    }

    /**
     * 向后读取Notes
     * <p/>
     * 这个方法是用户下滑 timeline 时触发
     */
    private void backLoadNotes() {
        LoadNotesTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_BACKWARD);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task,
                task.onLoadFinished);
        mLvTimeline.addFooterView(mFooterView, null, false);
        BaseActivity.mActivity.registerThread(thread);
    }

    /**
     * @Description: 读取Notes，显示最新的数据
     * @Title: mainLoadNotes
     */
    private void mainLoadNotes() {
        BaseActivity.mActivity.showLoadingLayer();
        LoadNotesTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_FORWARD);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task, task.onLoadFinished);
        BaseActivity.mActivity.registerThread(thread);
    }

    /**
     * 向前刷新
     * <p/>
     * 这个方法是用户上滑 timeline 时触发
     */
    private void forwardRefresh() {
        BaseActivity.mActivity.showLoadingLayer();
        String notePublishingId = PublishService.getPublishingNoteId();
        if (notePublishingId != null) {
            Note note = NoteDao.getNoteByID(notePublishingId);
            if (note != null) {
                String combine_id = MiscUtils
                        .getCombinId(note.createAt.getTimeInMillis(), note.id);
                if (storeMgr.containsCombinId(combine_id)) {
                    BaseActivity.mActivity.closeLoadingLayer();
                    return;
                }
            }
        }
        // 在后台发送一次刷新
        synchronized (runnerLock) {
            if (refreshing) {
                LogUtils.d("onTouchEvent", "refreshing");
                return;
            }
            refreshing = true;
        }
        // If a global update is already running, this refresh backs off and releases refreshing
        // right away. When a refresh does start, its result arrives later as a LATEST
        // notification, and handling that notification calls refreshFinished.
        if (!NotesUpdater.gUpdating) {
            cancelRefreshIvAnimation = false;
            notesUpdater.refresh();
        } else {
            BaseActivity.mActivity.closeLoadingLayer();
            synchronized (runnerLock) {
                if (refreshing) {
                    refreshing = false;
                }
            }
        }
    }

    // Unregisters the receivers before the fragment goes away and empties the shared ObjectCache.
    @Override
    public void onDestroy() {
        finalizeNoteUpdaterReceivers();
        ObjectCache.getInstance().cleanup();
        super.onDestroy();
    }

    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
    // such exceptions are swallowed here.
    private void finalizeNoteUpdaterReceivers() {
        try {
            if (notesUpdaterReceiver != null) {
                mActivity.unregisterReceiver(notesUpdaterReceiver);
            }
            if (commentRefreshRefresh != null) {
                mActivity.unregisterReceiver(commentRefreshRefresh);
            }
            if (mbackTopreceiver != null) {
                mActivity.unregisterReceiver(mbackTopreceiver);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // Asks for the file server only while HztApp has no host stored; errors go to the host
    // activity's onException.
    private void getFileServer() {
        final String host = HztApp.getFileServerHost();
        // ! 这里当在file server不存在的情况下才尝试获取
        if (null == host) {
            AbstractProtocol protocol = new FileServerProtocol();
            BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(protocol,
                    new TaskUtil.ProtocolCompletion() {
                        @Override
                        public void onComplete(int err, HztException e) {
                            if (err != 0) {
                                BaseActivity.mActivity.onException(err, e, -1);
                            }
                        }

                    }));
        }
    }

    /**
     * 手机上滚动全文
     */
    @Override
    public void pickUpFullText(int position) {
        mLvTimeline.setSelection(position);
    }

    /**
     * @Description:点击更多，显示菜单栏
     * @Title: showOperateDialog
     */
    @Override
    public void showOperateDialog(int position, String combinId, String noteId) {
        cilckPosition = position;
        ((MainActivity) getActivity()).showPopupMenu(combinId, noteId);

    }

    /**
     * @Description:评论栏
     * @Title: showComentEdit
     */
    @Override
    public void showComentEdit(int position, String noteId) {
        cilckPosition = position;
        ((MainActivity) getActivity()).showPopupComment(position, noteId);

    }

    /**
     * @Description:公告，班务的删除动作
     * @Title: deleteItem
     */
    public void deleteItem(String combinId) {
        Note note = mAdapter.getItem(cilckPosition);
        if (note != null) {
            NoteDao.deleteNoteById(note.id);

        }
        mAdapter.listStoreItems.remove(cilckPosition);
        mAdapter.notifyDataSetChanged();
        removeFromNetWork(combinId);
    }


    public void removeFromNetWork(String noteCombineId) {
        notesUpdater.removeNoteFromNetwork(noteCombineId);
    }


    /**
     * @Description:底部发表按钮，添加note
     * @Title: insertDraftNote
     */
    private void insertDraftNote() {
        if (newDraft) {
            newDraft = false;
        } else {
            return;
        }

        int ret = MiscUtils.binarySearchIndex(draftCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
        if (ret != -1) {
            return;
        }

        // The draft goes in only if its combinId sorts after the last, smallest, loaded item. With
        // loaded ids C > B > A, a draft between B and A gets an index from binaryInsertIndex; a
        // draft below A is skipped, since a backward load will reach it.
        int index = 0;
        if (mAdapter.listStoreItems.size() == 0) {
            index = 0;
        } else if (mAdapter.listStoreItems.size() > 0) {
            if (draftCombinId.compareTo(mAdapter.listStoreItems.get(
                    mAdapter.listStoreItems.size() - 1).combinId) > 0) {
                index = MiscUtils.binaryInsertIndex(draftCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            } else {
                return;
            }
        }

        if (index < 0) {
            return;
        }

        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so the
        // value is safe to place in the where clause. Exactly one matching row is required.
        String condition = String.format("combin_id=%s", DatabaseUtils.sqlEscapeString(draftCombinId));
        List<? extends AbstractStoreItem> l = storeMgr.listWithWhereClause(
                condition, false, 1);
        if (null == l || l.size() != 1) {
            return;
        }
        final NoteStoreItem item = (NoteStoreItem) l.get(0);
        if (null != item) {
            final int finalIndex = index;
            // The insert runs on the UI thread because the adapter list backs the ListView.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLockAdapter) {
                        mAdapter.listStoreItems.add(finalIndex, item);
                        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                        mAdapter.notifyDataSetChanged();
                    }
                    // 列表可见时回到顶部
                    if (mLvTimeline.getVisibility() == View.VISIBLE) {
                        mLvTimeline.setSelection(0);
                    }
                }
            });
        }
    }


    /**
     * @Description:添加赞
     * @Title: addEmotion
     */
    private void addEmotion(int position, String combinId, int emotionType) {
        String note_id = MiscUtils.idFromCombinId(combinId);
        if (note_id == null || note_id.length() == 0) {
            return;
        }

        Note note = NoteDao.getNoteByID(note_id);
        if (note == null || note.isDraft()) {
            Toast.makeText(getActivity(),getActivity().getString(R.string.note_detail_cannot_comment_draft), Toast.LENGTH_SHORT).show();
        } else {
            AddEmotionTask task = new AddEmotionTask(combinId, emotionType, position);
            BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(task, task.onEmotionAdded));
        }
    }

    /**
     * @Description:取消赞
     * @Title: removeEmotion
     */
    private void removeEmotion(int position, String combinId, int emotionType) {
        String note_id = MiscUtils.idFromCombinId(combinId);
        if (note_id == null || note_id.length() == 0) {
            return;
        }

        Note note = NoteDao.getNoteByID(note_id);
        if (note == null || note.isDraft()) {

        } else {
            RemoveEmotionTask task = new RemoveEmotionTask(combinId, emotionType, position);
            BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(task, task.onREEmotionAdded));
        }
    }


    // Switches the timeline to a class's own store and a new class updater, then takes a new token
    // after the first refresh. Resetting notificationList drops notifications still queued for the
    // old updater.
    public void refreshTimelineByClassId(String classId) {

        // store mgr
        storeMgr = StoreMgr.openUserNotesStore(classId);
        String updaterType = "class";
        notesUpdater = new NotesUpdater(HztApp.context, updaterType, classId, 3, 8);
        notesUpdater.refresh();
        notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
        notesUpdaterOnIdle = true;
        newDraft = false;

        notificationList = new ArrayList<NotesUpdaterNotification>();

        // trigger
        if (!(mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0)) {
            mainLoadNotes();
        }

        if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
            mainLoadNotes();
        } else {
            if (newDraft) {
                insertDraftNote();
            } else {
                if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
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
        //note list
        mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity,
                R.layout.timeline_list_item, this, true, -1) {
            @Override
            public void sendEmotion(int position, String combinId, Object[] obj) {
                if (obj[0].equals("emotion")) {
                    addEmotion(position, (String) obj[1], (Integer) obj[2]);
                } else if (obj[0].equals("delete")) {
                    removeEmotion(position, (String) obj[1], (Integer) obj[2]);
                }
            }
        };
        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
        mLvTimeline.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    // Same flow as refreshTimelineByClassId, but it keeps the current storeMgr and builds an
    // updater with no class id and the given sbuType.
    public void refreshTimelineBySbuType(int sbuType) {

        String updaterType = "class";
        notesUpdater = new NotesUpdater(HztApp.context, updaterType, null, 53, sbuType);
        notesUpdater.refresh();
        notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
        notesUpdaterOnIdle = true;
        newDraft = false;

        notificationList = new ArrayList<NotesUpdaterNotification>();

        // trigger
        if (!(mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0)) {
            mainLoadNotes();
        }

        if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
            mainLoadNotes();
        } else {
            if (newDraft) {
                insertDraftNote();
            } else {
                if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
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
        //note list
        mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity,
                R.layout.timeline_list_item, this, true, -1) {
            @Override
            public void sendEmotion(int position, String combinId, Object[] obj) {
                if (obj[0].equals("emotion")) {
                    addEmotion(position, (String) obj[1], (Integer) obj[2]);
                } else if (obj[0].equals("delete")) {
                    removeEmotion(position, (String) obj[1], (Integer) obj[2]);
                }
            }
        };
        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
        mLvTimeline.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    // Loads up to 25 rows from the local store on a worker thread; onLoadFinished then adds them
    // to the list and decides whether the server must be asked. A null loadedItemList tells the
    // completion that the store had nothing in the requested range.
    private class LoadNotesTask extends AbstractTask {
        public static final int DIRECTION_FORWARD = 1;
        public static final int DIRECTION_BACKWARD = 2;
        private final static int TYPE_MAIN_LOAD = 1;
        private final static int TYPE_BACKWARD_LOAD = 2;
        private final static int TYPE_FILL_FRACTURE = 3;
        private final int direction;
        private final int defaultLoadType;

        private List<? extends AbstractStoreItem> loadedItemList;
        private int loadType;

        public LoadNotesTask(int direction) {
            this.direction = direction;
            // The load type follows the direction: for example DIRECTION_BACKWARD gives
            // TYPE_BACKWARD_LOAD.
            this.defaultLoadType = direction == LoadNotesTask.DIRECTION_FORWARD ? TYPE_MAIN_LOAD
                    : TYPE_BACKWARD_LOAD;
        }

        @Override
        public void execute() throws Exception {
            List<? extends AbstractStoreItem> itemList = null;
            // A backward load asks for rows below the last shown combinId. With an empty list it
            // falls back to the plain limited query but keeps the backward load type.
            if (direction != LoadNotesTask.DIRECTION_FORWARD
                    && mAdapter.listStoreItems.size() != 0) {
                String combinId;
                synchronized (mLockAdapter) {
                    combinId = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId;
                }
                // The last item holds the smallest combinId shown, so "combin_id<" selects older
                // notes only, and items already in the list are not fetched again.
                String condition = String.format("combin_id<%s", DatabaseUtils.sqlEscapeString(combinId));
                itemList = storeMgr.listWithWhereClause(condition, false, 25);
            } else {
                itemList = storeMgr.listWithLimit(25);
            }
            // Both branches set the same load type; only whether loadedItemList is null differs.
            if (itemList.size() == 0) {// 如果本地没有，则由完成回调到后台获取记录
                loadType = defaultLoadType;
                loadedItemList = null;
            } else {
                loadType = defaultLoadType;
                loadedItemList = itemList;
            }
        }

        /**
         * Always clears the loading layer, header spinner and footer first, whatever the result.
         * On success, non-null rows are appended to the end of the list, which keeps the
         * descending order because both queries return rows below what is shown.
         */
        public final TaskUtil.ProtocolCompletion onLoadFinished = new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int err, HztException e) {
                BaseActivity.mActivity.closeLoadingLayer();
                mElasticRefreshView.setLoadingState(false);
                mElasticRefreshView.onHeaderRefreshComplete();
                mLvTimeline.removeFooterView(mFooterView);
                if (err == 0) {
                    if (loadType == TYPE_FILL_FRACTURE) {

                        if (!NotesUpdater.gUpdating) {
                            notesUpdater.refreshFracture(loadedItemList.get(cilckPosition).combinId);
                        } else {
                            // 在这种情况下允许上拉下一次数据
                            canBackLoadFlag = true;
                        }
                    } else {
                        // populate list view
                        if (loadedItemList != null) {
                            // Store rows that came back null are dropped before being cast to
                            // NoteStoreItem.
                            List<NoteStoreItem> listFilter = new ArrayList<NoteStoreItem>();
                            for (AbstractStoreItem abstractStoreItem : loadedItemList) {
                                if (abstractStoreItem != null) {
                                    NoteStoreItem item = (NoteStoreItem) abstractStoreItem;
                                    listFilter.add(item);
                                }
                            }

                            synchronized (mLockAdapter) {
                                mAdapter.listStoreItems.addAll(listFilter);

                                LogUtils.e("主页数据的条数：" + mAdapter.listStoreItems.size());
                                mAdapter.notifyDataSetChanged();
                            }

                            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                            mLvTimeline.removeFooterView(mFooterView);
                        }

                        // A main load shows the list, unlocks backward loading and then asks the
                        // server for newer notes. A backward load that found rows unlocks further
                        // loading and resets UpdateNotesHelper.refreshState.
                        if (loadType == TYPE_MAIN_LOAD) {
                            if (loadedItemList != null) {
                                mLvTimeline.setVisibility(View.VISIBLE);
                            }
                            canBackLoadFlag = true;
                            forwardRefresh();
                        } else if (loadType == TYPE_BACKWARD_LOAD) {
                            if (loadedItemList != null) {// 本地读取不为空，允许继续上拉
                                canBackLoadFlag = true;
                                UpdateNotesHelper.refreshState = 0;
                            } else {
                                if (!NotesUpdater.gUpdating) {// 本地已到尽头，到后台向后获取数据
                                    notesUpdater.refreshMore();
                                } else {
                                    // 在这种情况下允许上拉下一次数据
                                    canBackLoadFlag = true;
                                }
                            }
                        }
                    }
                } else {
                    // On failure the error is reported. A failed backward load unlocks backward
                    // loading again, and refreshFinished clears any refresh still marked as
                    // running.
                    BaseActivity.mActivity.onException(err, e, -1);
                    if (loadType == TYPE_BACKWARD_LOAD) {
                        canBackLoadFlag = true;
                    }
                    refreshFinished();
                }
            }
        };
    }

    // Handles a sleep notification, which carries one combinId. The note is inserted only if it is
    // not shown yet and NoteDao still holds it. Its row comes from the store, and
    // binaryInsertIndex keeps the descending order.
    private void noteUpdateSleep(List<String> notes) {
        String combinId = notes.get(0);
        int ret = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
        if (ret == -1) {
            String noteId = MiscUtils.idFromCombinId(combinId);
            Note n = NoteDao.getNoteByID(noteId);
            if (n != null) {
                ret = MiscUtils.binaryInsertIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
                String condition = String
                        .format("combin_id=%s", DatabaseUtils.sqlEscapeString(combinId));
                List<? extends AbstractStoreItem> l = storeMgr
                        .listWithWhereClause(condition, false, 1);
                if (null == l || l.size() != 1) {
                    return;
                }
                NoteStoreItem item = (NoteStoreItem) l.get(0);
                if (null != item) {
                    synchronized (mLockAdapter) {
                        mAdapter.listStoreItems.add(ret, item);
                    }
                    notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // Scrolling past the end starts a backward load through refreshDown.
    @Override
    public void onScrollOvered() {
        refreshDown();
    }

    // Pulling the header down starts a server refresh.
    @Override
    public void onRefresh() {

        forwardRefresh();
    }

    // Inserts each combinId that is not shown yet at its sorted position, reading its row from the
    // store. Ids whose row is not found exactly once are skipped. The adapter is notified once,
    // after all inserts.
    private void noteUpdateAdded(List<String> notes) {
        Boolean ifNeedNotifyDataSetChange = false;
        for (String note : notes) {
            int ret = MiscUtils.binarySearchIndex(note, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (ret == -1) {
                ret = MiscUtils.binaryInsertIndex(note, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
                String condition = String.format("combin_id=%s", DatabaseUtils.sqlEscapeString(note));
                List<? extends AbstractStoreItem> l = storeMgr.listWithWhereClause(condition, false, 1);
                if (null != l && l.size() == 1) {
                    NoteStoreItem item = (NoteStoreItem) l.get(0);
                    if (item != null) {

                        mAdapter.listStoreItems.add(ret, item);
                        ifNeedNotifyDataSetChange = true;
                    }
                }

            }
        }
        LogUtils.e("noteUpdateAdded " + "mAdapter.listStoreItems : " + mAdapter.listStoreItems.size());
        if (ifNeedNotifyDataSetChange) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    // Items are not replaced here; the adapter is only redrawn when at least one of the updated
    // combinIds is currently in the list.
    private void noteUpdateUpdated(List<String> notes) {
        Boolean ifNeedNotifyDataSetChange = false;
        for (String note : notes) {
            int ret = MiscUtils.binarySearchIndex(note, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (ret != -1) {

                ifNeedNotifyDataSetChange = true;
            }
        }

        if (ifNeedNotifyDataSetChange) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    // Removes each shown combinId. A duplicate id in the input finds nothing the second time and
    // has no effect.
    private void noteUpdateDeleted(List<String> notes) {
        Boolean ifNeedNotifyDataSetChange = false;
        for (String note : notes) {
            int ret = MiscUtils.binarySearchIndex(note, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (ret != -1) {
                mAdapter.listStoreItems.remove(ret);
                ifNeedNotifyDataSetChange = true;
            }
        }

        if (ifNeedNotifyDataSetChange) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    // Each item removes its oldCombinId, then adds its new combinId if that falls within the
    // loaded range. With shown ids C > B > A, a new id below A is skipped and left for a later
    // backward load.
    private void noteUpdateReplaced(List<NotesUpdaterNotificationItem> notesUpdaterNotificationItems) {
        Boolean ifNeedNotifyDataSetChange = false;
        // An empty timeline has nothing to replace
        if (mAdapter.listStoreItems.size() == 0) {
            return;
        }

        for (NotesUpdaterNotificationItem i : notesUpdaterNotificationItems) {
            if (i == null) {
                continue;
            }

            String note = i.combinId;
            String oldNote = i.oldCombinId;

            int ret = MiscUtils.binarySearchIndex(oldNote, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (ret != -1) {
                mAdapter.listStoreItems.remove(ret);
                ifNeedNotifyDataSetChange = true;
            }

            // The range check uses the last item after the removal. If the list became empty, the
            // new id is inserted without a check.
            if (mAdapter.listStoreItems.size() > 0) {
                NoteStoreItem lastItemInTimeline = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1);
                if (note.compareTo(lastItemInTimeline.combinId) < 0) {
                    continue;
                }
            }

            ret = MiscUtils.binarySearchIndex(note, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
            if (ret == -1) {
                String condition = String.format("combin_id=%s", DatabaseUtils.sqlEscapeString(note));
                List<? extends AbstractStoreItem> l = storeMgr.listWithWhereClause(condition, false, 1);
                if (null == l || l.size() != 1) {
                    continue;
                }

                NoteStoreItem item = (NoteStoreItem) l.get(0);
                ret = MiscUtils.binaryInsertIndex(note, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
                if (item != null) {
                    mAdapter.listStoreItems.add(ret, item);
                    ifNeedNotifyDataSetChange = true;
                }
            }
        }
        if (ifNeedNotifyDataSetChange) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @ClassName: PublishProgressReceiver
     * @Description: 上传资源进度条通知
     */
    private class PublishProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PublishService.INTENT_ACTION_PUBLISH_MANAGER)) {
                int action = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_ACTION, -1);
                if (action != -1) {
                    int progress = intent
                            .getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_PROGRESS, 0);
                    currentPublishingDraftId = intent
                            .getStringExtra(PublishService.EXTRA_PUBLISH_MANAGER_NOTE_ID);
                    currentProgress = progress;


                    switch (action) {
                        case 2:
                            DictionaryDao.remove("com.torlaren.dictionary.key.publish_progress",
                                    currentPublishingDraftId);
                            currentPublishingDraftId = null;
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

    // Sends a reaction on a worker thread, then records it on the local note. If the protocol
    // throws, the local update is skipped and the completion receives the error.
    private class AddEmotionTask extends AbstractTask {
        private final String noteId;
        private final int emotionType;
        private final String combinId;
        private final int mPosition;

        private AddEmotionTask(String combinId, int emotionType, int position) {
            this.noteId = MiscUtils.idFromCombinId(combinId);
            this.emotionType = emotionType;
            this.combinId = combinId;
            this.mPosition = position;
        }

        @Override
        public void execute() throws Exception {
            new CommentsProtocol(noteId, emotionType).execute();
            Note.addEmotionToNote(noteId, emotionType);
        }

        /**
         * On success it broadcasts the change, starts the notification chain if it is idle with
         * work queued, refreshes the updater and shows a toast. A 404 ends any refresh and shows a
         * failure toast; other errors also go to the host's onException.
         */
        public final TaskUtil.ProtocolCompletion onEmotionAdded = new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int err, HztException e) {
                if (err == 0) {
                    if (combinId != null) {
                        List<String> combinIds = new ArrayList<String>();
                        combinIds.add(combinId);
                        NotesUpdater.notifyNotesUpdated(combinIds, HztApp.context);
                        if (combinId != null) {
                            NotesUpdater
                                    .notifyNoteUpdated(combinId, getActivity());
                            // An idle chain is started for queued notifications, and then a
                            // refresh is started.
                            if (notesUpdaterOnIdle && notificationList.size() > 0) {
                                notesUpdaterOnIdle = false;
                                parseNotesUpdateNotification();
                            }
                            loadNote(combinId);
                            notesUpdater.refresh();
                        }
                    }

                    Toast.makeText(getActivity(), getActivity().getString(R.string.emotion_success), Toast.LENGTH_SHORT).show();

                } else if (err == 404) {
                    refreshFinished();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.emotion_failure),
                            Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.mActivity.onException(err, e, -1);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.emotion_failure),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

    }

    // Sends the removal of a reaction. The local note is not changed here; the timeline learns of
    // the change through the update notifications and the refresh issued on completion.
    private class RemoveEmotionTask extends AbstractTask {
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
            new CommentsProtocol(noteIdRemove, emotionTypeRemove, "delete").execute();
        }

        public final TaskUtil.ProtocolCompletion onREEmotionAdded = new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int err, HztException e) {
                if (err == 0) {
                    if (combinIdRemove != null) {
                        List<String> combinIds = new ArrayList<String>();
                        combinIds.add(combinIdRemove);
                        NotesUpdater.notifyNotesUpdated(combinIds, HztApp.context);
                        if (combinIdRemove != null) {
                            NotesUpdater
                                    .notifyNoteUpdated(combinIdRemove, getActivity());
                            if (notesUpdaterOnIdle && notificationList.size() > 0) {
                                notesUpdaterOnIdle = false;
                                parseNotesUpdateNotification();
                            }
                            loadNote(combinIdRemove);
                            notesUpdater.refresh();
                        }
                    }

                    Toast.makeText(getActivity(), getActivity().getString(R.string.reemotion_success), Toast.LENGTH_SHORT).show();

                } else if (err == 404) {
                    refreshFinished();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.reemotion_failure),
                            Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.mActivity.onException(err, e, -1);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.reemotion_failure),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

    }


    // Reacts to a refreshtimeline broadcast carrying a combinId extra: marks that note updated,
    // starts the idle notification chain if work is queued, and refreshes. Broadcasts without the
    // extra are ignored.
    private class CommentRefreseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String combinId = intent.getStringExtra("com.torlaren.minhang.jia.notecomment");
            LogUtils.d("qxf", "combinId: 评论" + combinId);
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

    }

    // Runs on a worker thread and reads only the head notification, under the lock. A non-zero
    // code leaves all five lists empty. For a sleep notification only its first item is kept.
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
            if (notification.code == 0) {
                List<NotesUpdaterNotificationItem> items = notification.items;
                if (items != null) {
                    if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_SLEEP_NOTE_ADDED) {
                        if (items.size() > 0) {
                            NotesUpdaterNotificationItem i = items.get(0);
                            sleepArray.add(i.combinId);
                        }
                    } else {
                        for (NotesUpdaterNotificationItem i : items) {
                            NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE type = i.type;
                            if (type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_ADDED) {
                                // if we are in updating, do not add
                                if (notesUpdaterToken == notification.token) {
                                    addedArray.add(i.combinId);
                                }
                            } else if (type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_UPDATED) {
                                updatedArray.add(i.combinId);
                            } else if (type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_DELETED) {
                                deletedArray.add(i.combinId);
                            } else if (type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_REPLACED) {
                                replacedArray.add(i);
                            }
                        }
                    }
                }
            }
        }
    }

    // Queues each notification and starts a chain only if the queue was empty and idle. For
    // example, if two broadcasts arrive together, the first starts a parse and the second only
    // queues. Once the first is handled and removed, the completion sees one left and parses it.
    private class NotesUpdaterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotesUpdaterNotification notification = intent
                    .getParcelableExtra("notification");
            synchronized (mLockAdapter) {
                notificationList.add(notification);
            }
            if (notificationList.size() == 1 && notesUpdaterOnIdle) {
                notesUpdaterOnIdle = false;
                parseNotesUpdateNotification();

            }
        }

    }

    // Handles the head notification. While more remain, it starts the next parse and returns with
    // the idle flag still false. Only when the queue is empty does it mark the updater idle again.
    private class OnNotesUpdateParseDone implements TaskUtil.ProtocolCompletion {
        @Override
        public void onComplete(int err, HztException e) {
            // handle
            try {
                if (notificationList.size() != 0) {
                    handleNotesUpdateNotification();

                    if (notificationList.size() != 0) {
                        parseNotesUpdateNotification();
                        return;
                    }
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                // This return skips resetting notesUpdaterOnIdle, so incoming broadcasts no longer
                // start a parse. The queue is drained again only when setUserVisibleHint
                // calls parseNotesUpdateNotification.
                UmengAnalyticsUtil.errorReport(ex);
                return;
            }

            // handle done
            notesUpdaterOnIdle = true;
        }
    }

    // Any broadcast with the dailyschool action scrolls the timeline to its first row.
    private class Back2TopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            back2Top();
        }
    }

    // setSelection jumps to the first row without animation.
    public void back2Top() {
        mLvTimeline.setSelection(0);
    }
}
