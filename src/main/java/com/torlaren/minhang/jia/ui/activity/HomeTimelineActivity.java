/*
 * Runs the home timeline screen: a stretchable cover header (cover image, avatar, minute clock,
 * refresh button, publish progress) above a list of note rows, with a footer that loads older
 * rows. Rows come from the local home store through TimelineAdapter; NotesUpdater fetches from the
 * network and broadcasts notifications. Those notifications are queued in notificationList, split
 * into per-kind scratch arrays by a background task, then applied to mAdapter.listStoreItems one
 * at a time. That list is also shared with notesUpdater.noteItems, so every change reassigns that
 * field. mLockAdapter guards the list and the queue, and runnerLock guards the single-refresh
 * flag. onCreate builds the views, onResume picks the load path, and onPause stops the clock and
 * the updater.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ActivityDao;
import com.torlaren.minhang.jia.dao.ChatExtraDao;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.ForumExtraDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.PushDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.AbstractStoreItem;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.ActivityEntity;
import com.torlaren.minhang.jia.entity.ChatExtra;
import com.torlaren.minhang.jia.entity.ForumExtra;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.NoteStoreItem;
import com.torlaren.minhang.jia.entity.PointsOfInterest;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.cache.ObjectCache;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.ActivityProtocol;
import com.torlaren.minhang.jia.protocol.CommentsProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionProtocol;
import com.torlaren.minhang.jia.protocol.CoverIconProtocol;
import com.torlaren.minhang.jia.protocol.FileServerProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.NoteEventProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.protocol.SubmitNoteProtocol;
import com.torlaren.minhang.jia.protocol.UnreadProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.services.PublishService;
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
import com.torlaren.minhang.jia.ui.timeline.CoverNotification;
import com.torlaren.minhang.jia.ui.timeline.PublishAnimation;
import com.torlaren.minhang.jia.ui.timeline.UpdateNotesHelper;
import com.torlaren.minhang.jia.ui.widget.AudioPlayerView;
import com.torlaren.minhang.jia.ui.widget.PublishProgressIndicator;
import com.torlaren.minhang.jia.util.AlarmUtil;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.NotesUpdater;
import com.torlaren.minhang.jia.util.NotesUpdaterNotification;
import com.torlaren.minhang.jia.util.NotesUpdaterNotificationItem;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.util.UmengUpdateUtil;
import com.torlaren.minhang.jia.util.push.AbstractPushManager;
import com.torlaren.minhang.jia.views.CircularImage;
import com.torlaren.minhang.jia.views.GuidePopupView;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.helpers.HomeTimelineEmotionPickerDeluxe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Overrides base-class hooks such as updateNotes, refreshDown, updatePendingMeeting,
 * updatePendingSurvey, getAudioPlayer, getDefaultCallBack and onNotificationReceived, so the
 * shared timeline code acts on this activity's list, header and store.
 */
public class HomeTimelineActivity extends TimelineBaseActivity {

	/**
	 * Boolean intent extra read in onCreate and onNewIntent. When it is true and the guide has not
	 * yet been entered, onResume posts goToGuide after 500 ms instead of doing its normal work.
	 */
	public static final String EXTRA_GUIDE = "com.torlaren.minhang.home.extra_guide";

	/**
	 * Keys for onSaveInstanceState. The guide flag is also read directly in onCreate, so a
	 * recreated activity does not show the first-time popup again.
	 */
	private static final String SAVED_BUNDLE_PUBLISHING_NOTE_ID = "com.torlaren.minhang.home.publishing_note_id";
	private static final String SAVED_BUNDLE_PUBLISHING_PROGRESS = "com.torlaren.minhang.home.publishing_progress";
	private static final String SAVED_BUNDLE_IS_GUIDE_ENTERED = "com.torlaren.minhang.home.guide_entered";
	/**
	 * Values for the "Type" extra sent to ImageChooseActivity. IMAGE_PUBLISH is also the request
	 * code for every chooser launch, so cover and publish choices both come back under the same
	 * onActivityResult case.
	 */
	private static final int IMAGE_SET_COVER = 0;
	private static final int IMAGE_PUBLISH = 20;
    /**
     * The header is added before the adapter, so it is adapter position 0 and the footer is the
     * last position; the touch listeners rely on this.
     */
    public  ListView lv;

    /**
     * Guards the refreshing flag, so taps, pushes and load completions that all call
     * forwardRefresh start only one network refresh at a time.
     */
    private final Object runnerLock = new Object();
	// 是否 快速 Resume 因调用startActivityForResult()操作时 fastResume = true ，直接跳过onResume() 来自调用其他操作的返回 或者 更换头像
	private  boolean fastResume = false;
	// 是否 快速 Pause 因调用startActivityForResult()操作时 fastPause = true ，直接跳过onPause() 给其他操作的操作
	private boolean fastPause = false;

    private ImageView headerCover;
    private CircularImage coverUserPhoto;
    private TextView mCoverClock;
    private TextView tapRefreshHeader;
    private TextView tapRefreshFooter;
    private ProgressBar refreshBarFooter;
    private ImageView flowerFooter;


	/**
	 * Created on every onResume and interrupted in onPause, so only one clock thread runs while
	 * the screen is visible.
	 */
	private CoverTimeUpdater mCoverTimeUpdater;
	private TitleActionBar mTitleBar;
	private TextView tv_messageUnread;

	private PublishAnimation publishAnimationMenu;
	private PublishProgressIndicator mProgressIndicator;
	private ImageView mPublishWarning;
	private PublishProgressReceiver mProgressReceiver;
	/**
	 * Last publish state taken from PublishProgressReceiver broadcasts. It is kept across
	 * recreation through the saved bundle and written to DictionaryDao in onPause while progress
	 * is between 1 and 100.
	 */
	private String currentPublishingDraftId;
	private int currentProgress;

	private ImageView refreshIv;
	private ImageView refreshGlow;
	private Animation refreshRotate;
	private Animation refreshHighLight;
	private ActivityBar activityBar;
	/**
	 * Read at each repeat of the rotation animation. forwardRefresh sets it before every
	 * startAnimation, and refreshFinished sets it to true so the icon stops at the next full turn.
	 */
	private Boolean cancelRefreshIvAnimation;
	private HomeTimelineEmotionPickerDeluxe emotionMenu;

	/**
	 * Both receivers are registered in onCreate and unregistered in onDestroy, so they also fire
	 * while the activity is paused. Their handlers check isShowing before they touch the list.
	 */
	private DraftAddedReceiver draftAddedReceiver = new DraftAddedReceiver();
	private NotesUpdaterReceiver notesUpdaterReceiver = new NotesUpdaterReceiver();

    private TimelineAdapter mAdapter;

    private Profile profile;
    private ViewGroup.LayoutParams lp;
    private View container;

	/**
	 * Set by DraftAddedReceiver. newDraft stays true until insertDraftNote consumes it, either at
	 * once when the screen is showing or at the next onResume.
	 */
	private String draftCombinId;
	private NotesUpdater notesUpdater;
	/**
	 * Snapshot of the updater token sequence taken right after this activity's NotesUpdater is
	 * built. Notifications carrying a different token are treated as foreign: their added items,
	 * clear flag and refresh-state endings are ignored.
	 */
	private int notesUpdaterToken;
	/**
	 * True while no parse-and-apply cycle is running. NotesUpdaterReceiver starts a cycle only
	 * when this is true.
	 */
	private Boolean notesUpdaterOnIdle;
	private Boolean newDraft;
	/**
	 * FIFO queue of NotesUpdater notifications. The head is parsed, then applied, then removed,
	 * and only after that is the next one parsed.
	 */
	private List<NotesUpdaterNotification> notificationList;
	private StoreMgr storeMgr;
	private ClockScrollListener scrollListener;
	private View header;
    private View footerContentView;
	/**
	 * Scratch arrays filled by ParseNotesUpdateNotificationTask in the background and read by
	 * handleNotesUpdateNotification. They hold one notification at a time, which is why
	 * notifications are processed strictly one after another and the arrays are copied before use.
	 */
	private final List<String> sleepArray = new ArrayList<String>();
	private final List<String> addedArray = new ArrayList<String>();
	private final List<String> updatedArray = new ArrayList<String>();
	private final List<String> deletedArray = new ArrayList<String>();
	private final List<NotesUpdaterNotificationItem> replacedArray = new ArrayList<NotesUpdaterNotificationItem>();
    /**
     * Lets only one backward load run at a time. refreshDown clears it, and each completion path
     * of a back load, or of a MORE or FRACTURE notification, sets it again.
     */
    private Boolean canBackLoadFlag = true;
	private CoverNotification coverNotiBox;
	private ImageView timelineTrack;

	private ProgressBar refreshBarHeader;

	/**
	 * Controls whether onResume shows the update dialog. onCreate sets it true whenever the
	 * launching intent has extras, while onNewIntent takes it from the notify extra.
	 */
	private boolean needPopUpdateDialog = true;
	private boolean mGuideEntered = false;

	private GuidePopupView mGuide;
	private boolean refreshing = false;
	private boolean mGoToGuide;
	private final int notePosition = 0;
	private boolean isNeedRemove = false;
	/**
	 * Drag state for stretching the cover. isPullHeader stays true while a downward pull is
	 * active, and mLastMotionY is the y of the touch that started it, or 0 when none.
	 */
	private boolean isPullHeader = false;
	private int mLastMotionY;
	
	/**
	 * Guards mutations of mAdapter.listStoreItems and of notificationList, which are touched from
	 * broadcast handlers and from task callbacks.
	 */
	private final Object mLockAdapter = new Object();
	private final Handler handler = new Handler();
	/**
	 * Set to the screen width once the header is measured. The cover rests at half this value, for
	 * example 1080 px wide gives a 540 px cover.
	 */
	private int headerHeight;

    public HomeTimelineActivity() {
		super();
		headerHeight = 0;
    }

    /**
     * Keeps container and lp in fields because applyHeaderPadding and the touch-up handler later
     * resize the same layout params rather than building new ones.
     */
    private void setCoverLayoutHeightAccordingToScreen(View header) {
		container = header.findViewById(R.id.hometimeline_cover);
		lp = container.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		this.headerHeight = dm.widthPixels; 
		lp.width = headerHeight; // 设置图片宽度为屏幕宽度 
		lp.height = headerHeight / 2; // 设置图片宽度高度为宽度 / 2 - 物理尺寸等比
		container.setLayoutParams(lp);
	}

    /**
     * Footer "loading" state: only the progress bar is visible. stopAnimateFooterView switches to
     * the end-of-list flower.
     */
    private void animateFooterView() {
        tapRefreshFooter.setVisibility(View.GONE);
        refreshBarFooter.setVisibility(View.VISIBLE);
        flowerFooter.setVisibility(View.GONE);
    }

    private void stopAnimateFooterView() {
        tapRefreshFooter.setVisibility(View.GONE);
        refreshBarFooter.setVisibility(View.GONE);
        flowerFooter.setVisibility(View.VISIBLE);
    }

	/**
	 * Ends a forward refresh: the rotation stops at its next repeat, refreshing is cleared under
	 * runnerLock so forwardRefresh may run again, and the footer returns to idle.
	 */
	private void refreshFinished() {
        cancelRefreshIvAnimation = true;
        synchronized (runnerLock) {
            if (refreshing)
                refreshing = false;
        }
        stopAnimateFooterView();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		this.needPopUpdateDialog = intent.getBooleanExtra("com.torlaren.minhang.jia.notify", false);

		mGoToGuide = intent.getBooleanExtra(HomeTimelineActivity.EXTRA_GUIDE, false);
		if (mGoToGuide) {
			mGuideEntered = false;
		}
	}
	
	
	
	/**
	 * Stretches the cover while the list is at its top and the finger drags down. Each batched
	 * historical sample raises the cover by one third of the distance from the touch-down y. For
	 * example, down at 200 and a sample at 350 gives 50, so a 540 px cover becomes 590. A sample
	 * at or above the start ends the pull. setSelectionFromTop keeps the header pinned while it
	 * grows.
	 */
	private void applyHeaderPadding(MotionEvent ev) {
		// make sure we use the history
		
		final int historySize = ev.getHistorySize();
		final int pointerCount = ev.getPointerCount();
		for (int h = 0; h < historySize; h++) {
			for (int i = 0; i < pointerCount; i++) {
				// 如果当前第一个View是Header的话，并且刚刚进行了下拉操作，或者Header本身是顶部的
				if (lv.getFirstVisiblePosition() == 0 && (header.getTop() >= lv.getPaddingTop() || isPullHeader)) {
					isPullHeader = true;
					int historicalY = (int) ev.getHistoricalY(i, h);
					// 计算需要显示的顶部间距
					int topPadding = (historicalY - mLastMotionY) / 3;
					if (topPadding > 0) {
						// Header顶部间距，随手势移动变化
						lp.height = headerHeight/2 + topPadding;
						container.setLayoutParams(lp);
						lv.setSelectionFromTop(0, 0);
					} else {
						isPullHeader = false;
					}
				}
			}

		}
	}

	/**
	 * Builds a SQL WHERE fragment with the combin id escaped as a string literal, for example
	 * ("<", "abc") gives combin_id<'abc'. String.valueOf turns a null id into the literal 'null'.
	 */
	private static String combinIdClause(String operator, String combinId) {
		return "combin_id" + operator + DatabaseUtils.sqlEscapeString(String.valueOf(combinId));
	}

	/**
	 * Restores the footer's bottom margin, which PullUpRefreshTouchListener enlarged during an
	 * upward pull, to the value it captured on the first move.
	 */
	private void resetFooterContentView() {
		if (footerContentView != null && footViewBottomMargin > 0){
			LinearLayout.LayoutParams footLp = (LinearLayout.LayoutParams) footerContentView.getLayoutParams();
			footLp.bottomMargin = footViewBottomMargin;
			footerContentView.setLayoutParams(footLp);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the layout cannot be inflated, the error is reported and the activity finishes, so
        // none of the later setup in onCreate runs.
        super.onCreate(savedInstanceState);

        try {
            this.setContentView(R.layout.notes_timeline_activity);
        } catch (IndexOutOfBoundsException ex) {
            UmengAnalyticsUtil.errorReport(ex);
			finish();
        	return;
        }

		if (mInitViewFail)
			return;

		// 设置ActivityTitle
		curTitlePicId = R.drawable.ic_homepage;

		// Any extras mark this launch as eligible for the update dialog. The notify extra means
		// the launch came from a notification, so notification 1 is cleared.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			needPopUpdateDialog = true;
			final boolean notification = bundle.getBoolean("com.torlaren.minhang.jia.notify", false);
			if (notification){
				NotificationUtil.clearNotification(1);
			}

			mGoToGuide = bundle.getBoolean(HomeTimelineActivity.EXTRA_GUIDE, false);
		} else {
			mGoToGuide = false;
		}

		HztApp.startAllBackgroundServices();
		PushDao.clear();

		// pop up menu on click default button. 弹出发表button上层菜单
		this.publishAnimationMenu = new PublishAnimation(this) {
			@Override
			public void publishButtonClicked(int clickTag) {
				switch (clickTag) {
					// 发表快乐 button click
					case 1:
						HomeTimelineActivity.this.chooseImage(IMAGE_PUBLISH);
						break;
					case 5:
						HomeTimelineActivity.this.showDialogEx(5);
						break;
					default:
						break;
				}// switch
			}// publishButtonClicked()
		};// PublishAnimation

		tv_messageUnread = (TextView) this.findViewById(R.id.tv_menu_unread);
		tv_messageUnread.setClickable(false);
        this.lv = (ListView) this.findViewById(R.id.timeline_list_view);
        lv.setVisibility(View.INVISIBLE);

        profile = ProfileDao.getCurrent();
        String schoolOrHometown = null;
		int LeftImageId = 0;
        // The title shows the school name only when the profile asks for it and the name is
        // non-empty; otherwise the left logo image is used. updateTitleBar applies the same rule
        // later.
        if (profile == null || !profile.isSchoolNameOnTitle || profile.schoolName == null ||  profile.schoolName.length() <= 0) {
        	LeftImageId = R.drawable.title_bar_logo;
		} else {
            schoolOrHometown = profile.schoolName;
        }
        mTitleBar = (TitleActionBar)this.findViewById(R.id.title_bar);
		mTitleBar.setTitleActionBar(1, null, R.drawable.ic_menu, schoolOrHometown,
				LeftImageId, null, R.drawable.ic_friends);
		mTitleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
			@Override
			public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
				switch (clicked) {
					case LEFT:
						showMainMenu();
						break;
					// Tapping the title scrolls to the top and tells the scroll listener that its
					// data changed, then calls onScroll by hand so the clock overlay is recomputed
					// without a real scroll.
					case MIDDLE:
						// 如果当前状态为可见，则刷新时间线
						if (lv.getVisibility() == View.VISIBLE) {
							lv.setSelection(0);
							scrollListener.setDataChanged();
							scrollListener.onScroll(lv, 0, lv.getChildCount(), lv.getCount());
						}
						break;
					case RIGHT:
						showConnections();
						break;
					default:
						break;
				}
			}
		});


        // Inflated with no parent; its cover container is resized right after by
        // setCoverLayoutHeightAccordingToScreen, before the header is attached to the list.
        header = getLayoutInflater().inflate(R.layout.notes_timeline_cover_row, null);

		// Looked up in the activity layout, not in the header. The header-level tap-to-refresh tip
		// lives outside the list.
		tapRefreshHeader = (TextView)this.findViewById(R.id.tap_refresh_tip);

        // 设置加载头顶的LayoutParam宽高
        this.setCoverLayoutHeightAccordingToScreen(header);

        // cover layout click
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	chooseImage(IMAGE_SET_COVER);
            }
        });

		// header cover click
        headerCover = (ImageView) header.findViewById(R.id.cover_image);
		headerCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeTimelineActivity.this, PhotoGridActivity.class);
				intent.putExtra("com.torlaren.minhang.jia.Type", 1);
				intent.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", AccountDao.getCurrentUserId());
				startActivityWithTitle(intent, curTitle, curTitlePicId);
			}
		});

        // Show user photo in header
        coverUserPhoto = (CircularImage) header.findViewById(R.id.cover_user_photo);
        // Long press opens the avatar full screen only when profile.icon is non-empty. Returning
        // true consumes the press, so the click listener below does not also fire.
        coverUserPhoto.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String iconUrl = profile.icon;
				if (iconUrl != null && iconUrl.length() > 0){
					Intent i = new Intent(HomeTimelineActivity.this, PhotoViewActivity.class);
					i.putExtra("com.torlaren.minhang.jia.String", iconUrl);
					i.putExtra("com.torlaren.minhang.jia.Type", 1);
					startActivity(i);
					overridePendingTransition(R.anim.anim_photoview_zoom_enter, R.anim.anim_splash_fade_out);
				}
				return true;
			}
		});
        // onclick us avatar
        coverUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent intent = new Intent(HomeTimelineActivity.this, UserTimelineActivity.class);
            	intent.putExtra("com.torlaren.minhang.jia.String", AccountDao.getCurrentUserId());
            	intent.putExtra("com.torlaren.minhang.jia.Type", true);
            	startActivityWithTitle(intent, curTitle, curTitlePicId);
            }
        });

		// The refresh icon starts forwardRefresh; the glow and rotation animations are driven by
		// forwardRefresh and stopped by the listeners below.
		refreshIv = (ImageView) header.findViewById(R.id.cover_refresh);
		refreshIv.setOnClickListener(new ForwardRefreshListener());
		refreshGlow = (ImageView) header.findViewById(R.id.cover_refresh_glow);

		refreshRotate = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
		refreshRotate.setAnimationListener(new RefreshRotateAnimationListener());

		refreshHighLight = AnimationUtils.loadAnimation(this, R.anim.cover_refresh_highlight_alpha);
		refreshHighLight.setAnimationListener(new RefreshHighlightAnimationListener());

		// The cover notification box shows pending meetings, surveys and friend requests; its hide
		// callback does nothing here.
		coverNotiBox = new CoverNotification(this, header) {
			@Override
			public void onHideHandle() {}
		};

		refreshBarHeader = (ProgressBar) findViewById(R.id.progressbar);

		mCoverClock = (TextView) header.findViewById(R.id.cover_clock);
		timelineTrack = (ImageView) findViewById(R.id.timeline_track);

		// Publishing indicator & warning icon
		mProgressIndicator = (PublishProgressIndicator) header.findViewById(R.id.publishing_indicator);
		mPublishWarning = (ImageView) header.findViewById(R.id.publishing_warning);
		mProgressIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPublishProgress();
			}
		});

        // 设置搜索框显示
        View searchView = header.findViewById(R.id.search_view);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeTimelineActivity.this, SearchActivity.class);
				startActivityWithTitle(intent, curTitle, curTitlePicId);
			}
		});

		// Both publish widgets start hidden; setupPublishingButton and PublishProgressReceiver
		// decide later whether they appear.
		mProgressIndicator.setVisibility(View.GONE);
		mPublishWarning.setVisibility(View.GONE);

		// add header
		lv.addHeaderView(header);

        // Footer
        View footerView = getLayoutInflater().inflate(R.layout.home_timeline_footer, null);
        footerContentView = footerView.findViewById(R.id.footer_content);
        refreshBarFooter = (ProgressBar)footerView.findViewById(R.id.progressbar);
        tapRefreshFooter = (TextView)footerView.findViewById(R.id.tap_refresh_tip);
        flowerFooter = (ImageView)footerView.findViewById(R.id.no_more_notes_flower);

        tapRefreshFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDown();
            }
        });

        // add footer
        lv.addFooterView(footerView);
        lv.setFooterDividersEnabled(false);
		
        // Shows the header progress bar in place of the tip before the refresh starts;
        // handleNotesUpdateNotification and the main-load completion hide both again.
        tapRefreshHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        refreshBarHeader.setVisibility(View.VISIBLE);
		        tapRefreshHeader.setVisibility(View.GONE);
		        
				forwardRefresh();
			}
		});

		/* Adapter */
		// 1. Create data source - This is used by NotesUpdater
		// 2. Create NotesUpdater
		// 3. Finalize by creating our adapter, which attached to NotesUpdater
		
		// 1. Data source
		this.storeMgr = StoreMgr.openHomeStore();
		
		// 2. Updater
		this.notesUpdater = new NotesUpdater(HztApp.context, "home", null, 0, 0);
		// Must be read right after the constructor so it matches the token this updater stamps on
		// its notifications.
		this.notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
		this.notesUpdaterOnIdle = true;
		this.newDraft = false;
		this.notificationList = new ArrayList<NotesUpdaterNotification>();
		
		// 3. Adapter
		this.mAdapter = new TimelineAdapter(this, notesUpdater, 0, false) {
			@Override
			public void toggleEmotionPicker(View source, Note note, String combinedId, HashMap<String, String> visitDic, int position) {
				emotionMenu.show(source, note, combinedId, visitDic, position);
			}
		};
		// Makes the updater and the adapter share one list object. Later code reassigns this field
		// after each change so both keep pointing at the same list.
		notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
		
		// Home Timeline Popup Delux Menu
		emotionMenu = new HomeTimelineEmotionPickerDeluxe(this, mAdapter, getDefaultCallBack(handler), false);
		
        //ListView view setup
        lv.setAdapter(mAdapter);
        
        // Created now but attached to the list only once rows are shown, either in
        // handleNotesUpdateNotification or after the main load.
        scrollListener = new ClockScrollListener(this, mAdapter, lv, null, true);
        lv.setOnTouchListener(new ListViewOnTouchListener());

		// Tapping the activity bar clears notification 0, hides and resets the bar, removes the
		// scrollbar padding it added, and opens the activity list.
		activityBar = new ActivityBar(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishAnimationMenu.hideAnimationMenu();
				NotificationUtil.clearNotification(0);
				activityBar.hide();
				activityBar.reset();
				scrollListener.setScrollbarPaddingBottom(0);
				Intent intent = new Intent(HomeTimelineActivity.this, ActivityActivity.class);
				startActivityWithTitle(intent, curTitle, curTitlePicId);
			}
		});
		
		// Recreated instances keep the guide state, so the first-time popup is skipped if the
		// guide was already entered.
		mGuideEntered = (savedInstanceState != null)
				&& savedInstanceState.getBoolean(SAVED_BUNDLE_IS_GUIDE_ENTERED, false);
		if (!mGuideEntered) {
			showInitPopup();
		}
		
		// The storage check waits 5 seconds so it does not compete with startup work.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkStorageSpace();
			}
		}, 5 * 1000);

		updateHeader();
		readySecretaryUser();

		// Push handling is tied to the current profile id only when a profile is stored.
		if (profile != null)
			AbstractPushManager.setCurrentUser(profile.id);
		initNoteUpdaterReceivers();
    }

	/**
	 * Re-reads the profile each time, so it shows changes saved by getProfile or uploadImage.
	 * Pending meetings and surveys are reloaded from local data, and the cover falls back to the
	 * signup background.
	 */
	private void updateHeader() {
		// 更新代办会议数
		updatePendingMeeting();

		// 更新问券调查
		updatePendingSurvey();

		profile = ProfileDao.getCurrent();
		if (profile != null) {
            String coverUrl = profile.cover;
			ImageLoader.load(DownloadedImageManager.getInstance(), coverUrl, ImageProtocol.Shrink.MEDIUM, headerCover, this, R.drawable.signup_cover_bg);

			// 加载用户头像
			ImageLoader.loadUserIcon(coverUserPhoto, this, this.profile);
		}
		
		// 刷新发表Button
		setupPublishingButton();
	}
	
    @Override
    public BaseActivity.DefaultCallBack getDefaultCallBack(Handler hand){
    	return new BaseActivity.DefaultCallBack(hand) {
			@Override
			public void execute(Object... obj) {
				if (obj[0].equals("emotion")){
					HomeTimelineActivity.this.addEmotion((String)obj[1], (Integer)obj[2]);
				} else if (obj[0].equals("delete")) {
					HomeTimelineActivity.this.notesUpdater.removeNoteFromNetwork((String)obj[1]);
				}
			}
		};
    }
    
    /**
     * Skips the refresh while the note being published is already in the home store. Otherwise it
     * claims the refreshing flag; a second caller returns at once.
     */
    private void forwardRefresh() {
    	if (PublishService.getPublishingNoteId() != null) {
    		Note note = NoteDao.getNoteByID(PublishService.getPublishingNoteId());
			if (note != null) {
		    	String combinId = MiscUtils.getCombinId(note.createAt.getTimeInMillis(), note.id);
		    	if (storeMgr.containsCombinId(combinId))
		    		return;
	    	}
		}
    	synchronized (runnerLock) {
    		if (refreshing) {
    			LogUtils.d("onTouchEvent", "refreshing");
    			return;
    		}
    		refreshing = true;
		}

		refreshGlow.startAnimation(refreshHighLight);
    	// When a global update is already running, the icon spins once (repeat count 1) and the
    	// flag is released, because that update's notification will refresh the list. Otherwise it
    	// spins without limit until refreshFinished.
    	if (NotesUpdater.gUpdating) {
        	cancelRefreshIvAnimation = true;
			refreshRotate.setRepeatCount(1);
			refreshIv.startAnimation(refreshRotate);
    		synchronized (runnerLock) {
    			if (refreshing)
    				refreshing = false;
    		}
    	} else {
        	cancelRefreshIvAnimation = false;
			refreshRotate.setRepeatCount(-1);
			refreshIv.startAnimation(refreshRotate);

			// Show refresh footer
			if (storeMgr.getTotal() == 0)
				animateFooterView();
			notesUpdater.refresh();
		}
    }

	/**
	 * 插入发表草稿笔记
	 */
	private void insertDraftNote() {
		// Consumes the pending draft once. It is inserted only if it is not already listed and it
		// sorts after the oldest loaded item; an older draft is left for a later page load.
		if (newDraft) {
			newDraft = false;
			if (MiscUtils.binarySearchIndex(draftCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems) == -1) {
				int index = 0;
				if (mAdapter.listStoreItems.size() == 0) {
					index = 0;
				} else if (mAdapter.listStoreItems.size() > 0) {
					NoteStoreItem lastItem = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1);
					// Example: loaded ids run down to "…200" and the draft is "…350". The draft
					// compares greater, so it gets its sorted position; a draft at "…150" returns
					// without inserting.
					if (draftCombinId.compareTo(lastItem.combinId) > 0) {
						index = MiscUtils.binaryInsertIndex(draftCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
					} else {
						return;
					}
				}
				if (index >= 0) {
					String where = combinIdClause("=", draftCombinId);
					List<NoteStoreItem> added = (List<NoteStoreItem>) storeMgr.listWithWhereClause(where, false, 1);
					if (added != null && added.size() == 1) {
						final NoteStoreItem item = added.get(0);
						if (item != null) {
							final int finalIndex = index;
							// runOnUiThread runs the block at once when already on the UI thread
							// and posts it otherwise, so the list change and the notify happen
							// together under the adapter lock.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									synchronized (mLockAdapter) {
										mAdapter.listStoreItems.add(finalIndex, item);
										notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
										mAdapter.notifyDataSetChanged();
									}
									if (lv.getVisibility() == View.VISIBLE) {
										lv.setSelection(0);
									}
								}
							});
						}
					}
				}
			}
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();

		AbstractTask task = new AbstractTask() {
			@Override
			public void execute() throws Exception {
				Set<String> userIds = new HashSet<String>();
    			userIds.add(profile.id);

    			// Refresh user information
    			UserProtocol.fetchUsers(userIds, true);
			}
		};
		TaskUtil.executeProtocol(task, null);

		// A pending guide launch replaces everything else in onResume, including registering the
		// publish receiver and starting the clock.
		if (mGoToGuide && !mGuideEntered) {
			HztApp.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goToGuide();					
				}
			}, 500);
		} else {
			if (mProgressReceiver == null)
				mProgressReceiver = new PublishProgressReceiver();
			// Registered here and unregistered in onPause, so progress broadcasts are handled only
			// while the activity is in the foreground.
			registerReceiver(mProgressReceiver, new IntentFilter(PublishService.INTENT_ACTION_PUBLISH_MANAGER));

			// 更新title bar
			updateTitleBar();

			updateHeader();

			// Removes the note at notePosition from both the database and the list when
			// isNeedRemove is set; either way the adapter is told to rebind.
			if (this.isNeedRemove) {
				this.isNeedRemove = false;
				final Note note = this.mAdapter.getItem(notePosition);
				if (note != null)
					NoteDao.deleteNoteById(note.id);

				synchronized (mLockAdapter) {
					this.mAdapter.listStoreItems.remove(notePosition);
				}
				this.mAdapter.notifyDataSetChanged();
			} else {
				this.mAdapter.notifyDataSetChanged();
			}

			// get file server
			getFileServer();

			this.publishAnimationMenu.showComposerScaleAm();
			mCoverTimeUpdater = new CoverTimeUpdater();
			mCoverTimeUpdater.start();
			// fastResume marks a return from a chooser or other started screen; those returns skip
			// reloading and only show the activity bar again.
			if (!fastResume) {
				// Load path: rows in the store but none in the list means a local main load; a
				// pending draft is inserted; both empty means a network refresh; otherwise only
				// the profile is refetched.
				if (this.mAdapter.listStoreItems.size() == 0 && this.storeMgr.getTotal() != 0) {
					this.mainLoadNotes();
				} else if (newDraft) {
					insertDraftNote();
				} else if (this.mAdapter.listStoreItems.size() == 0 && this.storeMgr.getTotal() == 0) {
					this.forwardRefresh();
				} else {
					// 更新Profile - 该处进行network访问，请求Profile信息
					getProfile(false);
				}
				// Notifications queued while the screen was hidden were not processed, because the
				// receiver starts a cycle only while showing; this drains them.
				if (this.notificationList.size() > 0) {
					parseNotesUpdateNotification();
				}
				// The offline prompt shows at most once per set flag, one second after resuming.
				if (HztApp.offlineModePrompted) {
					HztApp.offlineModePrompted = false;
					handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							offlinePrompt();
						}
					}, 1000);
				}

				// 更新弹窗
				if (needPopUpdateDialog && SystemUtil.isCheckUpdateEnabled()) {
					UmengUpdateUtil.popUpdateDialog(this);
				}
			} else {
				if (activityBar != null) {
					activityBar.show();
				}
				fastResume = false;
			}
		}
    }// onResume()
    
    @Override
    protected void onPause() {
        super.onPause();

		try {
			if (mProgressReceiver != null) {
				unregisterReceiver(mProgressReceiver);
				mProgressReceiver = null;
			}
		} catch (Exception e) {
			// ignored
		}
		
		//Save publishing status first
		if (currentPublishingDraftId != null && currentProgress > 0 && currentProgress <= 100)
			DictionaryDao.savePublishProgress(currentPublishingDraftId, currentProgress);

		if (mCoverTimeUpdater!=null) {
			mCoverTimeUpdater.interrupt();
			mCoverTimeUpdater = null;
		}
		
		// Cancels any running network update when the screen leaves the foreground.
		if (this.notesUpdater != null) {
			this.notesUpdater.cancel();
		}

		// fastPause, set by chooseImage, leaves the activity bar and publish menu as they are for
		// the trip to the chooser and back.
		if (!fastPause) {
			if (activityBar != null) {
				activityBar.hide();
			}
			this.publishAnimationMenu.hideAnimationMenu();
		}else {
			fastPause = false;
		}
    }// onPause()
    
    @Override
    protected void onDestroy() {
    	// Receivers are unregistered before the base class tears down, and the shared object cache
    	// is cleaned with the activity.
    	finalizeNoteUpdaterReceivers();
		ObjectCache.getInstance().cleanup();
        super.onDestroy();
    }// onDestroy()

	/**
	 * 注册笔记上传与笔记更新接收器
	 */
    private void initNoteUpdaterReceivers() {
    	// 注册发表草稿添加接收器
		IntentFilter filter = new IntentFilter("com.torlaren.zella.draftadded");
		// The draft broadcast action uses a different package prefix from the updater action; both
		// must match the senders exactly.
		registerReceiver(draftAddedReceiver, filter);
    	
		// 注册NotesUpdater接收器
		filter = new IntentFilter("com.torlaren.minhang.jia.notesupdater");
		registerReceiver(notesUpdaterReceiver, filter);
	}
    
    /**
     * 解除笔记接收器注销
     */
    private void finalizeNoteUpdaterReceivers() {
		// One try covers both receivers, so a failure unregistering the first skips the second.
		try {
			if (draftAddedReceiver != null)
				unregisterReceiver(draftAddedReceiver);
			if (notesUpdaterReceiver != null)
				unregisterReceiver(notesUpdaterReceiver);
		} catch (Exception e) {
			// ignored
		}		
	}
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mGuideEntered = savedInstanceState.getBoolean(SAVED_BUNDLE_IS_GUIDE_ENTERED, false);
		currentPublishingDraftId = savedInstanceState.getString(SAVED_BUNDLE_PUBLISHING_NOTE_ID);
		currentProgress = savedInstanceState.getInt(SAVED_BUNDLE_PUBLISHING_PROGRESS, 0);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(SAVED_BUNDLE_IS_GUIDE_ENTERED, mGuideEntered);
		outState.putString(SAVED_BUNDLE_PUBLISHING_NOTE_ID, currentPublishingDraftId);
		outState.putInt(SAVED_BUNDLE_PUBLISHING_PROGRESS, currentProgress);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_MENU && (mGuide == null || !mGuide.isShowing())) {
			showMainMenu();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		ExitApp();
	}

	@Override
	public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        coverNotiBox.killViewFlipper();
    }

	private class PublishProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast with a valid action overwrites the saved draft id and progress.
			// Action 1 shows progress, 2 marks completion and deletes the stored progress, 3 and 4
			// show a warning only while drafts remain, and 5 updates progress.
			if (intent.getAction().equals(PublishService.INTENT_ACTION_PUBLISH_MANAGER)) {
				int action = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_ACTION, -1);
				if (action != -1) {
					int progress = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_PROGRESS, 0);
					currentPublishingDraftId = intent.getStringExtra(PublishService.EXTRA_PUBLISH_MANAGER_NOTE_ID);
					currentProgress = progress;
					switch (action) {
					case 1:
						mPublishWarning.setVisibility(View.GONE);
						mProgressIndicator.setVisibility(View.VISIBLE);
						mProgressIndicator.setProgress(currentProgress);
						break;
					case 2:
						mPublishWarning.setVisibility(View.GONE);
						mProgressIndicator.setVisibility(View.GONE);
						DictionaryDao.remove("com.torlaren.dictionary.key.publish_progress", currentPublishingDraftId);
						currentPublishingDraftId = null;
						break;
					case 3:
					case 4:
						if (NoteDao.draftExists()){
							mPublishWarning.setVisibility(View.VISIBLE);
						} else {
							mPublishWarning.setVisibility(View.GONE);
							mProgressIndicator.setVisibility(View.GONE);
						}
						break;
					case 5:
						mPublishWarning.setVisibility(View.GONE);
						mProgressIndicator.setProgress(progress);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * 草稿添加接收器
	 */
    private class DraftAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			// The draft id is always stored; while the screen is hidden, insertion waits for
			// onResume, which checks newDraft.
			newDraft = true;
			draftCombinId = intent.getStringExtra("combinId");
			if (isShowing()) {
				insertDraftNote();
			}
		}
    }

	private class NotesUpdaterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every notification is queued. A cycle starts only when the screen shows, the updater
			// is idle and this is the only item; later items are drained by
			// OnNotesUpdateParseDone.
			final NotesUpdaterNotification notification = intent.getParcelableExtra("notification");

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
	 * Notes updates check
	 */
    private class OnNotesUpdateParseDone implements TaskUtil.ProtocolCompletion {		
		@Override
		public void onComplete(int status, HztException exception) {
			// Chains the cycle: apply the parsed head, then parse the next head. Trace with queue
			// [A, B]: apply A, parse B, apply B, then a parse of the empty queue finds nothing and
			// its completion sets idle again.
			try {
				if (notificationList.size() != 0) {
					handleNotesUpdateNotification();
					parseNotesUpdateNotification();
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				UmengAnalyticsUtil.errorReport(e);
        		return;
			}
			notesUpdaterOnIdle = true;
		}
	}

	private class ParseNotesUpdateNotificationTask extends AbstractTask {
		@Override
		public void execute() throws Exception {
			// Runs in the background. It fills the scratch arrays from the queue head without
			// removing it; the completion applies and removes it.
			final NotesUpdaterNotification notification;

			if (notificationList.size() != 0) {
				sleepArray.clear();
				addedArray.clear();
				updatedArray.clear();
				deletedArray.clear();
				replacedArray.clear();
				
				synchronized (mLockAdapter) {
					notification = notificationList.get(0);
				}

				// Only successful notifications (code 0) produce row changes. A sleep notification
				// contributes only its first item, and added items count only when the token
				// matches this updater.
				if (notification.code == 0) {
					final List<NotesUpdaterNotificationItem> items = notification.items;
					if (items != null) {
						if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_SLEEP_NOTE_ADDED) {
							if (items.size() > 0) {
								NotesUpdaterNotificationItem item = items.get(0);
								sleepArray.add(item.combinId);
							}
						} else {
							for (NotesUpdaterNotificationItem item : items) {
								if(item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_ADDED) {
									if (notesUpdaterToken == notification.token) {
										addedArray.add(item.combinId);		
									}
								} else if(item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_UPDATED) {
									updatedArray.add(item.combinId);
								} else if(item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_DELETED) {
									deletedArray.add(item.combinId);
								} else if(item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_REPLACED) {
									replacedArray.add(item);
								}								
							}
						}
					}
				}
			}
		}
	}
    
	/**
	 * 处理NotesUpdater通知
	 */
    private void handleNotesUpdateNotification() {
    	final NotesUpdaterNotification notification;
    	
		// Applies the parsed head notification. A matching token with the clear flag empties the
		// list first. Sleep changes take priority; otherwise additions, updates, deletions and
		// replacements are applied in that order.
		if (notificationList != null && notificationList.size() > 0) {
			synchronized (mLockAdapter) {
				notification = notificationList.get(0);
			}
			if (notification.code == 0) {
				if (notesUpdaterToken == notification.token && notification.clear) {
					mAdapter.listStoreItems.clear();
					notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
					mAdapter.notifyDataSetChanged();
				}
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
			
	        // The first applied notification also reveals the list and attaches the scroll
	        // listener, replacing the header's loading state.
	        tapRefreshHeader.setVisibility(View.GONE);
	        refreshBarHeader.setVisibility(View.GONE);
			this.lv.setVisibility(View.VISIBLE);

			this.timelineTrack.setVisibility(View.VISIBLE);
			
			this.lv.setOnScrollListener(this.scrollListener);

			// Only this updater's notifications end its own operations: LATEST ends the forward
			// refresh and refetches the profile, DELETED reports errors other than 404, and MORE
			// or FRACTURE re-enables back loading.
			if (notesUpdaterToken == notification.token) {
			    if(notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_LATEST) {
			    	refreshFinished();
			    	// 更新Profile
			    	getProfile(false);
				} else if(notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_DELETED) {
					if(notification.code != 0 && 404 != notification.code) {
			    		onException(notification.code, new HztException(notification.code), -1);
			    	}
				}
				else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_MORE || notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_FRACTURE) {
					canBackLoadFlag = true;
					stopAnimateFooterView();
				}
			}
			
			// The head is removed only after it has been fully applied, so the receiver's
			// size-equals-one check means no other cycle is pending.
			if(this.notificationList.size() > 0) {
				synchronized (mLockAdapter) {
					this.notificationList.remove(0);
				}
			}
		}
	}
    
    private void parseNotesUpdateNotification() {
    	// The parse task runs in the background, and OnNotesUpdateParseDone applies its result and
    	// continues the chain.
    	TaskUtil.executeProtocol(new ParseNotesUpdateNotificationTask(), new OnNotesUpdateParseDone());
	}

	/**
	 * 读取教育管家基本信息
	 */
	private void readySecretaryUser() {
		// The secretary user is fetched only when it is not already stored locally.
		User user = UserDao.getUserByIdIfExist(AccountDao.secretaryId);
		if (user == null) {
			AbstractTask task = new AbstractTask() {
				@Override
				public void execute() throws Exception {
					Set<String> userIds = new HashSet<String>();
        			userIds.add(AccountDao.secretaryId);

        			// Refresh user information
        			UserProtocol.fetchUsers(userIds, false);
				}
			};
			TaskUtil.executeProtocol(task, null);
		}
	}

	@Override
	public void updateNotes(List<String> combinIdList) {
        // Requests are dropped while any updater is running globally, not queued.
        if (!NotesUpdater.gUpdating) {
        	notesUpdater.updateNotes(combinIdList);
        }
	}
	
	/**
	 * 刷新往下的所有笔记
	 */
    @Override
    public void refreshDown() {
    	// Needs at least one loaded row, because the backward load pages from the last row's
    	// combin id.
    	if (this.mAdapter.listStoreItems.size() != 0 && this.canBackLoadFlag) {
			canBackLoadFlag = false;
			refreshBarFooter.setVisibility(View.VISIBLE);
			tapRefreshFooter.setVisibility(View.GONE);
			flowerFooter.setVisibility(View.GONE);

			this.backLoadNotes();
    	}
    }
	
	private class ListViewOnTouchListener implements View.OnTouchListener {
		private final PullUpRefreshTouchListener pullUpRefreshTouchListener;

		public ListViewOnTouchListener() {
			super();
			pullUpRefreshTouchListener = new PullUpRefreshTouchListener();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the list closes the publish menu.
			publishAnimationMenu.closeAmMenu();
			final int y = (int) event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionY = y;
					break;
				// Releasing snaps the cover back to its resting half-width height and ends the
				// pull.
				case MotionEvent.ACTION_UP:
					isPullHeader = false;
					mLastMotionY = 0;
					if (lp.height != headerHeight / 2) {
						lp.height = headerHeight / 2;
						container.setLayoutParams(lp);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// If the down event was not seen here, the first move becomes the reference
					// point, so the pull is measured from it.
					if (mLastMotionY == 0) {
						mLastMotionY = y;
					}
					applyHeaderPadding(event);
					// While the cover is being stretched the event is consumed, so the list
					// neither scrolls nor starts a pull-up. Otherwise the move falls through to
					// the pull-up listener.
					if(isPullHeader){
						return true;
					}
				default:
					break;
			}
			return pullUpRefreshTouchListener.onTouch(v, event);
		}
	}

	/**
	 * Turns an upward drag that starts at the bottom of the list into a backward load. It always
	 * returns false, so the list still scrolls normally.
	 */
	private class PullUpRefreshTouchListener implements View.OnTouchListener {
		private boolean monitoring = false;
		private float lastY;
		private float firstY;
		private static final float PullUpRefreshDistance = 100.0f;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// The adapter count includes the header and footer, so with 10 rows the count
					// is 12 and monitoring starts when position 11 (the footer) is visible.
					int lastVisibleItem = lv.getLastVisiblePosition();
					int childCount = lv.getAdapter().getCount();

					LogUtils.d(String.format("PullUpRefreshTouchListener ACTION_DOWN" +
									" lastVisibleItem: %d childCount: %d",
							lastVisibleItem, childCount));

					if (lastVisibleItem >= childCount - 1) {
						firstY = event.getY();
						lastY = firstY;
						monitoring = true;
						LogUtils.d("PullUpRefreshTouchListener ACTION_DOWN monitoring");
					}
					break;
				case MotionEvent.ACTION_UP:
					if (monitoring == true) {
						monitoring = false;
						float currentY = event.getY();

						// The finger must travel more than 100 px upward between down and up, for
						// example from 900 to 780.
						if ((firstY - currentY) > PullUpRefreshDistance) {
							refreshDown();
						}
						LogUtils.d("PullUpRefreshTouchListener ACTION_UP in monitoring");
						resetFooterContentView();
					}
					else {
						LogUtils.d("PullUpRefreshTouchListener ACTION_UP not monitoring");
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (monitoring == true) {
						float currentY = event.getY();
						float delY = currentY - lastY;

						// Any downward movement cancels monitoring. Upward movement grows the
						// footer's bottom margin by the same amount so the footer appears to
						// stretch.
						if (delY > 0) {
							LogUtils.d("PullUpRefreshTouchListener ACTION_MOVE cancelled");
							monitoring = false;
							break;
						}

						if (footerContentView != null) {
							LinearLayout.LayoutParams footLp = (LinearLayout.LayoutParams) footerContentView.getLayoutParams();
							// The original margin is captured once, while footViewBottomMargin is
							// still -1, so resetFooterContentView can restore it.
							if (footViewBottomMargin < 0)
								footViewBottomMargin = footLp.bottomMargin;
							footLp.bottomMargin += (int) (-delY);
							footerContentView.setLayoutParams(footLp);
						}

					}
					break;
				case MotionEvent.ACTION_CANCEL:
					monitoring = false;
					LogUtils.d("PullUpRefreshTouchListener ACTION_CANCEL");
					break;

			}
			return false;
		}
	}

    private void mainLoadNotes() {
    	// Loads the newest page from the local store. Its completion then starts forwardRefresh to
    	// fetch newer notes from the network.
    	LoadNotesTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_FORWARD);
    	TaskUtil.TaskThread t = TaskUtil.executeProtocol(task, task.onLoadFinished);
    	// Registered with the base activity together with the other protocol threads started here.
    	registerThread(t);
    }

    private void backLoadNotes() {
    	// Loads the page older than the last loaded row. If the store has none, its completion
    	// asks the updater to fetch more from the network.
    	LoadNotesTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_BACKWARD);
    	TaskUtil.TaskThread t = TaskUtil.executeProtocol(task, task.onLoadFinished);
    	registerThread(t);
    }
    
    private void getMeConnections() {
    	ConnectionProtocol cp = new ConnectionProtocol(AccountDao.getCurrentUserId(), true);
    	registerThread(TaskUtil.executeProtocol(cp, null));
    }

	private void getUnreadActivities() {
		GetUnreadActivityTask task = new GetUnreadActivityTask();
		TaskUtil.TaskThread t = TaskUtil.executeProtocol(task, task.onUnreadActivityGot);
		registerThread(t);
	}
    
	private void getFileServer() {
		// The file server is looked up only while its host is unknown; errors go to the common
		// exception handler.
		String fileServerHost = HztApp.getFileServerHost();
		if (fileServerHost == null) {
			AbstractProtocol p = new FileServerProtocol();
			registerThread(TaskUtil.executeProtocol(p, new TaskUtil.ProtocolCompletion() {
				@Override
				public void onComplete(int status, HztException exception) {
					if (status != 0)
						onException(status, exception, -1);
				}
			}));
		}
	}
    
    /**
     * 读取用户个人信息重点方法
     */
    private void getProfile(boolean coverIconUpdate) {
    	// Runs in the background: it fetches the profile, then also fetches the kid's profile when
    	// the stored profile names one.
    	AbstractTask task = new AbstractTask() {
			@Override
			public void execute() throws Exception {
				// Fetch Profile
		    	ProfileProtocol p = ProfileProtocol.getFetchProtocol();

		    	p.execute();

		    	profile = ProfileDao.getCurrent();
		    	if (profile != null && profile.kidUserId != null && profile.kidUserId.length() > 0) {
		    		ProfileProtocol xrepP = ProfileProtocol.getXrepProtocol(profile.kidUserId);
		    		xrepP.execute();
		    	}
			}
		};
		TaskUtil.executeProtocol(task, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
		    	// Results arriving after the screen is hidden are dropped. A nonzero account state
		    	// shows a blocking dialog: state 3 uses the forbid message and every other nonzero
		    	// state the disable message. The header refreshes only after the user confirms.
		    	if (status == 0) {
		    		if (!isShowing()){							
						return;
					}
		    		
					profile = ProfileDao.getCurrent();
					if (profile != null) {
						if (profile.accountState != 0) {
							int title = R.string.alert_account_title;
							int messageId = R.string.alert_account_disable_desc;
							if (profile.accountState == 2) {
								title = R.string.alert_account_title;
								messageId = R.string.alert_account_disable_desc;
							} else if (profile.accountState == 3) {
								title = R.string.alert_account_title;
								messageId = R.string.alert_account_forbid_desc;
							}

							new AlertDialog.Builder(HomeTimelineActivity.this)
								.setCancelable(false)
								.setTitle(title)
								.setMessage(messageId)
								.setNeutralButton(R.string.common_ok, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// 更新title bar
										updateTitleBar();
										updateHeader();
										// 获取未读活动
										if (!coverIconUpdate)
											getUnreadActivities();
									}
								})
								.show();
						} else {
							// 更新title bar
							updateTitleBar();
							updateHeader();

							// 引导未完成提醒
							Profile kid = ProfileDao.getKidProfile();
							// The guide-reminder alarm is set when first-time status is off and
							// either the mobile number is missing or a kid profile has neither an
							// icon nor a birthday. Example: an empty mobile sets the alarm
							// regardless of the kid.
							if (!DictionaryDao.getFirstTimeStatus()
									&& (profile.mobile == null || profile.mobile.length() <= 0
									|| kid != null && (kid.icon == null || kid.icon.length() <= 0)
									&& (kid.birthDay == null || kid.birthDay.getTimeInMillis() <= 0))) {
								AlarmUtil.setGuideNotCompletedAlarm();
							} else {
								AlarmUtil.cancelGuideNotCompletedAlarm();
							}

							// 获取未读活动
							if (!coverIconUpdate)
								getUnreadActivities();
						}
					}
				} else {
					onException(status, exception, -1);
				}
			}
		});
    }

	/**
	 * 刷新title bar
	 */
	private void updateTitleBar() {
		// Re-reads the profile so school-name changes reach the title; when no name is shown, the
		// logo goes into the middle slot.
		profile = ProfileDao.getCurrent();
		if (profile == null || !profile.isSchoolNameOnTitle || profile.schoolName == null || profile.schoolName.length() <= 0) {
			mTitleBar.setMiddleImage(R.drawable.title_bar_logo);
		} else {
			mTitleBar.setMiddleText(profile.schoolName);
		}
	}

	private void showMainMenu() {
	}

	private void showPublishProgress() {
		// Request 17: its result lists combin ids that onActivityResult removes from the list.
		Intent intent = new Intent(this, PublishProgressActivity.class);
		startActivityForResultWithTitle(intent, 17, curTitle, curTitlePicId);
		overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
	}

	public void showConnections() {
		// Opens connections only for a logged-in account, with request 11.
		Account account = AccountDao.getCurrent();
		if (account != null) {
			Intent intent = new Intent(this, ConnectionActivity.class);
			intent.putExtra("userid", account.userid);
			startActivityForResultWithTitle(intent, 11, curTitle, curTitlePicId);
			overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
		}
	}
	
	public void showMeetingPendingActivity(List<String> combinIds) {
		Intent intent = new Intent(this, MeetingPendingActivity.class);
		// The ids are copied into an ArrayList because the intent extra requires that type.
		intent.putStringArrayListExtra("com.torlaren.minhang.jia.String", new ArrayList<String>(combinIds));
		startActivityWithTitle(intent, curTitle, curTitlePicId);
		overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
	}
	
	public void showSurveyPendingActivity(List<String> combinIds) {
		Intent intent = new Intent(this, SurveyPendingActivity.class);
		intent.putStringArrayListExtra("com.torlaren.minhang.jia.String", new ArrayList<String>(combinIds));
		startActivityWithTitle(intent, curTitle, curTitlePicId);
		overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
	}

	public void showNoteDetailsActivity(String noteId, boolean isMeetingOrSurvey) {
		Intent intent = new Intent(this, NoteDetailsActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.noteid", noteId);
		intent.putExtra("com.torlaren.minhang.jia.flag", isMeetingOrSurvey);
		startActivityWithTitle(intent, curTitle, curTitlePicId);
		overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
	}

	public void showUserInfo(String userId) {
		Intent intent = new Intent(this, UserTimelineActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", userId);
		startActivityWithTitle(intent, curTitle, curTitlePicId);
		overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);
	}
	
	private void setupPublishingButton() {
		// The indicator shows whenever drafts exist, at the last known progress. The warning is
		// only hidden here, never shown; PublishProgressReceiver shows it.
		if (NoteDao.draftExists()) {
			mProgressIndicator.setVisibility(View.VISIBLE);
			mProgressIndicator.setProgress(currentProgress);
		} else {
			mProgressIndicator.setVisibility(View.GONE);
			mPublishWarning.setVisibility(View.GONE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
 		// Dialog 5 lists sleep and wake-up. The item click, cancel and dismiss each show the
 		// publish button again, so it returns however the dialog closes.
 		Dialog dialog = null;
 		AlertDialog.Builder builder = null;
 		switch (id) {
 		case 5:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.home_timeline_sleep_and_awake);
			builder.setItems(R.array.sleep_and_awake_items, new SleepAndWakeupChooserOnClickListener());
			dialog = builder.create();
			dialog.setOnCancelListener(new DialogCancelListener());
			dialog.setOnDismissListener(new DialogDismissListener());
 			break;
 		default:
 			dialog = super.onCreateDialog(id);
 		}
 		return dialog;
	}
	
	private class SleepAndWakeupChooserOnClickListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			AbstractProtocol p;
			// Item 0 opens the sleep screen and submits a sleep note; item 1 submits a wake-up
			// note. Both run without a completion callback.
			switch (which) {
			case 0: // sleep
				Intent intent = new Intent(HomeTimelineActivity.this, SleepActivity.class);
				startActivity(intent);
				p = SubmitNoteProtocol.sleep();
				TaskUtil.executeProtocol(p, null);
				break;
			case 1: // wakeUp
				p = SubmitNoteProtocol.wakeUp();
				TaskUtil.executeProtocol(p, null);
				break;
			}
			publishAnimationMenu.showComposerScaleAm();
			dialog.dismiss();
 		}
	}
	/**
	 * Class: DialogCancelListener<br/>
	 * Description: show publish menu
	 */
 	private class DialogCancelListener implements DialogInterface.OnCancelListener{
		@Override
		public void onCancel(DialogInterface dialog) {
			publishAnimationMenu.showComposerScaleAm();
		}
 	}
 	
 	private class DialogDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			publishAnimationMenu.showComposerScaleAm();
		}
 	}

	void chooseImage(int type) {
		// Sets fastPause so the coming onPause keeps the activity bar and menu. The type extra,
		// not the request code, tells onActivityResult which image flow this was.
		fastPause = true;
		Intent intent = new Intent(this, ImageChooseActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", type);				// 设置值
		intent.putExtra("com.torlaren.minhang.jia.flag", true);
		intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", 1);
		// 跳转至选择活动
		this.startActivityForResultWithTitle(intent, IMAGE_PUBLISH, curTitle, curTitlePicId);
		this.publishAnimationMenu.hideAnimationMenu();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The guide result (30) always finishes the guide, whatever the result code.
		if (requestCode == 30) {
			onGuideDone();
			return;
		}

		// Cancelled returns from requests 10, 11 and the chooser set fastResume, so onResume does
		// not reload; other cancelled requests return without changes.
		if (resultCode != RESULT_OK) {
			// Failed or abnormal case
			switch (requestCode) {
			case 10:
			case 11:
			case IMAGE_PUBLISH:
				fastResume = true;
				break;
			default:
				break;
			}
			return;
		}
		
		// 正常结束
		Intent publishIntent = new Intent(this, PublishActivity.class);
		switch (requestCode) {
		// 来自设置封面 与 发表选择图像
        case IMAGE_PUBLISH:
			if (intent != null) {
				fastResume = true;
				String imagePath = intent.getStringExtra("com.torlaren.minhang.jia.String");
				int type = intent.getIntExtra("com.torlaren.minhang.jia.Type", -1);
				// 个人信息
				if (type == 10) {
					getProfile(true);
					return;
				}
				if (imagePath != null && imagePath.length() > 0 && (type == 0 || type == 1)) {
					uploadImage(type, imagePath);
				}
			}
			break;
		case 13:
			ArrayList<String> users = intent.getStringArrayListExtra("people");
	        publishIntent.putExtra("com.torlaren.minhang.jia.Type", 2);
	        publishIntent.putExtra("ENTRY_WITH", true);
			publishIntent.putStringArrayListExtra("people", users);
			fastResume = true;
			startActivityWithTitle(publishIntent, curTitle, curTitlePicId);
			break;
		case 12:
			publishIntent.putExtra("com.torlaren.minhang.jia.Type", 3);
			PointsOfInterest poi = (PointsOfInterest) intent.getExtras().get("com.torlaren.minhang.jia.Object");
	        publishIntent.putExtra("com.torlaren.minhang.jia.Object", poi);
	        fastResume = true;
			startActivityWithTitle(publishIntent, curTitle, curTitlePicId);
			break;
		case 17:
			ArrayList<String> combinIds = intent.getStringArrayListExtra("com.torlaren.minhang.jia.String");
			// Removes notes shown as published or discarded on the progress screen. This block
			// locks the list object itself rather than mLockAdapter.
			synchronized (mAdapter.listStoreItems) {
				ArrayList<NoteStoreItem> notes = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
				for (String combinId : combinIds) {
					int index = MiscUtils.binarySearchIndex(combinId, true, notes);
					if (index != -1)
						notes.remove(index);
				}
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 14:
			// The flag is true when the opened note no longer exists, which shows a toast.
			final boolean notExist = intent.getExtras().getBoolean("com.torlaren.minhang.jia.flag");
			if (notExist){//被删除
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						activityToast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_LONG);
					}
				});
			}
			break;
		}
    }
	
	private class CoverTimeUpdater extends XThread {
		@Override
		public void run() {
			boolean first = true;
			while (!isCancelled() == true) {
				// Updates the clock at once, then sleeps until the next minute boundary. For
				// example, at 10:15:42 it waits 18 s, then 60 s per loop. The interrupt from
				// onPause ends the sleep and the loop.
				final String timeString = DateUtil.timeToCoverTime(); 
					HomeTimelineActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HomeTimelineActivity.this.mCoverClock.setText(timeString);
						}
					});
				try {
					if (first) {
						first = false;
						// Use calendar seconds processor to wait for accurate 60s
						Calendar mCalendar = Calendar.getInstance();
						long wait = 60 - mCalendar.get(Calendar.SECOND);
						Thread.sleep(wait * 1000);
					} else {
						Thread.sleep(60 * 1000);
	                }
				} catch (InterruptedException e1) {
					break;
				}
			}
		}
	}

	private class LoadNotesTask extends AbstractTask {
		private static final int TYPE_MAIN_LOAD = 1;
		private static final int TYPE_BACKWARD_LOAD = 2;
		private static final int TYPE_FILL_FRACTURE = 3;
		public static final int DIRECTION_FORWARD = 1;
		public static final int DIRECTION_BACKWARD = 2;

		private final int direction;
		private final int defaultLoadType;
		private int loadType;
		private List<? extends AbstractStoreItem> loadedItemList;

		public LoadNotesTask(int direction) {
			this.direction = direction;	
			// Both directions use the same load type; the direction only chooses the query.
			defaultLoadType = this.direction == DIRECTION_FORWARD ? TYPE_MAIN_LOAD : TYPE_BACKWARD_LOAD;
		}

		@Override
		public void execute() throws Exception {
			final List<? extends AbstractStoreItem> loadedItemList;
			
			// A forward load, or any load into an empty list, takes the newest 25 rows; otherwise
			// it takes the 25 rows whose combin id sorts below the last loaded one.
			if (this.direction == DIRECTION_FORWARD || HomeTimelineActivity.this.mAdapter.listStoreItems.size() == 0) {
				loadedItemList = HomeTimelineActivity.this.storeMgr.listWithLimit(25);
			} else {
				String combinId;
				synchronized (mLockAdapter) {
					combinId = HomeTimelineActivity.this.mAdapter.listStoreItems.get(HomeTimelineActivity.this.mAdapter.listStoreItems.size() - 1).combinId;
				}
				String where = combinIdClause("<", combinId);
				loadedItemList = HomeTimelineActivity.this.storeMgr.listWithWhereClause(where, false,
						25);					
			}
			
			// An empty result is stored as null, which the completion reads as "nothing left
			// locally".
			if(loadedItemList.size() == 0) {
				this.loadType = this.defaultLoadType;
				this.loadedItemList = null;
			} else {
	            this.loadType = this.defaultLoadType;
				this.loadedItemList = loadedItemList;
			}			
		}

		public final TaskUtil.ProtocolCompletion onLoadFinished = new TaskUtil.ProtocolCompletion() {					
			@Override
			public void onComplete(int status, HztException exception) {
	        	// Rows are appended under the lock and the shared updater list is reassigned
	        	// afterwards.
	        	if(status == 0) {	        			        		
					if(loadType == TYPE_FILL_FRACTURE) {
						if (!NotesUpdater.gUpdating) {
				        	notesUpdater.refreshFracture(loadedItemList.get(0).combinId);				        	
						} else {
        					canBackLoadFlag = true;
        					tapRefreshFooter.setVisibility(View.GONE);
        					refreshBarFooter.setVisibility(View.GONE);
        					flowerFooter.setVisibility(View.VISIBLE);
						}
					} else {	
						// TYPE_BACKWARD_LOAD 与 TYPE_MAIN_LOAD 都会经过这段
						if(loadedItemList != null) {
							List<NoteStoreItem> tempList = new ArrayList<NoteStoreItem>();

							for (AbstractStoreItem item : loadedItemList) {
								if (item != null)
									tempList.add((NoteStoreItem)item);
							}

							synchronized (mLockAdapter) {
								mAdapter.listStoreItems.addAll(tempList);
								mAdapter.notifyDataSetChanged();
							}
                            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
	                    }
						// After a main load the list becomes visible only if rows were found. Back
						// loading is re-enabled and a network forward refresh starts either way.
						if(loadType == TYPE_MAIN_LOAD) {
							if(loadedItemList != null) {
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
							// Normal Load More success
                            if(loadedItemList != null) {
                                tapRefreshFooter.setVisibility(View.GONE);
                                refreshBarFooter.setVisibility(View.GONE);
                                flowerFooter.setVisibility(View.VISIBLE);

                                canBackLoadFlag = true;

    							scrollListener.setDataChanged();
    							scrollListener.onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), lv.getCount());
    							
    							UpdateNotesHelper.refreshState = 0;
                            } else {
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
                } else {
                	// On failure the back-load gate is reopened for backward loads, and the
                	// refresh state is always cleared so the user can retry.
                	onException(status, exception, -1);
                	if (loadType == TYPE_BACKWARD_LOAD) {
						canBackLoadFlag = true;
					}
                	refreshFinished();
                }
			}
		};
	}

	/**
	 * 获取 footer 刷新 view 的拉动事件，拉高 footer
	 */
	private int footViewBottomMargin = -1;

	private class ForwardRefreshListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			forwardRefresh();
		}
	}

	private class RefreshRotateAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// The animation is cleared only at a repeat, so the icon always stops at the end of a
			// full rotation.
			if (cancelRefreshIvAnimation == true) {
				refreshIv.clearAnimation();
			}
		}

	}

	private class RefreshHighlightAnimationListener implements Animation.AnimationListener{
		@Override
		public void onAnimationStart(Animation animation) {
			// The glow is visible only while its highlight animation runs.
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

	private class AddEmotionTask extends AbstractTask {
		private final String noteId;
		private final int emotionType;
		private final String combinId;

		private AddEmotionTask(String combinId, int emotionType) {
			// The note id comes from the combin id. The emotion is sent to the server first, then
			// recorded locally.
			this.noteId = MiscUtils.idFromCombinId(combinId);
			this.emotionType = emotionType;
			this.combinId = combinId;
		}

		@Override
		public void execute() throws Exception {
			new CommentsProtocol(this.noteId, this.emotionType).execute();
			Note.addEmotionToNote(this.noteId, this.emotionType);
		}

		public final TaskUtil.ProtocolCompletion onEmotionAdded = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
				// 403 shows a forbidden toast; success broadcasts the note as updated so timelines
				// rebind it; 404 removes the note from the stores and ends any refresh; other
				// errors go to the common handler.
				if(status == 403) {
					activityToast.show(R.string.user_for_forbidden_tip, Toast.LENGTH_LONG);
				} else if (status == 0) {
					if (AddEmotionTask.this.combinId != null) {
						List<String> combinIds = new ArrayList<String>();
						combinIds.add(AddEmotionTask.this.combinId);
						NotesUpdater.notifyNotesUpdated(combinIds, HztApp.context);
					}
				} else if (status == 404) {
					NotesUpdater.removeNoteFromStores(AddEmotionTask.this.combinId, HomeTimelineActivity.this);
					activityToast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_LONG);
					refreshFinished();
				} else {
	        		HomeTimelineActivity.this.onException(status, exception, -1);
				}
			}
		};
	}

	private void addEmotion(String combinId, int emotionType) {
		String noteId = MiscUtils.idFromCombinId(combinId);
		// Emotions are sent only for notes that exist locally and are not drafts.
		if (noteId != null && noteId.length() != 0) {
			Note note = NoteDao.getNoteByID(noteId);
			if (note != null && !note.isDraft()) {
				AddEmotionTask task = new AddEmotionTask(combinId, emotionType);
				TaskUtil.TaskThread t = TaskUtil.executeProtocol(task, task.onEmotionAdded);
				registerThread(t);
			}
		}
	}

	private void uploadImage(int type, String path) {
		CoverIconProtocol p = new CoverIconProtocol(type, path);
		// The progress bar is tied to the upload thread and closed in the completion whatever the
		// result. A success reloads the header with the new image.
		TaskUtil.TaskThread t = TaskUtil.executeProtocol(p, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
				closeProgressBar();
	    		if(status == 0) {
					updateHeader();
				}else{
					// Update error 明确提示
	        		onException(status, exception, R.string.upload_cover_icon_fail_tip);
	        	}
			}
		});
		startProgressBar(R.string.photo_uploading_cover, t);
		registerThread(t);
	}
	
	private void noteUpdateSleep(List<String> array) {
		// Only the first id is used. It is inserted only if it is not already listed and its note
		// row still exists.
		String combinIdToInsert = array.get(0);
		int index = MiscUtils.binarySearchIndex(combinIdToInsert, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
		
		if (index == -1) {
			String noteId = MiscUtils.idFromCombinId(combinIdToInsert);
			Note note = NoteDao.getNoteByID(noteId);
			if (note != null) {
				index = MiscUtils.binaryInsertIndex(combinIdToInsert, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
				String where = combinIdClause("=", combinIdToInsert);
				List<NoteStoreItem> added = (List<NoteStoreItem>) storeMgr.listWithWhereClause(where, false, 1);
				if (added != null && added.size() == 1) {
					NoteStoreItem item = added.get(0);
					if (item != null) {
						synchronized (mLockAdapter) {
							mAdapter.listStoreItems.add(index, item);
						}
                        notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	private void noteUpdateAdded(List<String> array) {
		Boolean needReloadData = false;
		
		for(String combinIdToInsert : array) {
			// The insert index is recomputed after each insertion, because earlier inserts shift
			// positions. The adapter is notified once at the end.
			int index = MiscUtils.binarySearchIndex(combinIdToInsert, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
			
			if(index == -1) {
				index = MiscUtils.binaryInsertIndex(combinIdToInsert, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
				String where = combinIdClause("=", combinIdToInsert);
				List<NoteStoreItem> added = (List<NoteStoreItem>) storeMgr.listWithWhereClause(where, false, 1);
				if (added != null && added.size() == 1) {
					NoteStoreItem item = added.get(0);
					if (item != null) {
						synchronized (mLockAdapter) {
							mAdapter.listStoreItems.add(index, item);
						}
						needReloadData = true;
					}
				}
			}
		}
		
		if(needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
				mAdapter.notifyDataSetChanged();
		}
	}

	private void noteUpdateUpdated(List<String> array) {
		Boolean needReloadData = false;
		
		for(String combinIdToUpdate : array) {
			int index = MiscUtils.binarySearchIndex(combinIdToUpdate, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
			
			// The list itself does not change; the adapter is notified only when an updated note
			// is currently loaded, so its row is rebound.
			if(index != -1) {
				needReloadData = true;
			}
		}
		
		if(needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
				mAdapter.notifyDataSetChanged();
		}
	}

	private void noteUpdateDeleted(List<String> array) {
		Boolean needReloadData = false;
		
		for(String combinIdToDelete : array) {
			int index = MiscUtils.binarySearchIndex(combinIdToDelete, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
			
			if(index != -1) {
				// Removes every listed id, then re-checks the publish indicator because the draft
				// set may have changed.
				mAdapter.listStoreItems.remove(index);
				needReloadData = true;
			}
		}

		if(needReloadData) {
            notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
				mAdapter.notifyDataSetChanged();
		}
		
		setupPublishingButton();
	}
	
	private void noteUpdateReplaced(List<NotesUpdaterNotificationItem> array) {
		Boolean needReloadData = false;

		// Does nothing on an empty list. For each item the old id is removed, then the new id is
		// inserted only if it is not older than the current last row. Example: last row "…200",
		// new id "…150" is skipped for a later page.
		if (mAdapter.listStoreItems.size() != 0) {
			for(NotesUpdaterNotificationItem item : array) {
				if (item != null) {
					String combinIdToInsert = item.combinId;
					String deletedCombinId = item.oldCombinId;

					int deletedIndex = MiscUtils.binarySearchIndex(deletedCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
					int index = 0;
					if (deletedIndex != -1) {
						mAdapter.listStoreItems.remove(deletedIndex);
						needReloadData = true;
					}

					if (mAdapter.listStoreItems.size() > 0) {
						NoteStoreItem lastItem;
						synchronized (mLockAdapter) {
							lastItem = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1);
						}
						if (combinIdToInsert.compareTo(lastItem.combinId) < 0) {
							continue;
						}
					}

					index = MiscUtils.binarySearchIndex(combinIdToInsert, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);

					if (index == -1) {
						String where = combinIdClause("=", combinIdToInsert);
						List<NoteStoreItem> replaced = (List<NoteStoreItem>) storeMgr.listWithWhereClause(where, false, 1);

						if (replaced != null && replaced.size() == 1) {
							final NoteStoreItem itemToInsert = replaced.get(0);
							index = MiscUtils.binaryInsertIndex(combinIdToInsert, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
							if (itemToInsert != null) {
								mAdapter.listStoreItems.add(index, itemToInsert);
								needReloadData = true;
							}
						}
					}
				}
			}

			if(needReloadData) {
                notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

    @Override
    protected AudioPlayerView getAudioPlayer(){
    	// The audio player view comes from this activity's layout.
    	return (AudioPlayerView)findViewById(R.id.audio_player);
    }

	private class GetUnreadActivityTask extends AbstractTask {
		private ActivityEntity latestActivity;
		private int unReadCount;

		@Override
		public void execute() throws Exception {
			// The unread count accumulates: the stored count plus the server's new count is saved
			// back. Example: 3 stored and 2 new gives 5. With no unread activity, the newest local
			// one is shown.
			ActivityProtocol unreadProtocol = new ActivityProtocol(-1l, -1l, -1, 0, null, false);
			unreadProtocol.execute();
			// 未读消息条数
			int fromServerCount = unreadProtocol.getNewCount();
			// 未读消息的最新一条
			latestActivity = unreadProtocol.getNewestUnread();
			if (latestActivity == null) {
				latestActivity = ActivityDao.getLatestOne(null);// 如果没有未读的则取一条本地的最新的信息显示。
			}
			int fromDbCount = DictionaryDao.getInt("com.torlaren.dictionary.key.hometimeline", "com.torlaren.dictionary.values.unread_activities", 0);// 采用字典记录未读数
			unReadCount = fromDbCount + fromServerCount;
			// 将结果保存到字典
			DictionaryDao.save("com.torlaren.dictionary.key.hometimeline", "com.torlaren.dictionary.values.unread_activities",
					String.valueOf(unReadCount));
		}

		public final TaskUtil.ProtocolCompletion onUnreadActivityGot = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
				// A nonzero count shows the activity bar and pads the scrollbar above it. The
				// meeting, survey, friend-request and connection requests then all start together.
				if (status == 0) {
					if (unReadCount != 0) {
						activityBar.show(unReadCount, latestActivity);
						scrollListener.setScrollbarPaddingBottom(activityBar.getActivityBarHeight());
					}
					// 查询会议
					getPendingMeeting();

					// 查询问卷
					getPendingSurvey();

					getPendingRequest();

					getMeConnections();
				} else {
					onException(status, exception, -1);
				}
			}
		};
	}

	private void getPendingRequest() {
		// Pending friend requests load first; only after they succeed is the unread content
		// refreshed.
		ConnectionProtocol p = new ConnectionProtocol(AccountDao.getCurrentUserId(), ConnectionProtocol.ConnectionType.PENDING_CONNECTIONS);
		registerThread(TaskUtil.executeProtocol(p, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
				if (status == 0) {
					coverNotiBox.loadPendingFriends();
					refreshUnreadContent();
				} else {
					onException(status, exception, -1);
				}
			}
		}));
	}

	private void refreshUnreadContent() {
		// On success the unread badge is recomputed and the cover notification box shown.
		UnreadProtocol p = new UnreadProtocol();
		registerThread(TaskUtil.executeProtocol(p, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
				if (status == 0) {
					setMessageUnread();
					coverNotiBox.show();
				} else
					onException(status, exception, -1);
			}
		}));
	}

	// 待处理会议
	private void getPendingMeeting() {
		// Fetches unreplied meetings from the network; updatePendingMeeting only reloads the box
		// from local data.
		AbstractProtocol p = NoteEventProtocol.getNoteEventUnReplied();
		registerThread(TaskUtil.executeProtocol(p, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
				if (status == 0) {
					coverNotiBox.loadPendingMeeting();
					coverNotiBox.show();
				} else {
					onException(status, exception, -1);
				}
			}
		}));
	}
	
	// 外部调用回复会议后调用该函数更新
	@Override
	public void updatePendingMeeting() {
		coverNotiBox.loadPendingMeeting();
		coverNotiBox.show();
	}
	
	// 更新调查问卷
	private void getPendingSurvey() {
		// Fetches unreplied surveys from the network; updatePendingSurvey only reloads the box
		// from local data.
		AbstractProtocol p = NoteEventProtocol.getNoteSurveyUnReplied();
		registerThread(TaskUtil.executeProtocol(p, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
				if (status == 0) {
					coverNotiBox.loadPendingSurvey();
					coverNotiBox.show();
				} else {
					onException(status, exception, -1);
				}
			}
		}));
	}
	
	// 外部调用回复问卷后调用该函数更新
	@Override
	public void updatePendingSurvey() {
		coverNotiBox.loadPendingSurvey();
		coverNotiBox.show();
	}


	//
	// ---------------------------------- 引导模块 ----------------------------------
	//

	private void showInitPopup() {
		// The popup shows only for a first-time user who has not entered the guide. Its button
		// hides the popup and starts the guide.
		if (mGuideEntered) {
			return;
		}
		if (DictionaryDao.getFirstTimeStatus()) {
			if (mGuide == null) {
				mGuide = (GuidePopupView) findViewById(R.id.guide_dialog);
			}

			mGuide.setContent(
					getString(R.string.guide_init_text),
					getString(R.string.common_good),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mGuide.setVisibility(View.GONE);
							goToGuide();
						}

					},
					null,
					null);
			mGuide.setVisibility(View.VISIBLE);
			return;
		}
	}

	private void goToGuide() {
		// Marked as entered before launching, so onResume and recreation do not start it twice;
		// the result arrives as request 30.
		mGuideEntered = true;
		Intent intent = new Intent(this, GuideFirstSignInActivity.class);
		startActivityForResult(intent, 30);
	}

	private void onGuideDone() {
		// At the end of the first-time guide, the publish menu opens if its button is showing;
		// then the first-time flag is cleared for good.
		if (DictionaryDao.getFirstTimeStatus() && publishAnimationMenu.isShowing()){
			publishAnimationMenu.showAnimationMenu();
		}
		DictionaryDao.setFirstTimeStatus(false);
	}

	/**
	 * 设置三个方法右上角显示个数
	 */
	private void setMessageUnread() {

		// Adds the feed counters, unread counts from every chat extra and every forum extra.
		// Totals above 99 show as "99+", and zero hides the badge.
		int unreadCount = 0;
		List<ChatExtra> mingdouUnreadList;
		List<ForumExtra> forumUnreadList;

		// 第一个设置微头条未读数
		unreadCount += DictionaryDao.getPostUnreadCount();
		unreadCount += DictionaryDao.getNewsUnreadCount();
		unreadCount += DictionaryDao.getChildRearingUnreadCount();
		unreadCount += DictionaryDao.getCourseUnreadCount();
		unreadCount += DictionaryDao.getFoodUnreadCount();
		unreadCount += DictionaryDao.getHomeWorkUnreadCount();
		unreadCount += DictionaryDao.getServiceNoteUnreadCount();
		unreadCount += DictionaryDao.getFamilyGameUnreadCount();
		unreadCount += DictionaryDao.getFamilyReadUnreadCount();

		// 第二个设置微聊未读数
		mingdouUnreadList = ChatExtraDao.getAllChatExtra(1);
		if (null != mingdouUnreadList && mingdouUnreadList.size() > 0) {
			for (ChatExtra item : mingdouUnreadList) {
				unreadCount += item.unread;
			}
		}

		// 第三个设置朋友圈未读数
		forumUnreadList = ForumExtraDao.getAllForumExtra(1);
		if (null != forumUnreadList && forumUnreadList.size() > 0) {
			for (ForumExtra item : forumUnreadList) {
				unreadCount += item.unread;
			}
		}

		// 设置未读数
		if (unreadCount > 0) {
			tv_messageUnread.setVisibility(View.VISIBLE);
			String text;
			if (unreadCount > 99) {
				unreadCount = 99;
				text = String.valueOf(unreadCount) + "+";
			} else {
				text = String.valueOf(unreadCount);
			}
			tv_messageUnread.setText(text);
		} else {
			tv_messageUnread.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Deal with push.
	 */
	@Override
	protected boolean onNotificationReceived(PushNotification notification) {
		boolean result = true;
		
		// Type 0 for a local meeting or survey note goes to updateEventCancelledByPush, other type
		// 0 pushes refresh unread activities, type 1 starts a forward refresh, and 10 and 11
		// refresh unread content. Unlisted types return false.
		switch (notification.type) {
		case 0:
			if (notification.noteId != null) {
				// 判断Note是否存在DB来确定是不是会议或问卷
				Note note = NoteDao.getNoteByID(notification.noteId);
				if (note != null && (note.isSurveyNote() || note.isMeetingNote())) {
					updateEventCancelledByPush(notification.noteId);
					break;
				}
			}
			getUnreadActivities();
			break;
		case 1:
			this.forwardRefresh();
			break;
		case 2:
		case 4:
		case 6:
			getUnreadActivities();
			break;
		case 10:
		case 11:
			refreshUnreadContent();
			break;
		default:
			result = false;
			break;
		}
		
		return result;				
	}

}// class HomeTimelineActivity
