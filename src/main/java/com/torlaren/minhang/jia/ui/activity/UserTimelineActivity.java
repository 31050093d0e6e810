/*
 * Shows one user's timeline of notes in a ListView, with a header that holds the user's cover,
 * icon, status line and friend-request buttons, and lets the viewer bookmark, delete, comment on
 * and add or remove emotions on notes. onCreate reads the user id and mode from the intent, picks
 * the StoreMgr and NotesUpdater that match the mode, and fetches the user before notes are read
 * from the local store 25 at a time. Store changes arrive as broadcast NotesUpdaterNotification
 * objects, which are queued in notificationList and handled one at a time: a task splits the head
 * entry into added, updated, deleted and replaced id lists, and its completion merges them into
 * the adapter's listStoreItems. mLockAdapter guards that list and the queue, and notesUpdaterToken
 * ties notifications to the current updater. Pull-to-refresh leads to forwardRefresh, and
 * scrolling past the end leads to refreshDown for older notes.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.FavoriteDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.AbstractStoreItem;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.NoteStoreItem;
import com.torlaren.minhang.jia.entity.PointsOfInterest;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.CommentsProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionAddOrRemoveProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionProtocol;
import com.torlaren.minhang.jia.protocol.FavoriteProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.NoteBatchProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.protocol.SubmitNoteProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.bases.TimelineBaseActivity;
import com.torlaren.minhang.jia.ui.activity.tabfragment.LeftFragment;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;
import com.torlaren.minhang.jia.ui.adapter.TimelineFragmentAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.timeline.UpdateNotesHelper;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.ui.widget.AudioPlayerView;
import com.torlaren.minhang.jia.ui.widget.CommentPopupWindow;
import com.torlaren.minhang.jia.ui.widget.ElasticRefreshView;
import com.torlaren.minhang.jia.ui.widget.MMAlert;
import com.torlaren.minhang.jia.util.AppLocationManager;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.NotesUpdater;
import com.torlaren.minhang.jia.util.NotesUpdaterNotification;
import com.torlaren.minhang.jia.util.NotesUpdaterNotificationItem;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.views.CircularImage;
import com.torlaren.minhang.jia.views.IconLongClickListener;
import com.torlaren.minhang.jia.views.RoundedCornersImage;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity that is also the adapter's item callback, the comment popup's send callback and the
 * ElasticRefreshView's refresh and scroll-over listener, so all list interaction is routed back
 * into the methods below.
 */
public class UserTimelineActivity extends TimelineBaseActivity implements View.OnClickListener,
TimelineFragmentAdapter.IItemOperateInterface, CommentPopupWindow.ICommentInterface,
ElasticRefreshView.OnRefreshListener, ElasticRefreshView.OnScrollOverListener
{
    private static final String TAG = UserTimelineActivity.class.getSimpleName();
    /**
     * Values a caller may pass as the com.torlaren.minhang.jia.ACT extra. onCreate compares
     * fromAct against them to pick the left title button text: mLeftActFrom and mTimeLineActFrom
     * give the same label, mMroeActFrom gives another, and any other value, including a missing
     * extra, gives the fallback label.
     */
    public static final String mTimeLineActFrom = "TimeLineActFrom";
    public static final String mMroeActFrom = "MroeActFrom";
    public static final String mLeftActFrom = "LeftActFrom";
    /**
     * Inner content view of the home_timeline_footer. The pull-up touch listener grows its bottom
     * margin while the finger drags, and resetFooterContentView puts the recorded margin back.
     */
    private View footerContentView;
    /**
     * Timeline mode. It holds -1 only until onCreate reads the Int extra, which defaults to 0. The
     * code checks 5 for the user-post store, 12 for favorites and 16 for the category store, and
     * treats any other value as another user's notes. It is forced to 16 whenever catgroy is not
     * -1.
     */
    private int userTimelineType = -1;
    /**
     * Created with the activity, registered in onCreate through initNoteUpdaterReceivers and
     * unregistered in onDestroy, so broadcasts are queued for the whole life of the activity.
     */
    private NotesUpdaterReceiver notesUpdaterReceiver = new NotesUpdaterReceiver();
    /**
     * Read once when the instance is built. getOperateStringList uses its userid to look up the
     * viewer and to test whether a note's sender is the viewer.
     */
    private Account account = AccountDao.getCurrent();

    private boolean self;// 是否自己查看自己的timeline
    private boolean isFromUserProfile;// 是否来自用户信息页面查看timeline
    /**
     * Taken from the Type boolean extra. When true, initNoteUpdater opens the viewer's own notes
     * store before any other mode is checked.
     */
    private boolean isMeTimeline;
    private boolean isFromMainMenu;
    private boolean hasFavorited;
    /**
     * Shared between LoadCoverTask.execute, which writes it, and the completion in loadCover,
     * which reads it. A later cover load overwrites the earlier bitmap.
     */
    private Bitmap coverBitmap;

    /**
     * One-shot flag set when a profile, count or connection request fails. The next
     * combineUserStatus call clears it and shows the adapter's item count in place of
     * user.notesCount.
     */
    private boolean getUserNoteCountFail = false;

    public ListView lv;
    /**
     * Adapter whose listStoreItems list is the single list of shown notes. Every insert, remove
     * and clear in this class goes through that list under mLockAdapter.
     */
    private TimelineFragmentAdapter mAdapter;

    private View header;
    private CircularImage userIcon;
    private RoundedCornersImage userCover;
    private TextView userCoverName;
    private TextView userStatus;
    private TextView masterName;
    /**
     * Looked up only inside initCoverTwo, so it stays null until setHeaderView has run at least
     * once.
     */
    private View acceptOrRejectView;
    private ElasticRefreshView mElasticRefreshView;

    /**
     * Monitor that guards listStoreItems and notificationList. The broadcast receiver, the
     * note-loading completion and the notification handlers all take it before changing either
     * list.
     */
    private Object mLockAdapter = new Object();
    private User user;
    private String userId;
    private TextView acceptButton;
    private TextView rejectButton;
    /**
     * Combin ids in the order noteUpdateAdded appended them while the store is unsorted. Its
     * indexes are used as positions in listStoreItems by the update, delete and unbookmark paths,
     * and it is emptied when a notification asks for a clear.
     */
    private List<String> unSortedNoteIds;

    /**
     * FIFO queue of received notifications. Only the head, index 0, is parsed and handled, and it
     * is removed at the end of handleNotesUpdateNotification.
     */
    private List<NotesUpdaterNotification> notificationList;
    /**
     * True while no parse chain is running. The receiver starts a chain only when this is true,
     * and OnNotesUpdateParseDone sets it back once the queue is empty.
     */
    private Boolean notesUpdaterOnIdle;
    /**
     * Copy of NotesUpdater.notesUpdaterTokenSequence taken when the current updater is set up. A
     * notification whose token differs cannot clear the list, add notes or finish a refresh.
     */
    private int notesUpdaterToken;

    private TitleActionBar mTitleBar;

    /**
     * Per-notification results written by ParseNotesUpdateNotificationTask and read by
     * handleNotesUpdateNotification. Each parse resets all five to null first, so a notification
     * that yields nothing leaves them null and no list change is applied.
     */
    private List<String> sleepArray;
    private List<String> addedArray;
    private List<String> updatedArray;
    private List<String> deletedArray;
    private List<NotesUpdaterNotificationItem> replacedArray;

    private RelativeLayout background;
    private View rightText;
    private Connection connection;

    /**
     * Guarded by LOCK. sendComment sets it and the commentNote completion clears it, so a second
     * send while one is in flight is dropped.
     */
    private boolean mSending = false;
    /**
     * Set by mainLoadNotes as soon as a main load starts, and by refreshFinished. Once it is true,
     * the count, connection and accept callbacks skip further main loads or cover reloads.
     */
    private boolean firstLoaddata = false;
    /**
     * Gate for refreshDown. It is cleared when a backward load starts and set true again when a
     * backward load ends with items, when a MORE or FRACTURE notification is handled, or when a
     * backward load fails.
     */
    private Boolean canBackLoadFlag = true;

    /**
     * Store picked by initNoteUpdater for the current mode. It stays null until updateUI runs with
     * a known user, and forwardRefresh checks for that.
     */
    private StoreMgr storeMgr;

    /**
     * Used in combineUserStatus only: in mode 5, a non-zero value is shown in place of the note
     * count.
     */
    private int attachCount;

    /**
     * Adapter position saved by showComentEdit. The default callback's emotion action applies to
     * this position.
     */
    private int cilckPosition;
    /**
     * Note id and text of the comment being sent. showComentEdit sets the id and sendComment sets
     * the text before commentNote reads both.
     */
    public String mCommentId;
    public String mCommentContent;
    private PopupWindow mComWindow;
    /**
     * Note picked in showOperateDialog. setFavNote, deleteNote and getOperateStringList all act on
     * this field, so the dialog must have set it first.
     */
    private Note note;

    public int commonCount=0;

    /**
     * Re-entry guard for forwardRefresh. It stays true until refreshFinished clears it, which
     * happens when a load completes or a LATEST notification with the current token is handled.
     */
    private boolean refreshing = false;

    private ProgressBar refreshBarFooter;
    private TextView tapRefreshFooter;
    private ImageView mUserCricleCover;
    private ImageView flowerFooter;

    private Handler handler = new Handler();
    private boolean unFavDone = false;
    private final Object LOCK = new Object();

    /**
     * Result-extra key read in onActivityResult for request 14 to find the note that was
     * unbookmarked elsewhere.
     */
    public static final String EXTRA_UNFAV_NOTEID = "com.torlaren.minhang.jia.unfav.noteid";
    /**
     * True when the shown user id equals AccountDao.secretaryId. It enables the chat button and
     * unread badge and counts as allowed access in refreshTimelineAvailable and setFooterView.
     */
    private boolean isSecretary;

    private TextView mUnRead;

    /**
     * Category from the LeftFragment.Catgroy extra. -1 means no category. Values 1, 3, 4, 5 and 6
     * pick the header background and the title, and any value other than -1 switches the screen to
     * the category store with mode 16.
     */
    private int catgroy = -1;
    private String fromAct = "";
    private NotesUpdater notesUpdater;
    private ImageView mImagebackground;

    private View footerView;

    private MainActivity mActivity;

    /**
     * Original bottom margin of footerContentView. It is -1 until the first upward pull-up move
     * records it.
     */
    private int footViewBottomMargin = -1;

    /**
     * Loads a cover only when a current profile exists: the profile's cover when viewing oneself,
     * otherwise the shown user's cover.
     */
    private void updateHeaderCover() {
        Profile pf = ProfileDao.getCurrent();
        if (pf != null) {
            loadCover(self ? pf.cover : user.cover);
        }
    }

    /**
     * Only acts when viewing oneself with a current profile. It draws the profile icon into
     * userCover using the profile's gender.
     */
    private void updateHeaderIcon() {
        if (self) {
            Profile current = ProfileDao.getCurrent();
            if (current != null) {
                String icon = current.icon;
                ImageLoader.loadUserIcon(userCover, this, icon,
                        current.gender);
            }
        }
    }

    /**
     * Runs LoadCoverTask, then styles the header in the completion. With no category the bitmap
     * becomes the header background and the category image is hidden. With a category the category
     * image is shown with a drawable picked by catgroy, and the bitmap itself is not applied.
     */
    private void loadCover(String coverUrl) {
        TaskUtil.executeProtocol(new LoadCoverTask(coverUrl), new TaskUtil.ProtocolCompletion() {
            @SuppressLint("NewApi")
            @Override
            public void onComplete(int errCode, HztException error) {
                // Nothing changes when the task fails or returns no bitmap, so the header keeps
                // its previous look.
                if (errCode == 0 && coverBitmap != null) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int mScreenWidth = dm.widthPixels;
                    float mScreenScale = 0;
                    try {
                        // Height-to-width ratio of the cover. For example, an 800 by 400 bitmap
                        // gives 400 / 800 = 0.5.
                        mScreenScale = coverBitmap.getHeight() * 1.f /
                                coverBitmap.getWidth();
                    } catch (NullPointerException e) {
                        UmengAnalyticsUtil.eventReport("coverBitmapValue",coverBitmap.toString());
                    }
                    // -1 is the no-category case, so the downloaded cover replaces the relative
                    // layout's background directly.
                    if (catgroy==-1){
                        Drawable background = new BitmapDrawable(coverBitmap);
                        UserTimelineActivity.this.background.setBackgroundDrawable(background);
                        mImagebackground.setVisibility(View.GONE);
                    }else{
                        mImagebackground.setVisibility(View.VISIBLE);
                        switch (catgroy){
                            // The default label comes first, but Java still matches the listed
                            // cases. A catgroy such as 2 shows the image view without setting a
                            // new background.
                            default:
                                break;
                            case 1:
                                mImagebackground.setBackground(getResources().getDrawable(R.drawable.bg_user_timeline_notice));
                                break;
                            case 3:
                                mImagebackground.setBackground(getResources().getDrawable(R.drawable.bg_user_timeline_life));
                                break;
                            case 4:
                                mImagebackground.setBackground(getResources().getDrawable(R.drawable.bg_user_timeline_game));
                                break;
                            case 5:
                                mImagebackground.setBackground(getResources().getDrawable(R.drawable.bg_user_timeline_sport));
                                break;
                            case 6:
                                mImagebackground.setBackground(getResources().getDrawable(R.drawable.bg_user_timeline_study));
                                break;

                        }
                    }
                }
            }

        });
    }

    /**
     * 获取当前用户头像和封面
     */
    private void updateIconAndCover() {
        // Does nothing without a cached user. When viewing oneself, cover, icon and gender come
        // from the current profile, and they stay null, null and 0 if there is no profile.
        // Otherwise they come from the user record.
        if (user != null) {
            Profile current = ProfileDao.getCurrent();
            String cover = null;
            String icon = null;
            int gender = 0;
            if (current != null) {
                cover = current.cover;
                icon = current.icon;
                gender = current.gender;
            }

            cover = self ? cover : user.cover;
            icon = self ? icon : user.icon;

            loadCover(cover);

            gender = self ? gender : user.gender;
            // Every branch below draws the same icon with the same gender into userCover, whatever
            // the user type or connection state.
            if (user.type == 1) {
                if (self || isSecretary || user.isKid() || (connection != null && !connection.pending)) {
                    ImageLoader.loadUserIcon(userCover, this, icon, gender);
                } else {
                    ImageLoader.loadUserIcon(userCover, this, icon, gender);
                }
            } else {
                ImageLoader.loadUserIcon(userCover, this, icon, gender);
            }
        }
    }

    /**
     * Joins the status line and the common-friend text with a comma. For status S and friend text
     * F the result is "S,F", and with an empty F it is S alone. combineUserStatus runs up to three
     * times here, and since it clears getUserNoteCountFail on its first run, only that first run
     * can use the adapter count.
     */
    private void setUserState(String commonFri) {
        String str = null;
        if (!TextUtils.isEmpty(combineUserStatus(user)) && !TextUtils.isEmpty(commonFri))
            str = combineUserStatus(user) + "," + commonFri;
        else if (TextUtils.isEmpty(combineUserStatus(user)) && !TextUtils.isEmpty(commonFri))
            str = commonFri;
        else if (!TextUtils.isEmpty(combineUserStatus(user)) && TextUtils.isEmpty(commonFri))
            str = combineUserStatus(user);
        else
            str = combineUserStatus(user);
        // EmotionManager.dealContent renders the joined text into userCoverName rather than
        // setting it as plain text.
        EmotionManager.dealContent(userCoverName, str);
    }

    private void showMainMenu() {
    }

    /**
     * The menu key is consumed, so the method returns true and calls showMainMenu. Every other key
     * goes to the base activity, and its result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMainMenu();
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }



    /**
     * Dispatches on request code. 12 forwards the picked place to PublishActivity with type 3. 14
     * drops an unbookmarked note from the favorites list. 26 rereads the user after the photo grid
     * started by chooseImage returns RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
                Intent intent = new Intent(this, PublishActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.Type", 3);
                // 最后一次定位信息
                PointsOfInterest poi = (PointsOfInterest) data.getExtras().get("com.torlaren.minhang.jia.Object");

                intent.putExtra("com.torlaren.minhang.jia.Object", poi);
                startActivityWithTitle(intent, curTitle, curTitlePicId);
                break;
            case 14:
                // Only the favorites timeline, mode 12, reacts, and only when the result carries
                // extras.
                if (userTimelineType == 12 && data != null && data.getExtras() != null) {
                    String noteId = data.getExtras().getString(EXTRA_UNFAV_NOTEID);
                    Note n = NoteDao.getNoteByID(noteId);
                    // The combin id is built from the note's creation time in milliseconds plus
                    // its id. It is the key the store and listStoreItems are searched by, so it
                    // must be built the same way as in setFavNote and deleteNote.
                    String combinId = MiscUtils.getCombinId(n.createAt.getTimeInMillis(), n.id);
                    storeMgr.removeByCombinId(combinId);
                    boolean needReloadData = false;
                    int location = -1;
                    boolean sorted = storeMgr.isSorted();
                    List<String> deletedArray = new ArrayList<String>();
                    // A sorted store allows a binary search in the adapter list. An unsorted store
                    // relies on unSortedNoteIds having the same order as the list.
                    if (sorted) {
                        synchronized (mLockAdapter) {
                            location = MiscUtils.binarySearchIndex(combinId, true,
                                    (ArrayList) mAdapter.listStoreItems);
                        }
                    } else {
                        if (unSortedNoteIds.contains(combinId)) {
                            location = unSortedNoteIds.indexOf(combinId);
                        }
                    }
                    if (location != -1) {
                        deletedArray.add(combinId);
                        synchronized (mLockAdapter) {
                            mAdapter.listStoreItems.remove(location);
                            needReloadData = true;
                        }
                    }
                    if (needReloadData) {
                        if (deletedArray.size() > 0) {
                            unSortedNoteIds.removeAll(deletedArray);
                        }
                        // Points the updater back at the list the adapter shows. The cast does not
                        // copy, so the updater and adapter keep sharing one list object.
                        notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 26:
                if (resultCode == RESULT_OK) {
                    user = UserDao.getUserByID(userId);
                    updateIconAndCover();
                }
                break;
        }
    }

    private String combineUserName(User user) {
        return user.getMemoName();
    }

    /**
     * Builds "created-time, count suffix". The count is user.notesCount, or the adapter's item
     * count once after a failed count request, or attachCount in mode 5 when it is non-zero. The
     * plural suffix is used only when the count is above 1, so 0 and 1 both take the singular
     * suffix: 3 gives the plural and 1 the singular.
     */
    private String combineUserStatus(User user) {
        int notescount = user.notesCount;
        if (getUserNoteCountFail) {
            getUserNoteCountFail = false;
            notescount = mAdapter.getCount();
        }
        int status_suffix = (notescount > 1) ? R.string.notes_count_suffix : R.string.note_count_suffix;

        //如果是机构类型的用户
        if (user.type==2 && userTimelineType!=12){
            switch (user.orgType){
                case 1:
                case 2:
                    getResources().getString(R.string.user_status_class_count);
                    break;
                case 3:
                    String.format("00",user.studentCount);
                    break;
            }

        }

        return DateUtil.accountCreateTimeString(user.createdAt) + ", "
                + (attachCount!=0&&userTimelineType==5 ? String.valueOf(attachCount) : String.valueOf(notescount))
                + getResources().getString(status_suffix);
    }

    /**
     * Order matters here. The user must be read from UserDao before the header is inflated,
     * because setUserCover reads it. The adapter must exist before getUserInfo and
     * initTimelineAdapter, because updateUI shares its list with the updater. The receiver is
     * registered early, so broadcasts that arrive during setup are queued and parsed at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_timeline_activity);
        mActivity = new MainActivity();
        // The base activity reports a failed view setup through mInitViewFail. Returning here also
        // skips receiver registration, so onDestroy must tolerate an unregistered receiver.
        if (mInitViewFail)
            return;

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no user id to show, so the activity closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        // Missing extras fall back to catgroy -1 (no category) and mode 0.
        catgroy = bundle.getInt(LeftFragment.Catgroy, -1);
        fromAct = bundle.getString("com.torlaren.minhang.jia.ACT");
        userId = bundle.getString("com.torlaren.minhang.jia.String");
        userTimelineType = bundle.getInt("com.torlaren.minhang.jia.Int", 0);
        // self and isSecretary come from plain id equality with the current account id and the
        // secretary id, and they decide most access checks below.
        self = userId.equals(AccountDao.getCurrentUserId());
        isSecretary = userId.equals(AccountDao.secretaryId);

        isMeTimeline = bundle.getBoolean("com.torlaren.minhang.jia.Type");
        isFromUserProfile = bundle.getBoolean("userprofile_timeline", false);
        mElasticRefreshView = (ElasticRefreshView) findViewById(R.id.user_timeline_view);
        mElasticRefreshView.setOnRefreshListener(this);
        mElasticRefreshView.setOnScrollOverListener(this);

        unSortedNoteIds = new ArrayList<String>();
        notificationList = new ArrayList<NotesUpdaterNotification>();
        // Starting idle lets the first broadcast received start a parse chain.
        notesUpdaterOnIdle = true;
        user = UserDao.getUserByID(userId);

        String mTitle_Tv = "";

        // The constant comes first in each equals call, so a null fromAct safely falls through to
        // the last label.
        if (mLeftActFrom.equals(fromAct))
            mTitle_Tv = "主页";
        else if (mMroeActFrom.equals(fromAct))
            mTitle_Tv = "我";
        else if (mTimeLineActFrom.equals(fromAct))
            mTitle_Tv = "主页";
        else
            mTitle_Tv = "返回";

        header = getLayoutInflater().inflate(R.layout.user_timeline_item, null);
        userCover = (RoundedCornersImage) header.findViewById(R.id.user_content_cover);
        mUserCricleCover = (ImageView) header.findViewById(R.id.user_content_circle_cover);
        mImagebackground = (ImageView) header.findViewById(R.id.head_icon_img);
        background = (RelativeLayout) header.findViewById(R.id.relayput_view);

        setUserCover();
        userCoverName = (TextView) header.findViewById(R.id.user_content_name);

        lv = (ListView) findViewById(R.id.timeline_list_views);
        // The header is added before setAdapter, because ListView on older platform versions
        // accepts header views only before an adapter is set.
        lv.addHeaderView(header);
        mUnRead = (TextView) findViewById(R.id.tv_menu_unread);
        initNoteUpdaterReceivers();

        mComWindow = new CommentPopupWindow(this, this);

        // Routes the adapter's emotion clicks. clickParam[0] is the action, "emotion" or "delete",
        // clickParam[1] the combin id and clickParam[2] the emotion type. Any other action is
        // ignored.
        mAdapter = new TimelineFragmentAdapter(this, R.layout.timeline_list_item, this,false,-1) {
            @SuppressWarnings("unchecked")
            @Override
            public void sendEmotion(int position, String combinId, Object[] clickParam) {
                if (clickParam[0].equals("emotion")) {
                    addEmotion(position, (String) clickParam[1], (Integer) clickParam[2]);
                } else if (clickParam[0].equals("delete")) {
                    removeEmotion(position, (String) clickParam[1], (Integer) clickParam[2]);
                }
            }
        };

        // getUserInfo fetches the user in the background, while initTimelineAdapter runs at once
        // on the cached user. If that user is not cached yet, updateUI returns early and the store
        // and updater stay null until the fetch completes and calls updateUI again.
        getUserInfo();

        initTimelineAdapter();

        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);

        mTitleBar.setTitleActionBar(3,mTitle_Tv,preTitlePicId,curTitle,0,null,R.drawable.ic_friends);
        mTitleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
            @Override
            public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                switch (clicked) {
                    case LEFT:
                        HztApp.clickEReport("UserTimeLine 返回按钮");
                        onBackPressed();
                        break;
                    case RIGHT:
                        HztApp.clickEReport("UserTimeLine");
                        // The right button opens a single chat only for the secretary outside
                        // modes 5 and 12 and outside kid users. It resets the stored service-chat
                        // count and hides the badge before starting the chat.
                        if (!checkIsFriends() && isSecretary) {

                            DictionaryDao.setServiceChatCount(0);
                            mUnRead.setVisibility(View.GONE);
                            Intent intent = new Intent(UserTimelineActivity.this, ChatEntryActivity.class);
                            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true);
                            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", userId);
                            startActivityWithTitle(intent, curTitle, curTitlePicId);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Handles any notifications queued while the activity was being set up.
        if (notificationList.size() > 0)
            parseNotesUpdateNotification();

    }

    /**
     * Picks the ring drawable behind the header icon from user.who: 11, the group 0, 1 and 2, 10,
     * 12 and 9 each have one, and other values leave the background unchanged. Organisation users
     * (type 2) are then overridden by orgType, so who 10 with orgType 1 ends with the master ring.
     */
    private void setUserCover() {
        if (user == null)
            return;
        if (user.who == 11) {
            mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);
        } else if (user.who == 1 || user.who == 2
                || user.who == 0) {
            mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_l);
        } else if (user.who == 10) {
            mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);
        } else if (user.who == 12) {
            mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
        } else if (user.who == 9) {
            mUserCricleCover.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
        }

        if (user.type == 2) {
            if (user.orgType == 1) {
                mUserCricleCover
                        .setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);
            } else if (user.orgType == 3) {
                mUserCricleCover
                        .setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);
            }
        }
    }

    /**
     * Rereads the user and then sets the title, the unread badge, the store and the updater. The
     * token is copied only after initNoteUpdater has built the updater, and the updater is then
     * pointed at the adapter's list. A user missing from UserDao leaves all of this untouched.
     */
    private void updateUI()
    {
        user = UserDao.getUserByID(userId);
        if (user == null)
            return;
        setTitleValueByUser();

        checkFriendUnReadCount();

        initNoteUpdater();
        notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
        notesUpdaterOnIdle = true;
        notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
    }

    /**
     * True for the favorites mode or when the shown user is a kid.
     */
    private boolean isShowSenderIcon() {
        return userTimelineType == 12 || (user != null && user.isKid());
    }

    /**
     * Sets up the updater through updateUI and binds the adapter. In category mode it then clears
     * the store, forces mode 16, replaces the updater built by updateUI with a category updater,
     * takes a new token and starts a network refresh.
     */
    private void initTimelineAdapter() {
        updateUI();
        lv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        if (-1!=catgroy){
            // 请求最近的discussion数据
            storeMgr.cleanAll();
            userTimelineType = 16;
            notesUpdater = new NotesUpdater(HztApp.context, "catgroy", userId, 16,catgroy);
            notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
            notesUpdater.refresh();
            notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
            lv.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the store and updater in a fixed order of precedence: own notes, then mode 5 posts,
     * then mode 12 favorites, then a category, then another user's notes. isMeTimeline wins even
     * when the mode is 12. The favorites store is emptied every time it is opened here, so it is
     * refilled from the network. updaterId is a label built from the mode and, for other users,
     * the memo name.
     */
    private void initNoteUpdater(){
        int catgory;
        String updaterId;
        if (isMeTimeline) {
            storeMgr = StoreMgr.openMyNotesStore();
            catgory = 1;
            updaterId = "my timeline";
        } else if (userTimelineType == 5) {
            storeMgr = StoreMgr.openUserPostStore(userId);
            catgory = 5;
            updaterId = (user != null ? user.getMemoName() + "_post_" : "") + " timeline";
        } else if(userTimelineType == 12){
            storeMgr = StoreMgr.openFavoriteStore();
            storeMgr.cleanAll();
            catgory = 12;
            updaterId = "favorite";
        } else if (-1!=catgroy){
            storeMgr = StoreMgr.openMyEntryNotesStore();
            userTimelineType = 16;
            catgory = 16;
            updaterId = "entry";
        } else {
            storeMgr = StoreMgr.openUserNotesStore(userId);
            catgory = 3;//others
            updaterId = (user != null ? user.getMemoName() : "") + " timeline";
        }
        notesUpdater = new NotesUpdater(HztApp.context, updaterId, userId, catgory,catgroy);
    }

    // 检测用户是否为secretary的未读消息
    private void checkFriendUnReadCount() {
        if (!checkIsFriends() && isSecretary) {
            int unreadCount = DictionaryDao.getServiceChatUnreadCount();
            if (unreadCount > 0) {
                mUnRead.setVisibility(View.VISIBLE);
                String unRead = "";
                if (unreadCount > 99) {
                    unreadCount = 99;
                    unRead = String.valueOf(unreadCount) + "+";
                } else {
                    unRead = String.valueOf(unreadCount);
                }
                mUnRead.setText(unRead);
            } else {
                mUnRead.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Title rules. When viewing oneself: the bookmark title in mode 12, else the profile name,
     * else null. For others: the post title in mode 5, the shared title for kids, the secretary
     * title, or the memo name. A category overrides all of these, including with null for category
     * values that have no title.
     */
    private void setTitleValueByUser() {
        if (self) {
            if (userTimelineType == 12) {
                curTitle = getString(R.string.note_timeline_bookmark);
            }
            else if(ProfileDao.getCurrent()!=null){
                curTitle = ProfileDao.getCurrent().name;
            }else{
                curTitle = null;
            }
        }
        else if(user!=null) {
            if (userTimelineType == 5) {
                curTitle = getString(R.string.publish_title_entry_post);
            } else if (user.isKid()) {
                curTitle = getString(R.string.parent_shared_timeline_title);
            } else if (isSecretary) {
                curTitle = getString(R.string.settings_item_hzt_secretary);
            } else {
                curTitle = combineUserName(user);
            }
        }
        if (catgroy!=-1)
            curTitle = getTitleTextByCatgroy();
    }

    /**
     * Returns null for values outside 1, 3, 4, 5 and 6, for example 2.
     */
    private String  getTitleTextByCatgroy() {
        String titleCatgroy = null;
        switch (catgroy){
            default:
                break;
            case 1:
                titleCatgroy = getString(R.string.message_info_notice);
                break;
            case 3:
                titleCatgroy = getString(R.string.message_info_life);
                break;
            case 4:
                titleCatgroy = getString(R.string.message_info_game);
                break;
            case 5:
                titleCatgroy = getString(R.string.message_info_sport);
                break;
            case 6:
                titleCatgroy = getString(R.string.message_info_study);
                break;
        }
        return titleCatgroy;
    }

    /**
     * True for the post and favorites modes or a kid user. The secretary chat button and unread
     * badge appear only when this is false.
     */
    private boolean checkIsFriends() {
        return userTimelineType == 5
                || userTimelineType == 12
                || user.isKid();
    }

    /**
     * Gate for loading notes. Oneself, the secretary, kids and non-parents always pass. Any other
     * parent passes only with a connection that is not pending, or not active, or when the user
     * type is 2. For example, a pending and active connection gives !pending false and !active
     * false, so the result is false unless the type is 2. No connection at all also gives false
     * unless the type is 2.
     */
    private Boolean refreshTimelineAvailable() {
        if (self || isSecretary || user.isKid() || !user.isParent()) {
            return true;
        } else {
            return ((connection != null) && (!connection.pending || !connection.active)) || user.type == 2;
        }
    }

    /**
     * For another user, types 2, and type 1 when not opened from the profile screen, refetch the
     * user. Type 1 opened from the profile screen loads notes directly, and other types do
     * nothing. For oneself, a missing user is refetched and the profile is always refreshed, and
     * that refresh then fetches counts and loads notes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 如果不是自己，从用户信息界面或者动态界面进入
        if (!self) {
            if (user != null) {
                if (user.type == 2 || (user.type == 1 && !isFromUserProfile)) {
                    getUserInfo();
                } else if (user.type == 1) {
                    mainLoadNotes();
                }
            } else {
                getUserInfo();
            }
        } else {
            if (user == null) {
                getUserInfo();
            }
            getProfile(false);
        }

        if (notificationList.size() > 0)
            parseNotesUpdateNotification();

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the updater's work while the screen is hidden. onResume starts loading again through
     * the fetch paths.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (notesUpdater != null) {
            notesUpdater.cancel();
        }
    }

    /**
     * Unregisters before super.onDestroy. unregisterReceiver throws IllegalArgumentException for a
     * receiver that was never registered, which happens when onCreate returned early, and the
     * empty catch absorbs that.
     */
    @Override
    protected void onDestroy()
    {
        finalizeNoteUpdaterReceivers();
        super.onDestroy();
    }

    private void initNoteUpdaterReceivers()
    {
        IntentFilter filter = new IntentFilter("com.torlaren.minhang.jia.notesupdater");
        registerReceiver(notesUpdaterReceiver, filter);
    }

    private void finalizeNoteUpdaterReceivers()
    {
        try
        {
            if (notesUpdaterReceiver != null)
                unregisterReceiver(notesUpdaterReceiver);
        } catch (Exception e)
        {
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onException(int httpStatusCode, HztException hztErrorCode,
                            int customerErrorMsgId) {
        super.onException(httpStatusCode, hztErrorCode, customerErrorMsgId);
    }

    /**
     * Callback for actions chosen outside the adapter. nValue[0] "emotion" adds emotion nValue[2]
     * to the note at cilckPosition, and "delete" asks the updater to remove note nValue[1] on the
     * server.
     */
    @Override
    public BaseActivity.DefaultCallBack getDefaultCallBack(Handler handler)
    {
        BaseActivity.DefaultCallBack defaultCallBack = new BaseActivity.DefaultCallBack(handler) {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(Object[] nValue) {
                if (nValue[0].equals("emotion")) {
                    addEmotion(cilckPosition, (String) nValue[1], (Integer) nValue[2]);
                } else if (nValue[0].equals("delete")) {
                    notesUpdater.removeNoteFromNetwork((String) nValue[1]);
                }
            }
        };
        return defaultCallBack;
    }

    /**
     * On success it refreshes the header cover and icon and, unless mainLoad is set, fetches the
     * user's counts, which then load notes. On failure it marks the count as failed, so the status
     * shows the adapter count, loads notes anyway and reports the error.
     */
    private void getProfile(final boolean mainLoad) {
        TaskUtil.executeProtocol(ProfileProtocol.getFetchProtocol(), new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException hztException) {
                if (resultCode == 0) {
                    updateHeaderCover();
                    updateHeaderIcon();
                    if (!mainLoad) {
                        getUserNotesCounts(false);
                    }
                } else {
                    getUserNoteCountFail = true;
                    mainLoadNotes();
                    onException(resultCode, hztException, -1);
                }
            }
        });
    }

    /**
     * Asks for all five statistics. On success the user is reread, and the cover is reloaded only
     * after accepting a request and before the first load. Code 50000 always leads to a main load,
     * and any other code does so only before the first load. mainLoadNotes still does nothing
     * while the adapter list has items.
     */
    private void getUserNotesCounts(final boolean isAccept) {
        TaskUtil.TaskThread task = TaskUtil.executeProtocol(new GetCountTask(userId, true, true, true, true, true),
                new TaskUtil.ProtocolCompletion() {
                    @Override
                    public void onComplete(int resultCode, HztException hztException) {
                        if (resultCode == 0) {
                            user = UserDao.getUserByID(userId);
                            if (isAccept && !firstLoaddata) {
                                updateIconAndCover();
                            }
                        } else {
                            getUserNoteCountFail = true;
                            onException(resultCode, hztException, -1);
                        }
                        if ((resultCode == 50000)) {
                            mainLoadNotes();
                            LogUtils.e("mainLoaddate——ok");
                        } else {
                            if (!firstLoaddata) {
                                mainLoadNotes();
                            }

                        }
                    }
                });
        // Registering the thread with the base activity ties it to the activity's handling of
        // running tasks.
        registerThread(task);
    }

    // 获取用户profile
    private void getUserInfo() {
        Set<String> userId = new HashSet<String>();
        userId.add(this.userId);
        TaskUtil.TaskThread task = TaskUtil.executeProtocol(new FetchUserTask(userId),
                new TaskUtil.ProtocolCompletion() {
                    @Override
                    public void onComplete(int resultCode, HztException hztException) {
                        if (resultCode == 0) {
                            updateUI();
                            updateIconAndCover();
                            if (user.type == 2) {
                                mainLoadNotes();
                            } else {
                                mainLoadNotes();
                            }
                        } else {
                            onException(resultCode, hztException, -1);
                            if (user == null)
                                finish();
                        }
                    }
                });
        registerThread(task);
    }


    // 获取共同好友的数量
    private void getCommonFriends() {
        TaskUtil.TaskThread task = TaskUtil.executeProtocol(new ConnectionProtocol(userId, false), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int resultCode, HztException hztException) {
                if (resultCode == 0) {
                    List<Connection> connections = ConnectionDao.getUserConnections(userId);
                    commonCount = connections.size();
                    String conn = null;
                    if (commonCount > 1) {
                        conn = String.format(getString(R.string.common_friends), commonCount);
                    } else if (commonCount == 1) {
                        conn = String.format(getString(R.string.common_friend), commonCount);
                    } else
                        conn = getString(R.string.no_common_friends);
                    setUserState(conn);
                    setFooterView();
                } else {
                    onException(resultCode, hztException, -1);
                }
                if (connection != null && connection.pending && !connection.active) {
                    mainLoadNotes();
                }
            }
        });
        registerThread(task);
    }

    // 获取关系
    private void getUserConnection() {
        TaskUtil.TaskThread task = TaskUtil.executeProtocol(user.type == 2 ? new OrgAuthTask() : new ConnectionProtocol(userId,
                ConnectionProtocol.ConnectionType.GET_USER_CONNECTION),
                new TaskUtil.ProtocolCompletion() {
                    @Override
                    public void onComplete(int resultCode, HztException hztException) {
                        if (resultCode == 50000) {
                            return;
                        }
                        connection = ConnectionDao.getConnection(AccountDao.getCurrentUserId(), userId);
                        if (resultCode == 404 && connection != null) {
                            ConnectionDao.delete(connection);
                            connection = null;
                        }
                        // For type 1 users with no connection or a pending one: a pending,
                        // inactive request or a non-parent shows the accept or reject header, and
                        // notes load only after an error before the first load. Otherwise the
                        // footer and the list are shown. A settled connection only triggers a
                        // reload after an error.
                        if (user.type == 1) {
                            if (connection == null || connection.pending) {
                                if ((connection != null && connection.pending && !connection.active) || !user.isParent()) {
                                    setHeaderView();
                                    if (resultCode != 0) {
                                        getUserNoteCountFail = true;
                                        if (!firstLoaddata)
                                            mainLoadNotes();
                                    }
                                } else {
                                    setFooterView();
                                    lv.setVisibility(View.VISIBLE);
                                    if (!firstLoaddata)
                                        updateIconAndCover();
                                }
                            } else {
                                if (resultCode != 0) {
                                    getUserNoteCountFail = true;
                                    mainLoadNotes();
                                }
                            }
                        }
                    }
                });
        registerThread(task);
    }

    /**
     * Drops clicks whose combin id has no note id, or whose note is not in NoteDao or is a draft.
     * The position argument is not needed, since the task works from the combin id alone.
     */
    private void addEmotion(int posi, String combinId, int emotionType)
    {
        String noteId = MiscUtils.idFromCombinId(combinId);
        if (noteId == null || noteId.length() == 0)
        {
            return;
        }

        Note note = NoteDao.getNoteByID(noteId);

        if (note == null || note.isDraft())
        {
            return;
        }
        AddEmotionTask task = new AddEmotionTask(combinId, emotionType);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task, task.onEmotionAdded);
        registerThread(thread);

    }

    /**
     * Same checks as addEmotion, but the task also keeps the position and its thread is registered
     * through BaseActivity.mActivity.
     */
    private void removeEmotion(int posi, String combinId, int emotionType)
    {
        String noteId = MiscUtils.idFromCombinId(combinId);
        if (noteId == null || noteId.length() == 0)
        {
            return;
        }

        Note note = NoteDao.getNoteByID(noteId);

        if (note == null || note.isDraft())
        {
            return;
        }
        RemoveEmotionTask task = new RemoveEmotionTask(combinId, emotionType, posi);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task, task.onREEmotionAdded);
        BaseActivity.mActivity.registerThread(thread);

    }

    /**
     * Looks the given id up in NoteDao and passes the result through Note.transRepostToNormalNote.
     * The emotion completions call it with a combin id.
     */
    private Note loadNote(String combinId)
    {
        Note note = NoteDao.getNoteByID(combinId);
        note = Note.transRepostToNormalNote(note);
        return note;
    }



    /**
     * Handles the header's add, accept and reject buttons. Accept and reject get this listener in
     * initCoverTwo, and each click is reported to analytics before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_add_friend:
                HztApp.clickEReport("UserTimeLine 添加好友");

                addFriend();
                break;
            case R.id.cover_accept_friend:
                HztApp.clickEReport("UserTimeLine 接受添加好友");
                acceptFriend();
                break;
            case R.id.cover_reject_friend:
                HztApp.clickEReport("UserTimeLine 拒接添加好友");
                rejectFriend();
                break;

        }
    }

    /**
     * Connection request type 103. On success the connection is reread, the header rebuilt and the
     * counts fetched with isAccept true, so the cover reloads if the first load has not happened.
     * Code 403 shows the friend-limit toast.
     */
    private void acceptFriend() {
        int type = 103;
        TaskUtil.executeProtocol(new ConnectionAddOrRemoveProtocol(userId, type), new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException hztException) {
                if (resultCode == 0) {
                    connection = ConnectionDao.getConnection(AccountDao.getCurrentUserId(), userId);
                    setHeaderView();
                    getUserNotesCounts(true);

                } else if (resultCode == 403) {
                    Toast.makeText(UserTimelineActivity.this, R.string.add_friend_limit, Toast.LENGTH_SHORT).show();
                } else {
                    onException(resultCode, hztException, -1);
                }
            }
        });
    }

    /**
     * Connection request type 104. A successful reject closes the timeline.
     */
    private void rejectFriend() {
        int type = 104;
        TaskUtil.executeProtocol(new ConnectionAddOrRemoveProtocol(userId, type), new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException hztException) {
                if (resultCode == 0) {
                    finish();
                } else {
                    onException(resultCode, hztException, -1);
                }
            }
        });
    }

    /**
     * Connection request type 101. A successful request changes nothing on screen, and 403 shows
     * the friend-limit toast.
     */
    private void addFriend() {
        int type = 101;

        TaskUtil.executeProtocol(new ConnectionAddOrRemoveProtocol(userId, type), new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException hztException) {
                if (resultCode == 0) {

                } else if (resultCode == 403) {
                    Toast.makeText(UserTimelineActivity.this, R.string.add_friend_limit, Toast.LENGTH_SHORT).show();
                } else {
                    onException(resultCode, hztException, -1);
                }
            }
        });
    }

    /**
     * Shows the spinner in place of the tip and the no-more flower. The three views exist only
     * after setFooterView has inflated the timeline footer, and until then both footer methods do
     * nothing.
     */
    private void animateFooterView() {
        if (tapRefreshFooter != null && refreshBarFooter != null && flowerFooter != null) {
            tapRefreshFooter.setVisibility(View.GONE);
            refreshBarFooter.setVisibility(View.VISIBLE);
            flowerFooter.setVisibility(View.GONE);
        }
    }

    private void stopAnimateFooterView() {
        if (tapRefreshFooter != null && refreshBarFooter != null && flowerFooter != null) {
            tapRefreshFooter.setVisibility(View.GONE);
            refreshBarFooter.setVisibility(View.GONE);
            flowerFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the first load as done, releases the forwardRefresh guard and puts the footer back to
     * the flower.
     */
    private void refreshFinished() {
        firstLoaddata = true;
        if (refreshing) {
            refreshing = false;
        }
        stopAnimateFooterView();
    }

    @Override
    public void updateNotes(List<String> idList) {
        notesUpdater.updateNotes(idList);
    }

    /**
     * Returns at once, closing the pull header, while the updater or store is missing, and also
     * while another refresh holds the guard. If the global updater is busy it clears the guard and
     * retries after 1000 ms, so the retry can pass it. Otherwise it starts a network refresh,
     * showing the spinner when the store is empty. The guard stays set until refreshFinished runs.
     */
    private void forwardRefresh() {
        if (notesUpdater == null || storeMgr == null) {
            mElasticRefreshView.onHeaderRefreshComplete();
            return;
        }
        if (refreshing==false){
            refreshing = true;
        }else{
            return;
        }
        if (NotesUpdater.gUpdating) {
            if (storeMgr.getTotal() == 0) {
                animateFooterView();
            }
            refreshing = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forwardRefresh();
                }
            }, 1000);
        } else {
            if (storeMgr.getTotal() == 0) {
                animateFooterView();
            }

            // The favorites mode first runs favoriteRefresh, and then, like every other mode, a
            // plain refresh.
            if (userTimelineType == 12) {
                if (notesUpdater != null) {
                    notesUpdater.favoriteRefresh();
                }
            }
            if (userTimelineType== 16){
                notesUpdater.refresh();
            }else{
                notesUpdater.refresh();
            }
        }
    }

    /**
     * canBackLoadFlag makes sure only one backward load runs at a time. It is cleared here and set
     * again by the load's completion or by a MORE or FRACTURE notification.
     */
    @Override
    public void refreshDown()
    {
        LogUtils.d(TAG, "GetMore - refreshDown");
        if (this.canBackLoadFlag)
        {
            this.canBackLoadFlag = false;
            this.backLoadNotes();
        }
    }

    /**
     * Loads from the store only when the timeline may be shown and nothing is listed yet. Many
     * callbacks call this, so the empty-list check keeps a second main load from duplicating
     * items. firstLoaddata is set as soon as the task starts, not when it finishes.
     */
    private void mainLoadNotes()
    {
        if (refreshTimelineAvailable()&&mAdapter.listStoreItems.size()==0)
        {
            LoadNotesTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_FORWARD);
            TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task, task.onLoadFinished);
            registerThread(thread);
            firstLoaddata = true;
        }


    }

    /**
     * Unlike mainLoadNotes there is no empty-list check. When loading is not allowed, nothing here
     * sets canBackLoadFlag back.
     */
    private void backLoadNotes()
    {
        if (refreshTimelineAvailable())
        {
            LoadNotesTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_BACKWARD);
            TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task, task.onLoadFinished);
            registerThread(thread);
        }
    }

    /**
     * Binds the accept and reject buttons first, so acceptOrRejectView is set. For kids, the
     * secretary, any connection, or an organisation user without one, the accept and reject row is
     * hidden for a settled connection and shown otherwise. Everyone else gets both views hidden
     * and an adapter refresh.
     */
    private void setHeaderView() {

        LinearLayout acceptReject = (LinearLayout) findViewById(R.id.cover_accept_reject);

        initCoverTwo();
        if (self) {
            if (mAdapter.listStoreItems.size() > 0) {

            } else {

            }
        } else if (user.isKid() || isSecretary || connection != null || (connection == null && user.type == 2)) {
            if (connection != null && !connection.pending) {
                acceptReject.setVisibility(View.GONE);
                if (connection.pending) {
                    if (connection.active) {
                        acceptOrRejectView.setVisibility(View.GONE);
                    } else {
                        if (mAdapter.listStoreItems.size() > 0) {

                        } else {

                        }
                        if (user.isParent()) {
                            acceptOrRejectView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                acceptReject.setVisibility(View.VISIBLE);
                if (mAdapter.listStoreItems.size() > 0) {

                } else {

                }
            }
        } else {
            acceptReject.setVisibility(View.GONE);
            acceptOrRejectView.setVisibility(View.GONE);
            synchronized (mLockAdapter) {

            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks the views up in the header again on every call and routes both clicks to onClick.
     */
    private void initCoverTwo() {
        acceptOrRejectView = header.findViewById(R.id.cover_accept_reject);
        acceptButton = (TextView) header.findViewById(R.id.cover_accept_friend);
        acceptButton.setOnClickListener(this);
        rejectButton = (TextView) header.findViewById(R.id.cover_reject_friend);
        rejectButton.setOnClickListener(this);
    }

    /**
     * Takes a header-like view. Tapping it opens the image chooser for the cover (1) when the
     * viewer may edit. Tapping the icon opens the chooser for the icon (0) when the viewer may
     * edit, or else the photo viewer: Type 1 with the icon url, or Type 4 plus the gender when the
     * icon is empty. The long-click listener is added only for viewers who may edit.
     */
    @SuppressWarnings("unused")
    private void initCoverOne(View rl) {
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (canSetIconAndCover()) {
                    chooseImage(1);
                }
            }
        });

        userIcon = (CircularImage) rl.findViewById(R.id.usr_cover_user_photo);
        userStatus = (TextView) rl.findViewById(R.id.user_cover_user_stats);
        masterName = (TextView) rl.findViewById(R.id.master_name);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (canSetIconAndCover()) {
                    chooseImage(0);
                } else {
                    Intent intent = new Intent(UserTimelineActivity.this, PhotoViewActivity.class);
                    intent.putExtra("com.torlaren.minhang.jia.String", user.icon);
                    if (user.icon != null && user.icon.length() != 0)
                        intent.putExtra("com.torlaren.minhang.jia.Type", 1);
                    else {
                        intent.putExtra("com.torlaren.minhang.jia.Type",
                                4);
                        intent.putExtra("com.torlaren.minhang.jia.flag",
                                user.gender);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_photoview_zoom_enter, R.anim.anim_splash_fade_out);
                }
            }
        });

        if (canSetIconAndCover())
            userIcon.setOnLongClickListener(new IconLongClickListener(user.icon, this));
    }

    /**
     * && binds tighter than ||, so this reads self || (profile present && profile in charge of
     * this user).
     */
    private boolean canSetIconAndCover() {
        Profile mProfile = ProfileDao.getCurrent();
        return self || mProfile != null && mProfile.isChargeOf(userId);
    }

    /**
     * Uses request code 26, which onActivityResult answers by rereading the user and reloading the
     * icon and cover.
     */
    public void chooseImage(int from) {
        Intent intent = new Intent(this, PhotoGridActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", from);
        intent.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", userId);
        startActivityForResultWithTitle(intent, 26, curTitle);
    }

    /**
     * Removes any earlier footer first, so repeated calls leave a single footer. The condition
     * matches refreshTimelineAvailable: when notes may load, it builds the timeline footer with
     * the flower shown and the tip wired to refreshDown, and otherwise it builds a footer with the
     * add-user text formatted with the memo name.
     */
    private void setFooterView() {
        if (footerView != null) {
            lv.removeFooterView(footerView);
        }
        if (self || isSecretary
                || user.isKid()
                || (connection != null && (!connection.pending || !connection.active))
                || user.type == 2
                || !user.isParent()) {

            footerView = LayoutInflater.from(HztApp.context).inflate(R.layout.home_timeline_footer, null);
            footerContentView = footerView.findViewById(R.id.footer_content);
            refreshBarFooter = (ProgressBar) footerView.findViewById(R.id.progressbar);
            tapRefreshFooter = (TextView) footerView.findViewById(R.id.tap_refresh_tip);
            flowerFooter = (ImageView) footerView.findViewById(R.id.no_more_notes_flower);
            tapRefreshFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshDown();
                }
            });
            tapRefreshFooter.setVisibility(View.GONE);
            refreshBarFooter.setVisibility(View.GONE);
            flowerFooter.setVisibility(View.VISIBLE);
        } else {

            footerView = LayoutInflater.from(HztApp.context).inflate(R.layout.user_info_footer, null);
            TextView addInfo = (TextView) footerView.findViewById(R.id.cover_adding_info);
            String mainInfo = String.format(getString(R.string.add_user_info), user.getMemoName());
            EmotionManager.dealContent(addInfo, mainInfo);
        }
        lv.addFooterView(footerView);
    }

    /**
     * Puts back the margin recorded by the first pull-up move. It does nothing before any move
     * (value -1), and also when the recorded margin was 0, since the check needs a value above 0.
     */
    private void resetFooterContentView() {
        if (footerContentView != null && footViewBottomMargin > 0) {
            LinearLayout.LayoutParams footLp = (LinearLayout.LayoutParams) footerContentView
                    .getLayoutParams();
            footLp.bottomMargin = footViewBottomMargin;
            footerContentView.setLayoutParams(footLp);
        }
    }

    /**
     * Queues every received notification under the lock. It starts a parse chain only when the
     * activity is showing, this entry is the only one in the queue and no chain is running.
     * Otherwise the entry waits for the running chain, onCreate or onResume.
     */
    private class NotesUpdaterReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            NotesUpdaterNotification notification = intent.getParcelableExtra("notification");
            synchronized (mLockAdapter) {
                notificationList.add(notification);
            }
            if (isShowing() && notificationList.size() == 1 && notesUpdaterOnIdle) {
                notesUpdaterOnIdle = false;
                parseNotesUpdateNotification();
            }
        }

    }

    /**
     * For a sorted store, each new id not already listed is read from the store and inserted at
     * its binary-insert position, so the list stays in order. For an unsorted store the row is
     * appended and its id recorded, and ids already recorded are skipped. The adapter is refreshed
     * once, after the whole batch.
     */
    private void noteUpdateAdded(List<String> addedArray) {
        int location = -1;
        boolean needReloadData = false;
        boolean sorted = storeMgr.isSorted();
        for (String combinId : addedArray) {
            if (sorted) {
                location = MiscUtils.binarySearchIndex(combinId, true,
                        (ArrayList) mAdapter.listStoreItems);
                if (location == -1) {
                    int insert = MiscUtils.binaryInsertIndex(combinId, true,
                            (ArrayList) mAdapter.listStoreItems);
                    // sqlEscapeString wraps the id in single quotes and doubles any quote inside
                    // it, so an id abc becomes the clause combin_id='abc'.
                    String whereClause = String.format("combin_id=%s", DatabaseUtils.sqlEscapeString(combinId));
                    List<? extends AbstractStoreItem> list = storeMgr.listWithWhereClause(whereClause, false, 1);
                    if (list != null && list.size() == 1) {
                        NoteStoreItem noteItem = (NoteStoreItem) list.get(0);
                        if (noteItem != null) {
                            synchronized (mLockAdapter) {
                                mAdapter.listStoreItems.add(insert, noteItem);
                                needReloadData = true;
                            }
                        }
                    }
                }
            } else {
                String whereClause = String.format("combin_id=%s", DatabaseUtils.sqlEscapeString(combinId));
                List<? extends AbstractStoreItem> list = storeMgr.listWithWhereClause(whereClause, false, 1);
                if (list != null && list.size() == 1) {
                    NoteStoreItem noteItem = (NoteStoreItem) list.get(0);
                    if (noteItem != null && !unSortedNoteIds.contains(combinId)) {
                        synchronized (mLockAdapter) {
                            mAdapter.listStoreItems.add(noteItem);
                            needReloadData = true;
                            unSortedNoteIds.add(combinId);
                        }
                    }
                }
            }
        }
        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes no entries. It only points the updater at the list and refreshes the adapter when at
     * least one updated id is currently listed.
     */
    private void noteUpdateUpdated(List<String> updatedArray) {
        int location = -1;
        boolean needReloadData = false;
        boolean sorted = storeMgr.isSorted();
        for (String combinId : updatedArray) {
            location = -1;
            if (sorted) {
                location = MiscUtils.binarySearchIndex(combinId, true,
                        (ArrayList) mAdapter.listStoreItems);
            } else {
                if (unSortedNoteIds.contains(combinId)) {
                    location = unSortedNoteIds.indexOf(combinId);
                }
            }
            if (location != -1) {
                needReloadData = true;
            }
        }
        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes deleted notes from the adapter list. In unsorted mode each removed id leaves
     * unSortedNoteIds at once, so the positions of later ids stay in step with the list.
     */
    private void noteUpdateDeleted(List<String> deletedArray) {
        // For a sorted store each id is searched again after the earlier removals, so its position
        // is always current.
        int location = -1;
        boolean needReloadData = false;
        boolean sorted = storeMgr.isSorted();
        List<String> tempDeletedArray = new ArrayList<String>();
        for (String combinId : deletedArray) {
            location = -1;

            if (sorted) {
                location = MiscUtils.binarySearchIndex(combinId, true,
                        (ArrayList) mAdapter.listStoreItems);
            } else {
                if (unSortedNoteIds.contains(combinId)) {
                    location = unSortedNoteIds.indexOf(combinId);
                }
            }
            if (location != -1) {
                tempDeletedArray.add(combinId);
                synchronized (mLockAdapter) {
                    mAdapter.listStoreItems.remove(location);
                    needReloadData = true;
                }
                if (!sorted) {
                    unSortedNoteIds.remove(location);
                }
            }
        }
        if (needReloadData) {
            if (tempDeletedArray.size() > 0) {
                // removeAll then drops any further copies of the deleted ids from unSortedNoteIds.
                unSortedNoteIds.removeAll(tempDeletedArray);
            }
            notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    private void noteUpdateReplaced(List<NotesUpdaterNotificationItem> replacedArray) {
        // Only acts on a sorted store with a non-empty list. Each replaced note is removed at its
        // old position. The new id is inserted only when the list has become empty or the new id
        // compares greater than or equal to the last listed id: with a last id "b", the new id "c"
        // is inserted and "a" is not. The new id is also skipped if it is already listed or its
        // row is not in the store.
        if (storeMgr.isSorted()) {
            Boolean needReloadData = false;
            if (!(mAdapter.listStoreItems.size() == 0)) {
                for (NotesUpdaterNotificationItem item : replacedArray) {
                    String newCombinId = item.combinId;
                    String oldCombinId = item.oldCombinId;
                    int location = MiscUtils.binarySearchIndex(oldCombinId, true,
                            (ArrayList) mAdapter.listStoreItems);
                    if (location != -1) {
                        synchronized (mLockAdapter) {
                            mAdapter.listStoreItems.remove(location);
                        }
                        needReloadData = true;
                    }
                    NoteStoreItem lastNoteItem = null;
                    synchronized (mLockAdapter) {
                        lastNoteItem = mAdapter.listStoreItems.isEmpty() ? null : mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1);
                    }
                    if (lastNoteItem == null || newCombinId.compareTo(lastNoteItem.combinId) >= 0) {
                        location = MiscUtils.binarySearchIndex(newCombinId, true,
                                (ArrayList) mAdapter.listStoreItems);
                        if (location == -1) {
                            String whereClause = String.format("combin_id=%s", DatabaseUtils.sqlEscapeString(newCombinId));
                            List<? extends AbstractStoreItem> list = storeMgr.listWithWhereClause(whereClause,
                                    false, 1);
                            if (list != null && list.size() == 1) {
                                NoteStoreItem noteItem = (NoteStoreItem) list.get(0);
                                int insert = MiscUtils.binaryInsertIndex(newCombinId, true,
                                        (ArrayList) mAdapter.listStoreItems);
                                if (noteItem != null) {
                                    synchronized (mLockAdapter) {
                                        mAdapter.listStoreItems.add(insert, noteItem);
                                    }
                                    needReloadData = true;
                                }
                            }
                        }
                    }
                }
                if (needReloadData) {
                    notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Works on the head of the queue using the lists from the latest parse. A successful
     * notification with the current token and the clear flag empties the list first, and then
     * added, updated, deleted and replaced ids are applied in that order. The update type then
     * decides the follow-up, and the head is removed last, so the receiver's size check sees it
     * while it is being handled.
     */
    private void handleNotesUpdateNotification() {
        if (notificationList.size() > 0) {
            NotesUpdaterNotification updateNotification = null;
            synchronized (mLockAdapter) {
                updateNotification = notificationList.get(0);
            }
            if (updateNotification.code == 0) {
                if (notesUpdaterToken == updateNotification.token) {
                    if (updateNotification.clear) {
                        synchronized (mLockAdapter) {
                            mAdapter.listStoreItems.clear();
                        }
                        unSortedNoteIds.clear();
                        notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            if (addedArray != null && addedArray.size() > 0) {
                noteUpdateAdded(addedArray);
            }
            if (updatedArray != null && updatedArray.size() > 0) {
                noteUpdateUpdated(updatedArray);
            }
            if (deletedArray != null && deletedArray.size() > 0) {
                noteUpdateDeleted(deletedArray);
            }
            if (replacedArray != null && replacedArray.size() > 0) {
                noteUpdateReplaced(replacedArray);
            }
            lv.setVisibility(View.VISIBLE);
            if (notesUpdaterToken == updateNotification.token) {
                // LATEST rebuilds the header only when notes were added and the list is non-empty,
                // and it always ends the refresh. DELETED reports non-zero codes other than 404.
                // MORE and FRACTURE allow backward loading again and show the flower.
                if (updateNotification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_LATEST) {
                    if (mAdapter.listStoreItems.size() > 0) {
                        if (addedArray != null && addedArray.size() > 0) {
                            setHeaderView();
                        }
                    }
                    refreshFinished();
                } else if (updateNotification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_DELETED) {
                    if (updateNotification.code != 0) {
                        if (404 != updateNotification.code) {
                            onException(updateNotification.code, new HztException(updateNotification.code), -1);
                        }
                    }
                } else if (updateNotification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_MORE
                        || updateNotification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_FRACTURE) {
                    canBackLoadFlag = true;
                    stopAnimateFooterView();
                }
            }
            if (notificationList.size() > 0) {
                synchronized (mLockAdapter) {
                    notificationList.remove(0);
                }
            }
        }
    }

    /**
     * Runs the parse as a task. OnNotesUpdateParseDone applies the result and keeps the chain
     * going while entries remain.
     */
    private void parseNotesUpdateNotification() {
        TaskUtil.executeProtocol(new ParseNotesUpdateNotificationTask(), new OnNotesUpdateParseDone());
    }

    /**
     * Resets all result lists, then returns with them null when the queue is empty, the head's
     * code is non-zero or it has no items. A sleep-note notification keeps only its first item's
     * id. Other notifications sort their items by type, and added ids are kept only when the token
     * matches, so adds from an older updater are dropped.
     */
    private class ParseNotesUpdateNotificationTask extends AbstractTask {
        @Override
        public void execute() throws Exception {
            if (notificationList.size() == 0)
                return;

            sleepArray = null;
            addedArray = null;
            updatedArray = null;
            deletedArray = null;
            replacedArray = null;

            NotesUpdaterNotification updateNotification = null;
            synchronized (mLockAdapter) {
                updateNotification = notificationList.get(0);
            }
            if (updateNotification.code != 0)
                return;
            List<NotesUpdaterNotificationItem> items = updateNotification.items;
            if (items == null)
                return;
            if (updateNotification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_SLEEP_NOTE_ADDED) {
                sleepArray = new ArrayList<String>();
                if (items.size() > 0) {
                    NotesUpdaterNotificationItem item = items.get(0);
                    sleepArray.add(item.combinId);
                }
            } else {
                addedArray = new ArrayList<String>();
                updatedArray = new ArrayList<String>();
                deletedArray = new ArrayList<String>();
                replacedArray = new ArrayList<NotesUpdaterNotificationItem>();
                for (NotesUpdaterNotificationItem item : items) {
                    if (item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_ADDED) {
                        if (notesUpdaterToken == updateNotification.token)
                            addedArray.add(item.combinId);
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
    }

    /**
     * Drives the notification queue. It handles the head, then starts another parse while entries
     * remain. The chain stops, and the receiver may start a new one, when the queue is empty.
     */
    private class OnNotesUpdateParseDone implements TaskUtil.ProtocolCompletion
    {
        @Override
        public void onComplete(int errCode, HztException errDetail)
        {
            if (notificationList.size() != 0) {
                handleNotesUpdateNotification();
            }
            if (notificationList.size() != 0) {
                parseNotesUpdateNotification();
            } else {
                notesUpdaterOnIdle = true;
            }

        }

    }

    @Override
    protected AudioPlayerView getAudioPlayer() {
        return (AudioPlayerView) findViewById(R.id.audio_player);
    }

    /**
     * ListView positions count the header view, so posi is taken relative to the list as a whole.
     */
    @Override
    public void pickUpFullText(int posi) {
        lv.setSelection(posi);
    }

    /**
     * Stores the chosen note in the note field, turning a repost into its normal note. It returns
     * without a dialog for an unknown note, a draft or a missing profile. The picked index is
     * mapped back to its label, and the action is chosen by comparing that label text, so the
     * labels here must match those built in getOperateStringList. An index outside the array
     * leaves str as the empty string.
     */
    @Override
    public void showOperateDialog(int posi, String combinId, String noteId) {

        note = NoteDao.getNoteByID(noteId);
        note = Note.transRepostToNormalNote(note);

        if (note == null)
            return;
        if (note.isDraft())
            return;

        Profile profile = ProfileDao.getCurrent();
        if (profile == null)
            return;
        final String[] operateItems = getOperateStringList();
        MMAlert.showAlert(this, null, operateItems, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton)
            {
                String str = "";
                for (int i = 0; i < operateItems.length; i++) {
                    if (whichButton == i) {
                        str = operateItems[whichButton];
                    }
                }
                doOperateByButtonText(str);
            }
        });
    }


    /**
     * Records which note and position the comment is for, shows the popup at the bottom of the
     * timeline layout and toggles the keyboard.
     */
    @Override
    public void showComentEdit(int posi, String noteid) {
        mCommentId = noteid;
        cilckPosition = posi;
        mComWindow.showAtLocation(findViewById(R.id.user_timeline),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        showsoftinput();
    }

    // 收藏功能
    private void setFavNote() {

        FavoriteProtocol pro = FavoriteProtocol.getFavoriteProtocol(note.id, !FavoriteDao.isFavorite(note.id));

        TaskUtil.executeProtocol(pro, new TaskUtil.ProtocolCompletion() {
            @SuppressWarnings("static-access")
            @Override
            public void onComplete(int resultCode, HztException hztException) {
                BaseActivity.mActivity.closeLoadingLayer();
                if (resultCode == 0) {
                    Profile pf = ProfileDao.getCurrent();
                    if (pf != null && !pf.hasChargeOf()) {
                    }
                    if (FavoriteDao.isFavorite(note.id)) {
                        unFavDone = true;
                        FavoriteDao.remove(note.id);
                        hasFavorited = false;
                        activityToast.show(getResources().getString(R.string.note_remove_bookmark),
                                Toast.LENGTH_SHORT);
                        String combinId = MiscUtils.getCombinId(note.createAt.getTimeInMillis(),
                                note.id);
                        NotesUpdater.removeNoteFromStores(combinId, -1,
                                UserTimelineActivity.this, note);
                    } else {
                        unFavDone = false;
                        FavoriteDao.insert(note.id);
                        hasFavorited = true;
                        activityToast.show(getResources().getString(R.string.note_bookmark_success),
                                Toast.LENGTH_SHORT);
                    }
                } else if (resultCode == 404) {

                    activityToast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_SHORT);

                    String combinId = MiscUtils.getCombinId(note.createAt.getTimeInMillis(),
                            note.id);
                    NotesUpdater.removeNoteFromStores(combinId, -1, UserTimelineActivity.this,
                            note);

                    finish();
                } else if (!(resultCode == 50000))
                {
                    activityToast.show(getResources().getString(R.string.note_bookmark_failed),
                            Toast.LENGTH_SHORT);
                    BaseActivity.mActivity.onException(resultCode, hztException, -1);
                }
            }
        });
        // The loading layer is shown after the task is started and closed at the start of its
        // completion.
        BaseActivity.mActivity.showLoadingLayer();
    }

    // 删除笔记功能
    private void deleteNote() {
        SubmitNoteProtocol protocol = SubmitNoteProtocol.deleteNote(note.id);
        TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException hztException) {
                BaseActivity.mActivity.closeProgressBar();
                if (resultCode == 404 || resultCode == 0) {
                    activityToast.show(getResources().getString(R.string.delete_success),
                            Toast.LENGTH_SHORT);

                    String combinId = MiscUtils.getCombinId(note.createAt.getTimeInMillis(),
                            note.id);
                    NotesUpdater.removeNoteFromStores(combinId, -1, UserTimelineActivity.this,
                            note);
                    NotesUpdater.notifyNoteDeleted(combinId, UserTimelineActivity.this);
                } else if (!(resultCode == 50000)) {
                    BaseActivity.mActivity.onException(resultCode, hztException, -1);
                    activityToast.show(getResources().getString(R.string.delete_failure),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Rejects null or empty text with a toast. Checking and setting mSending together under LOCK
     * lets only the first of two quick sends through, and commentNote's completion releases it.
     * The popup is closed and the keyboard toggled before the request starts.
     */
    @Override
    public void sendComment(String contant, EditText commentEdit) {
        if (contant != null && !"".equals(contant)) {

            // 防止快速发送重复内容，导致回复错误
            synchronized (LOCK) {
                if (mSending) return;
                mSending = true;
            }

            mCommentContent = contant;
            mComWindow.dismiss();
            hideKeyboard(commentEdit);
            commentNote(0);
        } else {
            activityToast.show(R.string.forum_send_null_message, Toast.LENGTH_LONG);
        }
    }


    /**
     * Fetches the single note mCommentId with NoteBatchProtocol, running inside the calling task.
     * throwExIfNotExist is passed straight through to the protocol.
     */
    private void refreshNote(boolean throwExIfNotExist) throws Exception
    {
        Set<String> fetchedNotes = new HashSet<String>();
        fetchedNotes.add(mCommentId);

        NoteBatchProtocol ptNote = new NoteBatchProtocol(fetchedNotes, true, throwExIfNotExist, false);
        ptNote.execute();
    }

    /**
     * The task adds the place from AppLocationManager only when the profile has lbs enabled, posts
     * the comment only for fromTag 0, and always refetches the note. The completion releases
     * mSending whatever the result. On success it asks the updater for a fracture refresh around
     * the note, and on 404 or any other code it shows the same failure toast.
     */
    public void commentNote(final int fromTag) {
        AbstractTask task = new AbstractTask() {
            @Override
            public void execute() throws Exception {
                Profile profile = ProfileDao.getCurrent();
                String loc = null;
                if (profile != null && profile.lbs) {
                    AppLocationManager locMgr = AppLocationManager.getInstance();
                    loc = locMgr.place;
                }

                if (fromTag == 0) {
                    CommentsProtocol protocol = new CommentsProtocol(mCommentId, mCommentContent, loc, null);
                    protocol.execute();
                }

                refreshNote(false);

            }
        };

        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int resultCode, HztException hztException) {
                BaseActivity.mActivity.closeLoadingLayer();
                synchronized (LOCK) {
                    mSending = false;
                }
                if (resultCode == 0) {
                    notesUpdater.refreshFracture(mCommentId);

                    Toast.makeText(UserTimelineActivity.this, getString(R.string.errcode_success), Toast.LENGTH_SHORT).show();
                    LogUtils.e("发送成功");
                    mAdapter.notifyDataSetChanged();
                } else if (resultCode == 404) {
                    Toast.makeText(UserTimelineActivity.this, getString(R.string.publish_failure), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserTimelineActivity.this, getString(R.string.publish_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
        BaseActivity.mActivity.registerThread(thread);
        BaseActivity.mActivity.showLoadingLayer();
    }

    /**
     * Both keyboard methods post the same toggleSoftInput call. The call flips the keyboard's
     * current state, so the popup opening shows it and the send path hides it, as long as nothing
     * else has changed it in between.
     */
    private void hideKeyboard(EditText commentEdit) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    public void showsoftinput() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Looks up the viewer's own User, which shadows the field. The bookmark entry comes first,
     * showing add or remove depending on FavoriteDao. A viewer with who 11 also gets repost, top
     * or cancel-top, and delete. Any other viewer gets delete only for notes they sent, so a
     * non-11 viewer of someone else's note sees one item.
     */
    private String[] getOperateStringList()
    {
        User user = UserDao.getUserByID(account.userid);
        List<String> operateList = new ArrayList<String>();
        if (FavoriteDao.isFavorite(note.id)) {
            operateList.add(getString(R.string.note_remove_bookmark));
        } else {
            operateList.add(getString(R.string.note_add_bookmark));
        }

        if (user.who == 11) {
            operateList.add(getString(R.string.note_repost));
            if (note.isOnTopNote()) {
                operateList.add(getString(R.string.note_cancel_top_title));
            } else {
                operateList.add(getString(R.string.note_top_title));
            }
            operateList.add(getString(R.string.common_delete_note));
        } else if (note.senderId.equals(account.userid)) {
            operateList.add(getString(R.string.common_delete_note));
        }
        final String[] operateItems = operateList.toArray(new String[operateList.size()]);
        return operateItems;

    }

    /**
     * Dispatches on the label text picked in the dialog. Delete asks for confirmation first and
     * deletes only when the dialog reports button id -1.
     */
    private void doOperateByButtonText(String operate)
    {
        if (operate.equals(getString(R.string.note_add_bookmark)) || operate.equals(getString(R.string.note_remove_bookmark)))
        {
            setFavNote();
        } else if (operate.equals(getString(R.string.share_info)))
        {
            activityToast.show("正在接入中...", Toast.LENGTH_LONG);
        } else if (operate.equals(getString(R.string.note_repost))
                || operate.equals(getString(R.string.note_top_title))
                || operate.equals(getString(R.string.note_cancel_top_title)))
        {

        } else if (operate.equals(getString(R.string.common_delete_note)))
        {
            UiUtils.showDialog(this, "提示", getString(R.string.stu_list_delete_confirmation),
                    R.string.app_ok, R.string.app_cancel, new AppDialog.OnClickListener()
                    {
                        @Override
                        public void onDialogClick(final int nButtonId)
                        {
                            if (nButtonId == -1)
                            {
                                HztApp.clickEReport("UserTimeLine 删除");
                                deleteNote();
                            }
                        }
                    });
        }
    }

    /**
     * Starts ImageChooseActivity with Type 0 and flag true under request code 20.
     */
    public void chooseCover() {
        Intent intent = new Intent(this, ImageChooseActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", 0);
        intent.putExtra("com.torlaren.minhang.jia.flag", true);
        startActivityForResultWithTitle(intent, 20, curTitle, curTitlePicId);
    }

    /**
     * Sends an emotion removal for the note taken from the combin id. On success it broadcasts the
     * note as updated, handles and parses the queue, reloads the note and refreshes the updater. A
     * 404 ends the refresh state, and any other error is reported. Both failures show the
     * removal-failed toast.
     */
    private class RemoveEmotionTask extends AbstractTask
    {

        private final String noteIdRemove;
        private final String combinIdRemove;
        private final int emotionTypeRemove;
        private final int mPositionRemove;

        private RemoveEmotionTask(String combinId, int emotionType, int posi)
        {
            super();
            this.noteIdRemove = MiscUtils.idFromCombinId(combinId);
            this.emotionTypeRemove = emotionType;
            this.combinIdRemove = combinId;
            this.mPositionRemove = posi;
        }

        @Override
        public void execute() throws Exception {
            CommentsProtocol commentsProtocol = new CommentsProtocol(noteIdRemove, emotionTypeRemove, "delete");
            commentsProtocol.execute();
        }

        public final TaskUtil.ProtocolCompletion onREEmotionAdded = new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException hztException) {
                if (resultCode == 0) {
                    // 刷新笔记数据表
                    if (RemoveEmotionTask.this.combinIdRemove != null) {
                        List<String> list = new ArrayList<String>();
                        list.add(RemoveEmotionTask.this.combinIdRemove);
                        NotesUpdater.notifyNotesUpdated(list, HztApp.context);
                        if (RemoveEmotionTask.this.combinIdRemove != null) {
                            NotesUpdater.notifyNoteUpdated(RemoveEmotionTask.this.combinIdRemove, UserTimelineActivity.this);
                            handleNotesUpdateNotification();
                            parseNotesUpdateNotification();
                            loadNote(RemoveEmotionTask.this.combinIdRemove);
                            notesUpdater.refresh();
                        }
                    }

                    Toast.makeText(UserTimelineActivity.this, getResources().getString(R.string.reemotion_success), Toast.LENGTH_SHORT).show();
                } else if (resultCode == 404) {
                    refreshFinished();
                    Toast.makeText(UserTimelineActivity.this, getResources().getString(R.string.reemotion_failure), Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.mActivity.onException(resultCode, hztException, -1);
                    Toast.makeText(UserTimelineActivity.this, getResources().getString(R.string.reemotion_failure), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * execute posts the emotion and then records it on the local note with Note.addEmotionToNote,
     * so the note shows it before the refresh. The completion follows the same steps as
     * RemoveEmotionTask.
     */
    private class AddEmotionTask extends AbstractTask {
        private String noteId;
        private int emotionType;
        private String combinId;

        private AddEmotionTask(String combinId, int emotionType) {
            super();
            this.noteId = MiscUtils.idFromCombinId(combinId);
            this.emotionType = emotionType;
            this.combinId = combinId;
        }

        @Override
        public void execute() throws Exception {
            CommentsProtocol protocol = new CommentsProtocol(noteId, emotionType);
            protocol.execute();

            Set<String> fetchedNotes = new HashSet<String>();
            fetchedNotes.add(noteId);

            Note.addEmotionToNote(noteId, emotionType);
        }

        public final TaskUtil.ProtocolCompletion onEmotionAdded = new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException hztException) {
                if (resultCode == 0) {
                    // 刷新笔记数据表
                    if (AddEmotionTask.this.combinId != null) {
                        List<String> list = new ArrayList<String>();
                        list.add(AddEmotionTask.this.combinId);
                        NotesUpdater.notifyNotesUpdated(list, HztApp.context);
                        if (AddEmotionTask.this.combinId != null) {
                            NotesUpdater.notifyNoteUpdated(AddEmotionTask.this.combinId, UserTimelineActivity.this);
                            handleNotesUpdateNotification();
                            parseNotesUpdateNotification();
                            loadNote(AddEmotionTask.this.combinId);
                            notesUpdater.refresh();
                        }
                    }

                    Toast.makeText(UserTimelineActivity.this, getResources().getString(R.string.emotion_success), Toast.LENGTH_SHORT).show();
                } else if (resultCode == 404) {
                    refreshFinished();
                    Toast.makeText(UserTimelineActivity.this, getResources().getString(R.string.emotion_failure), Toast.LENGTH_SHORT).show();
                } else {
                    BaseActivity.mActivity.onException(resultCode, hztException, -1);
                    Toast.makeText(UserTimelineActivity.this, getResources().getString(R.string.emotion_failure), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Reads a page of notes from the local store. Forward loads fill an empty list, and backward
     * loads add notes older than the last listed one. The load type saved by execute tells
     * onLoadFinished what to do next, and loadedItemList stays null when there is nothing to add.
     */
    private class LoadNotesTask extends AbstractTask
    {
        public static final int DIRECTION_FORWARD = 1;
        public static final int DIRECTION_BACKWARD = 2;
        private int direction;


        /**
         * Load types that decide the follow-up in onLoadFinished. Main and backward loads match
         * the two directions, and a forward load means the list or store already gave its answer
         * and only a network refresh is needed.
         */
        private static final int TYPE_MAIN_LOAD = 1;
        private static final int TYPE_BACKWARD_LOAD = 2;
        private static final int TYPE_FILL_FRACTURE = 3;
        private static final int TYPE_FORWARD_LOAD = 4;


        private List<? extends AbstractStoreItem> loadedItemList;
        private int loadType;
        private int defaultLoadType;

        public LoadNotesTask(int direction)
        {
            this.direction = direction;
            this.defaultLoadType = (direction == DIRECTION_FORWARD) ? TYPE_MAIN_LOAD : TYPE_BACKWARD_LOAD;
        }

        @Override
        public void execute() throws Exception
        {

            // A forward load does not read the store when items are already listed or the store is
            // empty. It becomes a forward-load refresh if a footer exists, and otherwise a main
            // load that leads to the footer setup.
            if (direction == DIRECTION_FORWARD && (mAdapter.listStoreItems.size() != 0 || storeMgr.getTotal() == 0))
            {

                if (footerView != null)
                {
                    loadType = TYPE_FORWARD_LOAD;
                    loadedItemList = null;
                } else
                {

                    loadType = defaultLoadType;
                    loadedItemList = null;
                }
                return;
            }

            List<? extends AbstractStoreItem> itemList;

            // A backward request on an empty list also takes the first 25 rows, the same as a
            // forward load.
            if (direction == DIRECTION_FORWARD || mAdapter.listStoreItems.size() == 0)
            {
                itemList = storeMgr.listWithLimit(25);
                LogUtils.e("direction == DIRECTION_FORWARD|| mAdapter.listStoreItems.size() == " + storeMgr.listWithLimit(25).size() + "");
            } else
            {
                // The favorites timeline takes no older rows from the store, so its backward load
                // always ends with no items and asks the network through favoriteRefresh.
                if (userTimelineType == 12)
                {
                    itemList = new ArrayList<AbstractStoreItem>();
                } else
                {
                    String combinId = "";
                    synchronized (mLockAdapter) {
                        combinId = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId;
                    }
                    // Selects up to 25 rows whose combin id is below the last listed one. With the
                    // last id X the clause is combin_id<'X'.
                    String whereClause = String.format("combin_id<%s", DatabaseUtils.sqlEscapeString(combinId));
                    itemList = storeMgr.listWithWhereClause(whereClause, false, 25);
                }
            }

            if (itemList.size() == 0)
            {
                loadType = defaultLoadType;
                loadedItemList = null;
            } else
            {
                loadType = defaultLoadType;
                loadedItemList = itemList;

            }

        }


        /**
         * First ends the refresh state and closes the pull header, whatever the result. Loaded
         * items are appended under the lock. An empty result leads to the same user and profile
         * fetches that onResume makes, and to parsing any queued notifications. The load type then
         * picks the next step.
         */
        public TaskUtil.ProtocolCompletion onLoadFinished = new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int errCode, HztException errDetail)
            {
                refreshFinished();

                mElasticRefreshView.setLoadingState(false);
                mElasticRefreshView.onHeaderRefreshComplete();
                if (errCode == 0)
                {
                    if (loadType == TYPE_FILL_FRACTURE)
                    {
                        if (!NotesUpdater.gUpdating)
                        {
                            notesUpdater.refreshFracture(loadedItemList.get(0).combinId);
                        } else
                        {
                            canBackLoadFlag = true;
                            tapRefreshFooter.setVisibility(View.GONE);
                            refreshBarFooter.setVisibility(View.GONE);
                            flowerFooter.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    LogUtils.e("loadItem ....");
                    if (loadedItemList != null) {
                        List<NoteStoreItem> tempList = new ArrayList<NoteStoreItem>();

                        for (int i = 0; i < loadedItemList.size(); ++i) {
                            AbstractStoreItem temStore = loadedItemList.get(i);
                            if (temStore != null)
                                tempList.add((NoteStoreItem) temStore);

                        }
                        // Java monitors are re-entrant, so the inner block on the same lock does
                        // not block the thread that already holds it.
                        synchronized (mLockAdapter) {
                            synchronized (mLockAdapter) {
                                mAdapter.listStoreItems.addAll(tempList);
                            }
                            mAdapter.notifyDataSetInvalidated();
                        }
                        notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
                        lv.setVisibility(View.VISIBLE);
                    } else {
                        if (self) {
                            if (user == null) {
                                getUserInfo();
                            }
                            getProfile(false);
                        } else {

                            if (user != null) {
                                if (user.type == 2 || (user.type == 1 && !isFromUserProfile)) {
                                    getUserInfo();
                                }
                            } else {
                                getUserInfo();
                            }
                        }

                        if (notificationList.size() > 0)
                            parseNotesUpdateNotification();

                        mAdapter.notifyDataSetChanged();
                    }

                    // A main load installs the footer and starts a network refresh. A backward
                    // load with items resets the footer and UpdateNotesHelper.refreshState and
                    // allows the next backward load. A backward load without items asks the
                    // network for more unless the global updater is busy. A forward load retries
                    // forwardRefresh after 500 ms.
                    if (loadType == TYPE_MAIN_LOAD)
                    {
                        setFooterView();
                        lv.setVisibility(View.VISIBLE);
                        forwardRefresh();
                    } else if (loadType == TYPE_BACKWARD_LOAD)
                    {
                        if (loadedItemList != null)
                        {
                            tapRefreshFooter.setVisibility(View.GONE);
                            refreshBarFooter.setVisibility(View.GONE);
                            flowerFooter.setVisibility(View.VISIBLE);
                            canBackLoadFlag = true;
                            UpdateNotesHelper.refreshState = 0;
                        } else
                        {
                            if (!NotesUpdater.gUpdating)
                            {
                                if (userTimelineType == 12)
                                {
                                    notesUpdater.favoriteRefresh();
                                } else
                                {
                                    notesUpdater.refreshMore();
                                }
                            } else
                            {
                                canBackLoadFlag = true;
                                refreshBarFooter.setVisibility(View.GONE);
                                tapRefreshFooter.setVisibility(View.GONE);
                                flowerFooter.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (loadType == TYPE_FORWARD_LOAD)
                    {
                        LogUtils.v(TAG, "forward LOAD refresh");
                        HztApp.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                forwardRefresh();
                            }
                        }, 500);
                    }
                } else
                {
                    onException(errCode, errDetail, -1);
                    // A failed backward load lets the next one start, so a later scroll past the
                    // end can retry.
                    if (loadType == TYPE_BACKWARD_LOAD)
                    {
                        canBackLoadFlag = true;
                    }
                    refreshFinished();
                }
            }
        };
    }

    /**
     * Used for organisation users in getUserConnection. Its execute returns at once, so the
     * completion works only from what is already in ConnectionDao.
     */
    private class OrgAuthTask extends AbstractTask
    {


        @Override
        public void execute() throws Exception
        {
        }

    }

    /**
     * The set is passed straight to UserProtocol.fetchUsers with false. Any exception is caught
     * and printed, so execute returns normally even when the fetch fails.
     */
    class FetchUserTask extends AbstractTask
    {
        final Set<String> userId;

        private FetchUserTask(Set<String> userId)
        {
            super();
            this.userId = userId;
        }

        @Override
        public void execute() throws Exception
        {
            try
            {
                UserProtocol.fetchUsers(userId, false);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Passes the five request flags straight to UserProtocol.getUserStatistic and runs the
     * protocol. getUserNotesCounts sets all of them to true.
     */
    private class GetCountTask extends AbstractTask {
        String userId;
        Boolean rNote, rFriend, rTeacher, rStudent, rClass;

        public GetCountTask(String userId, Boolean rNote, Boolean rFriend, Boolean rTeacher, Boolean rStudent, Boolean rClass) {
            super();
            this.userId = userId;
            this.rNote = rNote;
            this.rFriend = rFriend;
            this.rTeacher = rTeacher;
            this.rStudent = rStudent;
            this.rClass = rClass;
        }

        @Override
        public void execute() throws Exception {
            UserProtocol.getUserStatistic(userId, rNote, rFriend, rTeacher, rStudent, rClass).execute();
        }

    }

    // 加载封面图片，缓存中没有时先下载原图
    private class LoadCoverTask extends AbstractTask
    {
        String url;

        public LoadCoverTask(String url)
        {
            super();
            this.url = url;
        }

        @Override
        public void execute() throws Exception
        {
            // Asks the image manager for a medium version sized to the cover view's current width
            // and height. On a miss the original is downloaded into the manager and read back at
            // the same size. Errors from the download are rethrown, so loadCover's completion gets
            // a non-zero code.
            coverBitmap = DownloadedImageManager.getInstance().getImage(this.url, ImageProtocol.Shrink.MEDIUM, userCover.getWidth(), userCover.getHeight());
            if (coverBitmap == null)
            {
                try
                {
                    ImageProtocol ptCover = new ImageProtocol(DownloadedImageManager.getInstance(), this.url, ImageProtocol.Shrink.ORIGINAL);
                    ptCover.execute();
                } catch (HztException e)
                {
                    throw e;
                }
                coverBitmap = DownloadedImageManager.getInstance().getImage(this.url, ImageProtocol.Shrink.ORIGINAL, userCover.getWidth(), userCover.getHeight());
            }
        }

    }

    /**
     * Every action falls through to the same call, and each event is handed to one
     * PullUpRefreshTouchListener that this listener owns.
     */
    class TimelineTouchListener implements View.OnTouchListener
    {
        private PullUpRefreshTouchListener pullUpRefreshTouchListener = new PullUpRefreshTouchListener();

        public TimelineTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            return pullUpRefreshTouchListener.onTouch(view, event);
        }
    }

    /**
     * Tracks an upward drag that starts while the last list row is visible. The footer margin
     * follows the drag, and lifting the finger requests older notes. onTouch returns false, so the
     * list still gets every event and scrolls normally.
     */
    private class PullUpRefreshTouchListener implements View.OnTouchListener {

        private static final float PullUpRefreshDistance = 100;

        private boolean monitoring = false;
        private float firstY;
        private float lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int lastVisibleItem = lv.getLastVisiblePosition();
                    int childCount = lv.getAdapter().getCount();
                    LogUtils
                            .d(TAG, String
                                    .format("PullUpRefreshTouchListener ACTION_DOWN lastVisibleItem: %d childCount: %d",
                                            lastVisibleItem, childCount));
                    // lv.getAdapter() counts the header and footer as well. For example, a count
                    // of 27 with the last visible position at 26 starts monitoring.
                    if (lastVisibleItem >= childCount - 1) {
                        monitoring = true;
                        firstY = event.getY();
                        lastY = firstY;
                        LogUtils
                                .d(TAG,
                                        "PullUpRefreshTouchListener ACTION_DOWN monitoring");
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (monitoring) {
                        float currentY = event.getY();
                        // lastY is fixed at the down position, so each move adds the whole
                        // distance from the start again. Moves to 10 and then 20 pixels above it
                        // add 10 and then 20, 30 in total. Any downward step cancels monitoring.
                        float distanceY = currentY - lastY;
                        if (distanceY > 0) {
                            // 不能实现向下拉动
                            monitoring = false;
                            LogUtils
                                    .d(TAG,
                                            "PullUpRefreshTouchListener ACTION_MOVE cancelled");
                            break;
                        } else {
                            if (footerContentView != null) {
                                LinearLayout.LayoutParams footLp = (LinearLayout.LayoutParams) footerContentView
                                        .getLayoutParams();
                                // Records the margin before the first change, so
                                // resetFooterContentView can restore it.
                                if (footViewBottomMargin < 0) {
                                    footViewBottomMargin = footLp.bottomMargin;
                                }
                                footLp.bottomMargin += (int) -distanceY;
                                footerContentView.setLayoutParams(footLp);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    monitoring = false;
                    LogUtils.d(TAG,
                            "PullUpRefreshTouchListener ACTION_CANCEL");
                    break;
                case MotionEvent.ACTION_UP:
                    // Any release while still monitoring requests older notes. The distance is
                    // computed but does not gate the request.
                    if (monitoring) {
                        monitoring = false;
                        float lastY = event.getY();
                        float distance = firstY - lastY;
                        refreshDown();
                        LogUtils
                                .d(TAG,
                                        "PullUpRefreshTouchListener ACTION_UP in monitoring");
                    } else {
                        LogUtils
                                .d(TAG,
                                        "PullUpRefreshTouchListener ACTION_UP not monitoring");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

    }

    /**
     * Scrolling past the end of the list loads older notes through the same gate as the footer
     * tip.
     */
    @Override
    public void onScrollOvered() {
        refreshDown();
    }

    /**
     * A pull on the ElasticRefreshView header asks for newer notes through forwardRefresh's
     * guards.
     */
    @Override
    public void onRefresh() {
        forwardRefresh();
    }

}
