/*
 * Shows one timeline of notes in a pull-to-refresh list, backed by a local note store (StoreMgr)
 * and a NotesUpdater that loads remote pages. The adapter's note list is the same list the updater
 * is given, and it is handed to the updater again after every change. Updates are queued in
 * updateNotifications and applied one at a time, oldest first, by handleUpdateNotification.
 * Pull-to-refresh is gated by the refreshing flag under lock, and paging by canLoadMore. Timelines
 * of type 1 also get a questionnaire banner with a carousel, and type 9 gets a header listing
 * today's nurse records.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torlaren.minhang.Tool.CTMViews.NormalPullView;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.NotesUpdaterConfig;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.DataRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.NurseFoodRequest;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.codes.request.SurveyRequest;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdateType;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotification;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdaterNotificationItem;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamAdapter;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamListener;
import com.torlaren.minhang.codes.ui.adapter.NurseHeadAdapter;
import com.torlaren.minhang.codes.ui.activity.questionnaire.Questionnaire;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.dao.NurseHeadListDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.NoteStoreItem;
import com.torlaren.minhang.database.entity.NurseHeadList;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.modules.BasicFile.BasicFragment;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.torlaren.minhang.Tool.util.time.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineFragment extends BasicFragment implements NoteStreamListener, com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener {

	/**
	 * Host activity saved in onAttach; later used to register and unregister receivers and to
	 * inflate questionnaire pages.
	 */
	Activity activity;
	/**
	 * Current stream type; switchType changes it, while timelineType keeps the value read at
	 * creation and alone decides whether the banner (1) or the nurse header (9) applies.
	 */
	private int typeId;
	int timelineType;
	private int categoryId;
	private View root_view;
	
	private ImageView headIv;
	NormalPullView pullView;
	PullableListView listView;
	StoreMgr noteStore;
	/**
	 * Public and replaced by switchType, so a reference held elsewhere can point to an old
	 * updater.
	 */
	public NotesUpdater notesUpdater;
	NoteStreamAdapter notesAdapter;
	/**
	 * Value of NotesUpdater.tokenSequence read just after the current updater was built; only
	 * notifications carrying this token finish the pull view or re-enable paging.
	 */
	int noteStoreType;
	/**
	 * Cleared by fetchPendingNotesIfIdle before it starts a drain, so a second call does nothing
	 * while the flag stays false.
	 */
	Boolean refreshPending;
	/**
	 * When true, loadPendingNote runs once, clears it, and tries to insert the note at
	 * combinIdCursor.
	 */
	Boolean loadingMore;
	/**
	 * Queue of NotesUpdaterNotification objects; reads and removals of its head happen under
	 * updateLock.
	 */
	List updateNotifications;
	
	String combinIdCursor;

	/**
	 * Row index of the last opened note, set by onItemAction.
	 */
	int selectedPosition;
	private Profile profile;
	
	@Override
	public void onAttach(Activity activity) {
		// The field must be set before super.onAttach, because the rest of the fragment's setup
		// may already use it.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		Bundle bd = getArguments();

		// Both values come from the same "typeId" argument: with no arguments both are 1, and with
		// arguments but no such key both are 0.
		timelineType = bd != null ? bd.getInt("typeId", 0) : 1;
		typeId = bd != null ? bd.getInt("typeId", 0) : 1;
		// Must run before onCreateView, which builds the store and updater from categoryId.
		setTypeCategory(typeId);
		
		// The profile id becomes the current push user and also keys the note store in
		// onCreateView.
		profile = ProfileDao.getProfile();
		if (null != profile){
			PushHelper.setCurrentUser(profile.id);
		}
		// Receivers are registered here, once per fragment instance, and unregistered in
		// onDestroy.
		registerReceivers();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once and reused on later calls, so all state below survives when
		// the view is detached and recreated.
		if (root_view == null) {
			root_view = inflater.inflate(R.layout.fragment_layout_timeline,
					container, false);
			headIv = (ImageView) root_view.findViewById(R.id.timeline_head_iv);
			pullView = (NormalPullView) root_view.findViewById(R.id.timeline_refresh_view);
			listView = (PullableListView) root_view.findViewById(R.id.timeline_list);
			// The list stays invisible until handleUpdateNotification first runs.
			listView.setVisibility(View.INVISIBLE);
			pullView.setOnRefreshListener(this);
			
			// These three mode flags are read before initBannerHeader, which uses them to hide
			// parts of the banner.
			hasBanner = AppInfo.isLockedById(AppInfo.MODE_THREE);
			hasHeaderView = AppInfo.isLockedById(AppInfo.MODE_ONE);
			isMasterView = AppInfo.isLockedById(AppInfo.MODE_FOUR);
			
			questionnairePages = new ArrayList<QuestionnaireBannerItem>();
			notesList = new ArrayList<Questionnaire>();
			// Only type 1 gets the banner header; it is skipped when both the banner and master
			// modes are on.
			if(timelineType==1){
				if(!(hasBanner&&isMasterView))
					initBannerHeader();
			}
			
			noteStore = StoreMgr.ofType(categoryId, profile.id);
			notesUpdater = new NotesUpdater(HztApp.appContext, TimelineType.labelOf(typeId), null, categoryId, typeId);
			// Read after the updater is built so that it matches the token of the updater just
			// made.
			noteStoreType = NotesUpdater.tokenSequence;
			refreshPending = true;
			loadingMore = false;
			updateNotifications = new ArrayList();
			// The adapter is set up before the header view, and the list is given to the updater
			// right after the adapter is attached, so both work on one ArrayList.
			notesAdapter = new TimelineItemEventListener(this, BaseActivity.currentActivity, R.layout.listen_note_row, this, true, 0, -1);
			// The nurse header is added only for type 9, and only when the header mode is off.
			if(!hasHeaderView)
				if(9 == timelineType)
					setupHeaderList();
			listView.setAdapter(notesAdapter);
			notesUpdater.notes = (ArrayList) notesAdapter.notes;
		}
		// A cached view can still be attached to its previous container, so it is removed first;
		// adding a view that has a parent throws.
		ViewGroup parent = (ViewGroup) root_view.getParent();
		if (parent != null) {
			parent.removeView(root_view);
		}
		return root_view;
	}

	private void registerReceivers(){
		IntentFilter intentFilterDraft = new IntentFilter("com.torlaren.zella.draftadded");
		getActivity().registerReceiver(combinIdReceiver, intentFilterDraft);
		
		IntentFilter intentFilterRefresh = new IntentFilter(NotesUpdaterConfig.notesUpdaterAction);
		getActivity().registerReceiver(refreshReceiver, intentFilterRefresh);
		
		IntentFilter intentFilterTimeReLine = new IntentFilter("com.torlaren.minhang.jia.refreshtimeline");
		getActivity().registerReceiver(refreshTimelineReceiver, intentFilterTimeReLine);

		IntentFilter leftMenuRefresh = new IntentFilter("com.torlaren.minhang.jia.leftrefreshtimeline");
		activity.registerReceiver(leftRefreshReceiver, leftMenuRefresh);
		
		IntentFilter intentFilter = new IntentFilter("com.torlaren.minhang.jia.backtop");
		activity.registerReceiver(backTopReceiver, intentFilter);
		
		IntentFilter intentFilter2 = new IntentFilter("com.torlaren.minhang.jia.notedetail.refresh");
		activity.registerReceiver(noteDetailReceiver, intentFilter2);
		
		IntentFilter intentFiltertFetchNote = new IntentFilter("com.torlaren.minhang.jia.note");
		activity.registerReceiver(noteReceiver, intentFiltertFetchNote);
	}
	
	/**
	 * Created with the field initializers, so it exists before onCreate registers it.
	 */
	private CombinIdReceiver combinIdReceiver = new CombinIdReceiver(this);
	
	@Override
	public void onResume() {
		super.onResume();
		com.tracker.log.TrackLog.record(getActivity(), "Timeline Fragment type is : " + typeId);
		com.umeng.analytics.MobclickAgent.onPageStart("Timeline fragment type is :" + typeId);
		// Picks one load path: remote fetch if the adapter is empty but the store has items, the
		// pending single note if one is waiting, an automatic pull refresh if both are empty, and
		// otherwise a reload through loadNotes.
		if (notesAdapter.notes.size() == 0 && noteStore.countItems() != 0) {
			fetchRemoteNotes();
		} else if (loadingMore) {
			loadPendingNote();
		} else if (notesAdapter.notes.size() == 0 && noteStore.countItems() == 0) {
			pullView.autoRefresh();
		} else {
			loadNotes(false);
		}
		
		// Runs once per fragment: user settings load only without banner mode, and questionnaires
		// load only for non-master users.
		if(firstResume && timelineType==1){
			if(!hasBanner)
				loadUserSettings();
			// Both profile.isMaster() and isMasterView suppress questionnaires, matching how
			// initBannerHeader hides the pager and dots.
			if(!(isMasterView||profile.isMaster()))
				loadQuestionnaires();
			firstResume = false;
		}
		refreshHeader();
		fetchPendingNotesIfIdle();
		// The carousel restarts on later resumes only if it ran before and no questionnaire is
		// open; onStop shut it down.
		if(!firstResume&&refreshExecutor!=null&&!questionnaireShowing&&timelineType==1)
			startCarousel();
		
		// After a questionnaire screen returns with pendingCombinId set, the questionnaire whose
		// title equals it is dropped, the banner is rebuilt, and the list is fetched again; the
		// flags are cleared in both branches.
		if(questionnaireShowing&&pendingCombinId!=null&&timelineType==1){
			if(notesList.size()>0){
				// The loop breaks right after the removal, because removing during a for-each and
				// then continuing throws ConcurrentModificationException.
				for(Questionnaire questionnaire:(List<Questionnaire>) notesList)
					if(questionnaire.title.equals(pendingCombinId)){
						notesList.remove(questionnaire);
						break;
					}
				showQuestionnaires();
				loadQuestionnaires();
				questionnaireShowing = false;
				pendingCombinId = null;
			}else{
				questionnaireShowing = false;
				pendingCombinId = null;
			}	
		}
	}
	
	/**
	 * Reloads today's nurse records only on type 9 with the header mode off, the same condition
	 * setupHeaderList uses.
	 */
	public void refreshHeader(){
		if(!hasHeaderView)
			if(9 == timelineType)
				loadDailyRecord();
	}
	
	
	/**
	 * Mode 1 of NoteLoadTask; the thread is tracked by the current activity.
	 */
	final void fetchRemoteNotes() {
		NoteLoadTask task = new NoteLoadTask(this, 1);
		TaskThread taskThread = TaskUtils.start(task, task.callback);
		BaseActivity.currentActivity.trackThread(taskThread);
	}

	private void fetchOlderNotes() {
		NoteLoadTask task = new NoteLoadTask(this, 2);
		TaskThread taskThread = TaskUtils.start(task, task.callback);
		BaseActivity.currentActivity.trackThread(taskThread);
	}

	
	/**
	 * Ends at once when the note being published is already in the store. Otherwise it claims the
	 * refreshing flag under lock, so overlapping pulls return early. It also gives the flag back
	 * at once if any updater is already running. If not, the flag stays set until
	 * handleUpdateNotification receives this updater's latest-update notification and calls
	 * finishRefreshing.
	 */
	final void refreshTimeline() {
		// Builds the combin id of the note being published from its creation time and id, and
		// checks the store for it.
		if (PublishService.getCurrentNoteId() != null) {
			final Note note = NoteDao.getNote(PublishService
					.getCurrentNoteId());
			if (note != null) {
				String combinId = CombinIdUtil.buildCombinId(
						note.createAt.getTimeInMillis(), note.id);
				if (noteStore.containsItem(combinId)) {
					pullView.refreshFinish(PullToRefreshLayout.SUCCEED);
					return;
				}
			}
		}

		// Check and set happen in one synchronized block, so two callers cannot both see false.
		synchronized (lock) {
			if (refreshing) {
				LogUtils.d("onTouchEvent", "refreshing");
				return;
			}
			refreshing = true;
		}

		// NotesUpdater.updating is static, so an update running in any updater blocks this
		// refresh.
		if (NotesUpdater.updating) {
			synchronized (lock) {
				if (refreshing) {
					refreshing = false;
				}
			}
			pullView.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			// The header reload runs alongside the note refresh.
			notesUpdater.refreshLatest();
			refreshHeader();
		}
	}


	/**
	 * An empty adapter ends paging with NO_MORE_DATA. Otherwise canLoadMore lets only one
	 * older-page fetch run at a time, and it becomes true again when a MORE or FRACTURE
	 * notification for this updater is handled.
	 */
	public void loadMoreNotes() {
		if (notesAdapter.notes.size() == 0) {
			pullView.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
		} else {
			if (canLoadMore) {
				canLoadMore = false;
				fetchOlderNotes();
			}
		}
	}

	/**
	 * The position and combin id go to the task so its callback can update the matching row.
	 */
	final void onEmotionNote(int position, String combinId, Integer emotionId) {
		EmotionNoteTask task = new EmotionNoteTask(this, combinId, emotionId, position);
		BaseActivity.currentActivity.trackThread(TaskUtils.start(task, task.callback));
	}

	final void deleteNote(int position, String combinId, int value) {
		NoteDeleteTask task = new NoteDeleteTask(this, combinId, value, position);
		BaseActivity.currentActivity.trackThread(TaskUtils.start(task, task.callback));
	}

	/**
	 * A side-menu item chose a sub-type of this timeline: the stream of that type and category
	 * is shown.
	 */
	final void onLeftMenuSelected(int subType, int categoryId) {
		switchType(subType, categoryId);
	}

	/**
	 * Clears the refreshing flag under the same lock refreshTimeline uses; called when this
	 * updater's latest-update notification is handled.
	 */
	final void finishRefreshing() {
		synchronized (lock) {
			if (refreshing) {
				refreshing = false;
			}
		}
	}

	/**
	 * Replaces the store, updater, adapter and notification queue for the new type and category,
	 * so notifications queued for the old updater are dropped. It then runs the same load choice
	 * as onResume, except that an empty store refreshes directly instead of through the pull view.
	 */
	final void switchType(int typeId, int categoryId) {
		this.typeId = typeId;
		this.categoryId = categoryId;
		// categoryId is not derived from typeId here; callers pass both.
		noteStore = StoreMgr.ofType(categoryId, profile.id);
		notesUpdater = new NotesUpdater(HztApp.appContext, TimelineType.labelOf(this.typeId), null, categoryId, this.typeId);
		// The refresh starts before noteStoreType is read, so the saved token matches the updater
		// only if starting the refresh does not change tokenSequence.
		notesUpdater.refreshLatest();
		noteStoreType = NotesUpdater.tokenSequence;
		refreshPending = true;
		loadingMore = false;
		// The new queue is empty, so the check below is false right after this line unless another
		// thread adds to it in between.
		updateNotifications = new ArrayList();
		notesAdapter = new TimelineItemEventHandler(this, BaseActivity.currentActivity, R.layout.listen_note_row, this, true, 0, -1);
		notesUpdater.notes = (ArrayList) notesAdapter.notes;
		listView.setAdapter(notesAdapter);
		
		if (notesAdapter.notes.size() == 0 && noteStore.countItems() != 0) {
			fetchRemoteNotes();
		} else if (loadingMore) {
			loadPendingNote();
		} else if (notesAdapter.notes.size() == 0 && noteStore.countItems() == 0) {
			refreshTimeline();
		} else {
			loadNotes(false);
		}
		if(updateNotifications.size() > 0) 
			fetchPendingNotes();
		notesAdapter.notifyDataSetChanged();
	}

	public void scrollToTop() {
		listView.setSelection(0);
	}

	/**
	 * The cast assumes the host activity is a MainActivity; any other host throws
	 * ClassCastException.
	 */
	@Override
	public void onItemAction(int position, String combinId, String noteId) {
		selectedPosition = position;
		((MainActivity)getActivity()).openNote(combinId, noteId);
	}

	@Override
	public void onRefresh(PullToRefreshLayout layout) {
		refreshTimeline();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout layout) {
		loadMoreNotes();
	}

	@Override
	public void scrollToPosition(int position) {
		listView.setSelection(position);
	}
	
	/**
	 * Joins the food ids of all today's nurse records with "_", in list order; for example, lists
	 * ["a","b"] and ["c"] give "a_b_c". The record list is queried again on each access inside the
	 * loops.
	 */
	final StringBuffer buildNurseFoodIds() {
		StringBuffer nurseFoodIds = new StringBuffer();
		for (int i = 0; i < queryNurseHeads().size(); i++) {
			for (int j = 0; j < ((NurseHeadList) queryNurseHeads().get(i)).nurseFoodIdsList.size(); j++) {
				if (j == 0 && i == 0) {
					nurseFoodIds.append((String) ((NurseHeadList) queryNurseHeads().get(i)).nurseFoodIdsList
							.get(j));
				} else {
					nurseFoodIds.append("_").append((String) ((NurseHeadList) queryNurseHeads().get(i)).nurseFoodIdsList
							.get(j));
				}
			}
		}
		return nurseFoodIds;

	}

	/**
	 * Returns the records for today's date in "yyyy-MM-dd" form.
	 */
	final List queryNurseHeads() {
		return NurseHeadListDao.findByTime(TimeFormatter.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
	}

	// Removes later entries whose id already appears earlier in the list
	public static List removeDuplicateNurseHeads(List list) {
		// Works in place: for each i, the inner loop walks backwards from the end, so removing
		// index j never moves an entry it has not checked yet. Ids A,B,A,C,B become A,B,C.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (((NurseHeadList) list.get(j)).id.equals(((NurseHeadList) list.get(i)).id)) {
					list.remove(j);
				}
			}
		}
		return list;
	}
	
	/**
	 * Set from AppInfo mode locks in onCreateView; all three default to false.
	 */
	private boolean hasBanner = false;
	private boolean hasHeaderView = false;
	private boolean isMasterView = false;
	private View bannerView;
	private ImageView bannerImage;
	ViewPager questionnairePager;
    private LinearLayout dotsContainer;
	List<QuestionnaireBannerItem> questionnairePages;
	List<View> dotViews;
	private List shownDotViews;
	private LinearLayout bannerContainer;
	List notesList;
	private ScheduledExecutorService refreshExecutor;
	String pendingCombinId;
	int unusedCounter = 0;
	/**
	 * Guards refreshing only.
	 */
	private final Object lock = new Object();
	/**
	 * Guards reads and removals of the head of updateNotifications, and the insert done in
	 * insertFirstNote.
	 */
	final Object updateLock = new Object();
	/**
	 * Cleared at the end of the first onResume on a type 1 timeline.
	 */
	boolean firstResume = true;
	boolean questionnaireShowing = false;
	private boolean refreshing = false;
	/**
	 * True while an older-page fetch may start; loadMoreNotes sets it to false and the MORE or
	 * FRACTURE path sets it back to true.
	 */
	Boolean canLoadMore = true;
	/**
	 * Moved-note items read by handleUpdateNotification; a copy is passed to moveNotes.
	 */
	final List movedItems = new ArrayList();
	
	/**
	 * Builds the banner header and adds it to the list inside a wrapper LinearLayout. The banner
	 * stays hidden until showBanner or showQuestionnaires finds data.
	 */
	public void initBannerHeader(){
		bannerView = getActivity().getLayoutInflater().inflate(R.layout.inc_questionnaire_banner, null);
		bannerImage = (ImageView)bannerView.findViewById(R.id.iv_with_dots);
        questionnairePager = (ViewPager)bannerView.findViewById(R.id.cursor_viewer);
        dotsContainer = (LinearLayout)bannerView.findViewById(R.id.dot_container);
        dotViews = new ArrayList();
        shownDotViews = new ArrayList();
        // Five dot views are looked up by resource names "v_dot0" to "v_dot4", which caps the
        // banner at five pages.
        for(int i=0;i<5;i++)
        dotViews.add(bannerView.findViewById(bannerView.getContext().getResources().getIdentifier("v_dot" + i, "id", "com.torlaren.minhang.jia")));
        bannerImage.setOnClickListener(new WebLinkClickListener(this));
        // In banner mode the image banner is hidden; the pager and dots are hidden for master
        // users or in master mode.
        bannerImage.setVisibility(hasBanner?View.GONE:View.VISIBLE);
        questionnairePager.setVisibility(isMasterView||profile.isMaster()?View.GONE:View.VISIBLE);
        dotsContainer.setVisibility(isMasterView||profile.isMaster()?View.GONE:View.VISIBLE);
		bannerContainer = new LinearLayout(getActivity());
		bannerContainer.addView(bannerView);
		listView.addHeaderView(bannerContainer);
		bannerView.setVisibility(View.GONE);
	}
	
	/**
	 * Builds one page per questionnaire, at most five to match the dot views; for 7
	 * questionnaires, pages 0 to 4 are built and dots 0 to 4 are shown.
	 */
	private void fillQuestionnaireViews(){
		questionnairePages.clear();
		shownDotViews.clear();
		for(int i=0;i<(notesList.size()>5?5:notesList.size());i++){
			View view = LayoutInflater.from(activity).inflate(R.layout.inc_questionnaire_content, null);
			questionnairePages.add(new QuestionnaireBannerItem(this,view,i,(Questionnaire) notesList.get(i)));
			dotViews.get(i).setVisibility(View.VISIBLE);
			shownDotViews.add(dotViews.get(i));
		}
	}
	
	/**
	 * Called from showQuestionnaires and onResume; the executor is kept in a field so onStop and
	 * the next call can stop it.
	 */
	private void startCarousel(){
		if (refreshExecutor != null) {
			refreshExecutor.shutdownNow();
		}
		refreshExecutor = Executors.newSingleThreadScheduledExecutor();
		// First rotation after 1 second, then every 3 seconds. The previous rotator is stopped first.
		refreshExecutor.scheduleAtFixedRate(new TimelineBannerRotator(this), 1, 3, TimeUnit.SECONDS);
	}
	
	 @Override
    public void onStop()
    {
        super.onStop();
        // shutdown lets a rotation already running finish but starts no new ones; only type 1 has
        // a carousel.
        if(refreshExecutor!=null&&timelineType==1)
        	refreshExecutor.shutdown();
    }

	/**
	 * Inserts the single note at combinIdCursor if it falls inside the loaded range. The last
	 * entry is taken as the lowest combin id: if the cursor sorts below it, the note is left for
	 * paging. With ids 300,200,100 loaded, cursor 150 is inserted and cursor 050 is skipped.
	 */
	final void loadPendingNote() {
		// The flag is cleared before any early return, so a pending note is tried only once.
		if (!loadingMore) {
			return;
		}
		loadingMore = false;

		int targetIndex = -1;
		// A note that is already shown needs no insert.
		int pos = CombinIdUtil.findIndexDsc(combinIdCursor, true, (ArrayList) notesAdapter.notes);
		if (pos != -1) {
			return;
		}
		if (notesAdapter.notes.size() == 0) {
			targetIndex = 0;
		} else {
			if (notesAdapter.notes.size() > 0
					&& combinIdCursor
							.compareTo(notesAdapter.notes.get(notesAdapter.notes
									.size() - 1).combinId) > 0) {
				targetIndex = CombinIdUtil.findInsertPositionDsc(combinIdCursor, true,
						(ArrayList) notesAdapter.notes);
			} else {
				return;
			}
		}

		if (targetIndex >= 0) {
			// The lookup must return exactly one item; zero or several means nothing is inserted.
			String query = combinIdClause(combinIdCursor);
			List ret = noteStore.queryItems(query, false, 1);
			if (ret == null || ret.size() != 1) {
				return;
			}
			NoteStoreItem noteStoreItem = (NoteStoreItem)ret.get(0);
			if (noteStoreItem != null) {
				// The insert is posted to the UI thread because the adapter list may only change
				// there.
				getActivity().runOnUiThread(new InsertNoteRunnable(this, targetIndex, noteStoreItem));
			}
		}
	}

	/**
	 * Runs NotesUpdateTask with NotesRefreshCallback; nothing here sets refreshPending back to
	 * true.
	 */
	final void fetchPendingNotes() {
		TaskUtils.start(new NotesUpdateTask(this), new NotesRefreshCallback(this));
	}

	/**
	 * Starts draining the queued notifications unless a drain is already running.
	 */
	final void fetchPendingNotesIfIdle() {
		if (updateNotifications.size() > 0 && refreshPending) {
			refreshPending = false;
			fetchPendingNotes();
		}
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so "abc"
	 * gives combin_id='abc'; a null id gives combin_id='null'.
	 */
	private static String combinIdClause(String combinId) {
		return "combin_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(combinId));
	}

	/**
	 * Takes the queue head without removing it, applies it, and removes it only at the end. A code
	 * of 0 means the id lists are applied; any other code applies no changes, but the list is
	 * still shown and the update type still ends the pull or paging.
	 */
	final void handleUpdateNotification() {
		if (updateNotifications != null && updateNotifications.size() > 0) {
			NotesUpdaterNotification notification;
			// Only the read is locked; the notification is processed outside the lock.
			synchronized (updateLock) {
				notification = (NotesUpdaterNotification) updateNotifications.get(0);
			}
			if (notification.code == 0) {
				// A successful notification for the current token clears the list first, so the id
				// lists below rebuild it from scratch.
				if (noteStoreType == notification.token && notification.success) {
					notesAdapter.notes.clear();
					notesUpdater.notes = (ArrayList) notesAdapter.notes;
					notesAdapter.notifyDataSetChanged();
				}
				// When insertIds has entries, only its first id is inserted and the add, update,
				// remove and move lists are skipped for this notification. Each list is copied, so
				// the helpers work on snapshots.
				if (insertIds.size() > 0) {
					insertFirstNote(new ArrayList(insertIds));
				} else {
					if (addIds.size() > 0) {
						insertNotes(new ArrayList(addIds));
					}
					if (updateIds.size() > 0) {
						refreshNotes(new ArrayList(updateIds));
					}
					if (removeIds.size() > 0) {
						removeNotes(new ArrayList(removeIds));
					}
					if (movedItems.size() > 0) {
						moveNotes(new ArrayList(movedItems));
					}
				}
			}
			// The list view becomes visible after the first notification, whatever its outcome.
			listView.setVisibility(View.VISIBLE);
			if (noteStoreType == notification.token) {
				if (notification.updateType == NotesUpdateType.UPDATE_TYPE_LATEST) {
					pullView.refreshFinish(PullToRefreshLayout.SUCCEED);
					finishRefreshing();
					loadNotes(false);
				} else if (notification.updateType == NotesUpdateType.UPDATE_TYPE_DELETED) {
					// For deletions, a 404 is not reported; any other non-zero code goes to the
					// activity's error handler.
					if (notification.code != 0 && 404 != notification.code) {
						BaseActivity.currentActivity.handleRequestError(notification.code,
								new ApiException(notification.code, -1), -1);
					}
				} else if (notification.updateType == NotesUpdateType.UPDATE_TYPE_MORE
						|| notification.updateType == NotesUpdateType.UPDATE_TYPE_FRACTURE) {
					canLoadMore = true;
					pullView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}
			// Removal of the head happens after processing, under the same lock used for the read.
			if (updateNotifications.size() > 0) {
				synchronized (updateLock) {
					updateNotifications.remove(0);
				}
			}
		}
	}

	/**
	 * Inserts the first id only if it is not shown yet and NoteDao finds a note for the tail of
	 * the combin id; the store must also return exactly one item.
	 */
	private void insertFirstNote(List combinIds) {
		String combinId = (String) combinIds.get(0);
		if (CombinIdUtil.findIndexDsc(combinId, true, (ArrayList) notesAdapter.notes) == -1
				&& NoteDao.getNote(CombinIdUtil.extractTail(combinId)) != null) {
			int insertPos = CombinIdUtil.findInsertPositionDsc(combinId, true, (ArrayList) notesAdapter.notes);
			String query = combinIdClause(combinId);
			List ret = noteStore.queryItems(query, false, 1);
			if (ret != null && ret.size() == 1) {
				NoteStoreItem item = (NoteStoreItem) ret.get(0);
				if (item != null) {
					// Only this insert is done under updateLock; insertNotes and moveNotes change
					// the list without it.
					synchronized (updateLock) {
						notesAdapter.notes.add(insertPos, item);
					}
					notesUpdater.notes = (ArrayList) notesAdapter.notes;
					notesAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Ids that are already shown are skipped. The adapter is notified once at the end, and only if
	 * at least one item was added.
	 */
	private void insertNotes(List combinIds) {
		Boolean changed = false;
		for (String combinId : (List<String>) combinIds) {
			if (CombinIdUtil.findIndexDsc(combinId, true, (ArrayList) notesAdapter.notes) == -1) {
				int insertPos = CombinIdUtil.findInsertPositionDsc(combinId, true, (ArrayList) notesAdapter.notes);
				String query = combinIdClause(combinId);
				List ret = noteStore.queryItems(query, false, 1);
				if (ret != null && ret.size() == 1) {
					NoteStoreItem item = (NoteStoreItem) ret.get(0);
					if (item != null) {
						notesAdapter.notes.add(insertPos, item);
						changed = true;
					}
				}
			}
		}
		if (changed) {
			notesUpdater.notes = (ArrayList) notesAdapter.notes;
			notesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Changes nothing in the list; it only redraws when at least one of the ids is shown, so
	 * updated rows are bound again.
	 */
	private void refreshNotes(List combinIds) {
		Boolean changed = false;
		for (String combinId : (List<String>) combinIds) {
			if (CombinIdUtil.findIndexDsc(combinId, true, (ArrayList) notesAdapter.notes) != -1) {
				changed = true;
			}
		}
		if (changed) {
			notesUpdater.notes = (ArrayList) notesAdapter.notes;
			notesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ids that are not shown are ignored; a duplicate id removes a second matching entry if one
	 * exists.
	 */
	private void removeNotes(List combinIds) {
		Boolean changed = false;
		for (String combinId : (List<String>) combinIds) {
			int index = CombinIdUtil.findIndexDsc(combinId, true, (ArrayList) notesAdapter.notes);
			if (index != -1) {
				notesAdapter.notes.remove(index);
				changed = true;
			}
		}
		if (changed) {
			notesUpdater.notes = (ArrayList) notesAdapter.notes;
			notesAdapter.notifyDataSetChanged();
		}
	}

	// Removes each item under its old combin id and inserts it again under its new one
	private void moveNotes(List items) {
		Boolean changed = false;
		// With an empty list nothing is moved, and the store is not queried.
		if (notesAdapter.notes.size() != 0) {
			for (NotesUpdaterNotificationItem item : (List<NotesUpdaterNotificationItem>) items) {
				if (item != null) {
					String newCombinId = item.combinId;
					int index = CombinIdUtil.findIndexDsc(item.oldCombinId, true, (ArrayList) notesAdapter.notes);
					// The old entry is removed even when the new id is not inserted below.
					if (index != -1) {
						notesAdapter.notes.remove(index);
						changed = true;
					}
					// A new id that sorts below the last loaded entry is left for paging; one
					// already shown is not added twice.
					if (notesAdapter.notes.size() > 0 && newCombinId.compareTo(
							notesAdapter.notes.get(notesAdapter.notes.size() - 1).combinId) < 0) {
						continue;
					}
					if (CombinIdUtil.findIndexDsc(newCombinId, true, (ArrayList) notesAdapter.notes) != -1) {
						continue;
					}
					String query = combinIdClause(newCombinId);
					List ret = noteStore.queryItems(query, false, 1);
					if (ret != null && ret.size() == 1) {
						NoteStoreItem noteStoreItem = (NoteStoreItem) ret.get(0);
						int insertPos = CombinIdUtil.findInsertPositionDsc(newCombinId, true, (ArrayList) notesAdapter.notes);
						if (noteStoreItem != null) {
							notesAdapter.notes.add(insertPos, noteStoreItem);
							changed = true;
						}
					}
				}
			}
			if (changed) {
				notesUpdater.notes = (ArrayList) notesAdapter.notes;
				notesAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Header with today's nurse records and a link to meal recording. The header view is added to
	 * the list only once, guarded by headerAdded, and only when records exist for today; the inner
	 * adapter gets the list with duplicate ids removed.
	 */
	private void setupHeaderList() {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.listen_header_list, null);
		headerList = (ListView) v.findViewById(R.id.lv_nurse);
		LinearLayout mealRecordLayout = (LinearLayout) v.findViewById(R.id.ll_to_record);
		mealRecordLayout.setOnClickListener(new RecipeListClickListener(this));
		headerList.setAdapter(null);
		if (queryNurseHeads().size() > 0 && !headerAdded) {
			listView.addHeaderView(v);
			headerAdded = true;
		}
		headerAdapter = new NurseHeadAdapter(getActivity(),
				removeDuplicateNurseHeads(queryNurseHeads()));
		headerList.setAdapter(headerAdapter);
		// An inner ListView in a list header needs an explicit height, or only part of it is
		// shown.
		ViewUtils.setListViewHeightToContent(headerList);
	}
	private boolean headerAdded = false;
	ListView headerList;
	NurseHeadAdapter headerAdapter;

	/**
	 * The flag is passed to TimelineRefreshCallback with an empty profile request.
	 */
	private void loadNotes(boolean thenFetch) {
		TaskUtils.start(ProfileRequest.createEmpty(), new TimelineRefreshCallback(this, thenFetch));
	}
	
	/**
	 * Every receiver is unregistered through the host activity; one failure skips the rest,
	 * because Android throws IllegalArgumentException for a receiver that is not registered.
	 */
	private void unregisterReceivers() {
	    try {
	        if (refreshReceiver != null) {
	        	activity.unregisterReceiver(refreshReceiver);
			}
			if (combinIdReceiver != null) {
				activity.unregisterReceiver(combinIdReceiver);
			}
			if (refreshTimelineReceiver != null) {
				activity.unregisterReceiver(refreshTimelineReceiver);
			}
			if (leftRefreshReceiver != null) {
				activity.unregisterReceiver(leftRefreshReceiver);
			}
			if (backTopReceiver != null) {
				activity.unregisterReceiver(backTopReceiver);
			}
			if (noteDetailReceiver != null) {
				activity.unregisterReceiver(noteDetailReceiver);
			}
			if (noteReceiver != null) {
				activity.unregisterReceiver(noteReceiver);
			}
		} catch (Exception e) {
			
		}
    }
	
	@Override
	public void onDestroy() {
		unregisterReceivers();
		super.onDestroy();
	}
	
    /**
     * Id lists read by handleUpdateNotification and copied before they are applied; insertIds
     * overrides the others when not empty.
     */
    final List insertIds = new ArrayList();
    final List addIds =new ArrayList();
    final List updateIds =new ArrayList();
    final List removeIds =new ArrayList();
    
	/**
	 * Receivers for the actions registered in registerReceivers; each one holds this fragment.
	 */
	private NotesUpdateReceiver refreshReceiver = new NotesUpdateReceiver(this);
	private NoteCommentReceiver refreshTimelineReceiver = new NoteCommentReceiver(this);
	private LeftMenuSelectReceiver leftRefreshReceiver = new LeftMenuSelectReceiver(this);
	private TypeRefreshReceiver backTopReceiver = new TypeRefreshReceiver(this);
	private NoteIdReceiver noteDetailReceiver = new NoteIdReceiver(this);
	private RefreshReceiver noteReceiver = new RefreshReceiver(this);

	Handler handler = new TimelineScrollHandler(this);
	
	/**
	 * Requests today's nurse food records, with the date in "yyyy-MM-dd" form.
	 */
	private void loadDailyRecord() {
		String time = TimeFormatter.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
		TaskUtils.start(NurseFoodRequest.forTime(getActivity(), time), new TimelineReloadCallback(this));
	}

	/**
	 * Takes the "_"-joined ids from buildNurseFoodIds.
	 */
	final void loadNurseFoods(StringBuffer nurseFoodIds) {
		TaskUtils.start(NurseFoodRequest.forFoodIds(nurseFoodIds), new TimelineAdapterUpdateCallback(this));
	}
	
	/**
	 * Maps a stream type to its category: 1 to 51, 2 to 52, 7 to 55, 8 to 53, 9 to 54; any other
	 * type leaves categoryId unchanged, which is 0 on first use.
	 */
	private void setTypeCategory(int type) {
		switch (type) {
		case 1:
			categoryId = 51;
			break;
		case 2:
			categoryId = 52;
			break;
		case 7:
			categoryId = 55;
			break;
		case 8:
			categoryId = 53;
			break;
		case 9:
			categoryId = 54;
			break;
		default:
			break;
		}
	}

	private void loadUserSettings() {
		TaskUtils.start(new DataRequest(), new TimelineJsonCallback(this));
	}

	/**
	 * getString throws JSONException when a key is missing; that is only printed, and the banner
	 * keeps its current state.
	 */
	final void showBanner(JSONObject settingInfo){
		try {
			 this.picUrl = settingInfo.getString("picUrl");
			 this.linkUrl = settingInfo.getString("linkUrl");
			 // The banner is shown, and can be tapped, only when both the image and link URLs are
			 // non-empty; otherwise it is hidden and tapping is off.
			 if(picUrl!=null&&picUrl.length()>0&&linkUrl!=null&&linkUrl.length()>0){
				 ImageLoader.display(DownloadedImageCache.getImageDirName(), this.picUrl, ImageSize.ORIGINAL, bannerImage, getActivity(), R.drawable.banner_loading);
				 bannerView.setVisibility(View.VISIBLE);
				 bannerImage.setClickable(true);
				 bannerImage.setEnabled(true);
			 }else{
				 bannerView.setVisibility(View.GONE);
				 bannerImage.setClickable(false);
				 bannerImage.setEnabled(false);
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private String picUrl;
	String linkUrl;

	private void loadQuestionnaires(){
		TaskUtils.start(SurveyRequest.fetchSurveys(), new TimelineDataCallback(this));
	}
	
	/**
	 * With no questionnaires the whole banner hides. Otherwise the image gives way to the pager,
	 * pages are rebuilt, and the carousel restarts.
	 */
	final void showQuestionnaires(){
		if(notesList.size()>0){
			bannerView.setVisibility(View.VISIBLE);
			bannerImage.setVisibility(View.GONE);
			questionnairePager.setAdapter(new BannerPagerAdapter(this));
			questionnairePager.setOnPageChangeListener(new BannerPageChangeListener(this));
			fillQuestionnaireViews();
			startCarousel();
		}else{
			bannerView.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * Subscribes to the questionnaire-finished notice; the returned list of registrations is
	 * handled by BasicFragment.
	 */
	@Override
	protected List registerNotifier() {
		List notifiers = new ArrayList();
		notifiers.add(NotificationManager.getInstance().registerNotifier(NKey.NK_QUESTIONNAIRE_FINISHED, this,
				new TimelineNotifyCallback(this)));
		return notifiers;
	}
	
	
}
