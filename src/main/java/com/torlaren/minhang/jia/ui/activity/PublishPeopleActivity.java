/*
 * Lets the user pick up to MAX_COUNT people from three tabs (friends, phone contacts, recent) or
 * from a server search, then returns them as a string list. onCreate wires everything up only when
 * the intent has extras, and getFriends fills the adapter on a background task. Each tap on a list
 * row adds or removes a UserUnionContact in withList. Typing starts a delayed SearchTask whose
 * results are applied only if it is still the latest search. The generation counter, the request
 * counter and their locks are shared between worker threads and the UI thread; onDoneClicked turns
 * withList into the "people" result.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.RecentlyWithUserDao;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ConnectionProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.task.util.TaskUtil.ProtocolCompletion;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.PeopleAdapter;
import com.torlaren.minhang.jia.ui.adapter.PeopleAdapter.UserUnionContact;
import com.torlaren.minhang.jia.util.ToastTextUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.LettersSelectionBar;
import com.torlaren.minhang.jia.views.LettersSelectionBar.OnLetterSelectedListener;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.TitleActionBar.TitleActionBarListener;
import com.torlaren.minhang.jia.views.TitleActionBar.TitleButton;

import java.util.ArrayList;
import java.util.List;

public class PublishPeopleActivity extends BaseActivity implements OnLetterSelectedListener{
	private static final String TAG = PublishPeopleActivity.class.getSimpleName();
	/**
	 * A tap on an unchecked row is refused once withList.size() equals this value. It is public,
	 * static and not final, so other code can change the limit.
	 */
	public static int MAX_COUNT = 100;
	private TextView userBt,recentWithBt,contactBt;
	private TitleActionBar mTitleBar;
	private ListView listView;
	private PeopleAdapter pAdapter;
	private LettersSelectionBar letterIndexBar;
	private TextView toastTv;
	private int statusHeight;
	private int toastLetterMarginLeft;//TextView 实际显示时的左边距
	/**
	 * Holds the selected rows in the order they were tapped; onDoneClicked reads this list to
	 * build the result.
	 */
	public List<UserUnionContact> withList;
		
	/**
	 * These codes are compared with UserUnionContact.type. In onDoneClicked, contacts and
	 * name-search rows give their name, while any other type gives its id.
	 */
	public final int UNION_TYPE_CONTACTS = 1;
	public final int UNION_TYPE_USER = 2;
	public final int UNION_TYPE_USER_SEARCH = 3;
	public final int UNION_TYPE_NAME_SEARCH = 4;

	/**
	 * Read from the ENTRY_WITH extra. When true, the done button can be clicked only while at
	 * least one person is selected.
	 */
	private boolean isEnterWith = false;
	private List<String> selectedList = null;
	private EditText search_box;
	private TaskUtil.TaskThread searchingThread;
	private String searchText = null;
	private ProgressBar progressbar;
	private Object SEARCHING_LOCK = new Object();
	private boolean isSearching = false;
	private Object GENERATION_LOCK = new Object();
	/**
	 * Each SearchTask that survives its start delay takes the next value. Its completion compares
	 * that value with this one to drop results from a search that a newer one has replaced.
	 */
	private long searchGeneration = 0;// for search

	private Object REQUEST_LOCK = new Object();
	/**
	 * Counts searches that have shown the progress bar, so the bar is hidden only when the last of
	 * them finishes.
	 */
	private int requestCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.people_activity);
		
		if(mInitViewFail){
			return;
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// All listeners, the adapter and loading are set up only when extras are present. Without
		// extras the layout shows with nothing wired, and pAdapter stays null.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			selectedList = bundle.getStringArrayList("people");
			isEnterWith = bundle.getBoolean("ENTRY_WITH",false);
			mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
			curTitle = getString(R.string.publish_people_title);
			mTitleBar.setTitleActionBar(1, preTitle,
					preTitlePicId, curTitle, 0,
					getString(R.string.common_done), 0);
			mTitleBar
					.setTitleActionBarListener(new TitleActionBarListener() {
						
						@Override
						public void onActionButtonClicked(TitleButton button) {
							switch (button) {
							case LEFT:
								onBackPressed();
								break;
							case RIGHT:
								onDoneClicked();
								break;
							default:
								break;
							}
						}
					});

			pAdapter = new PeopleAdapter(this);
			recentWithBt = (TextView) findViewById(R.id.recent_with_bt);
			recentWithBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HztApp.clickEReport("最近联系人");
					letterIndexBar.setVisibility(View.GONE);
					// List types as the tabs set them: 0 is friends, 1 is contacts and 2 is
					// recent. The letter index bar is hidden only for recent.
					pAdapter.setListType(2);
					updateTabHightLight((TextView)v);
					pAdapter.notifyDataSetInvalidated();
				}
			});
			
			userBt = (TextView) findViewById(R.id.friend_bt);
			userBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HztApp.clickEReport("好友列表");
					letterIndexBar.setVisibility(View.VISIBLE);
					pAdapter.setListType(0);
					updateTabHightLight((TextView)v);
					pAdapter.notifyDataSetInvalidated();
				}
			});
			
			contactBt = (TextView) findViewById(R.id.contact_bt);
			contactBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HztApp.clickEReport("联系人列表");
					letterIndexBar.setVisibility(View.VISIBLE);
					pAdapter.setListType(1);
					updateTabHightLight((TextView)v);
					pAdapter.notifyDataSetInvalidated();
				}
			});
			
			letterIndexBar = (LettersSelectionBar) findViewById(R.id.people_select_bar);
			letterIndexBar.setOnLetterSelectedListener(this);
			letterIndexBar.setBarTextColor(Color.BLACK);
			
			toastTv = (TextView) findViewById(R.id.toastLetter);
			initToastLetter();
			setToastLetterParas();
			
			updateTabHightLight(userBt);
			
			search_box = (EditText)findViewById(R.id.search_box);
			search_box.setHint(R.string.with_people_search_hint);
			search_box.addTextChangedListener(new InputTextChangeWatcher());
			
			progressbar = (ProgressBar)findViewById(R.id.progressbar);
			
			withList = new ArrayList<PeopleAdapter.UserUnionContact>();
			listView = (ListView) findViewById(R.id.friends_list);
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					
						UserUnionContact user = (UserUnionContact) pAdapter.getItem(position);
						// Rows without an id are ignored, except name-search rows, which carry
						// only a name.
						if (user.id == null && user.type != UNION_TYPE_NAME_SEARCH) {
							return;
						}
						
						// Saves the scroll position so the list can be put back where it was after
						// the data changes.
						int firstVisible = listView.getFirstVisiblePosition();
						int offset = listView.getChildAt(0).getTop();
						
						// In search mode the tapped row is first forced unchecked, so the branch
						// below always adds it rather than removing it.
						if (pAdapter.searchMode) {
							user.isChecked = false;
							pAdapter.setListType(0);
						}
					
						// 1 removes the item from the selection, 0 adds it
						int removeOrAdd;
						if (user.isChecked) {
							user.isChecked = false;
							withList.remove(user);
							// The restored top row moves back one on removal (never below 0) and
							// forward one on addition.
							firstVisible = firstVisible > 0 ? firstVisible - 1 : firstVisible;
							removeOrAdd = 1;
						} else {
							// For example, with 100 people already selected, tapping an unchecked
							// row only shows the limit toast and changes nothing.
							if (withList.size() == MAX_COUNT) {
								activityToast.show(R.string.user_count_reach_limit, 1);
								return;
							} else {
								user.isChecked = true;
								withList.add(user);
								firstVisible ++;
								removeOrAdd = 0;
								
							}
						}
						
						pAdapter.updateSelect(user, removeOrAdd);
						
						// Clearing the box fires afterTextChanged with empty text, which cancels
						// any running search. The list then goes back to the top of the friends
						// tab.
						if (pAdapter.searchMode) {
							search_box.setText(null);
							firstVisible = 0;
							offset = 0;
							pAdapter.searchMode = false;
							pAdapter.notifyDataSetInvalidated();
							updateTabHightLight(userBt);
						} else {
							pAdapter.notifyDataSetChanged();
						}
						
						// The recent list is not scrolled back to the saved position.
						if (pAdapter.getListType() != 2) {
							listView.setSelectionFromTop(firstVisible, offset);
						}
						mTitleBar.setRightButtonClickable(!isEnterWith ||
								withList.size() > 0);
						
				}
			});
			mTitleBar.setRightButtonClickable(!isEnterWith ||
					withList.size() > 0);
			pAdapter.setListType(0);
			getFriends();
		}
	}
	private void setToastLetterParas() {
		toastTv.setTextSize(30);
		toastTv.setTypeface(Typeface.DEFAULT_BOLD);
		toastTv.setTextColor(Color.BLACK);
	}
	private void updateTabHightLight(TextView tv) {
		int  color = getResources().getColor(R.color.with_tab_normal_text_color);
		userBt.setTextColor(color);
		recentWithBt.setTextColor(color);
		contactBt.setTextColor(color);
		tv.setTextColor(Color.WHITE);
	}
	
	/**
	 * Builds one string per selected row: the name for contacts and name-search rows, the id for
	 * the others. Only the ids are passed to RecentlyWithUserDao.combainSavedIds. For example, a
	 * friend with id "a" and a contact named "B" give people ["a","B"] and savedIds ["a"].
	 */
	private void onDoneClicked(){
		Intent intent = new Intent();
		ArrayList<String> tmpList = new ArrayList<String>();
		int size = withList.size();
		String withName = null;
		ArrayList<String> savedIds = new ArrayList<String>();
		for(int i=0;i<size;i++){
			UserUnionContact item = withList.get(i);
			if( item.type ==UNION_TYPE_CONTACTS || item.type == UNION_TYPE_NAME_SEARCH ){
				withName = withList.get(i).name;
			}else{
				String withId = withList.get(i).id;
				withName = withId;
				savedIds.add(withId);
			}
				tmpList.add(withName);
		}
		RecentlyWithUserDao.combainSavedIds(savedIds);
		intent.putStringArrayListExtra("people", tmpList);
		setResult(Activity.RESULT_OK, intent);
		finish();
		return;
	}
	
	@Override
	protected void onDestroy() {
		// pAdapter is null when the activity started without extras.
		if (pAdapter != null) {
			pAdapter.clearAdapterCache();
		}
		super.onDestroy();
	}
	/**
	 * On a worker thread it reads the current user's non-pending connections from the local store.
	 * If there are none, it runs ConnectionProtocol and reads them again before filling the
	 * adapter. On status 0 the completion attaches the adapter to the list; either way it closes
	 * the progress layer.
	 */
	private void getFriends() {
		TaskUtil.TaskThread task = TaskUtil.executeProtocol(new AbstractTask() {
			@Override
			public void execute() throws Exception {
				List<Connection> connectionArrayList = new ArrayList<Connection>();
				// With no current user the adapter is never filled, but on success the completion
				// still attaches it.
				if(AccountDao.getCurrentUserId() != null) {
					connectionArrayList = ConnectionDao.getNonPendingConnections(AccountDao.getCurrentUserId());
					if(connectionArrayList.size() == 0) {
						ConnectionProtocol connectionProtocol = new ConnectionProtocol(AccountDao.getCurrentUserId(), true);
						connectionProtocol.execute();
						connectionArrayList = ConnectionDao.getNonPendingConnections(AccountDao.getCurrentUserId());
					}
					pAdapter.initPeopleAdapter(selectedList, connectionArrayList);
				}
			}
		}, new ProtocolCompletion() {
			@Override
			public void onComplete(int status, HztException exception) {
				if(status==0){ 
					listView.setAdapter(pAdapter);
					pAdapter.notifyDataSetChanged();
				}else{
					onException(status, exception, -1);
				}
				closeProgressLayer();
			}
		});
		showProgressLayer(getString(R.string.processing_load_friend, task));
		registerThread(task);
	}

  private class InputTextChangeWatcher implements TextWatcher {
  	@Override
  	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
  		
  	}
  	
  	@Override
  	public void onTextChanged(CharSequence s, int start, int before, int count) {
  		
  	}
  	
  	@Override
  	public void afterTextChanged(Editable s) {
			// Trimming makes text made only of spaces count as empty, which resets the list
			// instead of searching.
			String text = s.toString().trim();
			if(text == null || text.length() == 0) {
				cancelLastSearch();
				searchText = null;
				// The reset is posted to the app handler rather than done inline.
				HztApp.handler.post(new Runnable() {
					@Override
					public void run(){
						pAdapter.searchMode = false;
						pAdapter.initUnionItems();						pAdapter.notifyDataSetChanged();
					}
				});
			} else {
				searchText = text;
				doSearch(text);
			}
  	}
  	
  }

  /**
   * Cancels any earlier search and sets searchMode before the new task starts, so row taps act as
   * search picks from now on.
   */
  private void doSearch(String q) {
  	cancelLastSearch();
		pAdapter.searchMode = true;
    SearchTask task = new SearchTask(q);
    searchingThread = TaskUtil.executeProtocol(task, task.onSearchDone);
    registerThread(searchingThread);
  }

  private void cancelLastSearch() {
  	// Interrupting a worker that is still in Thread.sleep makes sleep throw InterruptedException.
  	// So a keystroke within the start delay stops the earlier search before it contacts the
  	// server.
  	if(searchingThread != null && searchingThread.isAlive()) {
  		searchingThread.interrupt();
  	}
  }

	private void displayProgressBar(){
		synchronized (REQUEST_LOCK){
			requestCount++;
		}
		progressbar.setVisibility(View.VISIBLE);
	}
	
	private void hideProgressBar(){
		boolean bHide = false;
		synchronized (REQUEST_LOCK){
			requestCount--;
			// Clamped at zero so an extra hide cannot drive the count negative.
			if (requestCount < 0){
				requestCount = 0;
			}
			if (requestCount == 0){
				bHide = true;
			}
		}
		
		if (bHide){
			progressbar.setVisibility(View.GONE);
		}
	}
    
    private class SearchTask extends AbstractTask {
    	/**
    	 * Start delay in milliseconds.
    	 */
    	private static final long SEARCH_START_DELAY = 1000;
    	private long generation;
    	private UserProtocol searchProtocol;
    	private String mQuery;
    	private boolean progressBarShown = false;
    	
    	public SearchTask(String query) {
    		mQuery = query;
    	}
    	
			@Override
			public void cancel() {
				
				// Also cancels the protocol, if it has been created, so a request already in
				// progress can be stopped.
				if(searchProtocol != null) {
					searchProtocol.cancel();
				}
				super.cancel();
			}

			@Override
			public void execute() throws Exception {
				// Created before the sleep so that cancel() during the delay can already reach it.
				searchProtocol = UserProtocol.getSearchProtocol(mQuery);
			
				// wait first so that further typing can cancel this search
				Thread.sleep(SEARCH_START_DELAY);
				
				// Checks for cancellation after the delay, before the task claims a generation
				// number or shows progress.
				checkCancel();
				// For example, task A takes generation 1, then task B takes 2. When A completes, 1
				// is not 2, so its results are not applied.
				synchronized (GENERATION_LOCK) {
					searchGeneration ++;
					generation = searchGeneration;
				}
				synchronized (SEARCHING_LOCK) {
					if(!isSearching) {
						isSearching = true;
					}
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Set on the UI thread, so the completion hides the bar only if this task
						// actually showed it; this keeps requestCount balanced.
						progressBarShown = true;
						displayProgressBar();
					}
				});
				
				if (!searchProtocol.isCanceled()) searchProtocol.execute();
				else {
					checkCancel();
				}
				
			}
			
			public ProtocolCompletion onSearchDone = new ProtocolCompletion() {
				@Override
				public void onComplete(int status, HztException exception) {
					if( status == 0 ) {
						boolean isCurrentSearch;
						synchronized(GENERATION_LOCK) {
							isCurrentSearch = (generation == searchGeneration);// in case of search call twice
						}
						
						// Results are applied only if search mode is still on, this is the newest
						// generation, and the query still matches the text in the box.
						if( pAdapter.searchMode
								&& isCurrentSearch
								&& mQuery != null
								&& mQuery.length() > 0
								&& mQuery.equals(searchText)) {
							pAdapter.search(mQuery);
							pAdapter.notifyDataSetChanged();
						}
					
					} else if(status != 50000 ) {
						onException(status, exception, -1);
					}
					if (progressBarShown){
						hideProgressBar();
					}				
				
				};
			};
			
    }
    
    private void initToastLetter() {
    	// Caches the status bar height and the left margin, which onLetterSelected uses for every
    	// letter popup.
    	statusHeight = ViewUtils.getStatusBarHeight();
    	toastLetterMarginLeft = ToastTextUtil.getToastTextLeftMargin();
    }
    
    @Override
    public void onLetterSelected(final char letter, final int yOff) {
    	final int letterBarHeight = letterIndexBar.getHeight();
    	// The vertical space above the letter bar: screen height minus bar height minus status bar
    	// height.
    	final int toastLetterViewHeight = getResources().getDisplayMetrics().heightPixels - letterBarHeight - statusHeight;
    	
    	if (toastTv.getVisibility() == View.VISIBLE){
    		toastTv.setVisibility(View.GONE);
    	}
      RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) toastTv.getLayoutParams();
      rl.leftMargin = toastLetterMarginLeft;
      // For example, a 1920 px screen, a 1500 px bar and a 60 px status bar give 360; with yOff
      // 200 the top margin is 360 + 200 − 30 = 530.
      rl.topMargin = toastLetterViewHeight + yOff  - 30;
      toastTv.setLayoutParams(rl);
      toastTv.setText(""+ letter);
      toastTv.setVisibility(View.VISIBLE);
		
    	// The popup letter hides itself 400 ms after each selection.
    	HztApp.handler.postDelayed(new Runnable() {
    		@Override
    		public void run() {
					toastTv.setVisibility(View.GONE);
    		}
    	}
    	, 400 );
    	
    	int position = pAdapter.getSlectionPosition(letter);
    	// −1 means the adapter has no row for this letter, so the list is not moved.
    	if (position == -1)
    		return;
    	pAdapter.setSelection(position, listView);
    }
    
    @Override
    public void onLetterUp(char letter, int offset){
    	// Hides the letter popup at once when the finger lifts, without waiting for the delayed
    	// hide.
    	toastTv.setVisibility(View.GONE);
    }
    

}
