/*
 * Lists the medalings of one student, or of one medal, page by page with pull-to-refresh and
 * load-more. Each load runs in two steps: a MedalProtocol request is sent for the wanted time
 * range, then, if it succeeds, reloadTask reads the medalings from the local MedalingDao.
 * reloadOnCompletion then replaces or extends the adapter's items. The refreshing flag guarded by
 * REFRESH_LOCK lets only one load run at a time; finishLoading clears it once the load succeeds or
 * fails.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.os.Bundle;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.MedalDao;
import com.torlaren.minhang.jia.dao.MedalingDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Medal;
import com.torlaren.minhang.jia.entity.Medaling;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.MedalProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.MedalingAdapter;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class MedalingActivity extends BaseActivity {

	public static final int TYPE_STUDENTS_MEDALING = 1;
	public static final int TYPE_MEDAL_MEDALING = 2;
	/**
	 * What the load in progress is; set by doRefresh, read by the two later steps and reset when
	 * the load ends.
	 */
	private static final int TYPE_NOT_REFRESHING = 0;
	private static final int TYPE_FORWARD = 1;
	private static final int TYPE_BACKWARD = 2;
	private static final int TYPE_NORMAL = 3;
	
	private String mMedalId;
	private String mUserId;
	private int type;
	private String mClassUserId;
	private MedalingAdapter mAdapter;
	private PullToRefreshListView mListView;
	private Object REFRESH_LOCK = new Object();
	private boolean refreshing = false;
	private Integer mRefreshingType = TYPE_NOT_REFRESHING;
	/**
	 * Set once a load returns fewer than 49 items; it then disables load-more for good.
	 */
	private Boolean isHideFooterView = false;
	private TaskUtil.TaskThread mRunnerThread;
	/**
	 * Filled by reloadTask on the worker and consumed and cleared by reloadOnCompletion.
	 */
	private List<Medaling> tempItems = new ArrayList<Medaling>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medaling_activity);
		if (mInitViewFail) {
			return;
		}
		
		Bundle extra = getIntent().getExtras();
		if (extra == null) {
			throw new HztException(20000, "No extra.");
		}
		
		type = extra.getInt("com.torlaren.minhang.jia.Type", -1);
		mUserId = extra.getString("com.torlaren.minhang.jia.medal_grid.student_id");
		mMedalId = extra.getString("com.torlaren.minhang.jia.medal_grid.medal_id");
		mClassUserId = extra.getString("com.torlaren.minhang.jia.medal_grid.class_user_id");
		
		// The mode picks the title: the student's full name or the medal's name. Any other mode
		// throws.
		switch (type) {
		case TYPE_STUDENTS_MEDALING:
			User u = UserDao.getUserByID(mUserId);
			curTitle = u.getFullName();
			break;
		case TYPE_MEDAL_MEDALING:
			Medal m = MedalDao.getMedalById(mMedalId);
			curTitle = m.name;
			break;
		default:
			throw new HztException(20000, "No such type.");
		}

		TitleActionBar titlebar = (TitleActionBar)this.findViewById(R.id.title_bar);
		titlebar.setTitleActionBar(3, 
				this.getString(R.string.common_back), 0,
				curTitle, null);
		titlebar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {

			@Override
			public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
				if (clicked == TitleActionBar.TitleButton.LEFT) {
					MedalingActivity.this.onBackPressed();
				}
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.medaling_list);
		mListView.setPullLoadEnable(true);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Fetch items newer than the first one shown
				long sinceTimeStamp = -1;
				// The newest shown item's time becomes "since", which makes this a forward load;
				// with an empty list, -1 makes it a normal full load.
				if (mAdapter.getCount() > 0) {
					Medaling m = mAdapter.getItem(0);
					sinceTimeStamp = m.createAt.getTimeInMillis();
				}
				doRefresh(sinceTimeStamp, -1, -1);
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

		mAdapter = new MedalingAdapter(mUserId, mMedalId);
		mListView.setAdapter(mAdapter);
		// The progress layer is shown only if the first load was accepted and its thread has not
		// yet been cleared by the completion callback.
		if (doRefresh(-1, -1, -1)) {
			if (mRunnerThread != null) {
				showProgressLayer(this.getString(R.string.medal_issuing_loading));
			}
		}
	}
	
	private boolean doRefresh(long since, long until, int count) {
		// Checking and setting the flag under the lock means a second pull while a load runs
		// returns false and sends nothing.
		synchronized (REFRESH_LOCK) {
			if (refreshing) {
				return false;
			}
			refreshing = true;
		}
		// For example, doRefresh(1000, -1, -1) is forward, doRefresh(-1, 1000, -1) is backward,
		// and doRefresh(-1, -1, -1) is normal.
		if (since != -1) {
			mRefreshingType = TYPE_FORWARD;
		} else if (until != -1) {
			mRefreshingType = TYPE_BACKWARD;
		} else {
			mRefreshingType = TYPE_NORMAL;
		}

		MedalProtocol mp = MedalProtocol.getUserMedalMedaling(mUserId, mMedalId, mClassUserId, since, until, count);
		// Kept so onCreate can tell whether the load is still running; the completion callback
		// sets it back to null.
		mRunnerThread = TaskUtil.executeProtocol(mp, refreshOnCompletion);
		registerThread(mRunnerThread);
		return true;
	}

	private void loadMore() {
		// Fetch items older than the last one shown
		long sinceTimeStamp = -1;
		// The oldest shown item's time is passed as "until", which makes this a backward load.
		if (mAdapter.getCount() > 0) {
			Medaling m = mAdapter.getItem(mAdapter.getCount()-1);
			sinceTimeStamp = m.createAt.getTimeInMillis();
		}
		doRefresh(-1, sinceTimeStamp, -1);
	}
	
	private TaskUtil.ProtocolCompletion refreshOnCompletion = new TaskUtil.ProtocolCompletion() {

		@Override
		public void onComplete(int code, HztException exception) {
			if (code == 0) {
				// The local read runs only after the network step succeeds, so it sees whatever
				// that step stored.
				MedalingActivity.this.registerThread(TaskUtil.executeProtocol(reloadTask, reloadOnCompletion));
			} else {
				// On failure the second step is skipped, so the loading state must be ended here.
				onException(code, exception, -1);
				finishLoading();
				closeProgressLayer();
			}
			mRunnerThread = null;
		}
	};

	private TaskUtil.ProtocolCompletion reloadOnCompletion = new TaskUtil.ProtocolCompletion() {

		@Override
		public void onComplete(int code, HztException exception) {
			// Forward and normal loads replace the whole list with the local result; backward
			// loads append older items to it.
			switch (mRefreshingType) {
			case TYPE_FORWARD:
			case TYPE_NORMAL:
				mAdapter.setItems(tempItems);
				break;
			case TYPE_BACKWARD:
				mAdapter.appendItems(tempItems);
				break;
			}
			
			mAdapter.notifyDataSetChanged();
			// Once hidden, the footer stays off; nothing in this class turns load-more back on.
			if (isHideFooterView) {
				mListView.setPullLoadEnable(false);
			}
			finishLoading();
			mRefreshingType = TYPE_NOT_REFRESHING;
			tempItems.clear();
		}
	};

	private AbstractTask reloadTask = new AbstractTask() {

		@Override
		public void execute() throws Exception {
			switch (mRefreshingType) {
			case TYPE_FORWARD:
			case TYPE_NORMAL:

				tempItems = MedalingDao.getMedalingsByUserIdAndMedalId(mUserId, mMedalId);
				int loadSizeForward = tempItems.size();
				// Fewer than 49 rows from a normal load means there is nothing older to page in,
				// so load-more is hidden; a forward load never hides it.
				if (mRefreshingType == TYPE_NORMAL && loadSizeForward < 49) {
					isHideFooterView = true;
				}
				break;

			case TYPE_BACKWARD:
				// Backward paging reads the limit from the adapter's last shown item rather than
				// from the value passed to doRefresh.
				long until = mAdapter.getLastDisplayedCreateAt();
				if (until != -1) {
					tempItems = MedalingDao.getMedalingsByUserIdAndMedalId(mUserId, mMedalId, until);
					int loadSizeBackward = tempItems.size();
					if (loadSizeBackward < 49) {
						isHideFooterView = true;
					}
				} else {					
					tempItems = null;
				}
				break;
			}
		}
	};
	
	/**
	 * Stops both list spinners and clears the single-load flag, so the next pull or load-more is
	 * accepted.
	 */
	private void finishLoading() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

	
		synchronized (REFRESH_LOCK) {
			refreshing = false;
		}
		closeProgressLayer();
	}
}
