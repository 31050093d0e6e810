/*
 * Shows a timeline of notes from a local store in a list and keeps it in step with a NotesUpdater
 * that refreshes from the network. Pages of 25 are read from StoreMgr into the adapter's
 * listStoreItems, and that same list object is handed to notesUpdater.noteItems after each change.
 * Update notifications arrive by broadcast and are queued in notificationList. A task sorts the
 * head notification into sleep, added, updated, deleted and replaced id lists, and its completion
 * applies them, removes the head and chains to the next; notesUpdaterOnIdle keeps one chain
 * running. Receivers are registered in onCreate and unregistered in onDestroy.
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
 * Acts as the adapter's row-operation callback and as the refresh view's listener: a pull calls
 * onRefresh, which runs forwardRefresh, and scrolling past the end calls onScrollOvered, which
 * runs refreshDown.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class ParentContentFragment extends Fragment implements
		TimelineFragmentAdapter.IItemOperateInterface,
		ElasticRefreshView.OnRefreshListener,
		ElasticRefreshView.OnScrollOverListener {

	// Receivers are created once with the fragment and held in fields, so onDestroy can unregister
	// the same instances that initNoteUpdaterReceivers registered.
	private NotesUpdaterReceiver notesUpdaterReceiver = new NotesUpdaterReceiver();
	private DraftAddedReceiver draftAddedReceiver = new DraftAddedReceiver();
	private CommentRefreseReceiver commentRefreshRefresh = new CommentRefreseReceiver();
	private static final String CURRENTSCHOOL_NAME = "currentschool_name";
	private static final String CURRENTSCHOOL_NAME_KEY = "currentschool_name_key";
	private boolean fastPause;
	private View rootView;
	private MainActivity mActivity;
	private final int notePosition = 0;
	private Profile profile;
	private ImageView coverUserPhoto;
	private TextView mUserName;
	private TextView mUserDesc;
	private ListView mLvTimeline;
	private ElasticRefreshView mElasticRefreshView;
	private TimelineFragmentAdapter mAdapter;
	private View mEmpty;
	private int entry;
	public NotesUpdater notesUpdater;
	// Read from NotesUpdater.notesUpdaterTokenSequence whenever a new updater is created, and
	// compared with notification.token so that clearing, added items and finish handling apply
	// only to notifications carrying this token.
	private int notesUpdaterToken;
	// True while no parse chain is running; callers set it false before
	// parseNotesUpdateNotification, and OnNotesUpdateParseDone sets it true again once the queue
	// is empty.
	private Boolean notesUpdaterOnIdle;
	// FIFO of pending notifications: receivers append at the end, the parse task and handler read
	// index 0, and the head is removed only after it has been applied; add, get and remove run
	// under mLockAdapter.
	private List<NotesUpdaterNotification> notificationList;
	// Guards both notificationList and, in several places, mAdapter.listStoreItems.
	private final Object mLockAdapter = new Object();
	private StoreMgr storeMgr;

	private static final int mLoadDataCount = 100;
	// Registered for the "com.torlaren.minhang.jia.parent" action and scrolls the timeline back to
	// its first row.
	private class Back2TopReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			back2Top();
		}
		
	}
	private Back2TopReceiver mbackTopreceiver=new Back2TopReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the hosting activity to be a MainActivity; any other host throws
		// ClassCastException here.
		mActivity = (MainActivity) getActivity();
		
		profile = ProfileDao.getCurrent();
		sft = new SpfUtil(mActivity, CURRENTSCHOOL_NAME);
		// The push manager gets a user id only when a current profile exists.
		if (profile != null) {
		AbstractPushManager.setCurrentUser(profile.id);
		}
			
		// Registering in onCreate pairs with finalizeNoteUpdaterReceivers in onDestroy, so the
		// receivers live as long as the fragment and not just its view.
		initNoteUpdaterReceivers();
	}
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Views, store, updater and adapter are built only on the first call; later calls return
		// the same rootView, so the loaded list survives the view being recreated.
		if (rootView == null) {
			  
			 rootView = inflater.inflate(R.layout.content_fragment, container,false);
			mLvTimeline = (ListView) rootView.findViewById(R.id.timeline_list_view);
			mElasticRefreshView=(ElasticRefreshView) rootView.findViewById(R.id.main_view);
			storeMgr=StoreMgr.openParentNotesStore();
			notesUpdater = new NotesUpdater(HztApp.context, "parent", null, 55, 7);
			// The token is captured right after the updater is constructed, before any refresh is
			// started on it.
			notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
			notesUpdaterOnIdle = true;
			this.newDraft = false;
			notificationList = new ArrayList<NotesUpdaterNotification>();
			// The adapter's sendEmotion expects obj[0] to be "emotion" or "delete", obj[1] the
			// combin id and obj[2] an Integer emotion type; any other obj[0] is ignored.
			mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity, R.layout.timeline_list_item, this, true,-1) {
				@Override
				public void sendEmotion(int sendPosition ,String combinId,Object[] obj){
					if(obj[0].equals("emotion")){
						addEmotion(sendPosition,(String)obj[1],(Integer)obj[2]);
					}else if (obj[0].equals("delete")) {
						removeEmotion(sendPosition,(String)obj[1],(Integer)obj[2]);
					}
					

				}
			};
			// The loading footer is added as not selectable; onLoadFinished removes it and
			// refreshDown or backLoadNotes put it back.
			mFooterView=getActivity().getLayoutInflater().inflate(R.layout.global_listview_loading, null);
			mLvTimeline
					.addFooterView(mFooterView, null, false);
			mLvTimeline.setAdapter(mAdapter);
			// The updater gets a reference to the adapter's own list, not a copy, so items it sees
			// are the rows on screen; the cast needs listStoreItems to be an ArrayList at runtime.
			notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
			
			mElasticRefreshView.setOnRefreshListener(this);
			mElasticRefreshView.setOnScrollOverListener(this);
			// The loading layer is closed later by onLoadFinished, refreshFinished or an early
			// return in forwardRefresh.
			BaseActivity.mActivity.showLoadingLayer();
		}
		 
		// a reused rootView must be detached from its previous parent
		ViewGroup p = (ViewGroup)rootView.getParent();
		if(p !=null){
			p.removeView(rootView);
		}
		
		return rootView;
	}

	// Runs the profile fetch protocol; only a nonzero error code leads to anything, which is
	// reported through the activity's onException.
	private void getProfile(final boolean fetchProfileOnly) {

		TaskUtil.executeProtocol(ProfileProtocol.getFetchProtocol(), new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int errCode, HztException exception) {
				if (errCode == 0) {
					if (!fetchProfileOnly) {
					}
				} else {
					BaseActivity.mActivity.onException(errCode, exception,-1);
				}
			}
		});
	}
	
	
	// Picks exactly one action: list empty but store has rows loads the first page from the store;
	// a pending draft is inserted; list and store both empty start a network refresh; otherwise
	// the profile is fetched.
	@Override
	public void onResume() {

		super.onResume(); 
		Log.e("fragment", "ClassContentFragment onresume");
		TCAgent.onPageStart(getActivity(), "ClassContentFragment");
		MobclickAgent.onPageStart("ClassContentFragment"); // (页面名称)
		if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
			Log.e("Fragment Content", "ClassContent获取到的数据：" + storeMgr.getTotal());
			mainLoadNotes();
		} else if (this.newDraft) {
			insertDraftNote();
		} else if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
			forwardRefresh();
		} else {
			getProfile(false);
		}
		
		// Starts a parse chain only if notifications are queued and none is running; the flag is
		// cleared first so a receiver arriving meanwhile does not start a second chain.
		if (notificationList.size() > 0 && notesUpdaterOnIdle) {
			notesUpdaterOnIdle = false;
			parseNotesUpdateNotification();
		}
		
	}
	// Runs the same four-way choice as onResume when the fragment becomes visible, but only once
	// onCreateView has set mAdapter and storeMgr, since this hint can come before the view exists.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { 
		if (isVisibleToUser && null !=mAdapter&&null !=storeMgr) {
			 
			if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
				Log.e("Fragment Content", "ClassContent获取到的数据：" + storeMgr.getTotal());
				mainLoadNotes();
			} else if (this.newDraft) {
				insertDraftNote();
			} else if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
				forwardRefresh();
			} else {
				getProfile(false);
			}
			
			// Unlike onResume, this starts a parse whenever the queue is non-empty, without
			// reading or setting notesUpdaterOnIdle.
			if(notificationList.size()>0){
				parseNotesUpdateNotification();
			}
			 
		} 
		super.setUserVisibleHint(isVisibleToUser);
	}
	// Runs the parse task through TaskUtil and passes a new OnNotesUpdateParseDone, which applies
	// the parsed head and chains to the next queued notification.
	private void parseNotesUpdateNotification() {
		ParseNotesUpdateNotificationTask p = new ParseNotesUpdateNotificationTask();
		TaskUtil.executeProtocol(p, new OnNotesUpdateParseDone());
	}

	
	// Each IntentFilter holds one action, so each receiver gets only its own broadcast: draft
	// added, updater notification, timeline refresh and back to top.
	private void initNoteUpdaterReceivers() {
		IntentFilter intentFilter = new IntentFilter(
				"com.torlaren.zella.draftadded");
		this.getActivity().registerReceiver(draftAddedReceiver, intentFilter);

		intentFilter = new IntentFilter(
				"com.torlaren.minhang.jia.notesupdater");
		this.getActivity().registerReceiver(notesUpdaterReceiver, intentFilter);
		
		intentFilter=new IntentFilter("com.torlaren.minhang.jia.refreshtimeline");
		this.getActivity().registerReceiver(commentRefreshRefresh, intentFilter);
		
		intentFilter=new IntentFilter("com.torlaren.minhang.jia.parent");
		this.getActivity().registerReceiver(mbackTopreceiver, intentFilter);
	}

	// Reads the note by the given id and turns a repost into a normal note before returning it.
	private Note loadNote(String combinId) {
		Note note = NoteDao.getNoteByID(combinId);
		note = Note.transRepostToNormalNote(note);
		return note;
	}

	// Applies the head notification without removing it until the end. A clear flag empties the
	// list first, only for a matching token; a sleep id, if present, is applied alone and the
	// other four lists are skipped; otherwise added, updated, deleted and replaced run in that
	// order.
	private void handleNotesUpdateNotification() {
		if (notificationList != null && notificationList.size() > 0) {
			NotesUpdaterNotification notification;
			synchronized (mLockAdapter) {
				notification = notificationList.get(0);
			}
			// Item changes are applied only for code 0; a failed notification still reaches the
			// visibility and update-type steps below.
			if (notification.code == 0) {
				if (notesUpdaterToken == notification.token) {
					if (notification.clear) {
						mAdapter.listStoreItems.clear();
						notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
						mAdapter.notifyDataSetChanged();
					}
				}
				// Each list is passed as a new copy, so the next parse task's clear() calls do not
				// empty the lists the handlers are using.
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
						noteUpdateReplaced(new ArrayList<NotesUpdaterNotificationItem>(
								replacedArray));
					}
				}

			}

			// The list is made visible whatever the notification's code or token.
			mLvTimeline.setVisibility(View.VISIBLE);
			if (notesUpdaterToken == notification.token) {
				// LATEST ends the refresh and refetches the profile, DELETED reports errors other
				// than 404, and MORE or FRACTURE allow the next backward load; other types change
				// nothing here.
				if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_LATEST) {
					refreshFinished();
					getProfile(false);
				} else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_DELETED) {
					if (notification.code != 0 && 404 != notification.code) {

						BaseActivity.mActivity.onException(
								notification.code,
								new HztException(notification.code),-1);
					}
				} else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_MORE
						|| notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_FRACTURE) {

					this.canBackLoadFlag = true;

				}
			}
			// Removing the head last lets OnNotesUpdateParseDone check the remaining size and
			// decide whether to parse the next one.
			if (notificationList.size() > 0) {
				synchronized (mLockAdapter) {
					notificationList.remove(0);
				}
			}
	 
		}
	}

	// Clears refreshing under runnerLock so the next forwardRefresh can pass its check-and-set;
	// cancelRefreshIvAnimation is set to true here and to false when a refresh starts.
	private void refreshFinished() {
		BaseActivity.mActivity.closeLoadingLayer();
		cancelRefreshIvAnimation = true;
		synchronized (runnerLock) {
			if (refreshing) {
				refreshing = false;
	 
			}
		}
		 
	}

	// Called on scroll-over. With an empty list the footer is removed and re-added so only one
	// copy stays, and nothing loads; otherwise one backward load runs, and the flag is cleared
	// first so repeated scroll events start no more until a callback sets it true again.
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

	// Direction 2 is DIRECTION_BACKWARD; the footer shows while the next page is read and is
	// removed in onLoadFinished.
	private void backLoadNotes() {
		LoadNotesTask p = new LoadNotesTask(
				2);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(p,
				p.onLoadFinished);
		mLvTimeline.addFooterView(mFooterView, null, false);
		BaseActivity.mActivity.registerThread(thread);
	}

	// Direction 1 is DIRECTION_FORWARD, which always reads the first page from the store, under
	// the loading layer.
	private void mainLoadNotes() {
		BaseActivity.mActivity.showLoadingLayer();
		LoadNotesTask p = new LoadNotesTask(
				1);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(p,
				p.onLoadFinished);
		BaseActivity.mActivity.registerThread(thread);
	}

	// 下拉刷新
	private void forwardRefresh() {

		BaseActivity.mActivity.showLoadingLayer();
		// If the note currently being published is already in the store, computed as the combin id
		// of its creation time in milliseconds and its id, no refresh is made and the layer is
		// closed.
		if (PublishService.getPublishingNoteId() != null) {
			Note note = NoteDao.getNoteByID(PublishService
					.getPublishingNoteId());
			if (null != note) {
				String combinId = MiscUtils.getCombinId(
						note.createAt.getTimeInMillis(), note.id);
				if (storeMgr.containsCombinId(combinId)) {
					BaseActivity.mActivity.closeLoadingLayer();
					return;
				}
			}
		}

		// Check-and-set under runnerLock, so of two overlapping calls only the first goes on; the
		// other returns and leaves the loading layer to the first call's completion.
		synchronized (runnerLock) {
			if (refreshing) {
				LogUtils.d("onTouchEvent", "refreshing");
				return;
			} else {
				refreshing = true;
	 
			}
		}
		// While any updater is busy, as NotesUpdater.gUpdating shows, the flag just set is cleared
		// again and no refresh is requested, so a later call can try again.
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

	// Reads one page of up to 25 items from the store on a task and appends them to the adapter in
	// onLoadFinished; the load type follows only from the direction: 1 gives TYPE_MAIN_LOAD and 2
	// gives TYPE_BACKWARD_LOAD.
	private class LoadNotesTask extends AbstractTask {
		public static final int DIRECTION_FORWARD = 1;
		public static final int DIRECTION_BACKWARD = 2;
		private static final int TYPE_MAIN_LOAD = 1;
		private static final int TYPE_BACKWARD_LOAD = 2;
		private static final int TYPE_FILL_FRACTURE = 3;

		private final int direction;
		private final int defaultLoadType;
		private int loadType;
		private List<? extends AbstractStoreItem> loadedItemList;

		public LoadNotesTask(int direction) {
			this.direction = direction;
			this.defaultLoadType = direction == DIRECTION_FORWARD ? TYPE_MAIN_LOAD
					: TYPE_BACKWARD_LOAD;
		}

		/**
		 * A forward load, or any load on an empty list, takes the first 25 rows; a backward load
		 * takes 25 rows whose combin_id sorts below the last shown row, for example combin_id<'X'
		 * when the last row is X, so the list runs from larger to smaller combin ids.
		 */
		@Override
		public void execute() throws Exception {

			List<? extends AbstractStoreItem> storeItems;
			if (direction == DIRECTION_FORWARD
					|| mAdapter.listStoreItems.size() == 0) {
				storeItems = storeMgr
						.listWithLimit(25);
			} else {
				String combinId;
				synchronized (mLockAdapter) {
					combinId = mAdapter.listStoreItems
							.get(mAdapter.listStoreItems.size() - 1).combinId;
				}
				String whereClause = String.format("combin_id<'%s'", combinId);
				storeItems = storeMgr.listWithWhereClause(
						whereClause, false, 25);
			}

			// An empty page is stored as null, which onLoadFinished reads as "the store has
			// nothing more" and uses to choose a network fetch.
			if (storeItems.size() == 0) {
				loadType = defaultLoadType;
				loadedItemList = null;
			} else {
				loadType = defaultLoadType;
				loadedItemList = storeItems;
			}

		}

		/**
		 * Always closes the loading layer, resets the refresh view and drops the footer before
		 * looking at the result, so the UI is released on errors too.
		 */
		public final TaskUtil.ProtocolCompletion onLoadFinished = new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int errCode, HztException exception) {
				BaseActivity.mActivity.closeLoadingLayer();
				mElasticRefreshView.setLoadingState(false);
				mElasticRefreshView.onHeaderRefreshComplete();
				mLvTimeline
						.removeFooterView(mFooterView);
				 
				if (errCode == 0) {
					if (loadType == TYPE_FILL_FRACTURE) {

						if (!NotesUpdater.gUpdating)
							notesUpdater
									.refreshFracture(loadedItemList
											.get(cilckPosition).combinId);
						else
							canBackLoadFlag = true;
					} else {
						if (loadedItemList != null) {
							// Null entries are skipped, and each item is cast to NoteStoreItem
							// before being appended in one addAll under the lock.
							List<NoteStoreItem> tempList = new ArrayList<NoteStoreItem>();
							for (AbstractStoreItem item : loadedItemList) {
								if (null != item) {
									tempList.add((NoteStoreItem) item);
								}
							}
							synchronized (mLockAdapter) {
								mAdapter.listStoreItems
										.addAll(tempList);

								LogUtils.e("主页数据的条数："+mAdapter.listStoreItems.size());
								
								mAdapter.notifyDataSetChanged();
							}
							
							notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
	 
							mLvTimeline.removeFooterView(mFooterView);
						}

						// After a main load, backward paging is enabled and a network refresh
						// follows, so newer notes are fetched after the stored ones are shown.
						if (loadType == TYPE_MAIN_LOAD) {
							if (loadedItemList != null) {
								mLvTimeline
										.setVisibility(View.VISIBLE);
							}

							canBackLoadFlag = true;

							forwardRefresh();
						} else if (loadType == TYPE_BACKWARD_LOAD) {

							// A backward page with rows resets UpdateNotesHelper.refreshState to
							// 0; an empty page asks the updater for older notes from the network,
							// unless an update is already running, in which case paging is just
							// enabled again.
							if (loadedItemList != null) {
								canBackLoadFlag = true;

								UpdateNotesHelper.refreshState = 0;
							} else {
								if (!NotesUpdater.gUpdating)
									notesUpdater.refreshMore();
								else
									canBackLoadFlag = true;
							}
						}
					}

				} else {
					BaseActivity.mActivity.onException(errCode, exception,-1);
					if (loadType == TYPE_BACKWARD_LOAD) {
						canBackLoadFlag = true;
					}
					refreshFinished();
				}

			}
		};
	}

	// Receivers are unregistered and the object cache is cleaned before the superclass is
	// destroyed.
	@Override
	public void onDestroy() {

		finalizeNoteUpdaterReceivers();
		ObjectCache.getInstance().cleanup();
		super.onDestroy();
	}

	private void finalizeNoteUpdaterReceivers() {
		// One try block covers all four calls, so if one unregister throws, the exception is
		// ignored and the calls after it do not run.
		try {
			if (notesUpdaterReceiver != null) {
				mActivity.unregisterReceiver(notesUpdaterReceiver);
			}
			if (draftAddedReceiver != null) {
				mActivity.unregisterReceiver(draftAddedReceiver);
			}
	 
			if(commentRefreshRefresh!=null){
				mActivity.unregisterReceiver(commentRefreshRefresh);
			}
			if(mbackTopreceiver!=null){
				mActivity.unregisterReceiver(mbackTopreceiver);
			}

		} catch (Exception e) {
		}
	}

	// Queues each notification; a chain is started only when this is the only queued item and none
	// is running, and a running chain reaches later items through OnNotesUpdateParseDone's
	// recheck.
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

	// Stores the draft's combin id and sets the pending flag before calling insertDraftNote, which
	// clears the flag; the same pending draft is retried from onResume or setUserVisibleHint if it
	// cannot be inserted now.
	private class DraftAddedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ParentContentFragment.this.newDraft = true;
			ParentContentFragment.this.draftCombinId = intent
					.getStringExtra("combinId");
			insertDraftNote();
		}
	}

	// Reads the publish manager action; a missing action gives the default -1 and is ignored, and
	// only code 2 changes state here, by deleting the note's entry under the publish progress
	// dictionary key and clearing the current draft id.
	private class PublishProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					PublishService.INTENT_ACTION_PUBLISH_MANAGER)) {
				int action = intent.getIntExtra(
						PublishService.EXTRA_PUBLISH_MANAGER_ACTION, -1);
				if (action != -1) {
					int progress = intent.getIntExtra(
							PublishService.EXTRA_PUBLISH_MANAGER_PROGRESS, 0);

					ParentContentFragment.this.currentPublishingDraftId = intent
							.getStringExtra(PublishService.EXTRA_PUBLISH_MANAGER_NOTE_ID);
					ParentContentFragment.this.currentProgress = progress;

					switch (action) {
					case 2: {
						DictionaryDao
								.remove("com.torlaren.dictionary.key.publish_progress",
										currentPublishingDraftId);
						currentPublishingDraftId = null;
					}
						break;
					case 3:
					case 4: {
						if (NoteDao.draftExists()) {

						}
					}
						break;
					default:
						break;
					}
				}
			}
		}

	}

	// Fetches the file server host only when HztApp has none yet, and reports a failed fetch
	// through the activity.
	private void getFileServer() {
		String fileServerHost = HztApp.getFileServerHost();
		if (fileServerHost == null) {
			AbstractProtocol p = new FileServerProtocol();
			TaskUtil.TaskThread thread = TaskUtil.executeProtocol(p,
					new TaskUtil.ProtocolCompletion() {

						@Override
						public void onComplete(int errCode,
								HztException exception) {
							if (0 != errCode) {
								BaseActivity.mActivity.onException(errCode,
										exception,-1);
							}
						}
					});
			BaseActivity.mActivity.registerThread(thread);
		}
	}

	// runnerLock guards refreshing, which forwardRefresh sets and refreshFinished clears.
	private final Object runnerLock = new Object();
	private boolean refreshing = false;
	 
	private ImageView mUserCricleCover;
	private ImageView mCategory;
	
	private View mFooterView;
	private View header;
	private SlidingMenu mMenu;
	private String mSelectedClassId;
	private Animation refreshRotate;
	private int mCurIndex=0;
	private Boolean cancelRefreshIvAnimation;
	// Gate for backward paging: refreshDown clears it before each load, and load callbacks or
	// MORE/FRACTURE notifications set it again.
	private Boolean canBackLoadFlag = true;
	private SpfUtil sft;
	// Filled by ParseNotesUpdateNotificationTask for the head notification and read by
	// handleNotesUpdateNotification; all five are cleared at the start of every parse.
	private final List<String> sleepArray = new ArrayList<String>();
	private final List<String> addedArray = new ArrayList<String>();
	private final List<String> updatedArray = new ArrayList<String>();
	private final List<String> deletedArray = new ArrayList<String>();
	private final List<NotesUpdaterNotificationItem> replacedArray = new ArrayList<NotesUpdaterNotificationItem>();

	private String draftCombinId;
	private Boolean newDraft;
	// Position of the last row whose dialog or comment box was opened; deleteItem removes the row
	// at this position.
	private int cilckPosition;
	private String currentPublishingDraftId;
	private int currentProgress;


	// Scrolls the list so the row at position is at the top.
	@Override
	public void pickUpFullText(int position) {
		mLvTimeline.setSelection(position);
	}

	@Override
	public void showOperateDialog(int position,String combinId,String noteId) {
		// The position is remembered before the menu opens so a later deleteItem acts on this row.
		cilckPosition=position;
		((MainActivity)getActivity()).showPopupMenu(combinId,noteId); 
	}

	@Override
	public void showComentEdit(int position, String noteId) {
		cilckPosition=position;
		((MainActivity)getActivity()).showPopupComment(position, noteId); 
	
	}
	
	// The local note is found by the row at cilckPosition, while the network removal uses the
	// combinId argument, so both must name the same note; the row is removed even when no Note is
	// found.
	public void deleteItem(String combinId){
		Note note = mAdapter
				.getItem(cilckPosition);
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



	// Clears the pending flag first so a second call does nothing. An empty list inserts at 0; a
	// draft sorting above the last row goes to its sorted place, e.g. rows c and b with draft d; a
	// draft at or below the last row, e.g. a, is left for backward paging.
	private void insertDraftNote() {
		if (!newDraft)
			return;
		newDraft = false;
		// An index other than -1 means the draft is already shown, so nothing is inserted twice.
		if (MiscUtils.binarySearchIndex(draftCombinId, true,
				(ArrayList<NoteStoreItem>) mAdapter.listStoreItems) != -1)
			return;

		final int index;
		if (mAdapter.listStoreItems.size() == 0) {
			index = 0;
		} else if (mAdapter.listStoreItems.size() > 0
				&& draftCombinId.compareTo(mAdapter.listStoreItems
						.get(mAdapter.listStoreItems.size() - 1).combinId) > 0) {
			index = MiscUtils.binaryInsertIndex(draftCombinId, true,
					(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
		} else {
			return;
		}
		if (index < 0)
			return;
		// the id comes from a broadcast, so quotes are escaped before it enters the SQL clause
		String whereClause = String
				.format("combin_id='%s'", String.valueOf(draftCombinId).replace("'", "''"));
		List<? extends AbstractStoreItem> storeItems = storeMgr
				.listWithWhereClause(whereClause, false, 1);
		if (storeItems != null && storeItems.size() == 1) {
			final NoteStoreItem item = (NoteStoreItem) storeItems.get(0);
			if (item != null) {
				// The insertion is posted to the UI thread, and the list scrolls to the new top
				// only while it is visible.
				this.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						synchronized (mLockAdapter) {
							mAdapter.listStoreItems.add(index, item);
							notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
							mAdapter.notifyDataSetChanged();
						}
						if (mLvTimeline
								.getVisibility() == View.VISIBLE)
							mLvTimeline.setSelection(0);
					}
				});
			}
		}
	}

	// A missing id, a missing note or a draft stops here; missing notes and drafts show the
	// cannot-comment toast, and otherwise the emotion is sent by AddEmotionTask.
	private void addEmotion(int mPosition,String combinId,int emotionType){
		String noteId =MiscUtils.idFromCombinId(combinId);
		if(noteId == null || noteId.length() == 0 ){
			return;
		}
		Note note = NoteDao.getNoteByID(noteId);
		
		if(note == null || note.isDraft()){
			Toast.makeText(getActivity(),
					getActivity().getString(R.string.note_detail_cannot_comment_draft),
					Toast.LENGTH_SHORT).show();
			return;
		}
		AddEmotionTask addEmotion = new AddEmotionTask(combinId, emotionType, mPosition);
		BaseActivity.mActivity.registerThread(TaskUtil
				.executeProtocol(addEmotion,
						addEmotion.onEmotionAdded));	
	}
	
	private class AddEmotionTask extends AbstractTask {

		private final String noteId;
		private final int emotionType;
		private final String combinId;
		private final int mPosition;

		private AddEmotionTask(String combinId, int emotionType,int mPosition) {
			this.noteId = MiscUtils.idFromCombinId(combinId);
			this.emotionType = emotionType;

			this.combinId = combinId;
			this.mPosition = mPosition;
		}

		/**
		 * Sends the emotion to the server first and updates the local note only if that call
		 * returns without throwing.
		 */
		public void execute() throws Exception {
			new CommentsProtocol(noteId, emotionType).execute();
			Note.addEmotionToNote(noteId, emotionType);

		}

		public final TaskUtil.ProtocolCompletion onEmotionAdded = new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int errCode, HztException exception) {
				// On success the change is broadcast, an idle parse chain is started for queued
				// notifications, and a network refresh is started.
				if (errCode == 0) {

					if (combinId != null) {
						List<String> combinIds = new ArrayList<String>();
						combinIds.add(combinId);
						NotesUpdater.notifyNotesUpdated(
								combinIds,
								HztApp.context);


						if (combinId != null) {
							NotesUpdater.notifyNoteUpdated(combinId,
									getActivity());

							if (notificationList.size() > 0 && notesUpdaterOnIdle) {
								notesUpdaterOnIdle = false;
								parseNotesUpdateNotification();
							}

							loadNote(combinId);
							notesUpdater.refresh();

						}
					}
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.emotion_success),
							Toast.LENGTH_SHORT).show();

				} else if (errCode == 404) {
						refreshFinished();

					Toast.makeText(getActivity(),
							getActivity().getString(R.string.emotion_failure),
							Toast.LENGTH_SHORT).show();
				} else {
					BaseActivity.mActivity.onException(errCode, exception,-1);
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.emotion_failure),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
	}
	
	// Same checks as addEmotion, but a missing note or a draft returns without any toast.
	private void removeEmotion(int mPosition,String combinId,final int emotionType){
		String noteId =MiscUtils.idFromCombinId(combinId);
		if(noteId == null || noteId.length() == 0 ){
			return;
		}
		Note note = NoteDao.getNoteByID(noteId);
		if(note == null || note.isDraft()){
			
			return;
		}
		RemoveEmotionTask addEmotion = new RemoveEmotionTask(combinId, emotionType, mPosition);
		BaseActivity.mActivity.registerThread(TaskUtil
				.executeProtocol(addEmotion,
						addEmotion.onREEmotionAdded));	
	}
	
	private class RemoveEmotionTask extends AbstractTask {

		private final String noteIdRemove;
		private final int emotionTypeRemove;
		private final String combinIdRemove;
		private final int mPositionRemove;
	 

		private RemoveEmotionTask(String combinId, int emotionType,
				int mPosition) {
			this.noteIdRemove = MiscUtils.idFromCombinId(combinId);
			this.emotionTypeRemove = emotionType;

			this.combinIdRemove = combinId;
			this.mPositionRemove = mPosition;
		}

		/**
		 * Only the server delete is made here; the local note is not changed in this task.
		 */
		public void execute() throws Exception {
			
			new CommentsProtocol(noteIdRemove, emotionTypeRemove, "delete").execute();	
		}

		public final TaskUtil.ProtocolCompletion onREEmotionAdded = new TaskUtil.ProtocolCompletion() {

			// Success broadcasts the change, starts an idle parse chain for queued notifications
			// and refreshes from the network, as after adding an emotion; 404 and other errors are
			// handled as there, with the removal toasts.
			@Override
			public void onComplete(int errCode, HztException exception) {
				if (errCode == 0) {

					if (combinIdRemove != null) {
						List<String> combinIds = new ArrayList<String>();
						combinIds.add(combinIdRemove);
						NotesUpdater.notifyNotesUpdated(
								combinIds,
								HztApp.context);

						if (combinIdRemove != null) {
							NotesUpdater.notifyNoteUpdated(combinIdRemove,
									getActivity());

							if (notificationList.size() > 0 && notesUpdaterOnIdle) {
								notesUpdaterOnIdle = false;
								parseNotesUpdateNotification();
							}
							loadNote(combinIdRemove);
							notesUpdater.refresh();

						}
					}
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.reemotion_success),
							Toast.LENGTH_SHORT).show();
				} else if (errCode == 404) {
						refreshFinished();
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.reemotion_failure),
							Toast.LENGTH_SHORT).show();

				} else {
					BaseActivity.mActivity.onException(errCode, exception,-1);
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.reemotion_failure),
							Toast.LENGTH_SHORT).show();

				}

			}
		};
	}
	
	// Switches to the store for classId and a new updater, refreshing before the token is read,
	// then loads the first page and replaces the adapter; LoadNotesTask callbacks read mAdapter
	// when they run, so they append to whichever adapter the field holds then.
	public void refreshTimelineByClassId(String classId){
		storeMgr = StoreMgr
				.openUserNotesStore(classId);
		notesUpdater = new NotesUpdater(HztApp.context, "class", classId, 3, 8);
		notesUpdater.refresh();
		notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
		notesUpdaterOnIdle = true;
		this.newDraft = false;
		notificationList = new ArrayList<NotesUpdaterNotification>();
		mainLoadNotes();
		
		if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
			// The page loaded just above fills the list.
		} else if (this.newDraft) {
			insertDraftNote();
		} else if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
			forwardRefresh();
		} else {
			getProfile(false);
		}
		
		if(notificationList.size()>0){
			parseNotesUpdateNotification();
		}
		
	 
		notesUpdater.refresh();
		mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity, R.layout.timeline_list_item, this, true,-1) {
			@Override
			public void sendEmotion(int sendPosition ,String combinId,Object[] obj){
				if(obj[0].equals("emotion")){
					addEmotion(sendPosition,(String)obj[1],(Integer)obj[2]);
				}else if (obj[0].equals("delete")) {
					removeEmotion(sendPosition,(String)obj[1],(Integer)obj[2]);
				}
			}
		};
		notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
		mLvTimeline.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	// Same sequence as refreshTimelineByClassId but keeps the current storeMgr and builds an
	// updater with a null id and the given type.
	public void refreshTimelineBySbuType(int sbuType){
		notesUpdater = new NotesUpdater(HztApp.context, "class",
				null, 53, sbuType);
		notesUpdater.refresh();
		notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
		notesUpdaterOnIdle = true;
		this.newDraft = false;
		notificationList = new ArrayList<NotesUpdaterNotification>();
		
		mainLoadNotes();
		
		if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
			// The page loaded just above fills the list.
		} else if (this.newDraft) {
			insertDraftNote();
		} else if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() == 0) {
			forwardRefresh();
		} else {
			getProfile(false);
		}
		
		if(notificationList.size()>0){
			parseNotesUpdateNotification();
		}
		 
		notesUpdater.refresh();
	 
		
		mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity, R.layout.timeline_list_item, this, true,-1) {
			@Override
			public void sendEmotion(int sendPosition ,String combinId,Object[] obj){
				if(obj[0].equals("emotion")){
					addEmotion(sendPosition,(String)obj[1],(Integer)obj[2]);
				}else if (obj[0].equals("delete")) {
					removeEmotion(sendPosition,(String)obj[1],(Integer)obj[2]);
				}
			}
		};
		notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
		mLvTimeline.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	 

	// Handles only the first sleep id: if it is not shown and NoteDao has the note, its store row
	// is inserted at its sorted position and the list is redrawn.
	private void noteUpdateSleep(List<String> array){
		String combinId = array.get(0);

		int index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
		if (index == -1) {

			String noteId = MiscUtils.idFromCombinId(combinId);
			Note note = NoteDao.getNoteByID(noteId);
			if (note != null) {
				index = MiscUtils
						.binaryInsertIndex(
								combinId,
								true,
								(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);

				String whereClause = String.format("combin_id='%s'", String.valueOf(combinId).replace("'", "''"));
				List<? extends AbstractStoreItem> items = storeMgr
						.listWithWhereClause(whereClause, false, 1);
				if (items != null && items.size() == 1) {
					NoteStoreItem newItem = (NoteStoreItem) items
							.get(0);
					if (null != newItem) {
						synchronized (mLockAdapter) {
							mAdapter.listStoreItems.add(index,newItem);
						}
						notesUpdater.noteItems = (ArrayList<NoteStoreItem>) mAdapter.listStoreItems;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
	}
	
	// Each id not already shown is read from the store and inserted at its sorted position, e.g. b
	// between c and a; the updater reference and redraw happen once, after all ids.
	private void noteUpdateAdded(List<String> array){
		
		Boolean needReloadData = false;
		for (int i = 0; i < array.size(); i++) {
			String combinId = array.get(i);
			int index = MiscUtils.binarySearchIndex(combinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
			if (index == -1) {
				
				index = MiscUtils
						.binaryInsertIndex(
								combinId,
								true,
								(ArrayList<NoteStoreItem>) mAdapter.listStoreItems);

				String whereClause = String.format("combin_id='%s'", String.valueOf(combinId).replace("'", "''"));
				List<? extends AbstractStoreItem> items = storeMgr
						.listWithWhereClause(whereClause, false, 1);
				if (items != null && items.size() == 1) {
					NoteStoreItem newItem = (NoteStoreItem) items.get(0);
					if (null != newItem) {
							mAdapter.listStoreItems.add(index, newItem);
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
	

	// The list itself is not changed; a redraw is triggered only if at least one updated id is
	// currently shown.
	private void noteUpdateUpdated(List<String> array){
		
		Boolean needReloadData = false;
		for (int i = 0; i < array.size(); i++) {
			String combinId = array.get(i);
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
	
	 // Searching again for each id after earlier removals keeps every index valid for the list as
	 // it is at that point.
	 private void noteUpdateDeleted(List<String> array){ 
		 Boolean needReloadData = false;
			for (int i = 0; i < array.size(); i++) {
				String combinId = array.get(i);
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
	
	 // Does nothing on an empty list. Each old id is removed if shown; a new id sorting below the
	 // last row is skipped as beyond the loaded page, e.g. last b and new a; otherwise the new row
	 // is read from the store and inserted if not already shown.
	 private void noteUpdateReplaced(List<NotesUpdaterNotificationItem> array){  

		 Boolean needReloadData = false;
			if (mAdapter.listStoreItems.size() != 0) {
				for (NotesUpdaterNotificationItem item : array) {
					if (item == null)
						continue;
					String newCombinId = item.combinId;
					String oldCombinId = item.oldCombinId;
					int index = MiscUtils.binarySearchIndex(oldCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
					if (index != -1) {
						mAdapter.listStoreItems.remove(index);
						needReloadData = true;
					}
					if (mAdapter.listStoreItems.size() > 0) {
						NoteStoreItem last = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1);
						if (newCombinId.compareTo(last.combinId) < 0) {
							continue;
						}
					}

					int newIndex = MiscUtils.binarySearchIndex(newCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
					if (newIndex == -1) {
						String whereClause = String.format("combin_id='%s'", String.valueOf(newCombinId).replace("'", "''"));
						List<? extends AbstractStoreItem> items = storeMgr
								.listWithWhereClause(whereClause, false, 1);
						if (items != null && items.size() == 1) {
							NoteStoreItem newItem = (NoteStoreItem) items.get(0);
							int newIndex2 = MiscUtils.binaryInsertIndex(newCombinId, true, (ArrayList<NoteStoreItem>) mAdapter.listStoreItems);
							if (null != newItem) {
								mAdapter.listStoreItems.add( newIndex2, newItem);
								  needReloadData = true;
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
	 

	private class ParseNotesUpdateNotificationTask extends AbstractTask {

		/**
		 * Returns at once on an empty queue; otherwise the head is sorted into the five lists, a
		 * sleep notification giving only its first item, and added ids are kept only when the
		 * notification's token matches.
		 */
		public void execute() throws Exception {
			if (notificationList.size() == 0)
				return;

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
				List<NotesUpdaterNotificationItem> notificationItems = notification.items;
				if (notificationItems != null) {
					if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_SLEEP_NOTE_ADDED) {
						if (notificationItems.size() > 0) {
							NotesUpdaterNotificationItem item = notificationItems
									.get(0);
							sleepArray.add(item.combinId);
						}
					} else {
						for (NotesUpdaterNotificationItem item : notificationItems) {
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

	public void back2Top() {
		this.mLvTimeline.setSelection(0);
 
	}

	// Handles the head whatever errCode is, and parses the next when more remain, keeping the
	// chain non-idle; the idle flag returns to true only when the queue is empty.
	private class OnNotesUpdateParseDone implements TaskUtil.ProtocolCompletion {
		public OnNotesUpdateParseDone() {

		}

		@Override
		public void onComplete(int errCode, HztException exception) {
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

	@Override
	public void onRefresh() {
		forwardRefresh();
	}

	@Override
	public void onScrollOvered() {
		refreshDown();
	}

	// A comment broadcast is handled like an emotion change: notify, start an idle parse chain, then
	// refresh from the network.
	private class CommentRefreseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without this extra is ignored.
			String commentCombinId = intent.getStringExtra("com.torlaren.minhang.jia.notecomment");
			LogUtils.d("qxf","combinId: 评论"+commentCombinId);
			if(commentCombinId!=null){
				NotesUpdater.notifyNoteUpdated(commentCombinId,
						getActivity());

				if (notificationList.size() > 0 && notesUpdaterOnIdle) {
					notesUpdaterOnIdle = false;
					parseNotesUpdateNotification();
				}

				loadNote(commentCombinId);
				notesUpdater.refresh();
			}
		}
		
	}
}
