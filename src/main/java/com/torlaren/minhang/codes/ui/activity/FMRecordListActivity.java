/*
 * Lists the recordings of one book under two tabs, backed by paged requests. onCreate reads the
 * book id and fills records from the local DAO before the adapter is built. onResume sends the
 * first remote request once, and onRestart, pull-to-refresh and tab taps start again at page 1.
 * Load-more sends the same request as the first-page fetch but with a different callback, and
 * removeDuplicates drops repeated ids from a list in place.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.FmRecordAdapter;
import com.torlaren.minhang.database.dao.FMRecordEntryDao;
import com.torlaren.minhang.database.entity.FMRecordEntry;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMRecordListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

	private PullableListView recordListView;
	private PullToRefreshLayout refreshLayout;
	FmRecordAdapter recordAdapter;
	List records;
	/**
	 * commentKey is read from the intent again on every resume.
	 */
	private String fromAction, commentKey;
	private FMRecordEntry entry;
	/**
	 * pageIndex goes with each request and is reset to 1 by every path that starts over;
	 * loadedPage is reset alongside it.
	 */
	int pageIndex = 1;
	private Button mandarinTab;
	private Button shanghaineseTab;
	private RelativeLayout rootLayout;
	List cachedRecords = new ArrayList<>();
	int listOffset;
	String bookId;
	int pageSize = 25;
	int loadedPage = 1;
	/**
	 * Tab code sent with each request: 0 for the Mandarin tab, 1 for the Shanghainese tab.
	 */
	private int tabIndex = 0;
	/**
	 * Chooses which DAO query loadLocalRecords uses; that method runs only from onCreate.
	 */
	private boolean mandarinMode = true;
	private boolean firstLoad = true;
	private Map recordIndex = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fmlist);
		recordListView = ((PullableListView) findViewById(R.id.fmlist_list_view));

		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		fromAction = intent.getStringExtra("com.torlaren.jia.fm_playlist.act");
		this.entry = ((FMRecordEntry) getIntent().getSerializableExtra("com.torlaren.jia.electorrecord.fmrecord_key"));

		initViews();
		loadLocalRecords();
		recordAdapter = new FmRecordAdapter(this, records);
		recordListView.setAdapter(recordAdapter);
	}

	protected void onResume() {
		super.onResume();
		commentKey = getIntent().getStringExtra("com.torlaren.jia.fm__comment_key");
		// firstLoad limits this fetch to the first resume; later returns to the screen refetch
		// through onRestart.
		if (firstLoad) {
			fetchRecords(this.refreshLayout, tabIndex);
			refreshLayout.autoRefresh();
			firstLoad = false;
		}
	}

	protected void onRestart() {
		super.onRestart();
		pageIndex = 1;
		loadedPage = 1;
		fetchRecords(refreshLayout, tabIndex);
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void initViews() {
		mandarinTab = ((Button) findViewById(R.id.mandarin_tab));
		shanghaineseTab = ((Button) findViewById(R.id.shanghainese_tab));
		rootLayout = ((RelativeLayout) findViewById(R.id.back_layout));
		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.fmlist_refresh_view));
		refreshLayout.setOnRefreshListener(this);
		rootLayout.setOnClickListener(this);
		mandarinTab.setOnClickListener(this);
		shanghaineseTab.setOnClickListener(this);
	}


	/**
	 * records is replaced with an empty list first, so it is non-null when bookId is empty; with a
	 * book id the query depends on mandarinMode.
	 */
	private void loadLocalRecords() {
		records = new ArrayList<>();
		if (!TextUtils.isEmpty(this.bookId)) {
			if (mandarinMode) {
				this.records = FMRecordEntryDao.listFMRecordEntries(this.bookId);
			} else {
				this.records = FMRecordEntryDao.listFMRecordEntriesByBook(this.bookId);
			}
		}

	}

	private void fetchRecords(PullToRefreshLayout viewToRefresh, int currentTab) {
		// Request code 20002 with the book id, tab code and paging values; RecordListLoadCallback
		// gets the tab and layout.
		addTask(TaskUtils.start(BookApiRequest.buildGetItem(20002, bookId, currentTab, this.pageIndex, this.pageSize),
				new RecordListLoadCallback(this, currentTab, viewToRefresh)));
	}

	/**
	 * Same request as fetchRecords, but RecordListRefreshCallback handles the page.
	 */
	private void fetchMoreRecords(PullToRefreshLayout viewToRefresh,
			int currentTab) {
		addTask(TaskUtils.start(BookApiRequest.buildGetItem(20002, bookId, currentTab, this.pageIndex, this.pageSize),
				new RecordListRefreshCallback(this, currentTab, viewToRefresh)));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.mandarin_tab:
			selectTab(true);
			// Switching tabs restarts paging at page 1. mandarinMode only affects loadLocalRecords,
			// so its position relative to the fetch does not matter.
			mandarinMode = true;
			tabIndex = 0;
			pageIndex = 1;
			loadedPage = 1;
			fetchRecords(refreshLayout, tabIndex);
			refreshLayout.autoRefresh();
			break;
		case R.id.shanghainese_tab:
			selectTab(false);
			tabIndex = 1;
			pageIndex = 1;
			loadedPage = 1;
			fetchRecords(refreshLayout, tabIndex);
			refreshLayout.autoRefresh();
			mandarinMode = false;
			break;
		}
	}

	private void selectTab(boolean mandarin) {
		if (mandarin) {
			mandarinTab.setBackgroundResource(R.drawable.tab_selected_bg);
			shanghaineseTab.setBackgroundResource(R.color.tab_normal_bg);
		} else {
			mandarinTab.setBackgroundResource(R.color.tab_normal_bg);
			shanghaineseTab.setBackgroundResource(R.drawable.tab_selected_bg);
		}
	}


	@Override
	public void onRefresh(PullToRefreshLayout layout) {
		// Pull-down restarts paging for the current tab.
		pageIndex = 1;
		loadedPage = 1;
		fetchRecords(layout, tabIndex);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout layout) {
		fetchMoreRecords(layout, tabIndex);
	}

	// Removes later entries whose id repeats an earlier entry's id.
	public static List removeDuplicates(List list) {
		// Example: ids [a, b, a, c, b]; with i=0 the a at index 2 is removed giving [a, b, c, b],
		// and with i=1 the b at index 3 is removed giving [a, b, c]. The list passed in is changed
		// and returned.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (((FMRecordEntry) list.get(j)).id.equals(((FMRecordEntry) list.get(i)).id)) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
