/*
 * Shows one user's note stream as a pull-to-refresh list under a profile header, with an inline
 * comment panel and a long-press menu per note. The stream can be my timeline, a user's posts,
 * favorites, a category entry or a user's timeline. onCreate reads the intent extras and builds
 * the header and adapter. setupList and reloadUser then choose a StoreMgr store and a NotesUpdater
 * loader from isMyTimeline, mode and entryType. handleNotification applies updater results from
 * the head of updaterNotifications, using addedIds, hiddenIds, removedIds and updatedItems. It
 * edits timelineAdapter.notes under lock and keeps loadedIds and notesLoader.notes matching that
 * list. The viewed user's connection decides the header action row, the footer kind and whether
 * more notes may load.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.NormalPullView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.Tool.util.NotesUpdaterConfig;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ConnectionActionRequest;
import com.torlaren.minhang.codes.request.NoteListRequest;
import com.torlaren.minhang.codes.request.NoteRequest;
import com.torlaren.minhang.codes.request.NoteSyncRequest;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.codes.ui.activity.bases.TimelineBaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.LeftFragment;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdateType;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotification;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotificationItem;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamAdapter;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamListener;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.FavoriteDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.NoteStoreItem;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Is its own click listener for the header friend buttons, the adapter's NoteStreamListener and
 * the pull layout's refresh listener, so those callbacks land in the methods below.
 */
public class UserTimelineActivity extends TimelineBaseActivity implements View.OnClickListener,
		NoteStreamListener, OnRefreshListener {
	static final String TAG = UserTimelineActivity.class.getSimpleName();

	/**
	 * True when userId equals the signed-in user's id; header, title, footer and onResume all
	 * branch on it.
	 */
	boolean isSelf;
	/**
	 * Set from the "Type" extra; when true, initNotesHelper picks StoreMgr.forMy() before looking
	 * at mode or entryType.
	 */
	private boolean isMyTimeline;
	/**
	 * True when userId equals AccountDao.defaultId; that user always gets the loading footer and
	 * the accept check passes.
	 */
	boolean isSystemUser;
	/**
	 * From the "userprofile_timeline" extra, default false; in onResume a type 1 user opened this
	 * way is refreshed without reloading the connection state.
	 */
	boolean fromUserProfile;
	
	private RelativeLayout headerLayout;
	ImageView avatarView;
	private ImageView badgeView;
	TextView titleText;
	private TextView nameText;
	
	ImageView headerIcon;
	
	Bitmap coverBitmap;
	User user;
	/**
	 * The viewer's connection to the viewed user; null counts as "no connection" in refreshHeader,
	 * needsAcceptance, updateActionBar and updateFooter.
	 */
	Connection connection;

	/**
	 * Chosen by initNotesHelper; its isSortByCombin result picks how every list edit finds
	 * positions, sorted search or loadedIds index.
	 */
	StoreMgr noteStore;	
	/**
	 * Replaced in setupList for category entries; after each change notesLoader.notes is pointed
	 * back at timelineAdapter.notes.
	 */
	NotesUpdater notesLoader;
	NoteStreamAdapter timelineAdapter;

	/**
	 * Read once when the activity object is built; buildMenuItems uses its userid for both the
	 * role check and the own-note check.
	 */
	private Account currentAccount = AccountDao.getCurrentAccount();

	RelativeLayout rootLayout;
	EditText commentInput;
	private Button sendButton;
	
	View commentPanel;
	private View maskView;
	private View headerView;
	public String replyContent;
	/**
	 * Key into draftMap for the open comment panel; drafts are saved and restored under this key.
	 */
	public String commentKey;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy for
	 * NotesUpdaterConfig.notesUpdaterAction broadcasts.
	 */
	private NotesUpdateReceiver noteReceiver = new NotesUpdateReceiver(this);
	Boolean initialized;
	boolean isSending = false;
	
	/**
	 * From the "String" extra; equals is called on it in onCreate, so the extra must be present.
	 */
	String userId;
	/**
	 * The token of the current loader; handleNotification clears the list and finishes refresh or
	 * load-more only for notifications carrying this token.
	 */
	int listType;
	/**
	 * From the "Int" extra, default 11; 5 selects user posts, 12 favorites and 16 a category entry
	 * in the code below.
	 */
	int mode = -1;
	/**
	 * -1 means no category entry; any other value switches to the entry store, a type 16 loader
	 * and an entry title.
	 */
	int entryType = -1;
	/**
	 * When the store is not local-first, the index of an id in loadedIds is used directly as its
	 * position in timelineAdapter.notes, so both lists must hold the same notes in the same order.
	 */
	private List<String> loadedIds;
	
	/**
	 * The commentKey in force when the last comment send started.
	 */
	String lastCommentKey;
	
	NormalPullView pullView;
	PullableListView listView;
	
	private TextView acceptText;
	private TextView rejectText;
	private View actionLayout;
	
	List<String> pendingIds;
	/**
	 * The four id lists below are read by handleNotification on each call; a null or empty list is
	 * skipped.
	 */
	List<String> addedIds;
	List<String> hiddenIds;
	List<String> removedIds;
	List<NotesUpdaterNotificationItem> updatedItems;
	List<NotesUpdaterNotification> updaterNotifications;
	/**
	 * Guards timelineAdapter.notes and updaterNotifications; every structural change to either list is
	 * made inside this lock.
	 */
	Object lock = new Object();
	
	/**
	 * Tested and set under commentLock in sendComment, so a second send returns at once while it
	 * is true.
	 */
	boolean isCommenting = false;
	final Object commentLock = new Object();
	/**
	 * The footer views stay null until updateFooter inflates the loading footer; showLoading and
	 * showRetry do nothing until then.
	 */
	private View footerLoadingView;
	ImageView footerRetryIcon;
	TextView footerText;
	ProgressBar footerProgress;
	View footerView;
	
	/**
	 * Set only by markLoadedAll.
	 */
	boolean isEnd = false;
	/**
	 * Cleared when requestMoreNotes starts a load and set again by handleNotification on a MORE or
	 * FRACTURE result for the current token.
	 */
	Boolean canLoadMore = true;	
	public int selectedIndex = (int) 0;
	
	boolean isBusy;

	/**
	 * Picks the back label in the title bar; null or an unknown value keeps "返回".
	 */
	private String actFrom = "";
	/**
	 * Set by onItemAction; the favorite, delete and menu actions all act on this note.
	 */
	Note selectedNote;

	/**
	 * Stops refreshNotes from starting twice; it is cleared by markLoadedAll, which
	 * handleNotification calls after a LATEST result for the current token.
	 */
	private boolean isRefreshing = false;
	/**
	 * Used to retry refreshNotes one second later while another NotesUpdater update is running.
	 */
	private Handler handler = new Handler();
	private TitleActionBar titleBar;
	
	boolean isUpdating = false;
	/**
	 * Holds unsent comment text per commentKey in memory only, so it is lost with the activity.
	 */
	Map<String, String> draftMap;
	final Rect visibleRect = new Rect();
	int lastVisibleHeight = -1;

	/**
	 * Loads a cover only when a local profile exists. Another user's cover comes from user.cover,
	 * so user must be non-null then.
	 */
	final void updateCover() {
		Profile profile = ProfileDao.getProfile();
		if (profile != null) {
			loadCover(isSelf ? profile.cover : user.cover);
		}
	}

	/**
	 * Only the signed-in user's avatar is refreshed here, from the local profile and its gender.
	 */
	final void updateAvatar() {
		if (isSelf) {
			Profile profile = ProfileDao.getProfile();
			if (profile != null) {
				String icon = profile.icon;
				ImageLoader.displayImage(avatarView, this, icon, profile.gender);
			}
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh(PullToRefreshLayout layout) {
		refreshNotes();
	}

	// 加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout layout) {
		requestMoreNotes();
	}

	/**
	 * Runs CoverLoader through TaskUtils and hands the bitmap to CoverImageCallback. Unlike the
	 * list loads, this task is not passed to addTask.
	 */
	private void loadCover(String cover) {
		TaskUtils.start(new CoverLoader(this, cover), new CoverImageCallback(this));
	}

	/**
	 * Fills the header from the local profile, then overrides cover, icon, who, orgType and gender
	 * with the viewed user's values when not self. Without a profile the defaults are who 11 and
	 * orgType 1. Type 1 users get the active badge for who. Other types get the orgType avatar and
	 * a status badge only when orgType is not 0, so with orgType 0 the badge keeps its previous
	 * background.
	 */
	final void refreshHeader() {
		if (user == null) {
			return;
		}
		Profile profile = ProfileDao.getProfile();
		int gender = 0;
		String cover;
		String icon;
		int who;
		int orgType;
		if (profile != null) {
			cover = profile.cover;
			icon = profile.icon;
			gender = profile.gender;
			who = profile.who;
			orgType = profile.orgType;
		} else {
			icon = null;
			cover = null;
			who = 11;
			orgType = 1;
		}
		// 非本人时使用被查看用户的资料
		if (!isSelf) {
			cover = user.cover;
			icon = user.icon;
			who = user.who;
			orgType = user.orgType;
		}
		loadCover(cover);
		if (!isSelf) {
			gender = user.gender;
		}
		if (user.type == 1) {
			if (!isSelf && !isSystemUser && !user.isKid() && (connection == null || connection.pending)) {
				ImageLoader.displayImage(avatarView, this, icon, gender);
			} else {
				ImageLoader.displayImage(avatarView, this, icon, gender);
			}
			badgeView.setBackgroundResource(IconResolver.getActiveIcon(who));
		} else {
			ImageLoader.displayImage(avatarView, this, icon, gender, orgType);
			if (orgType != 0) {
				badgeView.setBackgroundResource(IconResolver.getStatusIcon(who, orgType, true));
			}
		}
	}
	
	/**
	 * Swallows the menu key so no options menu opens; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Request 14 in favorites mode drops the note that was just unfavorited from the store and the
	 * list. Request 26 with RESULT_OK reloads the user and redraws the header.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 14: {
			if (mode == 12) {
				if (data == null || data.getExtras() == null) return;
				String note_id = data.getExtras().getString("com.torlaren.minhang.jia.unfav.noteid");
				Note n = NoteDao.getNote(note_id);
				// The store keys items by a combin id built from the note's creation time in
				// milliseconds and its id, so the same builder must be used to find it.
				String combinId = CombinIdUtil.buildCombinId(n.createAt.getTimeInMillis(), n.id);
				// 从缓存删除
				this.noteStore.removeId(combinId);				
				
				// A combin-sorted store is searched with the sorted lookup. Otherwise the note's
				// position is its index in loadedIds.
				boolean isLocalFirst = this.noteStore.isSortByCombin();
				int pos = -1;
				
				boolean delete = false;
				List<String> removedIds = new ArrayList<String>();
				if (isLocalFirst) {
					synchronized (this.lock) {
						pos = CombinIdUtil.findIndexDsc(combinId, true, (ArrayList<NoteStoreItem>) this.timelineAdapter.notes);
					}
				} else {
					if (this.loadedIds.contains(combinId)) {
						pos = this.loadedIds.indexOf(combinId);
					}
				}
				
				if (pos != -1) {
					removedIds.add(combinId);
					synchronized (this.lock) {
						this.timelineAdapter.notes.remove(pos);
						delete = true;
					}
				}
				
				if (delete) {
					if (removedIds.size() > 0) {
						// 在这的删除应该保证loadedIds与notesLoader.notes同步。
						this.loadedIds.removeAll(removedIds);						
					}
					// Re-links the loader to the adapter list and redraws only when a row was
					// actually removed.
					this.notesLoader.notes = (ArrayList<NoteStoreItem>) this.timelineAdapter.notes;
					this.timelineAdapter.notifyDataSetChanged();
				}				
			}
			break;
		}
		case 26:
			if (resultCode == RESULT_OK) {
				user = UserRepository.getUser(userId);
				refreshHeader();
			}
			break;	
		}
	}
	
	private String displayNameOf(User user) {
		return user.getMemoName();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.user_timeline_activity_v2);

		// setContentFailed is set by the base class; the rest of setup needs the layout's views.
		if (setContentFailed) {
			return;
		}

		Bundle extras = getIntent().getExtras();
		// All timeline settings come from the extras, so without them the activity closes.
		if (extras == null) {
			finish();
			return;
		}
		
		draftMap = new HashMap<String, String>();
		commentPanel = findViewById(R.id.comment_panel);
		commentInput = (EditText) findViewById(R.id.comment_input);	
		sendButton = (Button) findViewById(R.id.comment_send_btn);
		sendButton.setOnClickListener(new SendCommentListener(this));

		maskView = findViewById(R.id.mask_view);
		maskView.setOnTouchListener(new CommentMaskTouchListener(this));
		maskView.setVisibility(View.GONE);
		
		rootLayout = (RelativeLayout) findViewById(R.id.user_timeline_layout_root);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));

		entryType = extras.getInt(LeftFragment.CATEGORY_EXTRA, -1);
		actFrom = extras.getString("com.torlaren.minhang.jia.ACT");
		userId = extras.getString("com.torlaren.minhang.jia.String");
		mode = extras.getInt("com.torlaren.minhang.jia.Int", 11);
		isSelf = userId.equals(AccountDao.getCurrentUserId());
		isSystemUser = userId.equals(AccountDao.defaultId);
		isMyTimeline = extras.getBoolean("com.torlaren.minhang.jia.Type");
		fromUserProfile = extras.getBoolean("userprofile_timeline", false);

		loadedIds = new ArrayList<String>();
		updaterNotifications = new ArrayList<NotesUpdaterNotification>();

		initialized = true;

		user = UserRepository.getUser(userId);

		// Back-button label for the title bar: "LeftActFrom" and "TimeLineActFrom" give "主页",
		// "MoreActFrom" gives "我".
		String actTitle = "返回";
		if ("LeftActFrom".equals(actFrom)) {
			actTitle = "主页";
		} else if ("MoreActFrom".equals(actFrom)) {
			actTitle = "我";
		} else if ("TimeLineActFrom".equals(actFrom)) {
			actTitle = "主页";
		}

		headerView = getLayoutInflater().inflate( R.layout.user_timeline_header, null);
		avatarView = (ImageView) headerView.findViewById(R.id.profileImageHeader);
		badgeView = (ImageView) headerView.findViewById(R.id.header_badge_v2);
		headerIcon = (ImageView) headerView.findViewById(R.id.header_icon);
		headerLayout = (RelativeLayout) headerView.findViewById(R.id.user_timeline_header_layout);
		nameText = (TextView) headerView.findViewById(R.id.text_name);
		
		pullView = (NormalPullView) findViewById(R.id.pull_to_refresh_view);
		listView = (PullableListView) findViewById(R.id.timeline_list);
		
		titleText = (TextView) findViewById(R.id.text_title);
		avatarView.setTag(R.id.id_avatar_type, "user_content_cover");
		// The header is added before setupList calls setAdapter.
		listView.addHeaderView(headerView);

		// Registered before any load starts, so updater broadcasts from the first refresh are
		// received.
		registerNoteReceiver();

		timelineAdapter = new NoteAdapterActionCallback(this, this,
				R.layout.note_stream_item_for_server, this, false, mode,
				-1);

		// Starts the connection lookup, then setupList builds the store and loader that
		// refreshNotes and handleNotification need.
		loadUserState();
		setupList();

		pullView.setOnRefreshListener(this);

		titleBar = (TitleActionBar) findViewById(R.id.title_bar);
		titleBar.configure(3, actTitle, titlePicId,
				cameraTitle, 0, null, R.drawable.note_board_put);
		titleBar.setTitleActionBarListener(new TitleBarActionListener(this));

		if (updaterNotifications.size() > 0) {
			loadNotifications();
		}
	}
	
	/**
	 * Back first closes an open comment panel and saves its draft; only a second press leaves.
	 */
	@Override
	public void onBackPressed() {
		if (commentPanel.getVisibility() == View.VISIBLE) {
			toggleCommentBox(false);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * The store and loader are built only when the user is found locally. Otherwise notesLoader
	 * stays null and refreshNotes ends each pull with FAIL.
	 */
	private void reloadUser() {
		user = UserRepository.getUser(userId);
		if (user != null) {
			updateTitle();
			initNotesHelper();
			
			this.listType = this.notesLoader.token;
			initialized = true;
			this.notesLoader.notes = (ArrayList<NoteStoreItem>) this.timelineAdapter.notes;
		}
	}

	/**
	 * Builds store and loader through reloadUser, then attaches the adapter.
	 */
	private void setupList() {
		reloadUser();
		listView.setAdapter(timelineAdapter);
		timelineAdapter.notifyDataSetChanged();
		// A category entry replaces the loader with a type 16 loader and refreshes it at once,
		// taking the new loader's token.
		if (-1 != entryType) {
			// Empties the entry store before the new loader fills it, so rows from an earlier
			// entry don't mix in.
			this.noteStore.deleteAll();
			mode = 16;
			this.notesLoader = new NotesUpdater(HztApp.appContext, "catgroy", userId, 16, entryType);
			this.listType = this.notesLoader.token;
			this.notesLoader.refreshLatest();
			
			this.notesLoader.notes = (ArrayList<NoteStoreItem>) this.timelineAdapter.notes;
			listView.setAdapter(timelineAdapter);
			timelineAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Precedence is isMyTimeline, then mode 5, mode 12, a category entry, then the plain user
	 * timeline. For example, mode 12 with entryType 3 gives the favorites store and type 12. The
	 * entry branch also forces mode to 16. The cat string is the label passed to NotesUpdater.
	 */
	private void initNotesHelper() {
		final int typ;
		final String cat;
		if (isMyTimeline) {
			this.noteStore = StoreMgr.forMy();
			typ = 1;
			cat = "my timeline";
		} else if (mode == 5) {
			this.noteStore = StoreMgr.forUserPost(userId);
			typ = 5;
			String mName = user != null ? user.getMemoName() + "_post_" : "";
			cat = mName + " timeline";
		} else if (mode == 12) {
			this.noteStore = StoreMgr.forFavorite();
			typ = 12;
			cat = "favorite";
		} else if (-1 != entryType) {
			this.noteStore = StoreMgr.forEntry();
			typ = 16;
			mode = typ;
			cat = "entry";
		} else {
			this.noteStore = StoreMgr.forUser(userId);
			typ = 3;
			String mName = user != null ? user.getMemoName() : "";
			cat = mName + " timeline";
		}
		this.notesLoader = new NotesUpdater(HztApp.appContext, cat, userId, typ, entryType);
	}

	/**
	 * Sets the inherited cameraTitle that onCreate passes to the title bar. A category entry's
	 * title overrides every other choice and is null for entry types titleForEntry doesn't know.
	 */
	private void updateTitle() {
		if (isSelf) {
			if (mode == 12) {
				cameraTitle = getString(R.string.uc_title_fav);
			} else if (ProfileDao.getProfile() != null) {
				cameraTitle = ProfileDao.getProfile().name;
			} else {
				cameraTitle = null;
			}
		} else if (user != null) {
			if (mode == 5) {
				cameraTitle = getString(R.string.uc_timeline);
			} else {
				if (user.isKid()) {
					cameraTitle = getString(R.string.uc_title_kid);
				} else if (isSystemUser) {
					cameraTitle = getString(R.string.title_blue_cloude);
				} else {
					cameraTitle = displayNameOf(user);
				}
			}
		}
		if (entryType != -1) {
			cameraTitle = titleForEntry();
		}
	}

	/**
	 * Only entry types 1, 3, 4, 5 and 6 have titles; any other value returns null.
	 */
	private String titleForEntry() {
		String title = null;
		switch (entryType) {
		case 1:
			title = getString(R.string.entry_title_emotion);
			break;
		case 3:
			title = getString(R.string.entry_title_move);
			break;
		case 4:
			title = getString(R.string.entry_title_search);
			break;
		case 5:
			title = getString(R.string.entry_title_ht);
			break;
		case 6:
			title = getString(R.string.entry_title_history);
			break;
		default:
			break;
		}
		return title;
	}

	/**
	 * Posts and favorites are read-only, as is a kid's timeline; user must be non-null here.
	 */
	final boolean isReadOnly() {
		return mode == 5
				|| mode == 12
				|| user.isKid();
	}

	/**
	 * Returns false only for another, non-system, non-kid parent user with no connection or a
	 * pending active one, and whose type is not 2. loadMoreNotes stops in that case. For example,
	 * a type 1 parent with connection null gives false; the same user with an accepted connection
	 * gives true.
	 */
	private Boolean needsAcceptance() {
		if (isSelf || isSystemUser || user.isKid()) {
			return Boolean.valueOf(true);
		}
		if (!user.isParent()) {
			return Boolean.valueOf(true);
		}
		if (connection == null || (connection.pending && connection.active)) {
			return Boolean.valueOf(user.type == 2);
		}
		return Boolean.valueOf(true);
	}

	/**
	 * Another user of type 2, or type 1 not opened from a profile, gets a connection reload and a
	 * refresh. A type 1 user from a profile only refreshes. An unknown user only reloads state.
	 * For self it always refreshes, loads state if the user is missing, and reloads connections.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isSelf) {
			if (user != null) {
				if (user.type == 2 || (user.type == 1 && !fromUserProfile)) {
					loadUserState();
					pullView.autoRefresh();
				} else if (user.type == 1) {
					pullView.autoRefresh();
				}
			} else {
				loadUserState();
			}
		} else {
			pullView.autoRefresh();
			if (user == null) {
				loadUserState();
			}
			loadConnections(false);
		}

		timelineAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// Cancels the loader's pending request so no result arrives while paused.
		super.onPause();
		if (notesLoader != null) {
			notesLoader.cancelRequest();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterNoteReceiver();
		super.onDestroy();
	}

	private void registerNoteReceiver() {
		IntentFilter intentFilter = new IntentFilter(NotesUpdaterConfig.notesUpdaterAction);
		registerReceiver(noteReceiver, intentFilter);
	}

	/**
	 * onCreate can return before registerNoteReceiver runs, and unregisterReceiver throws for a
	 * receiver that was never registered, so the exception is caught.
	 */
	private void unregisterNoteReceiver() {
		try {
			if (noteReceiver != null) {
				unregisterReceiver(noteReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void handleRequestError(int id, ApiException e, int cat) {
		super.handleRequestError(id, e, cat);
	}

	/**
	 * Sends an empty ProfileRequest; the manual flag is passed to ProfileCallback.
	 */
	final void loadConnections(boolean manual) {
		ProfileRequest profileRequest = ProfileRequest.createEmpty();
		TaskUtils.start(profileRequest, new ProfileCallback(this, manual));
	}
	
	/**
	 * Registers the task with addTask; addWhereClause is passed to TimelineCallback.
	 */
	final void loadTimeline(boolean addWhereClause) {
		addTask(TaskUtils.start(new TimelineLoader(this, userId, true, true, true, true, true),
				new TimelineCallback(this, addWhereClause)));
	}

	/**
	 * Looks up the connection for this one user; TimelineLoadCallback receives the result.
	 */
	final void loadUserState() {
		Set<String> userIds = new HashSet<String>();
		userIds.add(userId);
		addTask(TaskUtils.start(new ConnectionLoader(this, userIds), new TimelineLoadCallback(this)));
	}

	/**
	 * Reads the note id from the tail of the combin id and opens nothing for a missing or draft
	 * note. NoteOpenLoader takes position before category.
	 */
	final void openNote(int cat, String combinId, int pos) {
		String noteId = CombinIdUtil.extractTail(combinId);
		if(noteId == null || noteId.length() == 0) {
			return;
		}
		Note n = NoteDao.getNote(noteId);
		if(n == null || n.isDraft()) {
			return;
		}
		
		NoteOpenLoader loader = new NoteOpenLoader(this, combinId, pos, cat);
		addTask(TaskUtils.start(loader, loader.callback));
	}

	/**
	 * Has the same missing and draft checks as openNote, but starts a DeleteNoteTask, which takes
	 * category before position.
	 */
	final void updateNote(int cat, String combinId, int pos) {
		String noteId = CombinIdUtil.extractTail(combinId);
		if(noteId == null || noteId.length() == 0) {
			return;
		}
		Note n = NoteDao.getNote(noteId);
		if(n == null || n.isDraft()) {
			return;
		}
		
		DeleteNoteTask loader = new DeleteNoteTask(this, combinId, cat, pos);
		addTask(TaskUtils.start(loader, loader.callback));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_friend:
			HztApp.logButtonClick("UserTimeLine 添加好友");
			addFriend();
			break;
		case R.id.accept_button:
			HztApp.logButtonClick("UserTimeLine 接受添加好友");
			acceptFriend();
			break;
		case R.id.deny_button:
			HztApp.logButtonClick("UserTimeLine 拒接添加好友");
			rejectFriend();
			break;
		}
	}

	/**
	 * Each friend action sends its code for this userId; accept, reject and add each hand the
	 * reply to their own callback.
	 */
	private void acceptFriend() {
		TaskUtils.start(new ConnectionActionRequest(userId,
				103), new TimelineRefreshCallback(this));
	}

	private void rejectFriend() {
		TaskUtils.start(new ConnectionActionRequest(userId,
				104), new TimelineFinishCallback(this));
	}

	private void addFriend() {
		TaskUtils.start(new ConnectionActionRequest(userId,
				101), new TimelineErrorCallback(this));
	}

	/**
	 * Shows only the spinner in the footer; does nothing while the blocked footer is used, as its
	 * views are not inflated.
	 */
	private void showLoading() {
		if (footerText != null && footerProgress != null && footerRetryIcon != null) {
			footerText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
			footerRetryIcon.setVisibility(View.GONE);
		}		
	}
	
	final void showRetry() {
		if (footerText != null && footerProgress != null && footerRetryIcon != null) {
			footerText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			footerRetryIcon.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * Also shows the retry icon, so the footer offers a manual load after a full refresh.
	 */
	final void markLoadedAll() {
		isEnd = true;
		if (isRefreshing) {
			isRefreshing = false;
		}
		showRetry();
	}

	// 下拉刷新
	final void refreshNotes() {
		// Without a store or loader the pull is ended with FAIL at once, so the spinner doesn't
		// hang.
		if (this.notesLoader == null || this.noteStore == null) {
			pullView.refreshFinish(PullToRefreshLayout.FAIL);
			return;
		}
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		// NotesUpdater.updating is shared by all loaders. While it is set, the flag is dropped and
		// the refresh is tried again after 1000 ms instead of queuing a second request.
		if (NotesUpdater.updating) {
			if (this.noteStore.countItems() == 0) {
				showLoading();
			}
			isRefreshing = false;
			handler.postDelayed(new TimelineRefreshRunnable(this), 1000);
			return;
		}
		// The footer spinner shows only when the store is empty, so a refresh over cached rows
		// doesn't show it.
		if (this.noteStore.countItems() == 0) {
			showLoading();
		}
		// Favorites load through their own request; it holds the updating flag, so the
		// refreshLatest below then does nothing.
		if (mode == 12 && this.notesLoader != null) {
			this.notesLoader.refreshAfterCursor();
		}		
		if (mode == 16) {
			this.notesLoader.refreshLatest();
			return;
		}
		this.notesLoader.refreshLatest();
	}
	
	public void requestMoreNotes() {
		LogUtils.d(TAG, "GetMore - refreshDown");
		// canLoadMore drops at once so repeat pulls don't start parallel loads. If loadMoreNotes
		// stops early, it stays false until handleNotification sets it.
		if (canLoadMore) {
			canLoadMore = false;
			showLoading();
			loadMoreNotes();
		}
	}
	
	// 加载更多
	private void loadMoreNotes() {
		if (!needsAcceptance()) {
			return;
		}
		// The loader carries its own callback, and the task is registered through addTask.
		MoreNotesLoader loader = new MoreNotesLoader(this, 2);
		addTask(TaskUtils.start(loader, loader.callback));
	}

	/**
	 * bindHeaderButtons runs first because actionLayout is assigned only there. For another user
	 * who is system, kid, connected, or type 2 without a connection, the bottom bar shows when the
	 * connection is null or pending and hides once accepted. Any other user hides both bars.
	 */
	final void updateActionBar() {
		LinearLayout bottom_bar = (LinearLayout) findViewById(R.id.action_list);
		bindHeaderButtons();
		if(isSelf) {
			if(timelineAdapter.notes.size() > 0) {
			}
		} else {
			if(isSystemUser || user.isKid() || connection != null || (connection == null && user.type == 2)) { 
				if (connection == null || connection.pending) {
					bottom_bar.setVisibility(View.VISIBLE);
					if(timelineAdapter.notes.size() > 0) {
					}
				} else {
					bottom_bar.setVisibility(View.GONE);
					if(connection.pending) {
						if(connection.active) {
							actionLayout.setVisibility(View.GONE);
						} else {
							if(timelineAdapter.notes.size() > 0) {
							}
							if(user.isParent()) {
								actionLayout.setVisibility(View.GONE);
							}
						}
					}
				}
			} else {
				bottom_bar.setVisibility(View.GONE);
				actionLayout.setVisibility(View.GONE);
				synchronized (lock) {
					if(timelineAdapter.notes.size() > 0) {
					}
				}
				timelineAdapter.notifyDataSetChanged();
			}
		}
	}

	private void bindHeaderButtons() {
		actionLayout = headerView.findViewById(R.id.action_list);
		acceptText = (TextView) headerView.findViewById(R.id.accept_button);
		acceptText.setOnClickListener(this);
		rejectText = (TextView) headerView.findViewById(R.id.deny_button);
		rejectText.setOnClickListener(this);
	}

	/**
	 * Removes the previous footer first so only one is attached. Self, system, kids, type 2 users,
	 * non-parents and users with an accepted or inactive connection get the loading footer. Others
	 * get a footer with a blocked text naming the user.
	 */
	final void updateFooter() {		
		if (footerView != null) {
			listView.removeFooterView(footerView);
		}
		if (isSelf || isSystemUser || user.isKid() || (connection != null && (!connection.pending || !connection.active)) || user.type == 2 || !user.isParent()) {
			footerView = LayoutInflater.from(HztApp.appContext).inflate(R.layout.ptr_vertical_footer_view, null);
			footerLoadingView = footerView.findViewById(R.id.ll_loading);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.loading_progress);
			footerText = (TextView) footerView.findViewById(R.id.loading_text);
			footerRetryIcon = (ImageView) footerView.findViewById(R.id.retry_icon);
			footerRetryIcon.setOnClickListener(new TimelineActionClickListener(this));

			footerText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			footerRetryIcon.setVisibility(View.VISIBLE);
		} else {
			footerView = LayoutInflater.from(HztApp.appContext).inflate(R.layout.user_timeline_footer, null);
			TextView blockText = (TextView) footerView.findViewById(R.id.text_blocked);
			String statement = String.format(getString(R.string.no_empty_permitted), user.getMemoName());
			EmojiUtils.setEmojiText(blockText, statement);
		}
		listView.addFooterView(footerView);
	}

	// 添加信息
	private void addNotes(List<String> combinIds) {
		boolean addItems = false;
		boolean isLocalFirst = this.noteStore.isSortByCombin();
		for(String combinId : combinIds) {
			if (isLocalFirst) {
				int pos = CombinIdUtil.findIndexDsc(combinId, true, (ArrayList<NoteStoreItem>) this.timelineAdapter.notes);
				if(pos == -1) {
					int insertPos = CombinIdUtil.findInsertPositionDsc(combinId, true, (ArrayList<NoteStoreItem>) this.timelineAdapter.notes);
					String whereClause = String.format("combin_id='%s'", combinId);
					List<NoteStoreItem> notes = this.noteStore.queryItems(whereClause, false, 1);
					if(notes != null && notes.size() == 1) {
						NoteStoreItem mNote = notes.get(0);
						if (mNote != null) {							
							synchronized (lock) {
								this.timelineAdapter.notes.add(insertPos, mNote);
								addItems = true;
							}
						}						
					}
				}
			} else {
				String whereClause = String.format("combin_id='%s'", combinId);
				List<NoteStoreItem> notes = this.noteStore.queryItems(whereClause, false, 1);
				if(notes != null && notes.size() == 1) {
					NoteStoreItem mNote = notes.get(0);
					if (mNote != null && !this.loadedIds.contains(combinId)) {
						synchronized (lock) {
							this.timelineAdapter.notes.add(mNote);
						}
						this.loadedIds.add(combinId);
						addItems = true;
					}
				}
			}
		}
		if (addItems) {			
			this.notesLoader.notes = (ArrayList<NoteStoreItem>) this.timelineAdapter.notes;
			this.timelineAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Changes no rows; when any id is on screen it re-links the loader and redraws so the adapter
	 * can show the new hidden state.
	 */
	private void markNotes(List<String> combinIds) {
		boolean mark = false;
		boolean isLocalFirst = this.noteStore.isSortByCombin();
		for(String combinId : combinIds) {
			int pos = -1;
			if (isLocalFirst) {
				pos = CombinIdUtil.findIndexDsc(combinId, true, (ArrayList<NoteStoreItem>) this.timelineAdapter.notes);
			} else {
				if (loadedIds.contains(combinId)) {
					pos = loadedIds.indexOf(combinId);
				}
			}
			if (pos != -1) {
				mark = true;
			}
		}
		if (mark) {
			this.notesLoader.notes = (ArrayList<NoteStoreItem>) this.timelineAdapter.notes;
			this.timelineAdapter.notifyDataSetChanged();
		}
	}

	// 删除信息
	private void deleteNotes(List<String> combinIds) {
		boolean delete = false;
		List<String> removedIds = new ArrayList<String>();
		boolean isLocalFirst = this.noteStore.isSortByCombin();
		for(String combinId : combinIds) {
			int pos = -1;
			if (isLocalFirst) {
				pos = CombinIdUtil.findIndexDsc(combinId, true, (ArrayList<NoteStoreItem>) this.timelineAdapter.notes);
			} else {
				if(this.loadedIds.contains(combinId)) {
					pos = this.loadedIds.indexOf(combinId);
				}
			}
			if (pos != -1) {
				removedIds.add(combinId);
				synchronized (this.lock) {
					this.timelineAdapter.notes.remove(pos);
					delete = true;
				}
				if (!isLocalFirst) {
					this.loadedIds.remove(pos);
				}
			}
		}
		if (delete) {
			if (removedIds.size() > 0) {
				// 在这的删除应该保证loadedIds与notesLoader.notes同步。
				this.loadedIds.removeAll(removedIds);	
			}
			this.notesLoader.notes = (ArrayList<NoteStoreItem>) this.timelineAdapter.notes;
			this.timelineAdapter.notifyDataSetChanged();
		}
	}

	// 更新内容
	private void updateNotes(List<NotesUpdaterNotificationItem> updatedItems) {
		boolean update = false;
		boolean isLocalFirst = this.noteStore.isSortByCombin();
		
		if (!isLocalFirst) {
			return;
		}

		if (this.timelineAdapter.notes.size() == 0) {
			return;
		}

		for (NotesUpdaterNotificationItem updateItem : updatedItems) {
			String combinId = updateItem.combinId;
			String oldId = updateItem.oldCombinId;
			int pos = CombinIdUtil.findIndexDsc(oldId, true, (ArrayList<NoteStoreItem>) this.timelineAdapter.notes);
			if(pos != -1) {
				synchronized (this.lock) {
					this.timelineAdapter.notes.remove(pos);
					update = true;
				}
			}
			NoteStoreItem lastNote; 
			synchronized (this.lock) {
				lastNote = this.timelineAdapter.notes.isEmpty() ? null : this.timelineAdapter.notes.get(this.timelineAdapter.notes.size() - 1);
			}
			// Skips ids that sort below the last loaded row, as that page is not loaded yet. For
			// example, with last row "0150", new id "0120" gives a negative compareTo and is
			// skipped, while "0180" goes on to be inserted.
			if (lastNote != null && combinId.compareTo(lastNote.combinId) < 0) {
				continue;
			}
			
			if (CombinIdUtil.findIndexDsc(combinId, true, (ArrayList<NoteStoreItem>) this.timelineAdapter.notes) != -1) {
				continue;
			}
			String whereClause = String.format("combin_id='%s'", combinId);
			List<NoteStoreItem> notes = this.noteStore.queryItems(whereClause, false, 1);
			if(notes != null && notes.size() == 1) {
				NoteStoreItem mNote = notes.get(0);
				int insertPos = CombinIdUtil.findInsertPositionDsc(combinId, true, (ArrayList<NoteStoreItem>) this.timelineAdapter.notes);
				if (mNote != null) {					
					synchronized (this.lock) {
						this.timelineAdapter.notes.add(insertPos, mNote);
					}
					update = true;
				}
			}
		}
		if (update) {
			this.notesLoader.notes = (ArrayList<NoteStoreItem>) this.timelineAdapter.notes;
			this.timelineAdapter.notifyDataSetChanged();
		}
	}

	// 从消息列表取队首的消息进行处理
	final void handleNotification() {
		if (this.updaterNotifications.size() > 0) {
			NotesUpdaterNotification notification;
			synchronized (lock) {
				notification = this.updaterNotifications.get(0);
			}
			if (notification.code == 0 && this.listType == notification.token
					&& notification.success == Boolean.TRUE) {
				synchronized (lock) {
					this.timelineAdapter.notes.clear();
				}
				this.loadedIds.clear();
				this.notesLoader.notes = (ArrayList<NoteStoreItem>) this.timelineAdapter.notes;
				this.timelineAdapter.notifyDataSetChanged();
			}			

			// The id lists are applied whatever the token, so edits from other loaders still reach
			// the rows.
			if (this.addedIds != null && this.addedIds.size() > 0) {
				addNotes(this.addedIds);
			}
			if (this.hiddenIds != null && this.hiddenIds.size() > 0) {
				markNotes(this.hiddenIds);
			}
			if (this.removedIds != null && this.removedIds.size() > 0) {
				deleteNotes(this.removedIds);
			}
			if (this.updatedItems != null && this.updatedItems.size() > 0) {
				updateNotes(this.updatedItems);
			}
			listView.setVisibility(View.VISIBLE);
			// Ends the load-more spinner after any notification, even one for another loader.
			pullView.loadmoreFinish(PullToRefreshLayout.SUCCEED);

			if (this.listType == notification.token) {
				// Only notifications for the current loader finish refresh or load-more. A LATEST
				// result ends the pull and marks the list fully loaded. A DELETED result reports
				// errors other than 404.
				if (notification.updateType == NotesUpdateType.UPDATE_TYPE_LATEST) { // 下拉刷新
					if (timelineAdapter.notes.size() > 0 && this.addedIds != null && this.addedIds.size() > 0) {						
						updateActionBar();
					}
					
					pullView.refreshFinish(PullToRefreshLayout.SUCCEED);
					markLoadedAll();
				} else if (notification.updateType == NotesUpdateType.UPDATE_TYPE_DELETED) {
					if (notification.code != 0 && 404 != notification.code) {
						handleRequestError(notification.code, new ApiException(notification.code, -1), -1);
					}
				} else if (notification.updateType == NotesUpdateType.UPDATE_TYPE_MORE || notification.updateType == NotesUpdateType.UPDATE_TYPE_FRACTURE) { // 加载更多
					this.canLoadMore = true;
					showRetry();
				}
			}

			if (this.updaterNotifications.size() > 0) {
				synchronized (lock) {
					this.updaterNotifications.remove(0);
				}
			}
		}
	}
	
	/**
	 * Runs TimelineNotesUpdater in the background; NotificationCallback receives its result.
	 */
	final void loadNotifications() {
		TaskUtils.start(new TimelineNotesUpdater(this), new NotificationCallback(this));
	}

	@Override
	public void scrollToPosition(int pos) {
		// ListView positions count the header view added in onCreate.
		this.listView.setSelection(pos);
	}

	/**
	 * A repost is turned into its normal note before checking. Drafts, missing notes and a missing
	 * local profile get no menu.
	 */
	@Override
	public void onItemAction(int pos, String pambiguous, String combinId) {
		selectedNote = NoteDao.getNote(combinId);
		selectedNote = Note.transRepostToNormalNote(selectedNote);
		if (selectedNote == null || selectedNote.isDraft()
				|| ProfileDao.getProfile() == null) {
			return;
		}

		final String[] items = buildMenuItems();
		String caption = null;
		DialogHelper.showItemDialog(this, caption, items, null, new TimelineOptionListener(this, items));
	}

	/**
	 * Closing saves the text when there was no draft and the text is not empty, or when it differs
	 * from the stored draft. For example, draft "hi" closed with "hi!" is replaced, and closed
	 * with "" is replaced by "". Opening restores the draft with the cursor at its end.
	 */
	final void toggleCommentBox(boolean shown) {
		int visibility = shown ? View.VISIBLE : View.GONE;
		maskView.setVisibility(visibility);
		commentPanel.setVisibility(visibility);
		
		if (shown) {
			if (draftMap.containsKey(commentKey)) {
				commentInput.setText(draftMap.get(commentKey));
				commentInput.setSelection(commentInput.getText().length());
			}
			commentInput.requestFocus();
		} else {
			String input = commentInput.getText().toString();
			if ((!TextUtils.isEmpty(input) && !draftMap.containsKey(commentKey)) || (draftMap.containsKey(commentKey) && !draftMap.get(commentKey).equals(input))) {
				draftMap.put(commentKey, input);
			}			
			commentInput.setText("");
		}
	}

	private void toggleFavorite() {
		// The new favorite state is the inverse of what FavoriteDao holds now.
		TaskUtils.start(NoteSyncRequest.forKey(selectedNote.id, !FavoriteDao.isFavorite(selectedNote.id)), new FavoriteCallback(this));
		hideLoading();
	}

	final void refreshAvatar() {
		// Sends a delete request for selectedNote; DeleteNoteCallback receives the reply.
		TaskUtils.start(NoteRequest.createDelete(selectedNote.id), new DeleteNoteCallback(this));
	}
	
	public void sendComment(String content,final EditText v) {
		// Empty or null text only shows a toast. Otherwise commentLock makes the check-and-set of
		// isCommenting atomic, so only one send starts.
		if (content != null && !"".equals(content)) {
			synchronized (commentLock) {
				if (isCommenting) {
					return;
				}
				isCommenting = true;
			}
			// Keeps the key in force when sending began.
			lastCommentKey = commentKey;
			this.replyContent = content;
			showKeyboard(v);
			loadPage(0);
		} else {
			toast.show(R.string.comment_empty, Toast.LENGTH_LONG);
		}
	}
	
	private void markRead(boolean seen) {
		Set<String> ids = new HashSet<String>();
		ids.add(commentKey);
		NoteListRequest request = new NoteListRequest(ids, true, seen, false);
		request.execute();
	}

	 public void loadPage(final int command)  {
			addTask(TaskUtils.start(new CommandLoader(this, command), new CommandCallback(this)));
			hideLoading();
	 }
	 
	private void showKeyboard(EditText v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing one.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private String[] buildMenuItems() {
		// The signed-in user must be in the local repository, as its who field is read without a
		// null check.
		User u = UserRepository.getUser(currentAccount.userid);
		List<String> items = new ArrayList<String>();
		if (FavoriteDao.isFavorite(selectedNote.id)) {
			items.add(getString(R.string.unfav));
		} else {
			items.add(getString(R.string.fav));
		}
		// who 11 gets edit, a pin toggle that follows the note's on-top state, and delete. Others
		// can delete only notes they sent.
		if (u.who == 11) {
			items.add(getString(R.string.edit));
			if (selectedNote.isOnTopNote()) {
				items.add(getString(R.string.msg_option_cancel_ontop));
			} else {
				items.add(getString(R.string.msg_option_ontop));
			}
			items.add(getString(R.string.menu_delete));
		} else if (selectedNote.senderId.equals(currentAccount.userid)) {
			items.add(getString(R.string.menu_delete));
		}
		return items.toArray(new String[items.size()]);
	}
	
	/**
	 * Choices are matched by their display strings, the same resources buildMenuItems used. Delete
	 * asks for confirmation first, and DeleteConfirmListener handles the answer.
	 */
	final void onMenuSelected(final String choice) {
		if (choice.equals(getString(R.string.fav)) || choice.equals(getString(R.string.unfav))) {
			toggleFavorite();
			return;
		}
		if (choice.equals(getString(R.string.copy_link))) {
			toast.show("正在接入中...", Toast.LENGTH_LONG);
			return;
		}
		if (choice.equals(getString(R.string.edit))) {
			return;
		}
		if (choice.equals(getString(R.string.msg_option_ontop))) {
			return;
		}
		if (choice.equals(getString(R.string.msg_option_cancel_ontop))) {
			return;
		}
		if (choice.equals(getString(R.string.menu_delete))) {
			ViewUtils.showDialogWithButtonRes(this, "提示", getString(R.string.dialog_confirm_delete), R.string.cancel, R.string.ok, new DeleteConfirmListener(this));
		}

	}
}
