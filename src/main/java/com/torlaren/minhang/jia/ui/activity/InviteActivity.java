/*
 * Runs an add-friend screen: a list opens with suggested users, and typing in the search box
 * switches it to search results. Each edit cancels the previous search thread and starts a
 * SearchTask. That task waits one second, then takes a generation number, so only the newest
 * search that survived its delay can update the list. Its results are also dropped if the box no
 * longer holds the same query. Suggestion fetches, searches and add requests share one progress
 * bar, reference-counted by requestCount. addUser sends a connection request and, on success,
 * records the user id in the adapter so its row redraws.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionAddOrRemoveProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.InviteAdapter;
import com.torlaren.minhang.jia.views.TitleActionBar;

public class InviteActivity extends BaseActivity {
	private static final String TAG = InviteActivity.class.getSimpleName();

	private EditText searchBox;
	public ListView uListView;
	private InviteAdapter adapter;
	private ProgressBar progressbar;
	private TaskUtil.TaskThread searchingThread = null;
	public View singleTextView;
	public TextView singleText;
	public boolean searchMode = false;
	public boolean isSearchInterrupt = false;

	/**
	 * These locks guard fields read by the SearchTask worker thread and by the UI thread.
	 */
	private Object SEARCH_LOCK = new Object();
	private boolean isSearching = false;
	public String searchText = null;
	private Object GENERATION_LOCK = new Object();
	/**
	 * Raised once by each search that outlives its delay; each task keeps its own copy to compare
	 * on completion.
	 */
	private long searchGeneration = 0;
	private Object REQUEST_LOCK = new Object();
	/**
	 * Number of requests currently holding the progress bar; the bar hides only when this returns
	 * to zero.
	 */
	private int requestCount = 0;

	/**
	 * Result 0 adds the id to adapter.sharedId and redraws; 403 shows the friend-limit toast; any
	 * other result goes to onException.
	 */
	public void addUser(final String userId, final int action) {
		displayProgressBar();
		AbstractProtocol protocol = new ConnectionAddOrRemoveProtocol(userId,
				action);
		TaskUtil.TaskThread addFriendThread = TaskUtil.executeProtocol(protocol,
				new TaskUtil.ProtocolCompletion() {
					@Override
					public void onComplete(int result, HztException exception) {
						hideProgressBar();
						if (result == 0) {
							adapter.sharedId.add(userId);
							adapter.notifyDataSetChanged();
						} else if (result == 403) {
							activityToast.show(R.string.add_friend_limit,
									Toast.LENGTH_LONG);
						} else {
							onException(result, exception, -1);
						}
					}
				});
		registerThread(addFriendThread);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invite_activity);
		if (mInitViewFail) {
			return;
		}
		// The keyboard stays hidden on open and appears only when the search box is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.title_bar);
		curTitle = getResources().getString(R.string.add_friend);
		titleBar.setTitleActionBar(3, preTitle, preTitlePicId, curTitle, 0, null, 0);
		titleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {

			@Override
			public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
				if (clicked == TitleActionBar.TitleButton.LEFT) {
					onBackPressed();
					HztApp.clickEReport("添加好友返回按钮");
				}
			}
		});

		uListView = (ListView) findViewById(R.id.user_list_view);
		uListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if (position >= 1 && adapter.userItems.get(position - 1) != null) {
					HztApp.clickEReport("好友列表");
					// Row positions are shifted by one for the header; e.g. row 3 maps to
					// userItems index 2.
					String userId = adapter.userItems.get(position - 1).id;
					Intent intent = new Intent(InviteActivity.this,
							UserTimelineActivity.class);
					intent.putExtra("com.torlaren.minhang.jia.String", userId);
					startActivityWithTitle(intent, curTitle);
				}
			}
		});
		searchBox = (EditText) findViewById(R.id.search_box);
		searchBox.setHint(R.string.friend_search_hint);
		searchBox.addTextChangedListener(new InputTextChangeWatcher());
		searchBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		// Inflated with the list as parent for layout params but not attached, then added as the
		// list header below.
		singleTextView = LayoutInflater.from(HztApp.context).inflate(
				R.layout.single_text, uListView, false);
		RelativeLayout singleContent = (RelativeLayout) singleTextView
				.findViewById(R.id.sigle_content);
		singleText = (TextView) singleTextView.findViewById(R.id.sigle_text);
		singleText.setText(R.string.suggestions);
		singleContent.setVisibility(View.VISIBLE);
		// The header is added before setAdapter, which older Android ListView versions require.
		uListView.addHeaderView(singleTextView);

		adapter = new InviteAdapter(this);
		uListView.setAdapter(adapter);
		fetchSuggestions();
	}

	/**
	 * On success the adapter reloads only while the search text is empty, so a late suggestion
	 * reply cannot replace search results.
	 */
	private void fetchSuggestions() {
		displayProgressBar();
		TaskUtil.TaskThread fetchSuggestionsThread = TaskUtil.executeProtocol(
				UserProtocol.getSuggestionsProtocol(),
				new TaskUtil.ProtocolCompletion() {

					@Override
					public void onComplete(int result, HztException exception) {
						hideProgressBar();
						if (result == 0) {
							if (searchText == null || searchText.length() <= 0) {
								// don't override result of searching if search
								// has started
								adapter.initListItems();
								adapter.notifyDataSetChanged();
							}
						} else {
							onException(result, exception, -1);
						}
					}
				});
		registerThread(fetchSuggestionsThread);
	}

	private class InputTextChangeWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming makes whitespace-only input count as empty and reset the list.
			String text = s.toString().trim();
			if (text == null || text.length() == 0) {
				// empty input, search end
				cancelLastSearch();
				// Clearing searchText makes any pending onSearchDone skip its update, since it
				// requires non-empty text.
				searchText = null;
				// reset UI...
				enterInitUi();
			} else {
				searchText = text;
				doSearch(searchText);
			}
		}

	}

	/**
	 * Each keystroke interrupts the previous thread, cutting short its sleep with
	 * InterruptedException. Typing "a" then "ab" within a second therefore runs only the "ab"
	 * search.
	 */
	private void doSearch(String q) {
		cancelLastSearch();
		SearchTask task = new SearchTask(q);
		searchingThread = TaskUtil.executeProtocol(task, task.onSearchDone);
		registerThread(searchingThread);

	}

	/**
	 * Only interrupts; the isAlive check skips threads that have already finished.
	 */
	private void cancelLastSearch() {
		if (searchingThread != null) {
			if (searchingThread.isAlive()) {
				searchingThread.interrupt();
			}
		}
	}

	/**
	 * Debounces, numbers itself, shows progress and runs the search protocol on a worker thread.
	 * onSearchDone then decides on the UI whether the results still apply.
	 */
	private class SearchTask extends AbstractTask {
		private static final long SEARCH_START_DELAY = 1000; // 1s delay
		private UserProtocol searchProtocol;
		private String mQuery;
		private boolean progressBarShown = false;
		private long generation;

		public SearchTask(String query) {
			mQuery = query;
		}

		@Override
		public void execute() throws Exception {
			searchProtocol = UserProtocol.getSearchProtocol(mQuery);

			Thread.sleep(SEARCH_START_DELAY);
			checkCancel();

			// fetch current generation
			synchronized (GENERATION_LOCK) {
				// Example: task A takes 1, then B takes 2; when A finishes, searchGeneration is 2,
				// so A's results are not shown.
				searchGeneration++;
				generation = searchGeneration;
			}

			synchronized (SEARCH_LOCK) {
				if (!isSearching) {
					isSearching = true;
				}
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Set on the UI thread together with the counter increment, so onSearchDone
					// hides the bar only if this task counted itself in.
					progressBarShown = true;
					displayProgressBar();
				}
			});

			// cancel() may have cancelled the protocol after it was created; then checkCancel ends
			// the task instead of sending the request.
			if (!searchProtocol.isCanceled()) {
				searchProtocol.execute();
			} else {
				checkCancel();
			}
		}

		@Override
		public void cancel() {
			// searchProtocol is null if the task is cancelled before execute creates it.
			if (searchProtocol != null) {
				searchProtocol.cancel();
			}
			super.cancel();
		}

		public TaskUtil.ProtocolCompletion onSearchDone = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int result, HztException exception) {
				if (progressBarShown) {
					hideProgressBar();
				}
				if (result == 0) {
					boolean updateUi = false;
					synchronized (GENERATION_LOCK) {
						// check if results returned are from the latest search
						if (generation == searchGeneration) {
							updateUi = true;
						}
					}
					// display search results if search still enclosed
					if (updateUi && searchText != null
							&& searchText.length() > 0
							&& searchText.equals(mQuery)) {
						// Shown only when this is the newest search and the trimmed box text still
						// equals this task's query.
						enterSearchMode();
					}
				} else if (result == 50000) {
					// ignore
				} else {
					onException(result, exception, -1);
				}
			}
		};
	}// SearchTask

	private void displayProgressBar() {
		synchronized (REQUEST_LOCK) {
			++requestCount;
		}
		progressbar.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		boolean needHide = false;
		synchronized (REQUEST_LOCK) {
			--requestCount;
			// Clamping at zero stops extra hide calls from driving the count negative and blocking
			// later hides.
			if (requestCount < 0) {
				requestCount = 0;
			}

			if (requestCount == 0) {
				needHide = true;
			}
		}
		if (needHide) {
			progressbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// The adapter's item lists are static and outlive this activity, so they are emptied here.
		InviteAdapter.searchItems.clear();
		InviteAdapter.suggestItems.clear();
		super.onDestroy();
	}

	/**
	 * Acts only when leaving search mode. If the reloaded adapter is empty, suggestions are
	 * fetched again; otherwise the list is refreshed and one progress hold is released.
	 */
	private void enterInitUi() {
		if (searchMode) {
			searchMode = false;

			adapter.initListItems();
			if (adapter.getCount() <= 0) {
				fetchSuggestions();
			} else {
				adapter.notifyDataSetChanged();
				hideProgressBar();
			}

			singleText.setText(R.string.suggestions);
			isSearching = false;
		}
	}

	private void enterSearchMode() {
		// The header shows the current box text inside the search_result format string.
		String text = searchBox.getText().toString().trim();
		if (text != null) {
			singleText.setText(String.format(
					getString(R.string.search_result), text));
		}

		if (!searchMode) {
			searchMode = true;
		}
		adapter.initListItems();
		adapter.notifyDataSetChanged();
		synchronized (SEARCH_LOCK) {
			isSearching = false;
		}
	}
}
