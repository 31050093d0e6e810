/*
 * Shows a list of family games with category filters, a sort choice, pull-to-refresh and load-more
 * paging. onCreate first fills the list from FamilyGameDao, then builds filters from DictionaryDao
 * and asks FamilyGameProtocol for categories. Every reload sets mRefreshingType and then calls
 * doRefresh, which runs a LoadDataTask through TaskUtil. The task's execute fills the shared
 * tempItems and isHideFooterView, and mOnDataLoadDone moves them into the adapter. That completion
 * then resets the type to TYPE_NOT_REFRESHING and clears tempItems, so those fields hold only one
 * load's state at a time.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.FamilyGameDao;
import com.torlaren.minhang.jia.entity.FamilyGame;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.FamilyGameProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.FamilyGameAdapter;
import com.torlaren.minhang.jia.util.UmengUpdateUtil;
import com.torlaren.minhang.jia.views.MultiCategorySelector;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FamilyGameActivity extends BaseActivity implements
		TitleActionBar.TitleActionBarListener {
	private PullToRefreshListView mListView;
	private FamilyGameAdapter mAdapter;
	private TitleActionBar mTitleBar;
	private MultiCategorySelector multiCategorySelector;
	private TextView mEmptyText;
	/**
	 * Only the forward/normal completion sets this to false, so loadMore does nothing until one
	 * full reload has finished.
	 */
	private boolean isFirstRefresh = true;
	/**
	 * These values pick the branch in both execute and mOnDataLoadDone: forward and normal replace
	 * the list, and backward loads the next page.
	 */
	private static final int TYPE_NOT_REFRESHING = 0;
	private static final int TYPE_FORWARD = 1;
	private static final int TYPE_BACKWARD = 2;
	private static final int TYPE_NORMAL = 3;
	/**
	 * Holds the thread of the latest load so that doRefresh can interrupt it when a newer load
	 * starts.
	 */
	private TaskUtil.TaskThread mLoadLocalDataTask;
	private Integer mRefreshingType = TYPE_NOT_REFRESHING;
	private static String BUNDLE_SAVED_FILTERS = "bundle-saved-filters";
	private static String FILTER_SORT_KEY = "filter.sort.key";
	/**
	 * Written by execute and read on completion to turn pull-to-load-more on or off.
	 */
	private Boolean isHideFooterView = false;
	/**
	 * A staging list that execute fills, the completion hands to the adapter, and then clears.
	 */
	private List<FamilyGame> tempItems = new ArrayList<FamilyGame>();
	private List<Filter> filters = new ArrayList<Filter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_game_activity);
		mTitleBar = (TitleActionBar) findViewById(R.id.game_title_bar);
		mTitleBar.setTitleActionBarListener(this);
		mTitleBar.setTitleActionBar(3, preTitle, preTitlePicId,
				getString(R.string.family_game_title), null);
		multiCategorySelector = (MultiCategorySelector) findViewById(R.id.multi_category_selector);

		mEmptyText = (TextView) findViewById(R.id.family_game_empty_text);

		mAdapter = new FamilyGameAdapter(FamilyGameAdapter.ItemType.ALL_GAMES);
		mListView = (PullToRefreshListView) findViewById(R.id.family_game_list);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position count + 1 is treated as the row after the last item, so a tap
						// there asks for the next page instead of opening a game.
						if (position == mAdapter.getCount() + 1) {
							loadMore();
						} else {
							FamilyGame game = (FamilyGame) mListView
									.getItemAtPosition(position);
							if (game != null) {
								// Only type 1 opens the detail screen; any other type calls
								// UmengUpdateUtil.update instead.
								if (game.type == 1) {
									startGameDetailActivity(game.id, game.name);
								} else {
									UmengUpdateUtil.update(
											FamilyGameActivity.this, false);
								}
							}
						}
					}
				});
		// filters is still empty at this point, so getSortType returns 0 and the locally stored
		// creation-order list is shown.
		int sortBy = getSortType();
		if (sortBy == 0) {
			tempItems = FamilyGameDao.getFamilyGamesByCreate();
		} else {
			tempItems = FamilyGameDao.getFamilyGamesByHot();
		}
		mAdapter.setItems(tempItems);
		mAdapter.notifyDataSetChanged();
		// No task is started here, and isFirstRefresh stays true, so load-more stays ignored until
		// a pull or push refresh completes.
		mRefreshingType = TYPE_NORMAL;
		createFiltersView();
		// The category request runs after the local filters are built; on success the filters are
		// rebuilt while the current selections are kept.
		getFilters();

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mAdapter.getCount() > 0) {
					mAdapter.getItem(0).createAt.getTimeInMillis();
				}
				// A forward refresh always requests page 0 and replaces the whole list.
				mRefreshingType = TYPE_FORWARD;
				doRefresh();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}

	/**
	 * 检查筛选器最新的值
	 */
	public void checkoutSeclectedStatus(ArrayList<Filter> result) {
		if (result == null || result.size() == 0) {
			filters = new ArrayList<Filter>();
		}
		// Keeps a previous choice for a filter with the same name when the old index still fits.
		// For example, old index 2 with new values [All, A, B] gives index 2 and value B, but with
		// [All, A] it stays at 0, All.
		if (filters != null && filters.size() != 0) {
			for (Filter newFilter : result) {
				for (Filter oldFilter : filters) {
					if (newFilter.name.equals(oldFilter.name)
							&& newFilter.selectedIndex != oldFilter.selectedIndex) {
						if (oldFilter.selectedIndex >= 0
								&& oldFilter.selectedIndex < newFilter.values
										.size()) {
							newFilter.selectedIndex = oldFilter.selectedIndex;
							newFilter.selectedValue = newFilter.values
									.get(newFilter.selectedIndex);
						}
					}
				}
			}
			// Both branches adopt the new list; they differ only in whether old selections were
			// carried over.
			filters = result;
		} else {
			filters = result;
		}
	}

	/**
	 * Index 0 sorts by time and index 1 by popularity; getSortType returns this index as the
	 * sortIndex for the request.
	 */
	public Filter initSortFilter() {
		Filter filter = new Filter();
		filter.buttonTitle = getString(R.string.family_game_filter_title);
		filter.name = FILTER_SORT_KEY;
		filter.values = new ArrayList<String>();
		filter.values.add(getString(R.string.family_game_sort_by_time));
		filter.values.add(getString(R.string.family_game_sort_by_hot));
		filter.selectedIndex = 0;
		filter.selectedValue = filter.values.get(0);
		return filter;
	}

	/**
	 * 创建筛选器
	 */
	public void configureFilters() {
		// Each dictionary key becomes a filter whose index 0 is the "all" entry, which
		// getSelectedFilter leaves out. The sort filter is appended last.
		Map<String, List<String>> result = DictionaryDao
				.getFamilyGameFilters();
		if (result != null && !result.isEmpty()) {
			ArrayList<Filter> newFilters = new ArrayList<Filter>();
			for (String key : result.keySet()) {
				Filter tempFilter = new Filter();
				tempFilter.name = key;
				tempFilter.values = new ArrayList<String>();
				tempFilter.values
						.add(getString(R.string.family_game_filter_all));
				tempFilter.values.addAll(result.get(key));
				tempFilter.selectedIndex = 0;
				tempFilter.selectedValue = tempFilter.values
						.get(tempFilter.selectedIndex);
				newFilters.add(tempFilter);
			}
			Filter tempFilter = initSortFilter();
			newFilters.add(tempFilter);
			if (newFilters.size() > 0) {// 维护筛选器的值
				// Filters that already exist are merged so the user's selections survive a
				// rebuild; otherwise the fresh list is used as is.
				if (filters != null && filters.size() > 0) {
					checkoutSeclectedStatus(newFilters);
				} else {
					filters = newFilters;
				}
			} else {
				filters = new ArrayList<Filter>();
				filters.add(initSortFilter());
			}
		} else {
			filters = new ArrayList<Filter>();
			filters.add(initSortFilter());
		}
	}

	public Map<String, List<String>> getMultiCategorySelectorData() {
		// LinkedHashMap keeps the filters' list order, so the selector shows the categories first
		// and the sort filter last.
		Map<String, List<String>> categoryData = new LinkedHashMap<String, List<String>>();
		if (filters == null || filters.size() == 0) {
			return categoryData;
		}
		for (Filter filter : filters) {
			categoryData.put(filter.name, filter.values);
		}
		return categoryData;
	}

	/**
	 * 初始化筛选器
	 */
	public void createFiltersView() {
		configureFilters();
		if (filters != null) {
			// Rebuilds the selector from the current filters; its listener writes choices back
			// into filters and reloads.
			multiCategorySelector.init(getMultiCategorySelectorData(), true,
					new onSelectedChangedListener());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void getFilters() {
		TaskUtil.ProtocolCompletion mProcompletion = new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int errorcode, HztException e) {
				// Only errorcode 0 triggers the rebuild, which re-reads DictionaryDao through
				// configureFilters.
				if (errorcode == 0) {
					createFiltersView();
				}
			}
		};
		TaskUtil.executeProtocol(FamilyGameProtocol.getGameCategoriesProtocol(),
				mProcompletion);
	}

	private void startGameDetailActivity(String id, String name) {
		Intent intent = new Intent(this, FamilyGameDetailActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", id);
		intent.putExtra("com.torlaren.minhang.jia.game.name", name);
		startActivityWithTitle(intent, curTitle, curTitlePicId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key acts as back unless the inherited quitDirectly flag is set.
		if (keyCode == android.view.KeyEvent.KEYCODE_MENU && !quitDirectly) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * selectedIndex and selectedValue are kept in step; index 0 is the "all" or default entry.
	 */
	private static class Filter {
		public String buttonTitle;
		public String name;
		public List<String> values;
		public String selectedValue;
		public int selectedIndex;
	}

	private class LoadDataTask extends AbstractTask {

		private int mPage;

		public LoadDataTask(int page) {
			mPage = page;
		}

		@Override
		public void execute() throws Exception {
			FamilyGameProtocol protocol = null;
			List<String> oldGameIds;
			int sortIndex = getSortType();
			Map<String, String> selectedFilter = getSelectedFilter();
			switch (mRefreshingType) {
			case TYPE_NORMAL:
			case TYPE_FORWARD:
				// The list is cleared before the request, so a response with no games leaves an
				// empty list.
				tempItems.clear();
				try {
					protocol = FamilyGameProtocol.getGamesProtocol(mPage,
							sortIndex, selectedFilter);
					protocol.execute();
					if (protocol.games != null && protocol.games.size() > 0) {
						tempItems = protocol.games;
					}
					// A page holds 25 items. For example, 18 returned games hide the footer, while
					// 25 keep load-more available.
					if (tempItems.size() < 25) {// 判断是否需要加载更多，当服务器返回的item数少于设定的页面Item数的时候，不必加载更多
						isHideFooterView = true;
					} else {
						isHideFooterView = false;
					}
				} catch (Exception e) {// 联网获取失败,读取数据库
					tempItems = FamilyGameDao.getFamilyGamesAll();
					isHideFooterView = true;
					throw e;
				}
				break;

			case TYPE_BACKWARD:
				protocol = FamilyGameProtocol.getGamesProtocol(mPage,
						sortIndex, selectedFilter);
				protocol.execute();
				if (protocol.games != null && protocol.games.size() > 0) {
					// Page 0 replaces the list. Later pages add only games whose id is not already
					// in tempItems.
					if (mPage == 0) {
						tempItems.clear();
						tempItems.addAll(protocol.games);
					} else {
						if (tempItems.size() > 0) {
							oldGameIds = new ArrayList<String>();
							for (FamilyGame game : tempItems) {
								oldGameIds.add(game.id);
							}
							for (FamilyGame g : protocol.games) {
								if (!oldGameIds.contains(g.id)) {
									tempItems.add(g);
								}
							}
						} else {
							tempItems.addAll(protocol.games);
						}
					}
					// With fewer than 24 games the footer is hidden; with 24 or more,
					// isHideFooterView keeps its earlier value.
					if (protocol.games.size() < 24) {// 加载更多时没有得到返回结果或者数据少于设定的每页显示数量-1，则不用加载更多
						isHideFooterView = true;
					}
				} else {
					isHideFooterView = true;
				}
				break;
			}
		}

		public TaskUtil.ProtocolCompletion mOnDataLoadDone = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int errorcode, HztException e) {
				// The progress layer is closed even for a canceled task, before the early return.
				closeProgressLayer();
				if (isCanceled()) {
					return;
				}
				switch (mRefreshingType) {
				case TYPE_FORWARD:
				case TYPE_NORMAL:
					isFirstRefresh = false;
					// A full reload also resets the stored unread count to 0.
					DictionaryDao.setFamilyGameUnreadCount(0);
					mAdapter.setItems(tempItems);
					break;
				case TYPE_BACKWARD:
					if (mPage == 0) {
						mAdapter.setItems(tempItems);
					} else {
						mAdapter.appendItems(tempItems);
					}
					break;
				}
				mAdapter.notifyDataSetChanged();
				if (isHideFooterView) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				finishLoading();
				// Resetting here means the next load must set its own type before calling
				// doRefresh.
				mRefreshingType = TYPE_NOT_REFRESHING;
				tempItems.clear();
			}
		};
	}

	private void doRefresh() {
		int page = 0;
		if (mRefreshingType == TYPE_BACKWARD) {
			// Integer division gives the next page index. For example, 50 items give page 2, and
			// 60 items also give page 2.
			page = mAdapter.getCount() / 25;
		}
		// The previous load thread is interrupted so that an older load does not run alongside the
		// new one.
		if (mLoadLocalDataTask != null && !mLoadLocalDataTask.isInterrupted()) {
			mLoadLocalDataTask.interrupt();
		}

		LoadDataTask task = new LoadDataTask(page);
		mLoadLocalDataTask = TaskUtil.executeProtocol(task, task.mOnDataLoadDone);
		// Load-more skips the full-screen progress layer and relies on the list footer instead.
		if (mRefreshingType != TYPE_BACKWARD) {
			showProgressLayer(getString(R.string.game_detail_web_loading));
		}

		// The thread is registered with BaseActivity, which tracks it.
		registerThread(mLoadLocalDataTask);
	}

	/**
	 * Returns 0 (time order) when there are no filters or no sort filter.
	 */
	public int getSortType() {
		if (filters == null || filters.size() == 0) {
			return 0;
		}
		for (Filter filter : filters) {
			if (filter.name.equals(FILTER_SORT_KEY)) {
				return filter.selectedIndex;
			}
		}
		return 0;
	}

	/**
	 * Returns null when there are no filters. Otherwise it maps each category name to its chosen
	 * value, skipping the sort filter and index 0. For example, index 2 with value B gives {name:
	 * B}.
	 */
	public Map<String, String> getSelectedFilter() {
		Map<String, String> categoryData = null;

		if (filters == null || filters.size() == 0) {
			return null;
		}
		categoryData = new HashMap<String, String>();
		for (Filter filter : filters) {
			if (!filter.name.equals(FILTER_SORT_KEY) && filter.selectedIndex > 0) {
				categoryData.put(filter.name, filter.selectedValue);
			}
		}
		return categoryData;
	}

	private void loadMore() {
		if (isFirstRefresh) {
			return;
		}
		mRefreshingType = TYPE_BACKWARD;
		doRefresh();
	}

	private void finishLoading() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The empty text shows whenever the adapter has no items after a load, including a failed
		// one.
		if (mAdapter.getCount() <= 0) {
			mEmptyText.setVisibility(View.VISIBLE);
		} else {
			mEmptyText.setVisibility(View.GONE);
		}
		closeProgressLayer();
	}

	@Override
	protected boolean onNotificationReceived(PushNotification push) {
		boolean isNotificationHandled = false;
		// Only push type 7 triggers a full reload and is reported as handled.
		if (push.type == 7) {
			mRefreshingType = TYPE_NORMAL;
			doRefresh();
			isNotificationHandled = true;
		}
		return isNotificationHandled;

	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		switch (clicked) {
		// Only the left title button is handled; it acts as back.
		case LEFT:
			onBackPressed();
			break;
		default:
			return;
		}
	}

	private class onSelectedChangedListener implements
			MultiCategorySelector.onSelectedChangedListener {

		@Override
		public void onSelectedChanged(Map<String, String> selectedItems) {
			Set<String> keys = selectedItems.keySet();
			for (String key : keys) {
				for (Filter item : filters) {
					if (item.name.equals(key)) {
						// The index comes from indexOf, so a value missing from values gives -1,
						// which getSelectedFilter treats as not selected.
						item.selectedValue = selectedItems.get(key);
						item.selectedIndex = item.values
								.indexOf(item.selectedValue);
					}
				}
			}

			// Any change in selection reloads page 0 with the new filters and sort.
			mRefreshingType = TYPE_NORMAL;
			doRefresh();
		}
	}
}
