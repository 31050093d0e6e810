/*
 * Shows a timeline of notes from the nurse notes store in a list, loading pages of 25 rows from
 * local storage and merging in change notifications that a NotesUpdater broadcasts. Local loads
 * run as LoadNotesTask on a task thread. A forward load appends its page and then calls
 * forwardRefresh to ask the updater for newer notes; reaching the bottom starts a backward load
 * for older rows, which falls back to notesUpdater.refreshMore when storage has none. Updater
 * broadcasts queue in notificationList, where one chain parses the head into five change lists,
 * applies them to the adapter's list, removes the head and continues until the queue is empty,
 * with notesUpdaterOnIdle recording whether a chain is running. The adapter's list stays ordered
 * by combinId with the newest first, and every change hands that same list object back to
 * notesUpdater.noteItems.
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
 * Serves as the adapter's item callback and as ElasticRefreshView's pull-to-refresh and
 * scroll-past-bottom listener; the two listener methods at the end route to forwardRefresh and
 * refreshDown.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class NurseContentFragment extends Fragment implements TimelineFragmentAdapter.IItemOperateInterface,
ElasticRefreshView.OnRefreshListener, ElasticRefreshView.OnScrollOverListener {
	// Name of the preferences file that SpfUtil opens in onCreate to read the selected class name.
	private static final String CURRENTSCHOOL_NAME = "currentschool_name";
	private static final String CURRENTSCHOOL_NAME_KEY = "currentschool_name_key";
	private static final int mLoadDataCount = 100;
	private View rootView;
	private ElasticRefreshView mElasticRefreshView;
	private StoreMgr storeMgr;
	private ListView mLvTimeline;
	private TimelineFragmentAdapter mAdapter;
	private MainActivity mActivity;
	private Profile profile;
	private View header;
	private TextView mUserName; // 用户的昵称
	private TextView mUserDesc; // 用户的简介
	private View mEmpty;
	private ImageView mCategory; // 头部的下面的三角标志
	private ImageView mUserCricleCover; // 用户的头像
	private SpfUtil sft;
	private String mSelectedClassId;
	private SlidingMenu mMenu;
	private ImageView coverUserPhoto; // 顶部的背景图片
	// Set to false when forwardRefresh starts the updater and back to true by refreshFinished.
	private Boolean cancelRefreshIvAnimation;
	// List position of the item whose menu or comment editor was opened last; deleteItem removes
	// the entry at this index, so it must still point at the same item when deletion happens.
	private int cilckPosition;
	private int currentProgress;
	private String currentPublishingDraftId;
	private String draftCombinId;
	private int entry;
	private View mFooterView;
	// Set by the draft broadcast and cleared by insertDraftNote before it inserts, so a draft is
	// inserted at most once per broadcast.
	private Boolean newDraft;
	public NotesUpdater notesUpdater;
	// True while no parse-and-apply chain is running; code that starts a chain sets it to false
	// first, and OnNotesUpdateParseDone sets it back when the queue drains.
	private Boolean notesUpdaterOnIdle;
	// Snapshot of NotesUpdater.notesUpdaterTokenSequence taken when the current updater is
	// created; notifications carrying another token are still dequeued but cannot clear the list,
	// add notes, or end a refresh.
	private int notesUpdaterToken;
	// FIFO queue of updater notifications; index 0 is parsed, then applied, then removed, in that
	// order.
	private List<NotesUpdaterNotification> notificationList;
	private Animation refreshRotate;
	// Guards the refreshing flag so that check-and-set in forwardRefresh and the reset in
	// refreshFinished cannot interleave.
	private final Object runnerLock = new Object();
	private boolean refreshing = false;
	private final int notePosition = 0;
	// Lock held when reading or appending to the notification queue and around several changes to
	// the adapter's list.
	private final Object mLockAdapter = new Object();
	private boolean fastPause = false;
	// Gate allowing one backward load at a time: refreshDown clears it, and the load's completion
	// or the updater's MORE or FRACTURE notification sets it again.
	private Boolean canBackLoadFlag = true;
	// The five lists below are cleared and refilled from the queue head by
	// ParseNotesUpdateNotificationTask, then read by handleNotesUpdateNotification.
	private final List<String> sleepArray = new ArrayList<String>();
	private final List<String> addedArray = new ArrayList<String>();
	private final List<String> updatedArray = new ArrayList<String>();
	private final List<String> deletedArray = new ArrayList<String>();
	private final List<NotesUpdaterNotificationItem> replacedArray = new ArrayList<NotesUpdaterNotificationItem>();
	private int mCurIndex = 0;

	//功能：无
	//参数：无
	//描述：空构造函数
	public NurseContentFragment(){}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Requires the host activity to be MainActivity; any other host makes this cast throw
		// ClassCastException.
		mActivity = (MainActivity) getActivity();
		profile = ProfileDao.getCurrent();
		//用于获取当前选中班级的名字
		sft = new SpfUtil(mActivity, CURRENTSCHOOL_NAME);
		// The push user is set only when a current profile exists; with no profile the push
		// manager is left unchanged.
		if (profile != null) {
			AbstractPushManager.setCurrentUser(profile.id);
		}
		// Receivers are registered here and unregistered in onDestroy, so each registration has
		// one matching unregister over the fragment's life; getActivity must be non-null at this
		// point.
		initNoteUpdaterReceivers();
	}

	/**
	 * UI 操作函数
	 * 界面初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The adapter starts with sub type -1; refreshTimelineBySbuType later builds an adapter
		// with the sub type chosen in the left menu.
		int sbuType = -1;

		// rootView survives view recreation, so the list, store, updater and adapter are built
		// only the first time; later calls return the same tree.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.content_fragment,
				container, false);
			mLvTimeline = (ListView) rootView
					.findViewById(R.id.timeline_list_view);
			mElasticRefreshView = (ElasticRefreshView)rootView.findViewById(R.id.main_view);
			storeMgr = StoreMgr.openNurseNotesStore();
			// Builds the updater for the "nurse" timeline; refreshTimelineBySbuType replaces it
			// using the same arguments except the last one, which it takes from the menu.
			notesUpdater = new NotesUpdater(HztApp.context, "nurse", null, 54, 9);
			// Taken right after construction, so notifications from this updater are recognised as
			// current.
			notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
			notesUpdaterOnIdle = true;
			newDraft = false;
			notificationList = new ArrayList<NotesUpdaterNotification>();
			
			// sendEmotion expects objects[0] to be "emotion" or "delete", objects[1] the combinId
			// string and objects[2] a boxed Integer emotion type; any other tag is ignored.
			mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity, R.layout.timeline_list_item, this, true,sbuType) {
				@Override
				public void sendEmotion(int position, String combinId, Object[] objects) {
					if (objects[0].equals("emotion")) {
						// do comment
						addEmotion(position, (String) objects[1], (Integer) objects[2]);
					} else if (objects[0].equals("delete")) {
						removeEmotion(position, (String) objects[1], (Integer) objects[2]);
					}
				}
			};

			mFooterView = getActivity().getLayoutInflater().inflate(R.layout.global_listview_loading, null);
			// The footer is not selectable and is added before setAdapter, which older ListView
			// versions require for footers.
			mLvTimeline.addFooterView(mFooterView, null, false);
			mLvTimeline.setAdapter(mAdapter);
			// Shares the adapter's list object with the updater so both work on the same items;
			// the raw cast relies on listStoreItems being an ArrayList.
			notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
			mElasticRefreshView.setOnRefreshListener(this);
			mElasticRefreshView.setOnScrollOverListener(this);
			// The layer stays up until onLoadFinished or refreshFinished closes it.
			BaseActivity.mActivity.showLoadingLayer();
		}

		// A reused rootView may still be attached to a previous container; detaching it avoids the
		// exception thrown when a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	// Runs the profile fetch protocol on a task thread; a nonzero status goes to the activity's
	// onException with -1 as the last argument.
	private void getProfile(final boolean fetchProfileOnly) {
		AbstractProtocol protocol = ProfileProtocol.getFetchProtocol();
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol,new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int statusCode, HztException exception) {
				if (statusCode == 0) {
					if (!fetchProfileOnly) {
					}
				} else {
					BaseActivity.mActivity.onException(statusCode, exception, -1);
				}
			}
		});
	}

	/**
	 * 功能：重新返回MainActivity，显示MainActivity中的组件信息
	 * 
	 * */
	@Override
	public void onResume() {
		super.onResume();
		Log.e("fragment", "ClassContentFragment onresume");
		TCAgent.onPageStart(this.getActivity(), "ClassContentFragment");
		MobclickAgent.onPageStart("ClassContentFragment");

		// Picks one action by priority. Example: first open with an empty store has list size 0
		// and total 0, so forwardRefresh fetches from the network; with 30 stored rows and an
		// empty list, mainLoadNotes loads a page instead; a pending draft is inserted only when
		// the first case does not apply.
		if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
			Log.e("Fragment Content", "ClassContent获取到的数据："
					+ storeMgr.getTotal());
			mainLoadNotes();
		} else if (newDraft) {
			insertDraftNote();
		} else if (mAdapter.listStoreItems.size() == 0
				&& storeMgr.getTotal() == 0) {
			forwardRefresh();
		} else {
			getProfile(false);
		}

		// Restarts a queue that filled while no chain was running; the idle check keeps a second
		// chain from starting beside an active one.
		if (notesUpdaterOnIdle && notificationList.size() > 0) {
			notesUpdaterOnIdle = false;
			parseNotesUpdateNotification();
		}
	}

	/**
	 * 功能：切换tab时使fragment显示出来
	 * 
	 * */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Same decision as onResume, guarded by null checks because this can be called before
		// onCreateView has built the adapter and store.
		if (isVisibleToUser) {
			if (mAdapter != null && storeMgr != null) {
				if (mAdapter.listStoreItems.size() == 0
						&& storeMgr.getTotal() != 0) {
					Log.e("Fragment Content",
							"ClassContent获取到的数据：" + storeMgr.getTotal());
					mainLoadNotes();
				} else if (newDraft) {
					insertDraftNote();
				} else if (mAdapter.listStoreItems.size() == 0
						&& storeMgr.getTotal() == 0) {
					forwardRefresh();
				} else {
					getProfile(false);
				}

				if (notificationList.size() > 0) {
					parseNotesUpdateNotification();
				}
			}
		}
		// super is called after the fragment's own handling.
		super.setUserVisibleHint(isVisibleToUser);
	}

	// The task fills the five change lists on a task thread, and OnNotesUpdateParseDone then
	// applies them and continues with the next queued notification.
	private void parseNotesUpdateNotification() {
		AbstractTask task = new ParseNotesUpdateNotificationTask();
		TaskUtil.executeProtocol(task, new OnNotesUpdateParseDone());
	}

	/*
	 * 在Activity中注册广播接收者
	 *  DraftAddedReceiver是向notes里面增加一条草稿note
	 * 	NotesUpdaterReceiver接收notes的更新通知
	 *  commentRefreshRefresh是wall里面的评论，update
	 *  mLeftMenuSwitchRefreshReceiver根据左侧菜单的子类型刷新
	 *  mbackTopreceiver回到列表顶部
	 */
	private void initNoteUpdaterReceivers() {
		// Each action string must match the one used by the sender for the matching receiver to
		// fire.
		IntentFilter intentFilter = new IntentFilter("com.torlaren.zella.draftadded");
		getActivity().registerReceiver(draftAddedReceiver, intentFilter);
		intentFilter = new IntentFilter("com.torlaren.minhang.jia.notesupdater");
		getActivity().registerReceiver(notesUpdaterReceiver, intentFilter);
		intentFilter = new IntentFilter("com.torlaren.minhang.jia.refreshtimeline");
		getActivity().registerReceiver(commentRefreshRefresh, intentFilter);
		intentFilter = new IntentFilter("com.torlaren.minhang.jia.leftrefreshtimeline");
		getActivity().registerReceiver(mLeftMenuSwitchRefreshReceiver,intentFilter);
		intentFilter = new IntentFilter("com.torlaren.minhang.jia.nures");
		getActivity().registerReceiver(mbackTopreceiver, intentFilter);
	}

	//功能：根据ID查询note，并将转发的note转为普通note
	private Note loadNote(String noteId) {
		// Looks the note up by id and converts a repost into a plain note before returning it.
		Note note = NoteDao.getNoteByID(noteId);
		Note tempNote = Note.transRepostToNormalNote(note);
		return tempNote;
	}


	// 处理队列头部的通知：按解析出的类型更新列表，然后移出队列
	private void handleNotesUpdateNotification() {
		// Does nothing on an empty queue, so a call after the queue was drained is harmless.
		if (notificationList != null && notificationList.size() > 0) {
			NotesUpdaterNotification notification;
			// Reads the head under mLockAdapter, the same lock the receiver holds while appending.
			synchronized (mLockAdapter) {
				notification = notificationList.get(0);
			}
			// Change lists are applied only for code 0; a failed notification still goes through
			// the token and type handling below.
			if (notification.code == 0) {
				// The list is emptied only when the notification comes from the current updater
				// and asks for a clear; the emptied list is handed back to the updater before
				// redraw.
				if (notesUpdaterToken == notification.token
						&& notification.clear) {
					mAdapter.listStoreItems.clear();
					notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
					mAdapter.notifyDataSetChanged();
				}

				// A sleep notification fills only sleepArray, so this branch and the other four
				// lists exclude each other.
				if (sleepArray.size() > 0) {
					// Applies a copy, since the next parse clears these shared lists.
					List<String> array = new ArrayList<String>(sleepArray);
					noteUpdateSleep(array);
				} else {
					if (addedArray.size() > 0) {
						List<String> array = new ArrayList<String>(addedArray);
						noteUpdateAdded(array);
					}

					if (updatedArray.size() > 0) {
						List<String> array = new ArrayList<String>(updatedArray);
						noteUpdateUpdated(array);
					}

					if (deletedArray.size() > 0) {
						List<String> array = new ArrayList<String>(
								deletedArray);
						noteUpdateDeleted(array);
					}

					if (replacedArray.size() > 0) {
						List<NotesUpdaterNotificationItem> array = new ArrayList<NotesUpdaterNotificationItem>(
								replacedArray);
						noteUpdateReplaced(array);
					}
				}
			}
			// Shows the list even when the notification failed, so a first refresh that fails does
			// not leave it hidden.
			mLvTimeline.setVisibility(View.VISIBLE);

			// Only the current updater's notifications end a refresh, report errors or reopen
			// backward loading; LATEST ends the pull-to-refresh, DELETED reports errors other than
			// 404, MORE and FRACTURE reopen loading.
			if (notesUpdaterToken == notification.token) {
				if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_LATEST) {
					refreshFinished();
					getProfile(false);
				} else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_DELETED) {
					if (notification.code != 0 && 404 != notification.code) {
						BaseActivity.mActivity.onException(notification.code,new HztException(notification.code),-1);
					}
				} else if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_MORE
						|| notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_FRACTURE) {
					canBackLoadFlag = true;
				}
			}

			// The head is removed only after it was handled; the size check avoids an
			// IndexOutOfBoundsException when the queue is already empty.
			if (notificationList.size() > 0) {
				synchronized (mLockAdapter) {
					notificationList.remove(0);
				}
			}
		}
	}

	//功能：将sleep note插入到列表中
	private void noteUpdateSleep(List<String> array) {
		// Only the first id is used; the parse task stores at most one id for a sleep
		// notification.
		String combinId = array.get(0);
		// A note already in the list is left alone, so repeating the same sleep notification adds
		// nothing.
		if (MiscUtils.binarySearchIndex(combinId, true,
				(ArrayList) mAdapter.listStoreItems) != -1) {
			return;
		}
		// The note must exist in NoteDao; otherwise nothing is inserted.
		String noteId = MiscUtils.idFromCombinId(combinId);
		Note note = NoteDao.getNoteByID(noteId);
		if (note == null) {
			return;
		}
		// The insert position is computed against the list ordered newest first, before the store
		// row is fetched.
		int index = MiscUtils.binaryInsertIndex(combinId, true,
				(ArrayList) mAdapter.listStoreItems);
		// Quotes are doubled so an id like a'b becomes the literal combin_id='a''b'.
		String whereClause = String.format("combin_id='%s'",
				escapeSqlValue(combinId));
		List<? extends AbstractStoreItem> list = storeMgr
				.listWithWhereClause(whereClause, false, 1);
		// Exactly one matching row is required; no row or several rows inserts nothing.
		if (list != null && list.size() == 1) {
			NoteStoreItem item = (NoteStoreItem) list.get(0);
			if (item != null) {
				synchronized (mLockAdapter) {
					mAdapter.listStoreItems.add(index, item);
				}
				notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	//功能：把新增的note按顺序插入到列表中
	private void noteUpdateAdded(List<String> array) {
		boolean needReloadData = false;
		// Each id is placed separately and its index is recomputed per id, because earlier inserts
		// shift positions; ids already shown are skipped.
		for (String combinId : array) {
			if (MiscUtils.binarySearchIndex(combinId, true,
					(ArrayList) mAdapter.listStoreItems) != -1) {
				continue;
			}
			int index = MiscUtils.binaryInsertIndex(combinId, true,
					(ArrayList) mAdapter.listStoreItems);
			String whereClause = String.format("combin_id='%s'",
					escapeSqlValue(combinId));
			List<? extends AbstractStoreItem> list = storeMgr
					.listWithWhereClause(whereClause, false, 1);
			if (list != null && list.size() == 1) {
				NoteStoreItem item = (NoteStoreItem) list.get(0);
				if (item != null) {
					mAdapter.listStoreItems.add(index, item);
					needReloadData = true;
				}
			}
		}
		LogUtils.e("noteUpdateAdded mAdapter.listStoreItems : " + mAdapter.listStoreItems.size());
		// One redraw for the whole batch, and only when at least one item was inserted.
		if (needReloadData) {
			notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
			mAdapter.notifyDataSetChanged();
		}
	}

	//功能：列表中有被更新的note时刷新显示
	private void noteUpdateUpdated(List<String> array) {
		// Entries stay in place; a redraw happens only when at least one updated id is currently
		// shown.
		boolean needReloadData = false;
		for (String combinId : array) {
			if (MiscUtils.binarySearchIndex(combinId, true,
					(ArrayList) mAdapter.listStoreItems) != -1) {
				needReloadData = true;
			}
		}
		if (needReloadData) {
			notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
			mAdapter.notifyDataSetChanged();
		}
	}

	//功能：从列表中去掉被删除的note
	private void noteUpdateDeleted(List<String> array) {
		boolean needReloadData = false;
		for (String combinId : array) {
			// Each id is searched in the list as it stands after earlier removals, so indexes stay
			// correct.
			int index = MiscUtils.binarySearchIndex(combinId, true,
					(ArrayList) mAdapter.listStoreItems);
			if (index != -1) {
				mAdapter.listStoreItems.remove(index);
				needReloadData = true;
			}
		}
		if (needReloadData) {
			notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
			mAdapter.notifyDataSetChanged();
		}
	}

	//功能：用新的note替换旧的note
	//新note比列表最后一条还旧时不插入
	private void noteUpdateReplaced(List<NotesUpdaterNotificationItem> array) {
		boolean needReloadData = false;
		// With an empty list nothing is replaced, so replacements never fill an empty timeline.
		if (mAdapter.listStoreItems.size() == 0) {
			return;
		}
		for (NotesUpdaterNotificationItem item : array) {
			if (item == null) {
				continue;
			}
			String newCombinId = item.combinId;
			String oldCombinId = item.oldCombinId;
			// The old entry is removed first, then the new one is placed by its own combinId.
			int oldIndex = MiscUtils.binarySearchIndex(oldCombinId, true,
					(ArrayList) mAdapter.listStoreItems);
			if (oldIndex != -1) {
				mAdapter.listStoreItems.remove(oldIndex);
				needReloadData = true;
			}
			// String comparison: with a last item of "200" and a new id "150", "150" sorts lower,
			// so it belongs beyond the loaded range and is left for a later backward load that
			// reads rows older than the last item.
			if (mAdapter.listStoreItems.size() > 0) {
				NoteStoreItem lastItem = mAdapter.listStoreItems
						.get(mAdapter.listStoreItems.size() - 1);
				if (newCombinId.compareTo(lastItem.combinId) < 0) {
					continue;
				}
			}
			// Skipped if already shown, so replaced items are not duplicated.
			if (MiscUtils.binarySearchIndex(newCombinId, true,
					(ArrayList) mAdapter.listStoreItems) == -1) {
				String whereClause = String.format("combin_id='%s'",
						escapeSqlValue(newCombinId));
				List<? extends AbstractStoreItem> list = storeMgr
						.listWithWhereClause(whereClause, false, 1);
				if (list != null && list.size() == 1) {
					NoteStoreItem storeItem = (NoteStoreItem) list.get(0);
					// The index is computed after the old entry was removed, so it reflects the
					// current list.
					int index = MiscUtils.binaryInsertIndex(newCombinId, true,
							(ArrayList) mAdapter.listStoreItems);
					if (storeItem != null) {
						mAdapter.listStoreItems.add(index, storeItem);
						needReloadData = true;
					}
				}
			}
		}
		if (needReloadData) {
			notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
			mAdapter.notifyDataSetChanged();
		}
	}


	//功能：关闭加载层，当前的refresh状态置为false
	private void refreshFinished() {
		// Ends both the loading layer and the header animation; resetting refreshing under
		// runnerLock lets the next forwardRefresh start.
		BaseActivity.mActivity.closeLoadingLayer();
		mElasticRefreshView.onHeaderRefreshComplete();
		cancelRefreshIvAnimation = true;
		synchronized (runnerLock) {
			if (refreshing)
				refreshing = false;
		}
	}

	//功能：上拉到底部时的响应函数，加载更早的notes
	public void refreshDown() {
		// With an empty list no backward load starts; the footer is removed first so that
		// re-adding it does not leave two copies.
		if (mAdapter.listStoreItems.size() == 0) {
			mLvTimeline.removeFooterView(mFooterView);
			mLvTimeline.addFooterView(mFooterView, null, false);
			return;
		} else {
			// Only the first call while the gate is open proceeds; later calls return until a
			// completion sets the flag again.
			if (canBackLoadFlag) {
				canBackLoadFlag = false;
			} else {
				return;
			}
			backLoadNotes();
		}

	}

	//功能：尾部加载
	private void backLoadNotes() {
		// Loads the page of rows older than the last item; the footer shows until onLoadFinished
		// removes it.
		AbstractTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_BACKWARD);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task,
				((LoadNotesTask) task).onLoadFinished);
		mLvTimeline.addFooterView(mFooterView, null, false);
		BaseActivity.mActivity.registerThread(thread);
	}

	//功能：主页面的加载
	private void mainLoadNotes() {
		BaseActivity.mActivity.showLoadingLayer();
		// Reads the first 25 stored rows; onLoadFinished appends them, closes the layer and then
		// calls forwardRefresh for newer notes.
		AbstractTask task = new LoadNotesTask(LoadNotesTask.DIRECTION_FORWARD);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task,
				((LoadNotesTask) task).onLoadFinished);
		BaseActivity.mActivity.registerThread(thread);

	}

	/*
	 * 功能：下拉刷新
	 * 如果正在发布的note已经在本地存储中，则不刷新
	 * 如果当前正在刷新或者NotesUpdater正在更新，则不刷新；否则调用notesUpdater.refresh()
	 * */
	private void forwardRefresh() {
		BaseActivity.mActivity.showLoadingLayer();
		// If the note being published is already in the store under its combinId, built from its
		// creation time in milliseconds and its id, no refresh starts and the layer closes.
		if (PublishService.getPublishingNoteId() != null) {
			Note note = NoteDao.getNoteByID(PublishService
					.getPublishingNoteId());
			if (note != null) {
				long time = note.createAt.getTimeInMillis();
				String id = note.id;
				String combinId = MiscUtils.getCombinId(time, id);
				if (storeMgr.containsCombinId(combinId)) {
					BaseActivity.mActivity.closeLoadingLayer();
					return;
				}
			}
		}

		// Check-and-set under the lock so two triggers, such as resume and pull-down, cannot both
		// start a refresh.
		synchronized (runnerLock) {
			if (refreshing) {
				LogUtils.d("onTouchEvent", "refreshing");
				BaseActivity.mActivity.closeLoadingLayer();
				return;
			}
			refreshing = true;
		}

		// When any updater is already updating, the flag is reset and no refresh starts; otherwise
		// the result arrives later as a LATEST notification, whose handling calls refreshFinished.
		if (NotesUpdater.gUpdating) {
			BaseActivity.mActivity.closeLoadingLayer();
			synchronized (runnerLock) {
				if (refreshing)
					refreshing = false;
			}
		} else {
			cancelRefreshIvAnimation = false;
			notesUpdater.refresh();
		}
	}

	/*
	 * 解除广播接收者的注册并清理缓存
	 */
	@Override	
	public void onDestroy() {
		// Receivers are unregistered before the cache is cleaned and before super runs.
		finalizeNoteUpdaterReceivers();
		ObjectCache.getInstance().cleanup();
		super.onDestroy();
	}

	private void finalizeNoteUpdaterReceivers() {
		// Any exception while unregistering, such as for a receiver that was never registered, is
		// caught and ignored, so the remaining steps of onDestroy still run.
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

	//功能：获取file server的主机host
	private void getFileServer() {
		// The host is requested from the network only when none is cached; a nonzero status goes
		// to the activity's onException.
		String host = HztApp.getFileServerHost();
		if (host == null) {
			AbstractProtocol protocol = new FileServerProtocol();
			TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol,
					new TaskUtil.ProtocolCompletion() {
						@Override
						public void onComplete(int statusCode, HztException exception) {
							if (statusCode != 0) {
								BaseActivity.mActivity.onException(statusCode,exception,-1);
							}
						}
					});
			BaseActivity.mActivity.registerThread(thread);
		}
	}

	//功能：加载notes时位置
	@Override
	public void pickUpFullText(int position) {
		// Scrolls the timeline so the given position shows.
		mLvTimeline.setSelection(position);
	}

	//功能：给删除和举报添加组件
	@Override
	public void showOperateDialog(int position, String combinId,String noteId) {
		// Remembers the position so deleteItem can remove the entry after the popup menu action.
		cilckPosition = position;
		((MainActivity) getActivity()).showPopupMenu(combinId, noteId);

	}

	@Override
	public void showComentEdit(int position, String noteId) {
		// Remembers the position of the item whose comment editor is opened.
		cilckPosition = position;
		((MainActivity) getActivity()).showPopupComment(position, noteId);
	}

	// Receivers are created as field initializers, which run during construction, so they exist
	// before onCreate registers them.
	private DraftAddedReceiver draftAddedReceiver = new DraftAddedReceiver();
	private NotesUpdaterReceiver notesUpdaterReceiver = new NotesUpdaterReceiver();
	private CommentRefreseReceiver commentRefreshRefresh = new CommentRefreseReceiver();
	private LeftMenuSwitchRefreshReceiver mLeftMenuSwitchRefreshReceiver = new LeftMenuSwitchRefreshReceiver();
	private Back2TopReceiver mbackTopreceiver = new Back2TopReceiver();

	// Removes the entry at cilckPosition, not the one matching combinId; the combinId is used only
	// for the network removal, and the local note is deleted only when the adapter returns one.
	public void deleteItem(String combinId) {
		final Note note = mAdapter.getItem(cilckPosition);
		if (note != null) {
			NoteDao.deleteNoteById(note.id);
		}
		mAdapter.listStoreItems.remove(cilckPosition);
		mAdapter.notifyDataSetChanged();
		removeFromNetWork(combinId);
	}

	public void removeFromNetWork(String noteCombineId) {
		// Delegates removal of the note on the server to the updater.
		notesUpdater.removeNoteFromNetwork(noteCombineId);
	}

	//功能：转义SQL字符串中的单引号
	private static String escapeSqlValue(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	//功能：当发表一个note时候，在前台显示
	//newDraft标识表示当前有新的草稿
	//draftCombinId：当前草稿Note的combinId
	//列表中没有该item时，从storeMgr中取出并按时间顺序插入到列表中
	private void insertDraftNote() {
		// The flag is cleared first, so a second call before the next broadcast does nothing.
		if (newDraft) {
			newDraft = false;
			int index = -1;
			// The draft is inserted only when its combinId is not already shown.
			if (MiscUtils.binarySearchIndex(draftCombinId, true,
					(ArrayList) mAdapter.listStoreItems) == -1) {
				if (mAdapter.listStoreItems.size() == 0) {
					index = 0;
				} else if (mAdapter.listStoreItems.size() > 0) {
					// Example: a draft id of "100" against a last item of "150" compares at or
					// below it, so the draft is outside the loaded range and is dropped here.
					if (draftCombinId.compareTo(mAdapter.listStoreItems
							.get(mAdapter.listStoreItems.size() - 1).combinId) <= 0) {
						return;
					} else {
						index = MiscUtils
								.binaryInsertIndex(
										draftCombinId,
										true,
										(ArrayList) mAdapter.listStoreItems);
					}
				}
				if (index >= 0) {
					String whereClause = String.format("combin_id='%s'",
							escapeSqlValue(draftCombinId));
					final List<? extends AbstractStoreItem> list = storeMgr
							.listWithWhereClause(whereClause, false, 1);
					if (list != null && list.size() == 1) {
						final NoteStoreItem item = (NoteStoreItem) list.get(0);
						if (item != null) {
							final int finalIndex = index;
							// Adds on the UI thread under the lock, then scrolls to the top when
							// the list is visible so the new draft shows.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									synchronized (mLockAdapter) {
										mAdapter.listStoreItems.add(finalIndex,
												item);
										notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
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

	private class DraftAddedReceiver extends BroadcastReceiver {//草稿内部类
		@Override
		public void onReceive(Context context, Intent intent) {
			// The id is stored and inserted at once; insertDraftNote clears the flag.
			newDraft = true;
			draftCombinId = intent.getStringExtra("combinId");
			insertDraftNote();
		}
	}

	// Sends an emotion comment for a note on a task thread and, once the request returns, records
	// the emotion on the local note.
	private class AddEmotionTask extends AbstractTask {//表情评论的Task任务
		private final String noteId;
		private final int emotionType;
		private final String combinId;
		private final int mPosition;

		private AddEmotionTask(String combinId, int emotionType, int position) {
			// The note id is derived from the combinId.
			this.noteId = MiscUtils.idFromCombinId(combinId);;
			this.emotionType = emotionType;
			this.combinId = combinId;
			this.mPosition = position;
		}

		@Override
		public void execute() throws Exception {
			CommentsProtocol protocol = new CommentsProtocol(noteId, emotionType);
			protocol.execute();
			Note.addEmotionToNote(noteId, emotionType);
		}

		/**
		 * On 404 the refresh ends and a failure toast shows; other errors go to onException with a
		 * toast. On success the combinId is broadcast as updated, an idle non-empty queue
		 * restarts, the note is reloaded and the updater refreshes; duration 0 is a short toast.
		 */
		public final TaskUtil.ProtocolCompletion onEmotionAdded = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int statusCode, HztException exception) {
				if (statusCode != 0) {
					if (statusCode == 404) {
						refreshFinished();
						Toast.makeText(getActivity(),getActivity().getString(R.string.emotion_failure), 0).show();
					} else {
						BaseActivity.mActivity.onException(statusCode,exception, -1);
						Toast.makeText(getActivity(),getActivity().getString(R.string.emotion_failure),0).show();
					}
				} else {
					if (combinId != null) {
						List<String> combinIds = new ArrayList<String>();
						combinIds.add(combinId);
						NotesUpdater.notifyNotesUpdated(combinIds,HztApp.context);
						if (combinId != null) {
							NotesUpdater.notifyNoteUpdated(combinId,getActivity());
							if (notesUpdaterOnIdle && notificationList.size() > 0) {
								notesUpdaterOnIdle = false;
								parseNotesUpdateNotification();
							}
							// 全部更新一下
							loadNote(combinId);
							// 更新一下数据
							notesUpdater.refresh();
						}
					}
					Toast.makeText(getActivity(),getActivity().getString(R.string.emotion_success),0).show();
				}
			}
		};
	}

	// Removes an emotion comment from a note on a task thread, with the same completion steps as
	// AddEmotionTask.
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
			// The "delete" argument selects removal; no local note change follows here, and the
			// view updates through the completion's broadcast and refresh.
			CommentsProtocol protocol = new CommentsProtocol(noteIdRemove,
					emotionTypeRemove, "delete");
			protocol.execute();

		}

		public final TaskUtil.ProtocolCompletion onREEmotionAdded = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int statusCode, HztException exception) {
				if (statusCode != 0) {
					if (statusCode == 404) {
						refreshFinished();
						Toast.makeText(getActivity(),getActivity().getString(R.string.reemotion_failure),0).show();
					} else {
						BaseActivity.mActivity.onException(statusCode,exception, -1);
						Toast.makeText(getActivity(),getActivity().getString(R.string.reemotion_failure),0).show();
					}
				} else {
					if (combinIdRemove != null) {
						List<String> combinIds = new ArrayList<String>();
						combinIds.add(combinIdRemove);
						NotesUpdater.notifyNotesUpdated(combinIds,HztApp.context);
						if (combinIdRemove != null) {
							NotesUpdater.notifyNoteUpdated(combinIdRemove,getActivity());
							if (notesUpdaterOnIdle && notificationList.size() > 0) {
								notesUpdaterOnIdle = false;
								parseNotesUpdateNotification();
							}
							// 全部更新一下
							loadNote(combinIdRemove);
							// 更新一下数据
							notesUpdater.refresh();
						}
					}
					Toast.makeText(getActivity(),getActivity().getString(R.string.reemotion_success),0).show();
				}
			}
		};
	}


	//功能：添加Note的评论
	private void addEmotion(int position, String combinId, int emotionType) {
		// An empty or missing note id returns silently; a missing or draft note shows a toast and
		// sends nothing.
		String noteId = MiscUtils.idFromCombinId(combinId);
		if (noteId == null || noteId.length() == 0)
			return;
		Note note = NoteDao.getNoteByID(noteId);
		if (note == null || note.isDraft()) {//要发表评论的note不存在，或者是草稿
			Toast.makeText(getActivity(),getActivity().getString(R.string.note_detail_cannot_comment_draft),Toast.LENGTH_SHORT).show();
			return;
		}
		AbstractTask task = new AddEmotionTask(combinId, emotionType, position);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task,
				((AddEmotionTask) task).onEmotionAdded);
		BaseActivity.mActivity.registerThread(thread);
	}

	private void removeEmotion(int position, String eCombinId, int emotionType) {
		// Same checks as addEmotion, but a missing or draft note returns without a toast.
		String noteId = MiscUtils.idFromCombinId(eCombinId);
		if (noteId == null || noteId.length() == 0)
			return;
		Note note = NoteDao.getNoteByID(noteId);
		if (note == null || note.isDraft()) {
			return;
		}
		AbstractTask task = new RemoveEmotionTask(eCombinId, emotionType,
				position);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task,
				((RemoveEmotionTask) task).onREEmotionAdded);
		BaseActivity.mActivity.registerThread(thread);
	}

	// Stores the draft id and progress from each publish broadcast; action 2 removes the stored
	// progress entry for that draft and clears the id, and actions 3 and 4 only check whether a
	// draft exists.
	private class PublishProgressReceiver extends BroadcastReceiver {// 发布进程接收类
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(PublishService.INTENT_ACTION_PUBLISH_MANAGER)) {
				int action = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_ACTION, -1);
				if (action != -1) {
					int progress = intent.getIntExtra(PublishService.EXTRA_PUBLISH_MANAGER_PROGRESS,0);
					String noteId = intent.getStringExtra(PublishService.EXTRA_PUBLISH_MANAGER_NOTE_ID);
					currentPublishingDraftId = noteId;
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
					default:
						break;
					}
				}
			}
		}
	}

	private class LeftMenuSwitchRefreshReceiver extends BroadcastReceiver {// 左侧菜单切换时刷新
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only tab type 9 triggers a rebuild; other values, including the -1 default, are
			// ignored.
			int selectedTabType = intent.getIntExtra("com.torlaren.minhang.jia.selectedtabtype", -1);
			int sbuType = intent.getIntExtra("com.torlaren.minhang.jia.leftsbutype", -1);
			if(selectedTabType == 9){
				refreshTimelineBySbuType(sbuType);
			}
		}
	}


	// Rebuilds the timeline for a menu sub type: a new updater and token, an empty queue, a
	// forward load, then a new adapter sharing its list with the updater.
	public void refreshTimelineBySbuType(int sbuType){
		int sub_type = sbuType;
		notesUpdater = new NotesUpdater(HztApp.context, "nurse", null, 54,sub_type);
		notesUpdater.refresh();
		// The new token makes notifications still queued or sent by the old updater count as
		// stale.
		notesUpdaterToken = NotesUpdater.notesUpdaterTokenSequence;
		notesUpdaterOnIdle = true;
		newDraft = false;
		// A fresh queue drops notifications that were pending for the old updater.
		notificationList = new ArrayList<NotesUpdaterNotification>();
		mainLoadNotes();
		if (mAdapter.listStoreItems.size() == 0 && storeMgr.getTotal() != 0) {
			// The page loaded just above fills the list.
		} else if (newDraft) {
			insertDraftNote();
		} else if (mAdapter.listStoreItems.size() == 0
				&& storeMgr.getTotal() == 0) {
			forwardRefresh();
		} else {
			getProfile(false);
		}
		// The queue was just replaced with an empty list, so no parse starts here.
		if (notificationList.size() > 0) {
			parseNotesUpdateNotification();
		}
		notesUpdater.refresh();
		
		// The new adapter carries the sub type and starts with its own empty list.
		mAdapter = new TimelineFragmentAdapter(BaseActivity.mActivity, R.layout.timeline_list_item, this, true, sub_type) {
			@Override
			public void sendEmotion(int position, String combinId, Object[] objects) {
				if (objects[0].equals("emotion")) {
					// do comment
					addEmotion(position, (String) objects[1], (Integer) objects[2]);
				} else if (objects[0].equals("delete")) {
					removeEmotion(position, (String) objects[1], (Integer) objects[2]);
				}
			}
		};
		
		notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
		// The footer is removed and re-added before setAdapter so the list keeps exactly one
		// footer.
		mLvTimeline.removeFooterView(mFooterView);
		mLvTimeline.addFooterView(mFooterView, null, false);
		mLvTimeline.setAdapter(mAdapter);
		
		mAdapter.notifyDataSetChanged();
	}
	
	private class Back2TopReceiver extends BroadcastReceiver {// 回到列表顶部
		@Override
		public void onReceive(Context context, Intent intent) {
			back2Top();
		}
	}

	public void back2Top() {
		// Jumps to the first row when the back-to-top broadcast arrives.
		mLvTimeline.setSelection(0);
	}

	private class CommentRefreseReceiver extends BroadcastReceiver {// Wall中的评论

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without this extra is ignored.
			String combinId = intent.getStringExtra("com.torlaren.minhang.jia.notecomment");
			LogUtils.d("dev", "combinId: " + "评论" + combinId);
			if (combinId != null) {
				// Marks the commented note as updated, restarts an idle non-empty queue, reloads
				// the note and asks the updater to refresh.
				NotesUpdater.notifyNoteUpdated(combinId,
						getActivity());
				if (notesUpdaterOnIdle && notificationList.size() > 0) {
					notesUpdaterOnIdle = false;
					parseNotesUpdateNotification();
				}
				// 全部更新一下
				loadNote(combinId);
				// 更新一下数据
				notesUpdater.refresh();
			}
		}
	}

	private class NotesUpdaterReceiver extends BroadcastReceiver {// 接收NotesUpdater的通知并加入队列

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each broadcast appends its notification to the queue under the lock.
			NotesUpdaterNotification notification = (NotesUpdaterNotification) intent
					.getParcelableExtra("notification");
			synchronized (mLockAdapter) {
				notificationList.add(notification);
			}
			// A chain starts only when this is the sole queued item and none is running; otherwise
			// the running chain reaches it.
			if (notificationList.size() == 1 && notesUpdaterOnIdle) {
				notesUpdaterOnIdle = false;
				parseNotesUpdateNotification();
			}
		}
	}

	// 解析完成后处理通知，队列不为空时继续解析下一条
	private class OnNotesUpdateParseDone implements TaskUtil.ProtocolCompletion {

		@Override
		public void onComplete(int statusCode, HztException exception) {
			try {
				// The head is handled and removed first, then the next parse starts. When the
				// queue is then empty, no parse starts and the chain goes idle.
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
			// Reached only when the queue is empty, marking the chain as finished.
			notesUpdaterOnIdle = true;
		}
	}

	// Runs on a task thread and splits the queue head into the five change lists without touching
	// the adapter.
	private class ParseNotesUpdateNotificationTask extends AbstractTask {

		@Override
		public void execute() throws Exception {
			// An empty queue leaves the lists as they were.
			if (notificationList.size() == 0) {
				return;
			}

			// The lists are cleared before parsing, so results of the previous head never carry
			// over.
			sleepArray.clear();
			addedArray.clear();
			updatedArray.clear();
			deletedArray.clear();
			replacedArray.clear();

			NotesUpdaterNotification notification;
			synchronized (mLockAdapter) {
				notification = notificationList.get(0);
			}
			// A failed notification or one without items leaves all five lists empty.
			if (notification.code == 0) {
				List<NotesUpdaterNotificationItem> notificationItems = notification.items;
				if (notificationItems == null) {
					return;
				}

				// Only the first item of a sleep notification is used.
				if (notification.updateType == NotesUpdaterNotification.UPDATE_TYPE.UPDATE_TYPE_SLEEP_NOTE_ADDED) {
					if (notificationItems.size() > 0) {
						NotesUpdaterNotificationItem item = notificationItems.get(0);
						sleepArray.add(item.combinId);
					}
				} else {
					for (NotesUpdaterNotificationItem item : notificationItems) {
						if (item.type == NotesUpdaterNotificationItem.NOTE_UPDATE_TYPE.NOTE_UPDATE_TYPE_ADDED) {
							// Added ids are kept only for the current updater's token; updated,
							// deleted and replaced ids are kept whatever the token.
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

	// Reads one page of 25 rows from local storage on a task thread; its completion appends the
	// page and chooses the next step by direction.
	private class LoadNotesTask extends AbstractTask {

		public static final int DIRECTION_FORWARD = 1;
		public static final int DIRECTION_BACKWARD = 2;

		private static final int TYPE_MAIN_LOAD = 1;
		private static final int TYPE_BACKWARD_LOAD = 2;	
		private static final int TYPE_FILL_FRACTURE = 3;

		private List<? extends AbstractStoreItem> loadedItemList;

		private int loadType;

		private final int direction;
		private final int defaultLoadType;

		public LoadNotesTask(int direction) {
			this.direction = direction;
			// The load type follows the direction: forward maps to a main load, backward to a
			// backward load.
			this.defaultLoadType = (direction == DIRECTION_FORWARD ? TYPE_MAIN_LOAD
					: TYPE_BACKWARD_LOAD);
		}

		@Override
		public void execute() throws Exception {
			List<? extends AbstractStoreItem> list = null;

			// 每次从本地存储加载25条
			if (direction == DIRECTION_FORWARD
					|| mAdapter.listStoreItems.size() == 0) {
				list = storeMgr.listWithLimit(25);
			} else {
				String combinId = null;
				synchronized (mLockAdapter) {
					combinId = mAdapter.listStoreItems.get(mAdapter.listStoreItems.size() - 1).combinId;
				}
				String whereClause = String.format("combin_id<'%s'", escapeSqlValue(combinId));
				list = storeMgr.listWithWhereClause(whereClause, false, 25);
			}

			// An empty result is stored as null, which the completion treats as nothing loaded;
			// the load type is the same in both cases.
			if (list.size() == 0) {
				this.loadType = defaultLoadType;
				this.loadedItemList = null;
			} else {
				this.loadType = defaultLoadType;
				this.loadedItemList = list;
			}
		}

		public final TaskUtil.ProtocolCompletion onLoadFinished = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int statusCode, HztException exception) {
				// Loading indicators and the footer are cleared whether the load succeeded or
				// failed.
				BaseActivity.mActivity.closeLoadingLayer();
				mElasticRefreshView.setLoadingState(false);
				mElasticRefreshView.onHeaderRefreshComplete();
				mLvTimeline.removeFooterView(mFooterView);
				// On failure the backward gate reopens and the refresh ends, so the user can try
				// again.
				if (statusCode != 0) {
					BaseActivity.mActivity.onException(statusCode, exception,-1);
					if (direction == DIRECTION_BACKWARD) {
						canBackLoadFlag = true;
					}
					refreshFinished();
				} else {
					if (loadType == TYPE_FILL_FRACTURE) {
						if (!NotesUpdater.gUpdating) {
							String combinId = loadedItemList.get(cilckPosition).combinId;
							notesUpdater.refreshFracture(combinId);
						} else {
							canBackLoadFlag = true;
						}
					} else {
						if (loadedItemList != null) {
							// Null rows are skipped; the page is appended at the end of the
							// current list.
							List<NoteStoreItem> tempList = new ArrayList<NoteStoreItem>();
							for (AbstractStoreItem item : loadedItemList) {
								if (item != null) {
									tempList.add((NoteStoreItem) item);
								}
							}
							synchronized (mLockAdapter) {
								mAdapter.listStoreItems.addAll(tempList);
								LogUtils.e("主页数据的条数："+ mAdapter.listStoreItems.size());
								mAdapter.notifyDataSetChanged();
							}
							notesUpdater.noteItems = (ArrayList) mAdapter.listStoreItems;
							mLvTimeline.removeFooterView(mFooterView);
						}
						// After a main load the list shows if rows came back, backward loading is
						// allowed, and forwardRefresh asks the network for newer notes.
						if (loadType == TYPE_MAIN_LOAD) {

							if (loadedItemList != null) {
								mLvTimeline.setVisibility(View.VISIBLE);
							}
							canBackLoadFlag = true;
							forwardRefresh();

						} else if (loadType == TYPE_BACKWARD_LOAD) {

							// A backward page with rows reopens the gate; with no stored rows
							// left, the updater fetches more from the network unless any updater
							// is busy, in which case the gate reopens.
							if (loadedItemList != null) {
								canBackLoadFlag = true;
								// 实现完整显示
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
				}
			}
		};
	}

	// Called by ElasticRefreshView when the user pulls down.
	@Override
	public void onRefresh() {
		//下拉刷新
		forwardRefresh();
		
	}

	// Called by ElasticRefreshView when the user scrolls past the bottom.
	@Override
	public void onScrollOvered() {
		refreshDown();
		
	}


}
