/*
 * Shows a grid of medals, or of students, for one class, one student or one medal, and lets a
 * teacher pick several medals to issue to one student. onCreate reads the mode and ids from the
 * intent extras, checks that the ids the mode needs are present, and builds the title bar and
 * adapter. The first onResume then calls getMedals, which loads and sorts the list on a worker
 * task and hands it to the adapter when it completes. Taps come back through onItemClicked and
 * open another grid or a MedalingActivity, passing the same extra keys on. A push notification of
 * type 6 reloads the grid.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Medal;
import com.torlaren.minhang.jia.entity.Medaling;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.MedalProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.MedalGridAdapter;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedalGridActivity extends BaseActivity {
	/**
	 * Display modes read from the "Type" extra; the mode decides which ids are required, what the
	 * worker fetches, how the list is sorted and where a tap leads.
	 */
	public static final int TYPE_ISSUE_MULTIPLE_STUDENTS = 1;
	public static final int TYPE_ISSUE_MULTIPLE_MEDALS = 2;
	public static final int TYPE_VIEW_CLASS = 3;
	public static final int TYPE_VIEW_SPEC_STUDENT = 4;
	public static final int TYPE_VIEW_SPEC_MEDAL = 5;
	
	/**
	 * Stays -1 when the extra is missing, and onCreate then throws.
	 */
	private int type = -1;
	
	private GridView mGridView;
	private String mClassUserId;
	private String mUserId;
	private String mMedalId;
	private MedalGridAdapter mAdapter;
	private List<Medal> mMedalList;
	/**
	 * Both flags are passed to the adapter's constructor, so they must be set by the mode switch
	 * before the adapter is built.
	 */
	private boolean isIssuing = true;
	private boolean isMultiple = false;
	/**
	 * True until the first onResume has started the initial load.
	 */
	private boolean creating = true;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.medal_grid_activity);
		if (mInitViewFail)
			return;
		
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		
		type = bundle.getInt("com.torlaren.minhang.jia.Type", -1);
		mUserId = bundle.getString("com.torlaren.minhang.jia.medal_grid.student_id");
		mMedalId = bundle.getString("com.torlaren.minhang.jia.medal_grid.medal_id");
		mClassUserId = bundle.getString("com.torlaren.minhang.jia.medal_grid.class_user_id");
		// Fall back to the student's class when no class id was passed
		if ((mClassUserId == null || mClassUserId.length() <= 0) && mUserId != null && mUserId.length() > 0) {
			User u = UserDao.getUserByID(mUserId);
			if (u != null) {
				mClassUserId = u.clsUserId;
			}
		}
		// Every mode except the single-student view needs a class id, whether passed in or taken
		// from the student.
		if (type == -1 || (type != TYPE_VIEW_SPEC_STUDENT && mClassUserId == null)) {
			throw new HztException(20000, "ClassUserId or type is not provided.");
		}
		
		// When opened from a notification, the back button is labelled as plain back and the
		// pending notification with id 6 is cleared.
		boolean getByNotify = bundle.getBoolean("com.torlaren.minhang.jia.notify", false);
		if (getByNotify) {
			preTitle = this.getResources().getString(R.string.common_back);
			NotificationUtil.clearNotification(6);
		}
		
		// Title-bar button layout; only the multiple-medal issuing mode switches to layout 1, the
		// only mode whose right button does anything.
		int titleButtonType = 3;
		int titleResId = 0;
		curTitle = null;
		switch (type) {
		case TYPE_ISSUE_MULTIPLE_STUDENTS:
			isIssuing = true;
			isMultiple = false;
			titleResId = R.string.medal_issuing_title;
			break;
		case TYPE_ISSUE_MULTIPLE_MEDALS:
			isIssuing = true;
			isMultiple = true;
			if (mUserId == null) {
				throw new HztException(20000, "userId is not provided.");
			}
			UserDao.getUserByID(mUserId);
			titleButtonType = 1;
			titleResId = R.string.medal_issuing_title;
			break;
		case TYPE_VIEW_CLASS:
			isIssuing = false;
			UserDao.getUserByID(mClassUserId);
			titleResId = R.string.medal_grid_title;
			break;
		case TYPE_VIEW_SPEC_MEDAL:
			isIssuing = false;
			if (mMedalId == null) {
				throw new HztException(20000, "medalId is not provided.");
			}
			titleResId = R.string.medal_grid_title;
			break;
		case TYPE_VIEW_SPEC_STUDENT:
			isIssuing = false;
			if (mUserId == null) {
				throw new HztException(20000, "userId is not provided.");
			}
			User u = UserDao.getUserByID(mUserId);
			titleResId = R.string.medal_grid_title_string;
			if (u != null) {
				// For example, a format string with one %s and a student named Li Wei gives a
				// title holding that name; if the user is missing, curTitle stays null and the
				// plain format string is used below.
				curTitle = String.format(getString(titleResId), u.getFullName());
			}
			break;
		}

		TitleActionBar titlebar = (TitleActionBar)this.findViewById(R.id.title_bar);
		// Modes that set no title of their own fall back to the title resource chosen in the
		// switch.
		if (curTitle == null)
			curTitle = getString(titleResId);
		titlebar.setTitleActionBar(titleButtonType, preTitle, preTitlePicId, curTitle, getString(R.string.common_done));   

		titlebar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener(){
			@Override
			public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
				switch (clicked) {
				case LEFT:
					MedalGridActivity.this.onBackPressed();
					break;
				case RIGHT:
					if (type == TYPE_ISSUE_MULTIPLE_MEDALS ) {
						done();
					}
					break;
				}
			}});
		
		mGridView = (GridView) findViewById(R.id.medal_issuing_list);
		// Created here but left empty; the items arrive only when getMedals completes.
		mAdapter = new MedalGridAdapter(this, isMultiple, isIssuing);
		
		mGridView.setAdapter(mAdapter);
		
		creating = true;
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Later resumes only redraw the current items, so returning from a child screen does not
		// start a new network load.
		if (!creating) {
			mAdapter.notifyDataSetChanged();
		} else {
			getMedals();
			creating = false;
		}
	}
	
	private void getMedals() {
		TaskUtil.TaskThread r = TaskUtil.executeProtocol(new AbstractTask() {

			@Override
			public void execute() throws Exception {
				// Runs on the worker thread and only fills mMedalList; the adapter is touched in
				// the completion callback on the other side.
				switch (type) {
				case TYPE_ISSUE_MULTIPLE_STUDENTS:
				case TYPE_ISSUE_MULTIPLE_MEDALS:
				case TYPE_VIEW_CLASS:
					MedalProtocol mp = MedalProtocol.getFetchMedalsProtocol(mClassUserId);
					mp.execute();
					mMedalList = mp.getMedalResult();
					break;
				case TYPE_VIEW_SPEC_STUDENT:
					MedalProtocol mp1 = MedalProtocol.getUserMedals(mUserId);
					mp1.execute();
					mMedalList = mp1.getMedalResult();
					break;
				case TYPE_VIEW_SPEC_MEDAL:
					// Group the medalings by student, one item per student with its medal count
					List<Medaling> medalingList = MedalProtocol.fetchAllMedalingsInClassByMedalId(mClassUserId, mMedalId);
					Map<String, Medal> studentMedalItem = new HashMap<String, Medal>();
					for (Medaling m : medalingList) {
						if (studentMedalItem.containsKey(m.userId)) {
							studentMedalItem.get(m.userId).count++;
						} else {
							Medal mt = new Medal();
							User u = UserDao.getUserByID(m.userId);
							if (u != null) {
								mt.id = u.id;
								mt.name = u.getFullName();
								mt.icon = u.icon;
								mt.count = 1;
								studentMedalItem.put(m.userId, mt);
							}
						}
					}
					// The result comes from a HashMap, so its order is arbitrary until sortMedals
					// runs.
					mMedalList = new ArrayList<Medal>();
					for (String ms : studentMedalItem.keySet()) {
						mMedalList.add(studentMedalItem.get(ms));
					}
					break;
				}
				// Sorting is done here on the worker, before the list is handed to the adapter.
				sortMedals();
				
			}
		}, new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				// The progress layer is closed on success and on failure alike.
				closeProgressLayer();
				if (code == 0) {
					// A null result leaves the adapter's previous items in place but still
					// redraws.
					if (mMedalList != null) {
						mAdapter.setItems(mMedalList);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					onException(code, exception, -1);
				}
				
			}
			
		});
		
		// Shown after the task is started; the completion callback closes it.
		showProgressLayer(this.getString(R.string.medal_issuing_loading));
		registerThread(r);
	}
	
	private void done() {
		List<String> sml = mAdapter.getSelectMedalIds();
		// With nothing selected, only a dialog appears and no request is sent.
		if (sml.size() <= 0) {
			UiUtils.showDialog(this, "提示", getString(R.string.medal_issuing_no_medal_selected), 
					R.string.app_ok, new AppDialog.OnClickListener() {

						@Override
						public void onDialogClick(int nButtonId) {
						}
				
			});
		} else {
			// Sends all selected medal ids to the one student in mUserId; on success a toast is
			// shown and the screen closes.
			TaskUtil.executeProtocol(MedalProtocol.IssueMultipleMedals(mUserId, sml), new TaskUtil.ProtocolCompletion() {

				@Override
				public void onComplete(int code, HztException exception) {
					if (code == 0) {
						Toast.makeText(HztApp.context, R.string.medal_issuing_done, Toast.LENGTH_SHORT).show();
						MedalGridActivity.this.finish();
					} else {
						onException(code, exception, -1);
					}
					
				}
				
			});
		}
	}
	
	private void showSpecMedal(String medalId) {
		Intent intent = new Intent(this, MedalGridActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", TYPE_VIEW_SPEC_MEDAL);
		intent.putExtra("com.torlaren.minhang.jia.medal_grid.medal_id", medalId);
		intent.putExtra("com.torlaren.minhang.jia.medal_grid.class_user_id", this.mClassUserId);
		// Opens this activity again in single-medal mode, where the grid lists the class's
		// students who hold that medal.
		startActivityWithTitle(intent, curTitle);
	}
	
	private void showUserMedaling(String userId) {
		Intent intent = new Intent(this, MedalingActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", MedalingActivity.TYPE_STUDENTS_MEDALING);
		// The tapped id is a student here, because the single-medal grid lists users.
		intent.putExtra("com.torlaren.minhang.jia.medal_grid.medal_id", mMedalId);
		intent.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", userId);
		intent.putExtra("com.torlaren.minhang.jia.medal_grid.class_user_id", this.mClassUserId);
		startActivityWithTitle(intent, curTitle);
	}
	
	private void showMedalMedaling(String medalId) {
		Intent intent = new Intent(this, MedalingActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", MedalingActivity.TYPE_MEDAL_MEDALING);
		intent.putExtra("com.torlaren.minhang.jia.medal_grid.medal_id", medalId);
		// The tapped id is a medal here, paired with the student this grid was opened for.
		intent.putExtra("com.torlaren.minhang.jia.medal_grid.student_id", mUserId);
		intent.putExtra("com.torlaren.minhang.jia.medal_grid.class_user_id", this.mClassUserId);
		startActivityWithTitle(intent, curTitle);
	}
	
	private void sortMedals() {
		if (mMedalList != null) {
			switch (type) {
			case TYPE_VIEW_CLASS:
			case TYPE_VIEW_SPEC_STUDENT:
			case TYPE_VIEW_SPEC_MEDAL:
				
				// Highest count first, then most recent medaling first
				Collections.sort(mMedalList, new Comparator<Medal>() {

					@Override
					public int compare(Medal object1, Medal object2) {
						// Higher count sorts first: counts 5 and 3 give 3 - 5 = -2 when object1
						// has 5, so object1 comes first.
						if (object2.count != object1.count) {
							return (object2.count - object1.count);
						} else {
							// On equal counts the later lastMedalingTime goes first; if either
							// time is null the pair is treated as equal and keeps its relative
							// order, since Collections.sort is stable.
							if (object1.lastMedalingTime != null 
									&& object2.lastMedalingTime != null) {
								long objtime2 = object2.lastMedalingTime.getTimeInMillis();
								long objtime1 = object1.lastMedalingTime.getTimeInMillis();
								if (objtime2 < objtime1) {
									return -1;
								} else if (objtime2 > objtime1) {
									return 1;
								} else {
									return 0;
								}
							} else {
								return 0;
							}
						}
					}
				});
				break;
			}
		}
	}
	
	/**
	 * True only in single-medal mode, where the grid items are users rather than medals.
	 */
	public boolean isUsers() {
		return type == TYPE_VIEW_SPEC_MEDAL;
	}
	
	public void onItemClicked(String clickedId) {
		// Taps in the two issuing modes do nothing here.
		switch (type) {
		case TYPE_ISSUE_MULTIPLE_STUDENTS:
		case TYPE_ISSUE_MULTIPLE_MEDALS:
			break;
		case TYPE_VIEW_CLASS:
			showSpecMedal(clickedId);
			break;
		case TYPE_VIEW_SPEC_STUDENT:
			showMedalMedaling(clickedId);
			break;
		case TYPE_VIEW_SPEC_MEDAL:
			showUserMedaling(clickedId);
			break;
		}
		
	}

	@Override
	protected boolean onNotificationReceived(
			PushNotification p) {
		// Type 6 notifications trigger a full reload with the progress layer; any other type is
		// reported as not handled.
		if (p.type == 6) {
			getMedals();
			return true;
		}
		return false;
	}

}
