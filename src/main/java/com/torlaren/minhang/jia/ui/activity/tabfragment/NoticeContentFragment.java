/*
 * Shows the notice timeline as a list fed from a local note store and kept in step with a
 * NotesUpdater that reports changes through broadcasts. onCreate registers the receivers, and
 * onCreateView builds the list, adapter, store and updater once. onResume and setUserVisibleHint
 * then choose between paging from the store, inserting a new draft, a network refresh, or a
 * profile fetch. Updater broadcasts queue in notificationList and are handled one at a time: a
 * background task sorts the head's ids into the shared arrays, its completion applies them to the
 * adapter list and pops the head, and the cycle repeats until the queue is empty.
 * notesUpdater.noteItems holds the adapter's own list object, and each edit reassigns it.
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

@SuppressLint({ "NewApi", "ValidFragment" })
public class NoticeContentFragment extends Fragment implements
		TimelineFragmentAdapter.IItemOperateInterface,
		ElasticRefreshView.OnRefreshListener,
		ElasticRefreshView.OnScrollOverListener {

	private static final String CURRENTSCHOOL_NAME_KEY = "currentschool_name_key";
	private SpfUtil sft;

	private final int notePosition = 0;

	// Local store for the current type. It answers every page load and every single-item lookup by
	// combin_id, and refreshTimelineBySbuType replaces it.
	private StoreMgr storeMgr;

	private static final String CURRENTSCHOOL_NAME = "currentschool_name";

	private static final int mLoadDataCount = 100;

	// Held while the head of notificationList is read or removed, and around several edits of the
	// adapter list, because the parse task reads both from its own task.
	private final Object mLockAdapter = new Object();

	// Guards the refreshing flag so that only one forward refresh is in flight at a time.
	private final Object runnerLock = new Object();

	// Value of the global token sequence taken right after the current NotesUpdater was built. A
	// notification with another token is not acted on for clearing, added ids or status handling.
	private int notesUpdaterToken;
	// True when no parse/apply cycle is running. It is cleared before a cycle starts and set again
	// by OnNotesUpdateParseDone once the queue is empty.
	private Boolean notesUpdaterOnIdle;
	// FIFO of updater notifications. Only index 0 is worked on, and it is removed only at the end
	// of handleNotesUpdateNotification.
	private List<NotesUpdaterNotification> notificationList;
	public NotesUpdater notesUpdater;
	private Profile profile;

	private View mEmpty;

	private TimelineFragmentAdapter mAdapter;

	private int entry;

	// Set by forwardRefresh and cleared by refreshFinished. Always read and written under
	// runnerLock.
	private boolean refreshing = false;
	private Boolean cancelRefreshIvAnimation;

	private MainActivity mActivity;
	private boolean fastPause = false;

	private View mFooterView;

	private ElasticRefreshView mElasticRefreshView;

	private ListView mLvTimeline;

	private ImageView mUserCricleCover;

	private TextView mUserName;

	private TextView mUserDesc;

	private ImageView mCategory;

	private Animation refreshRotate;

	private String mSelectedClassId;

	// Position of the last row the user opened a menu or comment box for. deleteItem removes the
	// row at this index.
	private int cilckPosition;
	// Gate for backward paging. refreshDown clears it when a page load starts, and the load
	// completion or an updater MORE/FRACTURE notification sets it again, so repeated scroll-over
	// events do not stack loads.
	private Boolean canBackLoadFlag = true;

	// These five lists are filled by ParseNotesUpdateNotificationTask for the queue head and read
	// by handleNotesUpdateNotification. They are cleared at the start of each parse.
	private final List<String> sleepArray = new ArrayList<String>();
	private final List<String> addedArray = new ArrayList<String>();
	private final List<String> updatedArray = new ArrayList<String>();
	private final List<String> deletedArray = new ArrayList<String>();
	private final List<NotesUpdaterNotificationItem> replacedArray = new ArrayList<NotesUpdaterNotificationItem>();

	private SlidingMenu mMenu;
	// Set by DraftAddedReceiver and cleared by insertDraftNote, so a draft is inserted at most
	// once per broadcast.
	private Boolean newDraft;

	private String draftCombinId;

	private ImageView coverUserPhoto;
	private View header;
	private View rootView;

	private int mCurIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This cast throws ClassCastException if the fragment is hosted by any other activity.
		// mActivity is also the context the receivers are unregistered from in onDestroy.
		mActivity = (MainActivity) this.getActivity();
		profile = ProfileDao.getCurrent();
		sft = new SpfUtil(mActivity, CURRENTSCHOOL_NAME);
		// The push manager is told the user only when a stored profile exists.
		if (profile != null) {
			AbstractPushManager.setCurrentUser(profile.id);
		}
		// Registered here and unregistered in onDestroy, so the receivers stay live while the view
		// is destroyed and recreated.
		initNoteUpdaterReceivers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built only once. Later calls reuse it with its list, adapter and
		// updater, so state survives view recreation.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.content_fragment, container, false);
			mLvTimeline = (ListView) rootView
					.findViewById(R.id.timeline_list_view);
			mElasticRefreshView = (ElasticRefreshView) rootView
					.findViewById(R.id.main_view);

			// Store and updater are both created with type 51. refreshTimelineBySbuType later
			// replaces both with the sub type it receives.
			storeMgr = StoreMgr.openNoticeNotesStore(51);
			notesUpdater = new NotesUpdater(HztApp.context, "notice",
					null, 51, 1);
			// Taken right after construction, so later notifications can be matched to this
			// updater instance.
			notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
			notesUpdaterOnIdle = true;
			newDraft = false;
			notificationList = new ArrayList<NotesUpdaterNotification>();

			// The adapter reports like actions through sendEmotion. objects[0] chooses the action,
			// objects[1] is the combinId and objects[2] the emotion type; any other action string
			// is ignored.
			mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity,
					R.layout.timeline_list_item, this, true, -1) {
				@Override
				public void sendEmotion(int position, String id, Object[] objects) {
					if (objects[0].equals("emotion")) {// 点赞
						addEmotion(position, (String) objects[1],
								(Integer) objects[2]);
					} else if (objects[0].equals("delete")) {// 取消点赞
						removeEmotion(position, (String) objects[1],
								(Integer) objects[2]);
					}
				}
			};
			mFooterView = getActivity().getLayoutInflater().inflate(
					R.layout.global_listview_loading, null);
			// ListView on older platform versions accepts footers only before setAdapter, so the
			// footer is added first.
			mLvTimeline.addFooterView(mFooterView, null, false);
			mLvTimeline.setAdapter(mAdapter);
			// This is a cast, not a copy: the updater and the adapter share one list object.
			notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;

			mElasticRefreshView.setOnRefreshListener(this);
			mElasticRefreshView.setOnScrollOverListener(this);
			// Stays on screen until a load completion or refreshFinished closes it.
			BaseActivity.mActivity.showLoadingLayer();

		}
		// A View may have only one parent, so a reused root view is detached from its previous
		// container before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	// Runs the profile fetch protocol. On success it does nothing more, whatever the flag, and a
	// failure code is passed to the activity's exception handler.
	private void getProfile(boolean fetchProfileOnly) {
		TaskUtil.executeProtocol(ProfileProtocol.getFetchProtocol(),
				new TaskUtil.ProtocolCompletion() {
					@Override
					public void onComplete(int code, HztException exception) {
						if (code == 0) {
							if (fetchProfileOnly) {
								return;
							}
						} else {
							BaseActivity.mActivity.onException(code, exception,
									-1);
						}

					}
				});
	}

	// Picks one action by checking in order. If the list is empty but the store has rows (say 30),
	// it pages from the store. If a draft is pending, it inserts it. If both list and store are
	// empty, it refreshes from the network. Otherwise it only fetches the profile. After that, it
	// starts on any notifications that queued while paused.
	@Override
	public void onResume() {
		super.onResume();
		Log.e("fragment", "ClassContentFragment onresume");
		TCAgent.onPageStart(getActivity(), "ClassContentFragment");
		MobclickAgent.onPageStart("ClassContentFragment");
		if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
			Log.e("Fragment Content",
					"ClassContent获取到的数据：" + storeMgr.getTotal());
			mainLoadNotes();
		} else if (newDraft) {
			insertDraftNote();
		} else if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
			forwardRefresh();
		} else {
			getProfile(false);
		}

		startNotesUpdateParse();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This callback can arrive before onCreateView has created the adapter and store, so the
		// null checks skip the work in that case.
		if (isVisibleToUser && mAdapter != null && storeMgr != null) {
			if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
				Log.e("Fragment Content",
						"ClassContent获取到的数据：" + storeMgr.getTotal());
				mainLoadNotes();
			} else if (newDraft) {
				insertDraftNote();
			} else if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
				forwardRefresh();
			} else {
				getProfile(false);
			}

			// Unlike startNotesUpdateParse, this neither checks nor clears notesUpdaterOnIdle; it
			// starts a parse whenever the queue is non-empty.
			if (notificationList.size() > 0) {
				parseNotesUpdateNotification();
			}

		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	// Runs the parse task through TaskUtil, and OnNotesUpdateParseDone then applies its result.
	private void parseNotesUpdateNotification() {
		TaskUtil.executeProtocol(new ParseNotesUpdateNotificationTask(),
				new OnNotesUpdateParseDone());
	}

	// Starts a cycle only when none is running, and marks the fragment busy first so a second
	// caller cannot start another.
	private void startNotesUpdateParse() {
		if (notesUpdaterOnIdle && notificationList.size() > 0) {
			notesUpdaterOnIdle = false;
			parseNotesUpdateNotification();
		}
	}

	// Completion of one parse. It applies the head notification and, if more remain, starts the
	// next parse and returns without marking idle. For example, three queued notifications take
	// three parse/apply rounds, and only the last sets notesUpdaterOnIdle to true. The code
	// argument is not looked at.
	private class OnNotesUpdateParseDone implements TaskUtil.ProtocolCompletion {

		@Override
		public void onComplete(int code, HztException exception) {
			try {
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

	// Reads the queue head without removing it. A sleep-type notification puts only its first
	// item's id in sleepArray. Otherwise ids are sorted by item type, and added ids are kept only
	// when the token matches the current updater. A non-zero code or null item list leaves all
	// arrays empty.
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
							NotesUpdaterNotificationItem item = items.get(0);
							sleepArray.add(item.combinId);
						}
					} else {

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
		}

	}

	// The receiver fields are set by their initializers when the object is built, so they are
	// non-null before onCreate calls this. Each action string maps to one receiver.
	private void initNoteUpdaterReceivers() {
		IntentFilter draftFilter = new IntentFilter(
				"com.torlaren.zella.draftadded");
		getActivity().registerReceiver(draftAddedReceiver, draftFilter);
		IntentFilter filter = new IntentFilter(
				"com.torlaren.minhang.jia.notesupdater");
		getActivity().registerReceiver(notesUpdaterReceiver, filter);

		IntentFilter commentRefreshFilter = new IntentFilter(
				"com.torlaren.minhang.jia.refreshtimeline");
		getActivity().registerReceiver(commentRefreshRefresh,
				commentRefreshFilter);

		IntentFilter leftRefreshFilter = new IntentFilter(
				"com.torlaren.minhang.jia.leftrefreshtimeline");
		getActivity()
				.registerReceiver(mLeftMenuSwitchRefreshReceiver,
						leftRefreshFilter);

		IntentFilter backTopFilter = new IntentFilter(
				"com.torlaren.minhang.jia.notice");
		getActivity().registerReceiver(mbackTopreceiver, backTopFilter);
	}

	// Acts only when the selected tab type extra is 1. It then rebuilds the timeline for the given
	// sub type, which is -1 when the extra is absent.
	private class LeftMenuSwitchRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra(
					"com.torlaren.minhang.jia.selectedtabtype", -1);
			int sbuType = intent.getIntExtra(
					"com.torlaren.minhang.jia.leftsbutype", -1);
			if (type == 1) {
				refreshTimelineBySbuType(sbuType);

			}

		}

	}

	// Queues the notification under the lock. A cycle starts only when this is the sole entry and
	// none is running; otherwise the running cycle's completion reaches it later.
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

	// For a note with a new comment, it marks the note updated, tries to start a parse, reloads
	// the note (the result is dropped) and asks the updater for a network refresh. A broadcast
	// without a combinId is ignored.
	private class CommentRefreseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String combinId = intent
					.getStringExtra("com.torlaren.minhang.jia.notecomment");
			LogUtils.d("qxf", "combinId: " + "评论" + combinId);
			if (combinId != null) {
				NotesUpdater.notifyNoteUpdated(combinId, getActivity());
				startNotesUpdateParse();
				loadNote(combinId);
				notesUpdater.refresh();
			}

		}

	}

	// Reads the note from the local database and passes it through Note.transRepostToNormalNote.
	private Note loadNote(String noteId) {
		Note note = NoteDao.getNoteByID(noteId);

		return Note.transRepostToNormalNote(note);
	}

	// Must follow the parse task for the same head, since it reads the arrays that task filled.
	// With code 0 it clears the list (only for a matching token and the clear flag), then applies
	// either the sleep insert alone or the added, updated, deleted and replaced sets in that
	// order. After that it handles the status for the notification's update type and finally
	// removes the head.
	private void handleNotesUpdateNotification() {
		if (notificationList == null || notificationList.size() <= 0) {
			return;
		}
		NotesUpdaterNotification notification;
		synchronized (mLockAdapter) {
			notification = notificationList.get(0);
		}
		if (notification.code == 0) {
			if (notesUpdaterToken == notification.token) {
				if (notification.clear) {
					// noteItems is reassigned after the clear so the updater keeps pointing at the
					// adapter's list.
					mAdapter.listStoreItems.clear();
					notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
					mAdapter.notifyDataSetChanged();
				}

			}

			if (sleepArray.size() > 0) {
				// Each set is copied before it is passed on, so clearing the arrays in the next
				// parse does not touch lists still in use.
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
					noteUpdateReplaced(new ArrayList<NotesUpdaterNotificationItem>(
							replacedArray));
				}
			}
		}
		// The list is made visible for every notification, successful or not.
		mLvTimeline.setVisibility(View.VISIBLE);

		if (notesUpdaterToken == notification.token) {
			// For a matching token: LATEST ends the refresh and fetches the profile, DELETED
			// reports any error except 404, and MORE or FRACTURE reopen backward paging.
			if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_LATEST) {
				refreshFinished();
				getProfile(false);
			} else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_DELETED) {
				if (notification.code != 0 && 404 != notification.code) {
					BaseActivity.mActivity.onException(notification.code,
							new HztException(notification.code), -1);
				}
			} else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_MORE
					|| notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_FRACTURE) {
				canBackLoadFlag = true;
			}
		}
		// Removal comes last so the task and this method both saw the same head while it was
		// processed.
		if (notificationList.size() > 0) {
			synchronized (mLockAdapter) {
				notificationList.remove(0);
			}
		}
	}

	// Closes the loading layer and releases the refreshing flag, which lets the next
	// forwardRefresh run.
	private void refreshFinished() {
		BaseActivity.mActivity.closeLoadingLayer();
		cancelRefreshIvAnimation = true;
		synchronized (runnerLock) {
			if (refreshing) {
				refreshing = false;
			}
		}
	}

	// With an empty list it removes and re-adds the footer so only one copy shows. Otherwise it
	// loads the next older page, but only if canBackLoadFlag allows it.
	public void refreshDown() {

		if (mAdapter.listStoreItems.size() == 0) {

			mLvTimeline.removeFooterView(mFooterView);
			mLvTimeline.addFooterView(mFooterView, null, false);
		} else {
			if (canBackLoadFlag) {
				canBackLoadFlag = false;
				backLoadNotes();
			}
		}

	}

	// The footer shows while the page loads and is removed by onLoadFinished. The thread is
	// registered with the activity.
	private void backLoadNotes() {
		LoadNotesTask mLoadNotesTask = new LoadNotesTask(
				LoadNotesTask.DIRECTION_BACKWARD);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(mLoadNotesTask,
				mLoadNotesTask.onLoadFinished);
		mLvTimeline.addFooterView(mFooterView, null, false);
		BaseActivity.mActivity.registerThread(thread);
	}

	// Loads the newest 25 items from the store. Its completion then calls forwardRefresh to fetch
	// newer ones from the network.
	private void mainLoadNotes() {
		BaseActivity.mActivity.showLoadingLayer();
		LoadNotesTask mLoadNotesTask = new LoadNotesTask(
				LoadNotesTask.DIRECTION_FORWARD);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(mLoadNotesTask,
				mLoadNotesTask.onLoadFinished);
		BaseActivity.mActivity.registerThread(thread);
	}

	// Gives up early in three cases: the note being published is already in the store, a refresh
	// is already running, or any updater is busy (NotesUpdater.gUpdating), in which case the flag
	// it just took is released. Otherwise the updater refreshes, and refreshing stays true until
	// refreshFinished runs on a LATEST notification or a load error.
	private void forwardRefresh() {
		BaseActivity.mActivity.showLoadingLayer();
		String noteId = PublishService.getPublishingNoteId();
		if (null != noteId) {
			Note note = NoteDao.getNoteByID(noteId);
			if (null != note) {
				// The combinId is built from the note's creation time in milliseconds and its id,
				// the same key the store is searched by.
				String combinId = MiscUtils.getCombinId(
						note.createAt.getTimeInMillis(), note.id);
				if (storeMgr.containsCombinId(combinId)) {
					BaseActivity.mActivity.closeLoadingLayer();
					return;
				}
			}
		}

		synchronized (runnerLock) {
			if (refreshing) {
				LogUtils.d("onTouchEvent", "refreshing");
				BaseActivity.mActivity.closeLoadingLayer();
				return;
			}
			refreshing = true;
		}

		if (NotesUpdater.gUpdating) {
			BaseActivity.mActivity.closeLoadingLayer();
			synchronized (runnerLock) {
				if (refreshing) {
					refreshing = false;
				}
			}
		} else {
			cancelRefreshIvAnimation = false;
			notesUpdater.refresh();
		}
	}

	@Override
	public void onDestroy() {
		// Receivers go before the shared ObjectCache is cleaned up and the superclass finishes
		// destroying.
		finalizeNoteUpdaterReceivers();
		ObjectCache.getInstance().cleanup();

		super.onDestroy();
	}

	// Unregisters from the activity captured in onCreate. Any exception, such as one for a
	// receiver that was never registered, is swallowed so the remaining calls are still attempted
	// only up to that point.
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

		}
	}

	private NotesUpdaterReceiver notesUpdaterReceiver = new NotesUpdaterReceiver();
	private DraftAddedReceiver draftAddedReceiver = new DraftAddedReceiver();
	private CommentRefreseReceiver commentRefreshRefresh = new CommentRefreseReceiver();
	private LeftMenuSwitchRefreshReceiver mLeftMenuSwitchRefreshReceiver = new LeftMenuSwitchRefreshReceiver();
	private Back2TopReceiver mbackTopreceiver = new Back2TopReceiver();

	private String currentPublishingDraftId;
	private int currentProgress;

	// Fetches the file server host only when HztApp does not know one yet, and reports a failure
	// code to the activity.
	private void getFileServer() {
		if (HztApp.getFileServerHost() == null) {
			AbstractProtocol protocol = new FileServerProtocol();
			BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(
					protocol, new TaskUtil.ProtocolCompletion() {

						@Override
						public void onComplete(int code, HztException exception) {
							if (code != 0) {
								BaseActivity.mActivity.onException(code,
										exception, -1);
							}
						}
					}));
		}
	}

	@Override
	public void pickUpFullText(int position) {
		mLvTimeline.setSelection(position);
	}

	// Stores the position so a later deleteItem removes the same row.
	@Override
	public void showOperateDialog(int position, String combinId,
			String noteId) {
		cilckPosition = position;
		((MainActivity) getActivity()).showPopupMenu(combinId, noteId);

	}

	@Override
	public void showComentEdit(int position, String noteId) {
		cilckPosition = position;
		((MainActivity) getActivity()).showPopupComment(position, noteId);
	}

	// Precondition: combinIdNet and cilckPosition must refer to the same row. The local note is
	// deleted by the row's note id, the row at cilckPosition is removed, and the network delete
	// uses the combinId passed in.
	public void deleteItem(String combinIdNet) {
		final String combinId = combinIdNet;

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

	// Records the new draft's combinId and inserts it right away. onResume and setUserVisibleHint
	// retry while newDraft stays set.
	private class DraftAddedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			newDraft = true;
			draftCombinId = intent.getStringExtra("combinId");
			insertDraftNote();
		}

	}

	// A backward page asks for combin_id below the last row's, so the last row holds the list's
	// smallest combinId. A draft is inserted only if it is absent and sorts above that last row,
	// or if the list is empty (index 0). For example, if the list ends at B and the draft sorts
	// below B, it is left for backward paging to bring in.
	private void insertDraftNote() {
		if (newDraft) {
			newDraft = false;

			int index = MiscUtils.binarySearchIndex(draftCombinId, true,
					(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
			if (index == -1) {

				int insertIndex = 0;
				if (mAdapter.listStoreItems.size() == 0) {
					insertIndex = 0;

				} else if (mAdapter.listStoreItems.size() > 0) {
					if (draftCombinId
							.compareTo(mAdapter.listStoreItems
									.get(mAdapter.listStoreItems.size() - 1).combinId) > 0) {
						insertIndex = MiscUtils
								.binaryInsertIndex(
										draftCombinId,
										true,
										(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
					} else {
						return;
					}
				}

				if (insertIndex >= 0) {
					// sqlEscapeString wraps the id in single quotes and doubles any quote inside
					// it, so the id forms one SQL string literal.
					String inClause = String.format("combin_id=%s",
							DatabaseUtils.sqlEscapeString(draftCombinId));
					List<? extends AbstractStoreItem> items = storeMgr
							.listWithWhereClause(inClause, false, 1);
					if (items != null && items.size() == 1) {
						final NoteStoreItem item = (NoteStoreItem) items.get(0);
						if (item != null) {
							final int finalIndex = insertIndex;
							// The list edit and notifyDataSetChanged are posted to the UI thread.
							// The list is then scrolled to the top if it is showing.
							this.getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									synchronized (mLockAdapter) {
										mAdapter.listStoreItems.add(finalIndex,
												item);
										notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
										mAdapter.notifyDataSetChanged();
									}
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

	// Rejects ids with no note part, and notes that are missing locally or still drafts, showing a
	// toast. Otherwise the like is sent on a registered task thread.
	private void addEmotion(int mPosition, String combinId, int emotionType) {
		String noteId = MiscUtils.idFromCombinId(combinId);
		if (noteId == null || noteId.length() == 0) {
			return;
		}

		Note note = NoteDao.getNoteByID(noteId);

		if (note == null || note.isDraft()) {
			Toast.makeText(
					getActivity(),
					getActivity().getString(
							R.string.note_detail_cannot_comment_draft),
					Toast.LENGTH_SHORT).show();
			return;
		}

		AddEmotionTask addEmotionTask = new AddEmotionTask(combinId,
				emotionType, mPosition);

		BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(
				addEmotionTask, addEmotionTask.onEmotionAdded));
	}

	// Same checks as addEmotion, but a missing or draft note is skipped without a toast.
	private void removeEmotion(int mPosition, String combinId, int emotionType) {
		String noteId = MiscUtils.idFromCombinId(combinId);
		if (noteId == null || noteId.length() == 0) {
			return;
		}

		Note note = NoteDao.getNoteByID(noteId);

		if (note == null || note.isDraft()) {
			return;
		}

		RemoveEmotionTask removeEmotionTask = new RemoveEmotionTask(combinId,
				emotionType, mPosition);

		BaseActivity.mActivity.registerThread(TaskUtil.executeProtocol(
				removeEmotionTask, removeEmotionTask.onREEmotionAdded));
	}

	// Sends the like to the server, then records it on the local note. The completion handles code
	// 0 by marking the note updated and asking for a refresh, 404 by ending any refresh, and other
	// codes through the activity's exception handler. Each case shows a toast.
	private class AddEmotionTask extends AbstractTask {
		private final String noteId;
		private final int emotionType;
		private final String combinId;
		private final int mPosition;

		private AddEmotionTask(String combinId, int mEmotionType, int position) {
			this.noteId = MiscUtils.idFromCombinId(combinId);
			this.emotionType = mEmotionType;
			this.combinId = combinId;
			this.mPosition = position;
		}

		@Override
		public void execute() throws Exception {
			new CommentsProtocol(noteId, emotionType).execute();
			Note.addEmotionToNote(noteId, emotionType);
		}

		public final TaskUtil.ProtocolCompletion onEmotionAdded = new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				if (code == 0) {
					if (combinId != null) {
						List<String> combinIds = new ArrayList<String>();
						combinIds.add(combinId);

						NotesUpdater.notifyNotesUpdated(combinIds,
								HztApp.context);
						if (combinId != null) {
							NotesUpdater.notifyNoteUpdated(combinId,
									getActivity());
							startNotesUpdateParse();
							loadNote(combinId);
							notesUpdater.refresh();

						}
					}
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.emotion_success),
							Toast.LENGTH_SHORT).show();
				} else if (code == 404) {
					refreshFinished();
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.emotion_failure),
							Toast.LENGTH_SHORT).show();
				} else {
					BaseActivity.mActivity.onException(code, exception, -1);
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.emotion_failure),
							Toast.LENGTH_SHORT).show();
				}
			}

		};
	}

	// Only the server call runs here; the local note is not changed in execute. The completion
	// mirrors AddEmotionTask's, with its own messages.
	private class RemoveEmotionTask extends AbstractTask {
		private final String noteIdRemove;
		private final int emotionTypeRemove;
		private final String combinIdRemove;
		private final int mPositionRemove;

		private RemoveEmotionTask(String combinId, int mEmotionType, int position) {
			this.noteIdRemove = MiscUtils.idFromCombinId(combinId);
			this.emotionTypeRemove = mEmotionType;
			this.combinIdRemove = combinId;
			this.mPositionRemove = position;
		}

		@Override
		public void execute() throws Exception {
			new CommentsProtocol(noteIdRemove, emotionTypeRemove, "delete")
					.execute();
		}

		public final TaskUtil.ProtocolCompletion onREEmotionAdded = new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				if (code == 0) {
					if (combinIdRemove != null) {
						List<String> combinIds = new ArrayList<String>();
						combinIds.add(combinIdRemove);

						NotesUpdater.notifyNotesUpdated(combinIds,
								HztApp.context);
						if (combinIdRemove != null) {
							NotesUpdater.notifyNoteUpdated(combinIdRemove,
									getActivity());
							startNotesUpdateParse();
							loadNote(combinIdRemove);
							notesUpdater.refresh();

						}
					}
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.reemotion_success),
							Toast.LENGTH_SHORT).show();
				} else if (code == 404) {
					refreshFinished();
					Toast.makeText(
							getActivity(),
							getActivity()
									.getString(R.string.reemotion_failure),
							Toast.LENGTH_SHORT).show();
				} else {
					BaseActivity.mActivity.onException(code, exception, -1);
					Toast.makeText(
							getActivity(),
							getActivity()
									.getString(R.string.reemotion_failure),
							Toast.LENGTH_SHORT).show();
				}
			}

		};
	}

	// Replaces the store and updater with ones for sbuType and takes a new token. A fresh queue
	// drops notifications from the old updater. It then runs the same load ladder as onResume and
	// finally builds a new adapter, which it attaches to the list and shares with the updater.
	public void refreshTimelineBySbuType(int sbuType) {

		storeMgr = StoreMgr.openNoticeNotesStore(sbuType);
		notesUpdater = new NotesUpdater(HztApp.context, "notice",
				null, sbuType, 1);

		notesUpdater.refresh();
		notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
		notesUpdaterOnIdle = true;
		newDraft = false;
		notificationList = new ArrayList<NotesUpdaterNotification>();
		// Starts a main load when the list already holds rows or the new store is empty. The
		// ladder below then tests the same conditions again.
		if (mAdapter.listStoreItems.size() != 0 || storeMgr.getTotal() == 0) {
			mainLoadNotes();
		}

		if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
			mainLoadNotes();
		} else if (newDraft) {
			insertDraftNote();
		} else if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
			forwardRefresh();
		} else {
			getProfile(false);
		}

		if (notificationList.size() > 0) {
			parseNotesUpdateNotification();
		}

		notesUpdater.refresh();
		mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity,
				R.layout.timeline_list_item, this, true, -1) {
			@Override
			public void sendEmotion(int position, String id, Object[] objects) {
				if (objects[0].equals("emotion")) {// 点赞
					addEmotion(position, (String) objects[1],
							(Integer) objects[2]);
				} else if (objects[0].equals("delete")) {// 取消点赞
					removeEmotion(position, (String) objects[1],
							(Integer) objects[2]);
				}
			}
		};

		notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
		// The footer is removed before it is added so exactly one copy is attached when the new
		// adapter is set.
		mLvTimeline.removeFooterView(mFooterView);
		mLvTimeline.addFooterView(mFooterView, null, false);
		mLvTimeline.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	// Pages at most 25 items from the store. A forward load, or any load while the list is empty,
	// takes the first 25. A backward load takes rows whose combin_id is below the last row's. An
	// empty page sets loadedItemList to null, and either way loadType becomes the type fixed by
	// the direction.
	private class LoadNotesTask extends AbstractTask {

		public static final int DIRECTION_FORWARD = 1;
		public static final int DIRECTION_BACKWARD = 2;

		private static final int TYPE_MAIN_LOAD = 1;
		private static final int TYPE_BACKWARD_LOAD = 2;
		private static final int TYPE_FILL_FRACTURE = 3;

		private final int direction;
		private int loadType;
		private final int defaultLoadType;
		private List<? extends AbstractStoreItem> loadedItemList;

		public LoadNotesTask(int direction) {
			this.direction = direction;
			defaultLoadType = direction == DIRECTION_FORWARD ? TYPE_MAIN_LOAD
					: TYPE_BACKWARD_LOAD;
		}

		@Override
		public void execute() throws Exception {
			List<? extends AbstractStoreItem> items;
			if (direction == DIRECTION_FORWARD
					|| mAdapter.listStoreItems.size() == 0) {
				items = storeMgr.listWithLimit(25);
			} else {
				String combinId;
				// Only the tail's combinId is read, under the lock, to anchor the next page.
				synchronized (mLockAdapter) {
					combinId = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId;
				}
				String inClause = String.format("combin_id<%s",
						DatabaseUtils.sqlEscapeString(combinId));
				items = storeMgr.listWithWhereClause(inClause, false, 25);
			}
			if (items.size() == 0) {
				loadType = defaultLoadType;
				loadedItemList = null;
			} else {
				loadType = defaultLoadType;
				loadedItemList = items;
			}
		}

		/**
		 * Always closes the loading layer, ends the header refresh and removes the footer first.
		 * On success it appends the page. A main load then triggers a network forward refresh. A
		 * backward load that came back empty asks the updater for more unless one is busy, in
		 * which case paging is reopened. On error, backward paging is reopened and the refresh is
		 * ended.
		 */
		public final TaskUtil.ProtocolCompletion onLoadFinished = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int errorCode, HztException exception) {
				BaseActivity.mActivity.closeLoadingLayer();
				mElasticRefreshView.setLoadingState(false);
				mElasticRefreshView.onHeaderRefreshComplete();
				mLvTimeline.removeFooterView(mFooterView);
				if (errorCode == 0) {
					if (loadType == TYPE_FILL_FRACTURE) {
						if (!NotesUpdater.gUpdating) {
							notesUpdater
									.refreshFracture(loadedItemList
											.get(cilckPosition).combinId);
						} else {
							canBackLoadFlag = true;
						}
					} else {

						if (loadedItemList != null) {
							List<NoteStoreItem> tempList = new ArrayList<NoteStoreItem>();
							// Null entries are skipped, so the appended count can be lower than
							// the page size.
							for (AbstractStoreItem item : loadedItemList) {
								if (item != null) {
									tempList.add((NoteStoreItem) item);
								}
							}

							synchronized (mLockAdapter) {
								mAdapter.listStoreItems.addAll(tempList);
								LogUtils.e("主页数据的条数："
										+ mAdapter.listStoreItems.size());
								mAdapter.notifyDataSetChanged();
							}
							notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
							mLvTimeline.removeFooterView(mFooterView);
						}

						if (loadType == TYPE_MAIN_LOAD) {
							if (loadedItemList != null) {
								mLvTimeline.setVisibility(View.VISIBLE);
							}
							canBackLoadFlag = true;
							forwardRefresh();
						} else if (loadType == TYPE_BACKWARD_LOAD) {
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
					BaseActivity.mActivity.onException(errorCode, exception, -1);
					if (loadType == TYPE_BACKWARD_LOAD) {
						canBackLoadFlag = true;
					}
					refreshFinished();
				}
			}
		};
	}

	// Handles publish manager broadcasts, and an action of -1 means none was given. Action 2
	// deletes the stored publish progress entry for the note and forgets the id.
	private class PublishProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					PublishService.INTENT_ACTION_PUBLISH_MANAGER)) {

				int action = intent.getIntExtra(
						PublishService.EXTRA_PUBLISH_MANAGER_ACTION, -1);
				if (action == -1) {
					return;
				}

				int progress = intent.getIntExtra(
						PublishService.EXTRA_PUBLISH_MANAGER_PROGRESS, 0);

				currentPublishingDraftId = intent
						.getStringExtra(PublishService.EXTRA_PUBLISH_MANAGER_NOTE_ID);
				currentProgress = progress;

				switch (action) {
				case 2:
					DictionaryDao.remove(
							"com.torlaren.dictionary.key.publish_progress",
							currentPublishingDraftId);
					currentPublishingDraftId = null;
					break;

				case 3:
				case 4:
					if (NoteDao.draftExists()) {

					}
					break;
				}
			}
		}

	}

	// get the data when refresh is down
	@Override
	public void onRefresh() {
		forwardRefresh();

	}

	@Override
	public void onScrollOvered() {
		refreshDown();
	}

	// Any matching broadcast scrolls the list to its first row.
	private class Back2TopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			back2Top();
		}

	}

	public void back2Top() {
		mLvTimeline.setSelection(0);
	}

	// Only the first id is used. It is inserted at its sorted position if absent, if the note
	// exists in NoteDao, and if the store returns exactly one row. Unlike insertDraftNote, nothing
	// stops it from landing below the last loaded row.
	private void noteUpdateSleep(List<String> combinIds) {
		String combinId = combinIds.get(0);
		int index = MiscUtils.binarySearchIndex(combinId, true,
				(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
		if (index == -1) {
			String noteId = MiscUtils.idFromCombinId(combinId);
			Note note = NoteDao.getNoteByID(noteId);
			if (note != null) {
				index = MiscUtils.binaryInsertIndex(combinId, true,
						(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);

				String inClause = String.format("combin_id=%s",
						DatabaseUtils.sqlEscapeString(combinId));
				List<? extends AbstractStoreItem> items = storeMgr
						.listWithWhereClause(inClause, false, 1);
				if (items != null && items.size() == 1) {
					NoteStoreItem item = (NoteStoreItem) items.get(0);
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

	// Each id missing from the list is fetched from the store and inserted at its sorted position.
	// The adapter is notified once at the end, only if something was added.
	private void noteUpdateAdded(List<String> combinIds) {
		Boolean needReloadData = false;
		for (String combinId : combinIds) {
			int index = MiscUtils.binarySearchIndex(combinId, true,
					(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
			if (index == -1) {
				index = MiscUtils.binaryInsertIndex(combinId, true,
						(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
				String inClause = String.format("combin_id=%s",
						DatabaseUtils.sqlEscapeString(combinId));
				List<? extends AbstractStoreItem> items = storeMgr
						.listWithWhereClause(inClause, false, 1);
				if (items != null && items.size() == 1) {
					NoteStoreItem item = (NoteStoreItem) items.get(0);
					if (item != null) {
						mAdapter.listStoreItems.add(index, item);
						needReloadData = true;

					}
				}
			}
		}
		LogUtils.e("noteUpdateAdded mAdapter.listStoreItems : "
				+ mAdapter.listStoreItems.size());
		if (needReloadData) {
			notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
			mAdapter.notifyDataSetChanged();
		}
	}

	// The list itself is not changed. If any id is showing, the adapter is notified so those rows
	// are bound again from their items.
	private void noteUpdateUpdated(List<String> combinIds) {
		Boolean needReloadData = false;
		for (String combinId : combinIds) {
			int index = MiscUtils.binarySearchIndex(combinId, true,
					(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
			if (index != -1) {
				needReloadData = true;
			}
		}
		if (needReloadData) {
			notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
			mAdapter.notifyDataSetChanged();
		}
	}

	// Each id is searched again after earlier removals, so the indices always match the current
	// list.
	private void noteUpdateDeleted(List<String> combinIds) {
		Boolean needReloadData = false;
		for (String combinId : combinIds) {
			int index = MiscUtils.binarySearchIndex(combinId, true,
					(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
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

	// For each pair, the row with the old id is removed first. The new id is then fetched from the
	// store and inserted if absent and not older than the last row. For example, with rows A, C
	// and E, replacing C by D removes C and inserts D between A and E, while an id below E is
	// skipped. An empty list returns at once.
	private void noteUpdateReplaced(
			List<NotesUpdaterNotificationItem> notesUpdaterNotificationItems) {
		Boolean needReloadData = false;
		if (mAdapter.listStoreItems.size() == 0) {
			return;
		}
		for (NotesUpdaterNotificationItem notesUpdaterNotificationItem : notesUpdaterNotificationItems) {
			if (notesUpdaterNotificationItem != null) {
				String combinId = notesUpdaterNotificationItem.combinId;
				String oldCombinId = notesUpdaterNotificationItem.oldCombinId;
				int index = MiscUtils.binarySearchIndex(oldCombinId, true,
						(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
				if (index != -1) {

					mAdapter.listStoreItems.remove(index);
					needReloadData = true;
				}
				// If the removal emptied the list, this check is skipped and the new id goes in at
				// index 0.
				if (mAdapter.listStoreItems.size() > 0) {
					// skip items older than the last loaded one
					if (combinId.compareTo(mAdapter.listStoreItems
							.get(mAdapter.listStoreItems.size() - 1).combinId) < 0) {
						continue;
					}

				}
				index = MiscUtils.binarySearchIndex(combinId, true,
						(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
				if (index == -1) {
					String inClause = String.format("combin_id=%s",
							DatabaseUtils.sqlEscapeString(combinId));
					List<? extends AbstractStoreItem> items = storeMgr
							.listWithWhereClause(inClause, false, 1);
					if (items != null && items.size() == 1) {
						NoteStoreItem item = (NoteStoreItem) items.get(0);
						index = MiscUtils.binaryInsertIndex(combinId, true,
								(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
						if (item != null) {
							mAdapter.listStoreItems.add(index, item);
							needReloadData = true;

						}
					}
				}
			}
		}
		if (needReloadData) {
			notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
			mAdapter.notifyDataSetChanged();
		}
	}
}
