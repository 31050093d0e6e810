/*
 * Shows the note timeline of the kid user linked to the current profile in a ListView that has a
 * stretchable cover header and a load-more footer. Pages of up to 25 notes are read from the local
 * StoreMgr by LoadNotesTask. A NotesUpdater fetches newer or older notes from the network and
 * reports each result as a broadcast, which NotesUpdaterReceiver queues in notificationList.
 * Queued notifications are worked through one at a time: ParseNotesUpdateNotificationTask sorts
 * the head into added, updated, deleted, replaced or sleep lists, and OnNotesUpdateParseDone
 * applies them to the adapter, drops the head and parses the next. The adapter's listStoreItems is
 * the one list the binary searches below run over, and it is handed to notesUpdater.noteItems
 * after changes; the refreshing and canBackLoadFlag flags keep forward and backward loads from
 * overlapping.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.AbstractStoreItem;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.NoteStoreItem;
import com.torlaren.minhang.jia.entity.PointsOfInterest;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.CommentsProtocol;
import com.torlaren.minhang.jia.protocol.CoverIconProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.system.XThread;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.bases.TimelineBaseActivity;
import com.torlaren.minhang.jia.ui.adapter.TimelineAdapter;
import com.torlaren.minhang.jia.ui.timeline.ActivityBar;
import com.torlaren.minhang.jia.ui.timeline.ClockScrollListener;
import com.torlaren.minhang.jia.ui.timeline.UpdateNotesHelper;
import com.torlaren.minhang.jia.ui.widget.AudioPlayerView;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.NotesUpdater;
import com.torlaren.minhang.jia.util.NotesUpdaterNotification;
import com.torlaren.minhang.jia.util.NotesUpdaterNotificationItem;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.views.CircularImage;
import com.torlaren.minhang.jia.views.IconLongClickListener;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.helpers.HomeTimelineEmotionPickerDeluxe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChildGrowthTimelineActivity extends TimelineBaseActivity implements
		TitleActionBar.TitleActionBarListener {
	
	public static final int IMAGE_DIALOG_DEST_NONE = 0;
	/**
	 * Passed to chooseImage, where dest 0 takes the cover branch; it has the same value as
	 * IMAGE_DIALOG_DEST_NONE.
	 */
	public static final int IMAGE_SET_COVER = 0;
	/**
	 * Request code matched in onActivityResult; a cancelled result with this code also sets
	 * fastResume.
	 */
	public static final int IMAGE_PUBLISH = 20;
	/**
	 * Key under which onSaveInstanceState stores mGuideStep, and only while the first-time status
	 * is set.
	 */
	private static final String SAVED_BUNDLE_GUIDE_STEP = "bundle-guide-step";
	/**
	 * Static, so it outlives this instance: set when a picker result starts another screen or is
	 * cancelled, so the next onResume skips note loading, shows the activity bar and clears the
	 * flag.
	 */
	private static boolean fastResume = false;
	/**
	 * Static flag read by onPause; while true the activity bar is not hidden for that one pause,
	 * and the flag is cleared there.
	 */
	private static boolean fastPause = false;
	private Profile profile;
	private View header;
	private User child;
	private ImageView headerCover;
	private CircularImage coverUserPhoto;
	private TextView tapRefreshFooter;
	private TextView tapRefreshHeader;
	private TextView mCoverClock;
	private ProgressBar refreshBarFooter;
	private ProgressBar refreshBarHeader;
	private ImageView flowerFooter;
	private Animation refreshRotate;
	private ImageView refreshIv;
	private ImageView refreshGlow;
	private Animation refreshHighLight;
	private ImageView timelineTrack;
	/**
	 * Set by DraftAddedReceiver and cleared by insertDraftNote before it tries to insert
	 * draftCombinId, so each draft signal is acted on at most once.
	 */
	private Boolean newDraft;
	/**
	 * Lets refreshDown start only one backward load at a time; set back to true when a load
	 * finishes or fails, or when a MORE or FRACTURE notification for this updater arrives.
	 */
	private Boolean canBackLoadFlag = true;
	private int mGuideStep = -1;

	public HomeTimelineEmotionPickerDeluxe localEmotionPickerDeluxe;
	private TimelineAdapter mAdapter;
	public ListView lv;
	public boolean ForwardLoading = false;
	private StoreMgr storeMgr;
	private NotesUpdater notesUpdater;
	private String draftCombinId;
	private NotesUpdaterReceiver notesUpdaterReceiver;
	/**
	 * Queue of broadcast notifications in arrival order; index 0 is the one being parsed and
	 * applied, and handleNotesUpdateNotification removes it at the end.
	 */
	private List<NotesUpdaterNotification> notificationList;
	/**
	 * True while no parse chain is running; NotesUpdaterReceiver starts a chain only when this is
	 * true and it has just queued the first item.
	 */
	private Boolean notesUpdaterOnIdle;

	private TitleActionBar mTitleBar;
	/**
	 * These five lists hold the parse result of the queue head: ParseNotesUpdateNotificationTask
	 * resets all of them to null and fills them, and handleNotesUpdateNotification reads them in
	 * the completion.
	 */
	private List<String> sleepArray;
	private List<String> addedArray;
	private List<String> updatedArray;
	private List<String> deletedArray;
	private List<NotesUpdaterNotificationItem> replacedArray;
	/**
	 * Guards the refreshing flag so the check-and-set in forwardRefresh lets only one caller start
	 * a refresh.
	 */
	private final Object RUNNERLOCK = new Object();
	private DraftAddedReceiver draftAddedReceiver;
	/**
	 * Token captured after creating notesUpdater; notifications carrying a different token can
	 * still update or delete rows, but cannot add notes, clear the list or end the refresh and
	 * footer states.
	 */
	private int notesUpdaterToken;
	private ClockScrollListener scrollListener;
	/**
	 * Interrupted in onPause when present, which ends its once-a-second loop.
	 */
	private CoverTimeUpdater mUpTimelp;
	private boolean refreshing = false;
	int notePosition = 0;
	/**
	 * When set, onResume deletes the note at notePosition from the database and from the adapter
	 * list, then clears the flag.
	 */
	boolean isNeedRemove = false;
	private View container;
	/**
	 * Layout params of the cover container, shared by the stretch code in applyHeaderPadding and
	 * the snap-back on ACTION_UP; the resting height is headerHeight / 2.
	 */
	private ViewGroup.LayoutParams lp;
	/**
	 * Y of the touch-down, used as the origin of the pull distance; 0 means no origin has been set
	 * since the last release.
	 */
	private int mLastMotionY;
	/**
	 * True while a downward drag at the top of the list is stretching the cover;
	 * ListViewOnTouchListener then consumes the move events.
	 */
	private boolean isPullHeader = false;
	private Dialog dialog;
	/**
	 * Held around the adapter list changes made in insertDraftNote's UI runnable and in the load
	 * completion.
	 */
	private Object mLockAdapter = new Object();
	
	private Handler handler = new Handler();
	private ActivityBar activityBar;
	/**
	 * When true, RefreshRotateAnimationListener clears the refresh icon's rotation at its next
	 * repeat, so the icon stops after a full turn.
	 */
	private Boolean cancelRefreshIvAnimation;
	/**
	 * Screen width in pixels; the cover is headerHeight wide and rests at headerHeight / 2 tall.
	 */
	private int headerHeight = 0;
	private View footerView;
	private View footerContentView;
	/**
	 * Original bottom margin of the footer content, captured on the first upward drag; it stays -1
	 * until then, and resetFooterContentView only restores values above 0.
	 */
	private int footViewBottomMargin = -1;
	
	/**
	 * Sizes the cover to a 2:1 box taken from the screen width, so a 1080 px wide screen gives
	 * 1080 x 540. It also stores container, lp and headerHeight, which the touch handlers read, so
	 * it has to run before any touch reaches the list.
	 */
	private void setCoverLayoutHeightAccordingToScreen(View cover) {
		container = cover.findViewById(R.id.hometimeline_cover);

		lp = container.getLayoutParams();
	 	headerHeight = getResources().getDisplayMetrics().widthPixels;
		lp.width= headerHeight;
		lp.height = headerHeight / 2;	
		container.setLayoutParams(lp);
	}

	private void animateFooterView() {
		// While loading, the footer shows only its progress bar; the tap tip and the flower are
		// hidden.
		tapRefreshFooter.setVisibility(View.GONE);
		refreshBarFooter.setVisibility(View.VISIBLE);
		flowerFooter.setVisibility(View.GONE);
	}

	private void stopAnimateFooterView() {
		// Idle footer state: only the flower shows, and the tap tip stays hidden.
		tapRefreshFooter.setVisibility(View.GONE);
		refreshBarFooter.setVisibility(View.GONE);
		flowerFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends a forward refresh: lets the spinning icon stop at its next repeat, clears refreshing
	 * under the lock so forwardRefresh can start again, and returns the footer to its idle state.
	 */
	private void refreshFinished() {
		cancelRefreshIvAnimation = true;
		synchronized (RUNNERLOCK) {
			if (refreshing)
				refreshing = false;
		}
		stopAnimateFooterView();
	}

	@Override
	 protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle b = intent.getExtras();
		if(b != null && b.getBoolean("com.torlaren.minhang.jia.notify", false)) {
		
		}
	}
	
	/**
	 * Stretches the cover while the list sits at its first row and the user drags down. It walks
	 * every batched historical sample of every pointer, and the cover grows by a third of the
	 * distance from mLastMotionY. For example, on a 1080 px screen a sample 300 px below the
	 * touch-down gives 540 + 100 = 640 px. A sample at or above the origin clears isPullHeader.
	 */
	private void applyHeaderPadding(MotionEvent ev) {
		int historySize = ev.getHistorySize();
		int pointerCount = ev.getPointerCount();
		for (int h = 0; h < historySize; h++) {
			for (int i = 0; i < pointerCount; i++) {
				// Starts the stretch only when the header's top has reached the list's top
				// padding, or keeps it going when a pull is already active.
				if (lv.getFirstVisiblePosition() == 0	&& (header.getTop() >= lv.getPaddingTop() || isPullHeader)) {
					isPullHeader = true;
					int historicalY = (int) ev.getHistoricalY(i, h);
					int historicalHeight = (historicalY - mLastMotionY)/3;
					if(historicalHeight > 0) {
						lp.height = (headerHeight / 2 + historicalHeight);
						container.setLayoutParams(lp);
						// Pins the list to its first row so the growing header is not scrolled out
						// of view during the stretch.
						lv.setSelectionFromTop(0,0);
					} else {
						isPullHeader = false;
					}
				}
			}
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.child_growth_activity);

        // mInitViewFail is inherited; when it is set, setup stops right after the layout is
        // applied and none of the fields below are initialised.
        if (mInitViewFail) {
            return;
        }

        curTitlePicId = R.drawable.ic_homepage;
        
        Bundle b = getIntent().getExtras();
		if(b != null && b.getBoolean("com.torlaren.minhang.jia.notify", false)) {
			NotificationUtil.clearNotification(1);
		}
            
        // Without a current profile there is no kid id to load notes for, so the screen closes.
        profile = ProfileDao.getCurrent();
        if (profile == null) {
            finish();
            return;
        }
        
        lv = (ListView) findViewById (R.id.timeline_list_view);
        // Kept hidden until a local load or a network notification makes the list visible.
        lv.setVisibility(View.INVISIBLE);
        
        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleActionBarListener(this);

        curTitle = getString(R.string.menu_my_baby);
        mTitleBar.setTitleActionBar(
                3,
                null, preTitlePicId,
                curTitle, null);
        
        // Inflated without a parent so it can be added as a list header view below.
        header = LayoutInflater.from(HztApp.context).inflate (R.layout.notes_timeline_cover_row, null);

        // Looked up in the activity layout, not in the header; it works as a tap-to-retry view
        // together with refreshBarHeader.
        tapRefreshHeader = (TextView) findViewById (R.id.tap_refresh_tip);
        // Must run before the touch listener is attached, since that listener reads container and
        // lp.
        setCoverLayoutHeightAccordingToScreen(header);
        
        // 点击背景图片
        header.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// IMAGE_SET_COVER is 0, which chooseImage maps to the cover branch.
				chooseImage(IMAGE_SET_COVER);
			}
		});

        headerCover = (ImageView) header.findViewById(R.id.cover_image);
        coverUserPhoto = (CircularImage) header.findViewById (R.id.cover_user_photo);
		coverUserPhoto.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				HztApp.clickEReport("选择图片");
				// Any dest other than 0 takes chooseImage's second branch.
				chooseImage(1);
			}
		});
        refreshIv = (ImageView) header.findViewById(R.id.cover_refresh);
        // Tapping the cover's refresh icon runs the same forwardRefresh as the header tip.
        refreshIv.setOnClickListener(new ForwardRefreshListener());
        refreshGlow = (ImageView) header.findViewById(R.id.cover_refresh_glow);

        refreshRotate = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
        // The rotate listener stops the icon at a repeat boundary once cancelRefreshIvAnimation is
        // set.
        refreshRotate.setAnimationListener(new RefreshRotateAnimationListener());

        refreshHighLight = AnimationUtils.loadAnimation(this, R.anim.cover_refresh_highlight_alpha);
        // The highlight listener shows the glow image only while this animation runs.
        refreshHighLight.setAnimationListener(new RefreshHighlightAnimationListener());

        refreshBarHeader = (ProgressBar) findViewById(R.id.progressbar);
        
        mCoverClock = (TextView) header.findViewById(R.id.cover_clock);

        timelineTrack = (ImageView) findViewById(R.id.timeline_track);
        // Header and footer are added before setAdapter, which older ListView versions require.
        lv.addHeaderView(header);
        
        footerView = LayoutInflater.from(HztApp.context).inflate(R.layout.home_timeline_footer, null);
        footerContentView = footerView.findViewById(R.id.footer_content);
        refreshBarFooter = (ProgressBar) footerView.findViewById (R.id.progressbar);
        tapRefreshFooter = (TextView) footerView.findViewById (R.id.tap_refresh_tip);
        flowerFooter = (ImageView) footerView.findViewById(R.id.no_more_notes_flower);
        tapRefreshFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshDown();
			}
		});
        lv.addFooterView(footerView);
        // Hides the divider above the footer so it blends with the last note.
        lv.setFooterDividersEnabled(false);
        
        tapRefreshHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshBarHeader.setVisibility(View.VISIBLE);
				tapRefreshHeader.setVisibility(View.GONE);
				forwardRefresh();
				
			}
		});

        // Opens the local note store for the kid; its total decides in onResume and forwardRefresh
        // whether stored notes exist to load first.
        storeMgr = StoreMgr.openMyKidStore(profile.kidUserId);
        // Network updater for this kid's notes; its results come back as broadcasts handled by
        // NotesUpdaterReceiver.
        notesUpdater = new NotesUpdater(HztApp.context, "kid_growth", profile.kidUserId, 10, 0);
        // Remembered so later notifications can be matched against their token field.
        notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
        notesUpdaterOnIdle = true;
        newDraft = false;

        // Both receivers are registered here and unregistered in onDestroy; the two steps must
        // stay paired.
        draftAddedReceiver = new DraftAddedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torlaren.zella.draftadded");
        registerReceiver(draftAddedReceiver, intentFilter);
        
        notesUpdaterReceiver = new NotesUpdaterReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.torlaren.minhang.jia.notesupdater");
        registerReceiver(notesUpdaterReceiver, intentFilter);

        notificationList = new ArrayList<NotesUpdaterNotification>();
        // localEmotionPickerDeluxe is assigned a few steps below; this override only runs on user
        // interaction, after onCreate has finished.
        mAdapter = new TimelineAdapter(this, notesUpdater,3,false){
			@Override
			public void toggleEmotionPicker(View paramView, Note note,
					String paramNoteId, HashMap<String, String> paramHashMap,
					int location) {
				localEmotionPickerDeluxe.show(paramView, note, paramNoteId, paramHashMap,location);
			}
        };

        // The updater is given the same list object the adapter renders, so both see the same
        // notes.
        notesUpdater.noteItems =  (ArrayList<NoteStoreItem>)mAdapter.listStoreItems;
        localEmotionPickerDeluxe = new HomeTimelineEmotionPickerDeluxe(this, mAdapter,getDefaultCallBack(handler),false);
        lv.setAdapter(mAdapter);

        // Attached to the list only once data is first shown, in the load completion or in
        // handleNotesUpdateNotification.
        scrollListener = new ClockScrollListener(this, mAdapter, lv,null, true);
        lv.setOnTouchListener(new ListViewOnTouchListener());
        // child is still null at this point, so this call does nothing; the header is filled in
        // when onResume calls updateChildInfo.
        updateHeader();
    }
    
    /**
     * Restores the footer's bottom margin after a pull-up drag. It does nothing before the first
     * drag has recorded the original margin, and nothing when that margin was 0.
     */
    private void resetFooterContentView() {
    	if(footerContentView != null && footViewBottomMargin > 0) {
			 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContentView.getLayoutParams();
			 lp.bottomMargin = footViewBottomMargin;
			 footerContentView.setLayoutParams(lp);
		 }
    }
    
    /**
     * Uses the cached child user when UserDao has it. Otherwise it fetches the user over the
     * network, reads it back from UserDao, and either closes the screen if it is still missing or
     * refreshes the header; errors go to onException.
     */
    private void updateChildInfo() {
        // 首先尝试获取profile中孩子的信息
        this.child = UserDao.getUserByIdIfExist(this.profile.kidUserId);
        if (this.child == null) {
            // 从数据库查找指定的用户，如果不存在的的话，获取之
            TaskUtil.executeProtocol(
                    new AbstractTask() {

                        @Override
                        public void execute() throws Exception {
                            Set<String> userIdSet = new HashSet<String>();
                            userIdSet.add(ChildGrowthTimelineActivity.this.profile.kidUserId);
                            UserProtocol.fetchUsers(userIdSet, false);
                        }
                    },
                    new TaskUtil.ProtocolCompletion() {

                        @Override
                        public void onComplete(int code, HztException e) {
                            if (code == 0) {
                                ChildGrowthTimelineActivity.this.child = UserDao
                                        .getUserByID(ChildGrowthTimelineActivity.this.profile.kidUserId);
                                if (ChildGrowthTimelineActivity.this.child == null) {
                                    ChildGrowthTimelineActivity.this.finish();
                                } else {
                                    updateHeader();
                                }
                            } else {
                                onException(code, e, -1);
                            }
                        }
                    });
        } else {
            updateHeader();
        }
    }

    /**
     * Re-reads the child from UserDao so that cover or icon changes made elsewhere show up. It
     * then loads the cover, falling back to the default drawable, loads the round icon, and
     * enables long-press on the icon only when an icon string exists.
     */
    private void updateHeader() {
        if (this.child != null) {
        	this.child = UserDao.getUserByID(child.id);
        	String cover = child.cover;
        	ImageLoader.load(DownloadedImageManager.getInstance(), cover, ImageProtocol.Shrink.MEDIUM, headerCover, this, R.drawable.signup_cover_bg);
        	ImageLoader.loadUserIcon(coverUserPhoto,this,child);
            if (this.child != null && this.child.icon != null
                    && this.child.icon.length() > 0) {
            	
            	/*
            	 * 设置头像长按
            	 */
                coverUserPhoto.setOnLongClickListener(new IconLongClickListener(
                		this.child.icon, this));
                 }
            }
    }

		
    
    //获取回调对象 为对某条消息进行评论，删除
	@Override
	public BaseActivity.DefaultCallBack getDefaultCallBack(Handler handler) {
		// params[0] picks the action: "emotion" expects a combinId and an Integer emotion type,
		// and "delete" passes params[1] to notesUpdater.removeNoteFromNetwork. Any other value is
		// ignored.
		BaseActivity.DefaultCallBack  callBack = new BaseActivity.DefaultCallBack(handler){
			public void execute(Object[] params){
				if (params[0].equals("emotion")) { // 添加评论
					addEmotion((String) params[1],
							(Integer) params[2]);
				} else if (params[0].equals("delete")){ // 删除消息
					notesUpdater.removeNoteFromNetwork((String)params[1]);
				}
			}
		};
		
		return callBack;

	}

    /**
     * Starts a network fetch of newer notes. Only one caller gets past the lock-guarded check. If
     * any NotesUpdater is already updating (gUpdating is static), the icon spins once and the flag
     * is released at once. Otherwise the icon spins until refreshFinished, the count is refetched
     * and the updater refreshes; the result arrives later as a broadcast.
     */
    private void forwardRefresh()
    {
        synchronized (RUNNERLOCK) {
            if (refreshing) {
                LogUtils.d("onTouchEvent", "refreshing");
                return;
            } else {
                refreshing = true;
            }
        }

        refreshGlow.startAnimation(refreshHighLight);

        if (NotesUpdater.gUpdating) {
            cancelRefreshIvAnimation = true;
            // With the cancel flag already true and one repeat, the icon makes a single turn and
            // the listener clears it at the repeat.
            refreshRotate.setRepeatCount(1);
            refreshIv.startAnimation(refreshRotate);
            synchronized (RUNNERLOCK) {
                if (refreshing) {
                    refreshing = false;
                }
            }
        } else {
            cancelRefreshIvAnimation = false;
            refreshRotate.setRepeatCount(Animation.INFINITE);
            refreshIv.startAnimation(refreshRotate);
            // With an empty local store no rows are on screen, so the footer shows progress
            // instead.
            if (storeMgr.getTotal() == 0) {
                animateFooterView();
            }
            fetchChildGrowthCounts();
            notesUpdater.refresh();
        }
    }
    
    /**
     * 获取孩子成长动态总条数
     */
    private void fetchChildGrowthCounts() {
		// The count comes back through UserDao, not the protocol result, and is shown with the
		// account creation date. The clock text is also set after a failed fetch, from whatever
		// the cache holds.
		TaskUtil.executeProtocol(UserProtocol.getChildGrowthNotesCount(),
				new TaskUtil.ProtocolCompletion() {
					@Override
					public void onComplete(int code, HztException e) {
						User mCurrentChild = UserDao.getUserByID(profile.kidUserId);
						if(mCurrentChild != null) {
							mCoverClock.setText(DateUtil.accountCreateTimeString(mCurrentChild.createdAt) + ", " + String.valueOf(mCurrentChild.notesCount) + getResources().getString(R.string.notes_count_suffix));
						}
					}
				});
	}
    
    /**
     * Places a newly saved draft into the list without a reload. It skips drafts that are already
     * listed, and inserts only when the list is empty or the draft's combinId sorts above the last
     * loaded one. For example, if the last loaded combinId is "b", a draft "c" qualifies and "a"
     * is dropped. The store lookup runs on the calling thread, and the insertion is posted to the
     * UI thread.
     */
    private void insertDraftNote()
    {
        final int insertIndex;
        int index;
        String where;
        List<? extends AbstractStoreItem> result;
        final NoteStoreItem item;

        if (newDraft) {
            newDraft = false;

            // binarySearchIndex returns -1 when the id is absent; any other value means the draft
            // is already on screen.
            index = MiscUtils.binarySearchIndex(draftCombinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
            if (index != -1) {
                return;
            }
            if (mAdapter.listStoreItems.size() == 0) {
                insertIndex = 0;
            } else if (mAdapter.listStoreItems.size() > 0 &&
                       draftCombinId.compareTo(mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId) > 0) {
                insertIndex = MiscUtils.binaryInsertIndex(draftCombinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
            } else {
                return;
            }

            // A negative insert position from binaryInsertIndex aborts the insertion.
            if (insertIndex < 0) {
                return;
            }

            where = String.format("combin_id='%s'", String.valueOf(draftCombinId).replace("'", "''"));
            // Quotes in the id are doubled for the SQL literal; exactly one matching row is
            // required, otherwise nothing is inserted.
            result = storeMgr.listWithWhereClause(where, false, 1);
            if (result == null || result.size() != 1) {
                return;
            }
            item = (NoteStoreItem) result.get(0);
            if (item == null) {
                return;
            }

            runOnUiThread(new Runnable() {

                public void run() {
                	synchronized(mLockAdapter){
                		mAdapter.listStoreItems.add(insertIndex, item);
                		// Re-points the updater at the adapter list after the change so both keep
                		// working on the same list.
                		notesUpdater.noteItems = (ArrayList<NoteStoreItem>)mAdapter.listStoreItems;
                        mAdapter.notifyDataSetChanged();
                	}
                    //添加默认选中的第一项即为新增项
                    if (lv.getVisibility() == View.VISIBLE) {
                        // Scrolls to the top so the new item is in view, but only when the list is
                        // already shown.
                        lv.setSelection(0);
                    }
                }
            });
        }
    }

    /**
     * On every resume the child and the note count are reloaded and any pending single-note
     * removal is applied. After that, unless fastResume is set, one data path is chosen and queued
     * notifications are worked through.
     */
    @Override
    protected void onResume() {

        super.onResume();

        updateChildInfo();

        fetchChildGrowthCounts();
        
        if (isNeedRemove) {
        	isNeedRemove = false;
        	// The database row is deleted first, then the list entry; the list removal runs even
        	// when getItem returned null.
        	Note  note = mAdapter.getItem(notePosition);
            if(note != null) {
              NoteDao.deleteNoteById(note.id);
            }
        	
            mAdapter.listStoreItems.remove(notePosition);
            mAdapter.notifyDataSetChanged();
        } else {
        	 mAdapter.notifyDataSetChanged();
        }
        
       
        
        // fastResume set by onActivityResult makes this resume skip note loading once and only
        // show the activity bar.
        if (!fastResume)
        {
            // An empty list while the store has notes means a local load comes first, and its
            // completion calls forwardRefresh itself. A pending draft is inserted instead of
            // refreshing; otherwise a network refresh starts.
            if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
                mainLoadNotes();
            } else if (newDraft) {
                insertDraftNote();
            } else {
            	forwardRefresh();
            }
            //refresh using data from last notify if there is any
            if (notificationList.size() > 0) {
                parseNotesUpdateNotification();
            }

        }
        else
        {
            if (activityBar != null) {
                activityBar.show();
            }
            fastResume = false;
        }
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Interrupts the clock thread and cancels the updater's work; the activity bar is hidden
     * unless fastPause was set, and that flag is consumed here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mUpTimelp != null) {
            mUpTimelp.interrupt();
        }
        if (notesUpdater != null) {
            notesUpdater.cancel();
        }
        if (!fastPause)
        {
            if (activityBar != null) {
                activityBar.hide();
            }
        }
        else
        {
            fastPause = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that returned before registering the receivers.
        if (draftAddedReceiver != null) {
            unregisterReceiver(draftAddedReceiver);
        }
        if(notesUpdaterReceiver != null) {
            unregisterReceiver(notesUpdaterReceiver);
        }
        super.onDestroy();    
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        if (DictionaryDao.getFirstTimeStatus()) {
            outState.putInt(SAVED_BUNDLE_GUIDE_STEP, mGuideStep);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    
    public void showUserInfo(String strUserId) {
        // Opens the given user's timeline with the current title and a slide-left transition.
        Intent i = new Intent(ChildGrowthTimelineActivity.this, UserTimelineActivity.class);
        i.putExtra ("com.torlaren.minhang.jia.String", strUserId);
        startActivityWithTitle(i, curTitle, curTitlePicId);
        this.overridePendingTransition (R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
    }
    

    @Override
    public void updateNotes(List<String> combinIds) {
    	if(!NotesUpdater.gUpdating)
    	notesUpdater.updateNotes(combinIds);
    }

    @Override
    public void refreshDown() {
        if (canBackLoadFlag) {
            canBackLoadFlag = false;
            refreshBarFooter.setVisibility(View.VISIBLE);
            tapRefreshFooter.setVisibility(View.GONE);
            flowerFooter.setVisibility(View.GONE);
            backLoadNotes();
        }
    }

    private static final int NONE_FRACTURE_ITEM = -1;
    /**
     * Returns the index of the first item with isFractureItem set, or -1 for an empty list or when
     * none is set; for flags [false, false, true] it returns 2.
     */
    private int fractureItemIndex(List<? extends AbstractStoreItem> storeItems) {
        if (storeItems.size() == 0) {
            return NONE_FRACTURE_ITEM;
        }

        for (int i = 0; i < storeItems.size(); i++) {
            AbstractStoreItem item = storeItems.get(i);
            if (item.isFractureItem) {
                return i;
            }
        }

        return NONE_FRACTURE_ITEM;
    }

    /**
     * The forward direction reads the newest page of the store; its completion shows the list and
     * then starts a network refresh.
     */
    private void mainLoadNotes() {
        LoadNotesTask loadNotesTask = new LoadNotesTask(LoadNotesTask.DIRECTION_FORWARD);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(loadNotesTask, loadNotesTask.onLoadFinished);
        registerThread(thread);
    }

    /**
     * The backward direction reads the page just below the last loaded combinId; its completion
     * falls back to the network when the store has nothing older.
     */
    private void backLoadNotes() {
        LoadNotesTask loadNotesTask = new LoadNotesTask(LoadNotesTask.DIRECTION_BACKWARD);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(loadNotesTask, loadNotesTask.onLoadFinished);
        registerThread(thread);
    }

    /**
     * Refetches the profile and redraws the header on success; failures go to onException.
     */
    private void getProfile(final boolean flag) {
        TaskUtil.executeProtocol(
                ProfileProtocol.getFetchProtocol(),
                new TaskUtil.ProtocolCompletion() {

                    @Override
                    public void onComplete(int code, HztException e) {
                        if (code == 0) {
                            updateHeader();
                            if (!flag) {
                            }
                        }
                        else {
                            onException(code, e, -1);
                        }
                    }
                });
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
    
    /**
     * 
     * @param dest  0：设置封面， 1：设置头像
     */
    public void chooseImage(int dest){
    		Intent i = new Intent(this, PhotoGridActivity.class);
        if(dest==0){
             i.putExtra("com.torlaren.minhang.jia.Type", 1);
        }else{
             i.putExtra("com.torlaren.minhang.jia.Type", 0);
        }
        i.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", profile.kidUserId);
        startActivityWithTitle(i, curTitle);
    }
    
    @Override
    protected void onActivityResult (final int requestCode, final int resultCode, final Intent data) {

        // Non-OK results return early; for request codes 10, 11 and IMAGE_PUBLISH they also set
        // fastResume so the next onResume skips loading.
        if (resultCode != RESULT_OK)
        {
            if (requestCode == 10 || requestCode == 11 || requestCode == IMAGE_PUBLISH)
            {
                fastResume = true;
            }
            return;
        }

        // Built up front, but only request codes 12 and 13 use it, each with its own Type extra.
        Intent i = new Intent (this, PublishActivity.class);
        switch (requestCode) {

            case 12: {
            	i.putExtra ("com.torlaren.minhang.jia.Type"     , 3);
                PointsOfInterest poi = (PointsOfInterest)data.getExtras().get("com.torlaren.minhang.jia.Object");
                i.putExtra ("com.torlaren.minhang.jia.Object"     , poi);
                // Set before starting PublishActivity so the resume on return skips reloading.
                fastResume = true;
                startActivityWithTitle (i, curTitle, curTitlePicId);
                break;
            }
            case 13: {
                ArrayList< String > families = data.getStringArrayListExtra("people");
                i.putExtra ("com.torlaren.minhang.jia.Type"     , 2);
                i.putExtra ("ENTRY_WITH"     , true);
                i.putStringArrayListExtra("people", families);
                fastResume = true;
                startActivityWithTitle (i, curTitle, curTitlePicId);
                break;
            }
            case 14: {
                // When the flag extra is true, a note-not-found toast is shown.
                boolean flag = data.getExtras().getBoolean("com.torlaren.minhang.jia.flag");
                if(flag){
                	runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                        	activityToast.show(R.string.note_detail_note_not_exist, 1);
                        }
                	});
                }
                break;
            }
            case IMAGE_PUBLISH:{
            	if (resultCode == RESULT_OK) {
            		if (data != null) {
            			fastResume = true;
            			String path = data.getStringExtra("com.torlaren.minhang.jia.String");
            			int type = data.getIntExtra("com.torlaren.minhang.jia.Type", -1);
            			// Type 10 refetches the profile. Types 0 and 1 with a non-empty path
            			// upload the file through uploadImage, which passes the type on to
            			// CoverIconProtocol.
            			if(type == 10){
            				getProfile(true);
            			}else if (path != null && path.length() > 0) {
            				if (type == 0 || type == 1) {
            					uploadImage(type, path);
            				} 
            			}
            		}
            	}
            }
        }

    }

 
    /**
     * Runs AddEmotionTask on a worker thread; its completion handles the 403, 0 and 404 outcomes.
     */
    private void addEmotion(String combinId, int emotionType) {
        AddEmotionTask task = new AddEmotionTask(combinId, emotionType);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task, task.onEmotionAdded);
        registerThread(thread);
    }
 
    /**
     * Uploads the picked file for the kid through CoverIconProtocol while a progress layer with
     * the uploading text is shown. On completion showLoadingLayer is called and the header is
     * reloaded on success; on failure the cover-icon error tip is passed to onException.
     */
    private void uploadImage(int type, String path) {
        CoverIconProtocol uploadCoverOrIconProtocol
            = new CoverIconProtocol(type, profile.kidUserId, path);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(
                uploadCoverOrIconProtocol,
                new TaskUtil.ProtocolCompletion() {

                    @Override
                    public void onComplete(int code, HztException e) {
                    	showLoadingLayer();
                        if (code == 0) {
                        	updateHeader();
                        }
                        else {
                            onException(code, e, R.string.upload_cover_icon_fail_tip);
                        }
                    }
                });
        showProgressLayer( 
        		getString( R.string.photo_uploading_cover));

        registerThread(thread);
    }

    /**
     * Sends the emotion for the note id derived from combinId and then records it on the local
     * Note. The completion broadcasts the combinId as updated so timelines redraw it.
     */
    private class AddEmotionTask extends AbstractTask {
        private String noteId;
        private int emotionType;
        private String combinId;

        private AddEmotionTask(String combinId, int emotionType) {
            this.noteId = MiscUtils.idFromCombinId(combinId);
            this.emotionType = emotionType;
            this.combinId = combinId;
        }

        @Override
        public void execute() throws Exception {
            new CommentsProtocol(this.noteId, this.emotionType).execute();
            Set<String> ids = new HashSet<String>();
            ids.add(this.noteId);
            Note.addEmotionToNote(this.noteId, this.emotionType);
        }

        public TaskUtil.ProtocolCompletion onEmotionAdded = new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int code, HztException e) {
                // 403 shows the forbidden-user toast. 0 broadcasts the update. 404 drops the note
                // from the stores, shows a toast and ends any refresh. Other codes go to
                // onException.
                if (code == 403) {
                    // user is forbbid
                	activityToast.show(R.string.user_for_forbidden_tip, 1);
                } else if (code == 0) {
                    // The broadcast needs the combinId, so it is skipped when there is none.
                    if (combinId != null) {
                        List<String> combinIds = new ArrayList<String>();
                        combinIds.add(combinId);
                        NotesUpdater.notifyNotesUpdated(combinIds, HztApp.context);
                    }
                }
                else if(code == 404){
                    NotesUpdater.removeNoteFromStores(AddEmotionTask.this.combinId, ChildGrowthTimelineActivity.this);
                    activityToast.show(R.string.note_detail_note_not_exist, 1);
                    refreshFinished();
                }else {
                    onException(code, e, -1);
                }
            }
        };
    }

    /**
     * Updates the cover clock once a second until cancelled or interrupted. The time is formatted
     * on this thread and the text is set on the UI thread; an interrupt during the sleep ends the
     * loop.
     */
    private class CoverTimeUpdater extends XThread {

        @Override
        public void run() {
            while (!isCancelled()) {
                final String formatedTime  = DateUtil.timeToCoverTime();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    	
                        mCoverClock.setText(formatedTime);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Reads one page of up to 25 notes from the local store on a worker thread and sets loadType
     * and loadedItemList for onLoadFinished. The type tells the completion whether to show the
     * list and refresh, to page further back, or to ask the network to fill a gap.
     */
    private class LoadNotesTask extends AbstractTask {

        private static final int TYPE_MAIN_LOAD = 1;
        private static final int TYPE_BACKWARD_LOAD = 2;
        private static final int TYPE_FILL_FRACTURE = 3;

        public static final int DIRECTION_FORWARD = 1;
        public static final int DIRECTION_BACKWARD = 2;

        private int direction;
        private int defaultLoadType;
        private List<? extends AbstractStoreItem> loadedItemList;
        private int loadType;

        public LoadNotesTask(int direction) {
            this.direction = direction;
            if (direction == DIRECTION_FORWARD) {
                defaultLoadType = TYPE_MAIN_LOAD;
            } else {
                defaultLoadType = TYPE_BACKWARD_LOAD;
            }
        }

        @Override
        public void execute() throws Exception {
            //retrieve notes from local store
            List<? extends AbstractStoreItem> storeItems;
            // Forward loads, or backward loads on an empty list, read the newest 25. Otherwise the
            // read starts just below the last loaded id: with "m" last, it reads up to 25 rows
            // with combin_id < 'm'.
            if (direction == DIRECTION_FORWARD || mAdapter.listStoreItems.size() == 0) {
                storeItems = storeMgr.listWithLimit(25);
            } else {
            	String combinId = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId;
                String where = String.format("combin_id<'%s'", combinId);
                storeItems = storeMgr.listWithWhereClause(where, false, 25);;
            }

            // An empty page keeps the default type with a null list; for a backward load the
            // completion then asks the network for more.
            if (storeItems.size() == 0) {
                loadType = defaultLoadType;
                loadedItemList = null;
            } else if (fractureItemIndex(storeItems) != NONE_FRACTURE_ITEM) {
                List<NoteStoreItem> newList = new ArrayList<NoteStoreItem>();
                for (int i = 0; i < storeItems.size(); i++) {
                    AbstractStoreItem storeItem = storeItems.get(i);
                    if (storeItem.isFractureItem) {
                       break;
                    }
                    newList.add((NoteStoreItem)storeItem);
                }
                if (newList.size() == 0) {
                    loadType = TYPE_FILL_FRACTURE;
                    AbstractStoreItem storeItem = storeItems.get(0);
                    if (storeItem != null) {
                        newList.add((NoteStoreItem)storeItem);
                    }
                } else {
                    loadType = defaultLoadType;
                }
                loadedItemList = newList;
            } else {
                loadType = defaultLoadType;
                loadedItemList = storeItems;
            }
        }

        public TaskUtil.ProtocolCompletion onLoadFinished = new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int code, HztException e) {
                if (code == 0) {
                    // For a gap at the start of the page the updater is asked to fill it from that
                    // item's combinId. If an updater is busy, the footer is reset instead so the
                    // user can retry.
                    if (loadType == TYPE_FILL_FRACTURE) {
                        if (!NotesUpdater.gUpdating) {
                            notesUpdater.refreshFracture(loadedItemList.get(0).combinId);
                        } else {
                            canBackLoadFlag = true;
                            tapRefreshFooter.setVisibility(View.GONE);
                            refreshBarFooter.setVisibility(View.GONE);
                            flowerFooter.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Loaded items are appended to the end of the adapter list; null entries are
                    // skipped.
                    if(loadedItemList != null){
                    	List<NoteStoreItem> tempList = new ArrayList<NoteStoreItem>();
                    	for(int i = 0;i<loadedItemList.size();i++){
                    		AbstractStoreItem item = loadedItemList.get(i);
                    		NoteStoreItem nItme=(NoteStoreItem)item;
                    		if(nItme !=null)
                    		tempList.add(nItme);
                    	}
                        synchronized(mLockAdapter){
                        	mAdapter.listStoreItems.addAll(tempList);
                        	mAdapter.notifyDataSetChanged();
                        }
                        

                        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
                    }

                    // After a main load the list is shown only if something was loaded, the footer
                    // goes idle, and a network refresh always follows.
                    if (loadType == TYPE_MAIN_LOAD) {

                        if (loadedItemList != null) {
                            refreshBarHeader.setVisibility(View.GONE);
                            tapRefreshHeader.setVisibility(View.GONE);
                        	lv.setVisibility(View.VISIBLE);
                            timelineTrack.setVisibility(View.VISIBLE);
                            lv.setOnScrollListener(scrollListener);
                        }
                        tapRefreshFooter.setVisibility(View.GONE);
                        refreshBarFooter.setVisibility(View.GONE);
                        flowerFooter.setVisibility(View.VISIBLE);
                        canBackLoadFlag = true;
                        forwardRefresh();
                    } else if (loadType == TYPE_BACKWARD_LOAD) {
                        if (loadedItemList != null) {
                            tapRefreshFooter.setVisibility(View.GONE);
                            refreshBarFooter.setVisibility(View.GONE);
                            flowerFooter.setVisibility(View.VISIBLE);
                            canBackLoadFlag = true;
                            // Forces the scroll listener to recompute for the grown list through a
                            // synthetic onScroll with the current positions.
                            scrollListener.setDataChanged();
                            scrollListener.onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), lv.getCount());
                            UpdateNotesHelper.refreshState = 0;
                        } else {
                            // Nothing older in the store, so older notes are requested from the
                            // network unless an updater is already busy.
                            if (!NotesUpdater.gUpdating) {
                                notesUpdater.refreshMore();
                            } else {
                                canBackLoadFlag = true;
                                refreshBarFooter.setVisibility(View.GONE);
                                tapRefreshFooter.setVisibility(View.GONE);
                                flowerFooter.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                else {
                    onException(code, e, -1);
                    // On failure only a backward load re-enables paging, and any forward refresh
                    // is ended either way.
                    if (loadType == TYPE_BACKWARD_LOAD) {
                        canBackLoadFlag = true;
                    }
                    refreshFinished();
                }
            }
        };
    }

    /**
     * Always records the draft; it is inserted now if the screen is showing, otherwise onResume
     * inserts it through newDraft.
     */
    private class DraftAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            newDraft = true;
            draftCombinId = intent.getStringExtra("combinId");
            if (ChildGrowthTimelineActivity.this.isShowing()) {
                insertDraftNote();
            }
        }
    }

    private class NotesUpdaterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each notification is queued, even when the screen is hidden.
            NotesUpdaterNotification notification = intent.getParcelableExtra("notification");
            notificationList.add(notification);

            // Starts the parse chain only for the first queued item while visible and idle; later
            // arrivals wait in the queue and the chain drains them.
            if (ChildGrowthTimelineActivity.this.isShowing() && notificationList.size() == 1 &&
                    notesUpdaterOnIdle) {
                notesUpdaterOnIdle = false;
                parseNotesUpdateNotification();
            }
        }
    }

    /**
     * Applies the parsed head, which removes it, and immediately parses the next one. The chain
     * ends when the queue is empty, and notesUpdaterOnIdle is set true after every step.
     */
    private class OnNotesUpdateParseDone implements TaskUtil.ProtocolCompletion {

        @Override
        public void onComplete(int code, HztException e) {
            if (notificationList.size() != 0) {
                handleNotesUpdateNotification();

                parseNotesUpdateNotification();
            }
            notesUpdaterOnIdle = true;
        }
    }

    /**
     * Reads the queue head without removing it. A nonzero code leaves all five lists null, so
     * handling changes no rows and only resets the UI and state. A sleep notification carries one
     * combinId; any other is split by item type, and added items count only when the token matches
     * notesUpdaterToken.
     */
    private class ParseNotesUpdateNotificationTask extends AbstractTask {

        @Override
        public void execute() throws Exception {
            if (notificationList.size() == 0) {
                return;
            }
            sleepArray = null;
            addedArray = null;
            updatedArray = null;
            deletedArray = null;
            replacedArray = null;
            NotesUpdaterNotification notification = (NotesUpdaterNotification)notificationList.get(0);

            if (notification.code != 0) {
                return;
            }
            List<NotesUpdaterNotificationItem> items = notification.items;

            if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_SLEEP_NOTE_ADDED) {
                sleepArray = new ArrayList<String>();
                NotesUpdaterNotificationItem item = items.get(0);
                sleepArray.add(item.combinId);
            } else {
                addedArray = new ArrayList<String>();
                updatedArray = new ArrayList<String>();
                deletedArray = new ArrayList<String>();
                replacedArray = new ArrayList<NotesUpdaterNotificationItem>();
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
    }

    /**
     * Inserts a single note at its sorted position, but only if it is not already listed, exists
     * in NoteDao and has exactly one store row; the adapter is notified once.
     */
    private void noteUpdateSleep(List<String> sleepArray) {
        int index;
        String combinId;
        Note note;
        String noteId;
        int insertIndex;
        String where;
        List<? extends AbstractStoreItem> result;
        NoteStoreItem item;

        combinId = sleepArray.get(0);
        index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
        if (index != -1) {
            return;
        }

        noteId = MiscUtils.idFromCombinId(combinId);
        note = NoteDao.getNoteByID(noteId);
        if (note == null) {
            return;
        }
        insertIndex = MiscUtils.binaryInsertIndex(combinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);

        where = String.format("combin_id='%s'", String.valueOf(combinId).replace("'", "''"));
        result = storeMgr.listWithWhereClause(where, false, 1);
        if (result == null || result.size() != 1) {
            return;
        }
        item = (NoteStoreItem) result.get(0);

        if (item == null) {
            return;
        }
       
        mAdapter.listStoreItems.add(insertIndex, item);
        notesUpdater.noteItems = (ArrayList<NoteStoreItem>)mAdapter.listStoreItems;
        mAdapter.notifyDataSetChanged();
        
    }

    /**
     * Inserts each new combinId at its sorted position, skipping ids that are already listed or
     * not in the store. Positions are recomputed per id against the growing list, and the adapter
     * is notified once at the end.
     */
    private void noteUpdateAdded(List<String> addedArray) {
        int index;
        int insertIndex;
        String where;
        List<? extends AbstractStoreItem> result;
        NoteStoreItem item;
        Boolean needReloadData = false;

        for (String combinId : addedArray) {
            index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);

            if (index != -1) {
                continue;
            }
            insertIndex = MiscUtils.binaryInsertIndex(combinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
            where = String.format("combin_id='%s'", String.valueOf(combinId).replace("'", "''"));
            result = storeMgr.listWithWhereClause(where, false, 1);
            if (result == null || result.size() != 1) {
                continue;
            }
            item = (NoteStoreItem) result.get(0);
            if (item == null) {
                continue;
            }
            mAdapter.listStoreItems.add(insertIndex, item);
            needReloadData = true;
        }
        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>)mAdapter.listStoreItems;

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes nothing in the list; if any updated id is on screen, the adapter is notified so
     * those rows redraw from current data.
     */
    private void noteUpdateUpdated(List<String> updatedArray) {
        int index;
        Boolean needReloadData = false;

        for (String combinId : updatedArray) {
            index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
            if (index == -1) {
                continue;
            }
            needReloadData = true;
        }

        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>)mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes each listed id; every search runs against the list as already shrunk by earlier
     * removals in the same call.
     */
    private void noteUpdateDeleted(List<String> deletedArray) {
        int index;
        Boolean needReloadData = false;

        for (String combinId : deletedArray) {
            index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
            if (index == -1) {
                continue;
            }
            mAdapter.listStoreItems.remove(index);
            needReloadData = true;
        }

        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the old entry, then inserts the new combinId only if it sorts at or above the last
     * loaded item, is not already listed and has a store row. For example, with ids loaded down to
     * "m", a replacement "k" is left for later paging. An empty list skips the whole step.
     */
    private void noteUpdateReplaced(List<NotesUpdaterNotificationItem> replacedArray) {
        String newCombinId;
        String oldCombinId;
        int oldIndex;
        Boolean needReloadData = false;
        String where;
        NoteStoreItem lastItem;
        List<? extends AbstractStoreItem> result;
        NoteStoreItem storeItem;
        int index;

        if (mAdapter.listStoreItems.size() == 0) {
            return;
        }
        for (NotesUpdaterNotificationItem replaceItem : replacedArray) {
            newCombinId = replaceItem.combinId;
            oldCombinId = replaceItem.oldCombinId;
            oldIndex = MiscUtils.binarySearchIndex(oldCombinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
            if (oldIndex != -1) {
                mAdapter.listStoreItems.remove(oldIndex);
                needReloadData = true;
            }
            lastItem = mAdapter.listStoreItems.size() > 0 ? mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1) : null;
            if (lastItem != null && newCombinId.compareTo(lastItem.combinId) < 0) {
                continue;
            }
            index = MiscUtils.binarySearchIndex(newCombinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
            if (index != -1) {
                continue;
            }
            where = String.format("combin_id='%s'", newCombinId.replace("'", "''"));
            result = storeMgr.listWithWhereClause(where, false, 1);
            if (result == null || result.size() != 1) {
                continue;
            }
            storeItem = (NoteStoreItem) result.get(0);
            index = MiscUtils.binaryInsertIndex(newCombinId, true, (ArrayList<NoteStoreItem>)mAdapter.listStoreItems);
            if (storeItem == null) {
                continue;
            }
            mAdapter.listStoreItems.add(index, storeItem);
            needReloadData = true;
        }

        if (needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>)mAdapter.listStoreItems;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the parsed head. A clear flag for this updater's token empties the list first. A
     * sleep result is applied alone; otherwise added, updated, deleted and replaced ids are
     * applied in that order. The list is then shown, and for this token LATEST ends the refresh
     * and refetches the profile, DELETED reports errors other than 404, and MORE or FRACTURE
     * re-enable back loading.
     */
    private void handleNotesUpdateNotification() {
        NotesUpdaterNotification notification;

        notification = notificationList.get(0);
        if (notification.code == 0) {
            if (notesUpdaterToken == notification.token && notification.clear) {
                mAdapter.listStoreItems.clear();
                notesUpdater.noteItems = (ArrayList<NoteStoreItem>)mAdapter.listStoreItems;
                mAdapter.notifyDataSetChanged();
            }
            if (sleepArray != null && sleepArray.size() > 0) {
                noteUpdateSleep(sleepArray);
            } else {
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
            }
        }
        // Whatever the code or token, the header progress goes away and the list becomes visible
        // with its scroll listener.
        tapRefreshHeader.setVisibility(View.GONE);
        refreshBarHeader.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        timelineTrack.setVisibility(View.VISIBLE);
        lv.setOnScrollListener(scrollListener);
        
        if (notesUpdaterToken == notification.token) {
            if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_LATEST) {
                refreshFinished();
                getProfile(false);
            } else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_DELETED) {
                if (notification.code != 0 &&
                		404 != notification.code) {
                    onException(notification.code, new HztException(notification.code), -1);
                }
            } else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_MORE ||
                    notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_FRACTURE) {
                canBackLoadFlag = true;
                stopAnimateFooterView();
            }
        }
        // Removed last because the parse task and this method both read the head at index 0.
        notificationList.remove(0);
    }

    /**
     * The head is parsed as a task; OnNotesUpdateParseDone applies it and continues with the rest
     * of the queue.
     */
    private void parseNotesUpdateNotification() {
        ParseNotesUpdateNotificationTask parseNotesUpdateNotificationTask = new ParseNotesUpdateNotificationTask();
        TaskUtil.executeProtocol(parseNotesUpdateNotificationTask, new OnNotesUpdateParseDone());
    }

    protected AudioPlayerView getAudioPlayer() {
        return (AudioPlayerView) findViewById(R.id.audio_player);
    }
    


    public void onActionButtonClicked(TitleActionBar.TitleButton button) {
        // Only the left title button is handled; it closes the screen.
        if (button == TitleActionBar.TitleButton.LEFT) {
            finish();
        }
    }
	
	private class RefreshHighlightAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            refreshGlow.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            refreshGlow.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
    
	private class RefreshRotateAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (cancelRefreshIvAnimation) {
                refreshIv.clearAnimation();
            }
        }
    }
    
	/* 封面刷新按钮 */
    private class ForwardRefreshListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            forwardRefresh();
        }
    }
    
	/**
	 * Detects an upward drag that starts while the last row is visible. While the finger moves up,
	 * the footer's bottom margin grows by the same amount so the footer stretches; any downward
	 * step cancels the gesture. On release a rise of more than 100 px calls refreshDown, for
	 * example a touch at y 800 released at 650 rises 150. It always returns false, so the list
	 * still scrolls.
	 */
	private class PullUpRefreshTouchListener implements android.view.View.OnTouchListener {

        private final static float PullUpRefreshDistance = 100f;

        private boolean monitoring = false;
        private float firstY;
        private float lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	int lastPosition = lv.getLastVisiblePosition();
                    // The list's adapter count includes the header and footer rows, so this test
                    // passes when the footer row is on screen.
                    int childCount = lv.getAdapter().getCount();
                    LogUtils.d("PullUpRefreshTouchListener ACTION_DOWN lastVisibleItem: " + lastPosition +
                            "childCount: " + childCount);

                    if(lastPosition >= childCount - 1) {
                        monitoring = true;
                        firstY = event.getY();
                        lastY = firstY;
                        LogUtils.d("PullUpRefreshTouchListener ACTION_DOWN monitoring");
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    monitoring = false;
                    LogUtils.d("PullUpRefreshTouchListener ACTION_CANCEL");
                    break;

                case MotionEvent.ACTION_UP:
                    if(monitoring) {
                        monitoring = false;

                        float lastY = event.getY();
                        // Measured from the touch-down, not the last move, so a slow drag adds up
                        // to its full rise.
                        float distance = firstY - lastY;
                        if (distance > PullUpRefreshDistance) {
                            ChildGrowthTimelineActivity.this.refreshDown();
                        } 
                        LogUtils.d("PullUpRefreshTouchListener ACTION_UP in monitoring");
                        ChildGrowthTimelineActivity.this.resetFooterContentView();
                    } else {
                        LogUtils.d("PullUpRefreshTouchListener ACTION_UP not monitoring");
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (monitoring) {
                        float moveY = event.getY();
                        float delta = moveY - lastY;
                        lastY = moveY;
                        if (delta > 0) {
                            monitoring = false;
                            LogUtils.d("PullUpRefreshTouchListener ACTION_MOVE cancelled");
                        } else {
	                        if(ChildGrowthTimelineActivity.this.footerContentView != null) {
	                        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ChildGrowthTimelineActivity.this.footerContentView.getLayoutParams();
	                        	// The original margin is captured only once, so later drags add to
	                        	// the restored value rather than to a stretched one.
	                        	if(ChildGrowthTimelineActivity.this.footViewBottomMargin < 0) {
	        						ChildGrowthTimelineActivity.this.footViewBottomMargin = lp.bottomMargin;
	        					}
	         					lp.bottomMargin += ((int) -(delta));
	        					ChildGrowthTimelineActivity.this.footerContentView.setLayoutParams(lp);
	                        }
                        }
                    }
                    break;
            }
            return false;
        }
    }
    
   /* 列表触摸监听：下拉拉伸封面，上拉加载更多 */
	private class ListViewOnTouchListener implements android.view.View.OnTouchListener {

        private PullUpRefreshTouchListener pullUpRefreshTouchListener = new PullUpRefreshTouchListener();

        public ListViewOnTouchListener ( ) {
        }

        public boolean onTouch(View view, MotionEvent event) {
            final int action = (int) event.getAction();
            final int y = (int) event.getY();


    		switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionY = y;
                    break;

               case MotionEvent.ACTION_MOVE:


            	   // An origin of 0 means none has been set since the last release, so the first
            	   // move becomes the origin.
            	   if(mLastMotionY == 0)
            		   mLastMotionY = y;
            	   applyHeaderPadding(event);
            	   if(isPullHeader)
            		   return isPullHeader;
                    break;
                    
                case MotionEvent.ACTION_UP:
                	isPullHeader = false;
                	mLastMotionY = 0;
                    // Only resets the layout when the cover was actually stretched, which avoids a
                    // needless layout pass on an ordinary tap or scroll.
                    if(lp.height != headerHeight / 2) {
                    	lp.height = headerHeight / 2;
                    	container.setLayoutParams(lp);
                    	
                    }
                    break;
            }      

            return pullUpRefreshTouchListener.onTouch(view, event);
        }
    }
}
