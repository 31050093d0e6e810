/*
 * Shows the activity feed. Cached items for the current category are read from ActivityDao into
 * the adapter, and fresh pages are requested from the server with ActivityListRequest, started
 * with pageCallback. The filter popup picks a type, which filterByType maps to a category string
 * before reloading both the cached view and the server page. The loading flag, guarded by a static
 * lock, lets only one list request run at a time. loadActivities sets it and onLoadComplete clears
 * it, so until onLoadComplete runs every further load is refused. Enrol and cancel requests use
 * their own callback and do not touch that flag.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.content.Intent;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.request.ActivityListRequest;
import com.torlaren.minhang.codes.request.ConnectionActionRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.ActivityAdapter;
import com.torlaren.minhang.database.dao.ActivityDao;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityActivity extends BaseActivity {
	private static final String TAG = ActivityActivity.class.getSimpleName();


	private TitleActionBar titleActionBar;

	private TextView emptyView;
	private TextView headerText;
	private View publishView;
	/**
	 * 0 means all types; 1 to 5 select the categories set in filterByType.
	 */
	private int filterType;
	private boolean loading = false;
	/**
	 * Static, so every instance shares one lock object, while the loading flag it guards belongs
	 * to each instance.
	 */
	private static Object lock = new Object();

	/**
	 * Makes onResume show the loading dialog only for the first load that actually starts.
	 */
	private boolean needsInitialLoad = true;

    String category;
    ActivityAdapter adapter;
    PullToRefreshListView listView;
    TaskThread currentRequest;
    PopupWindow filterPopup;
    /**
     * Set by loadActivities: 1 when since is given, 2 when only until is given, 3 for a plain
     * refresh.
     */
    Integer requestMode = 0;
    Boolean pendingFlag = false;
    List items = new ArrayList();
    /**
     * The count asked for on every page, whether from a refresh, a filter change, a push or
     * load-more.
     */
    int pageSize = 25;

    BaseTask loadListener = new LoadListTask(this);

    TaskListener refreshCallback = new ActivityLoadCallback(this);
    private TaskListener actionCallback = new ActivityRefreshCallback(this);

    // Activity加载完成后的回调函数
    private TaskListener pageCallback = new ActivityPageCallback(this);



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		if(!setContentFailed) {
			cameraTitle = getString(R.string.options_screen_title_activity);
			titleActionBar = (TitleActionBar) findViewById(R.id.titlebar);
			titleActionBar.configure(3, title, titlePicId, cameraTitle,
					getResources().getString(R.string.find_activity_text));
			// 注册左侧按钮监听和右侧按钮监听
			titleActionBar.setTitleActionBarListener(new ActivityBackListener(this));
			// 清除未读红点
			DictionaryDao.removeDictionary("com.torlaren.dictionary.key.hometimeline", "com.torlaren.dictionary.values.unread_activities");
			// 清理未读的聊天和活动的通知数
			NotificationHelper.cancelChatNotification(0);// 清理未读的聊天和活动的通知栏记数
			filterType = 0;
			category = null;
			emptyView = (TextView) findViewById(R.id.activity_empty_view);
			headerText = (TextView) findViewById(R.id.page_info);
			publishView = findViewById(R.id.btn_note_publish);
			publishView.setOnClickListener(new PublishFailedRetryListener(this));

			adapter = new ActivityAdapter(this);
			listView = (PullToRefreshListView) findViewById(R.id.activity_list_view);
			listView.setPullLoadEnable(true);
			listView.setOnRefreshListener(new ActivityCallbacks(this));

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ActivityItemClickListener(this));

			// Category starts as null, so the first list shows cached items of every type before
			// any server reply arrives.
			items = ActivityDao.findActivitiesByCategory(category);

			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Maps filterType to a category: 0 gives null, 1 comment, 2 check, 3 medal, 4 event and 5
	 * friends. Any other value keeps the previous category but still stores the new filterType.
	 * The cached list shows at once, scrolled to the top, and then a full refresh is requested;
	 * that request is refused if a load is already running.
	 */
	public void filterByType(int filterType) {
		this.filterType = filterType;
		if (this.filterType == 0) {
			category = null;
		} else if (this.filterType == 1) {
			category = "comment";
		} else if (this.filterType == 2) {
			category = "check";
		} else if (this.filterType == 3) {
			category = "medal";
		} else if (this.filterType == 4) {
			category = "event";
		} else if (this.filterType == 5) {
			category = "friends";
		}
		items = ActivityDao.findActivitiesByCategory(category);
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
		// The empty text differs: type 0 gets the general message and every filtered type gets the
		// other one.
		if (adapter.getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			if (filterType == 0) {
				emptyView.setText(getResources().getString(R.string.unimport_activities));
			} else {
				emptyView.setText(getResources().getString(R.string.who_activities));
			}
		} else {
			emptyView.setVisibility(View.GONE);
		}
		loadActivities(-1, -1, pageSize);
	}

	public void createFilterPopup() {
		View popView = LayoutInflater.from(this).inflate(R.layout.activity_filter_layout, null);
		filterPopup = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		filterPopup.setFocusable(true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		Button commentBtn = (Button) popView.findViewById(R.id.activity_btn_comment);
		commentBtn.setOnClickListener(new ActivityCommentListener(this));
		Button allBtn = (Button) popView.findViewById(R.id.activity_btn_all);
		allBtn.setOnClickListener(new ActivityOptionClickListener(this));
		Button checkBtn = (Button) popView.findViewById(R.id.activity_btn_check_in);
		checkBtn.setOnClickListener(new ActivityDialogClickListener(this));
		Button offerBtn = (Button) popView.findViewById(R.id.activity_btn_offer);
		offerBtn.setOnClickListener(new ActivityCancelListener(this));
		Button eventBtn = (Button) popView.findViewById(R.id.activity_btn_event);
		eventBtn.setOnClickListener(new ActivityCloseListener(this));
		Button newfriendBtn = (Button) popView.findViewById(R.id.activity_btn_newfriend);
		newfriendBtn.setOnClickListener(new ActivityDismissListener(this));
	}

	/**
	 * Builds the popup only on first use, then places it under the title bar near its right edge.
	 * For example, a 1080 px screen, a 400 px popup and 20 px padding give an x offset of 660.
	 */
	public void showFilterPopup() {
		if (filterPopup == null) {
			createFilterPopup();
		}
		int width = ScreenUtils.getScreenWidth(this);
		int popupWidth = getResources().getDimensionPixelSize(R.dimen.popuWindow_width);
		int yPos = getResources().getDimensionPixelSize(R.dimen.popuWindow_yPos);
		int xPos = width - popupWidth - getResources().getDimensionPixelSize(R.dimen.dialog_padding);
		filterPopup.showAsDropDown(titleActionBar, xPos, yPos);
	}

	@Override
	public void onResume() {
		super.onResume();
		// loadActivities returns false while a load is running, so a resume during loading neither
		// starts a second request nor shows the dialog.
		if (loadActivities(-1, -1, pageSize)) {
			if (needsInitialLoad && currentRequest != null) {
				// 显示加载框
				showLoading(getString(R.string.loading_notes));
				needsInitialLoad = false;
			}
		}
        LogUtils.d(TAG, "" + adapter.getCount());
		// The publish button is visible only while NoteDao reports note items.
		if (NoteDao.hasNoteItems()) {
			publishView.setVisibility(View.VISIBLE);
		} else {
			publishView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With notifyForeground false the menu key acts as back; otherwise normal key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_MENU && !notifyForeground) {
			this.onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns false and does nothing while a load runs. Otherwise it marks loading before leaving
	 * the lock, so two callers cannot both pass. Example: since=-1 and until=5000 give mode 2 and
	 * isReset false; since=-1 and until=-1 with filterType 0 give mode 3 and isReset true.
	 */
	boolean loadActivities(long since, long until, int count) {
		synchronized (lock) {
			if (loading) {
				return false;
			}
			loading = true;
		}

		if (since != -1) {
			requestMode = 1;
		} else if (until != -1) {
			requestMode = 2;
		} else {
			requestMode = 3;
		}

		// 只要过滤都是false
		Boolean isReset = filterType == 0 && requestMode != 2;

		currentRequest = TaskUtils.start(new ActivityListRequest(since, until, count, filterType, category, isReset),
				pageCallback);
		trackThread(currentRequest);
		return true;
	}

	final void loadOlderActivities() {
		// Pages backwards from the oldest shown item. With 25 items, item 24's createAt in
		// milliseconds becomes until; with no items, -1 turns this into a full refresh.
		long fromSeq = adapter.getCount() > 0 ? adapter.getEntity(adapter.getCount() - 1).createAt.getTimeInMillis()
				: -1;
		loadActivities(-1, fromSeq, pageSize);
	}

	/**
	 * Stops both pull animations and updates the empty view. It then clears loading so the next
	 * loadActivities can go ahead.
	 */
	final void onLoadComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		if (adapter.getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		synchronized (lock) {
			loading = false;
		}
		hideLoading();
	}

	/** Opens a one-to-one chat with userId. */
	public void openChat(String userId) {
		Intent intent = new Intent(this, ChatEntryActivity.class);
		intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true);
		intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", userId);
		startActivity(intent);
	}

	/** Opens the profile of userId. */
	public void openProfile(String userId) {
		Intent intent = new Intent(this, UserProfileActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", userId);
		startActivity(intent);
	}

	/**
	 * Both enrolment methods send ConnectionActionRequest with a fixed action code, 103 here and
	 * 101 below. They report to actionCallback rather than pageCallback and are not held back by
	 * the loading flag.
	 */
	public void cancelEnrollment(String activityId) {
		trackThread(TaskUtils.start(new ConnectionActionRequest(activityId, 103),
				actionCallback));
	}

	public void enrollActivity(String activityId) {
		trackThread(TaskUtils.start(new ConnectionActionRequest(activityId, 101),
				actionCallback));
	}

	@Override
	protected boolean handlePushNotification(PushNotification notification) {
		boolean handled = false;
		// Only type 0 reloads the list and counts as handled; any other type returns false.
		if (notification.type == 0) {
			loadActivities(-1, -1, pageSize);
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
