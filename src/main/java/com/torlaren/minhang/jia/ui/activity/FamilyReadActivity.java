/*
 * Shows a paged list of family-reading articles with a category and sort filter bar, or, when
 * opened with the download type extra, the list of downloaded articles with an edit mode for
 * deleting them. In normal mode, onCreate builds filters from the stored categories, shows locally
 * stored articles at once, and fetches fresh categories in the background. Every network load goes
 * through doRefresh: the caller first sets mRefreshingType, then LoadDataTask.execute fills the
 * shared tempItems and mOnDataLoadDone pushes them into the adapter and resets the state.
 * Pull-down refresh, filter changes and a type-8 push reload page 0, while pull-up or tapping the
 * footer appends the next page.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ArticleCatDao;
import com.torlaren.minhang.jia.dao.ArticleDao;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.dao.DownloadedArticleDao;
import com.torlaren.minhang.jia.entity.Article;
import com.torlaren.minhang.jia.entity.ArticleCat;
import com.torlaren.minhang.jia.entity.DownloadedArticle;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ArticleProtocol;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.FamilyReadingManager;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.FamilyReadAdapter;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.views.MultiCategorySelector;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FamilyReadActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {

	/**
	 * Background load of one page of articles; the page number is fixed at construction, and the
	 * kind of load is read from the activity's mRefreshingType when execute runs.
	 */
	private class LoadDataTask extends AbstractTask {

		private int mPage;

		public LoadDataTask(int page) {
			mPage = page;
		}

		@Override
		public void execute() throws Exception {
			int sortType = getSortType();
			Map<String, String> selected = getSelectedFilter();
			// The case must already be set by the caller of doRefresh; TYPE_NOT_REFRESHING does no
			// network work, so the completion only finishes loading.
			switch (mRefreshingType) {
			case TYPE_NOT_REFRESHING:
				break;
			case TYPE_NORMAL:
			case TYPE_FORWARD:
				tempItems.clear();
				try {
					ArticleProtocol p = ArticleProtocol.getArticlesProtocol(mPage, sortType, selected);
					p.execute();
					// An empty server page keeps tempItems empty, and fewer than 25 results hide
					// the load-more footer, since no further page is expected.
					if (p.getArticles().size() > 0) {
						tempItems = p.getArticles();
					}
					isHideFooterView = tempItems.size() < 25;
				} catch (Exception e) {
					tempItems = ArticleDao.getArticlesAll();
					isHideFooterView = true;
					throw e;
				}
				break;
			case TYPE_BACKWARD:
				ArticleProtocol p = ArticleProtocol.getArticlesProtocol(mPage, sortType, selected);
				p.execute();
				// An empty page means the end has been reached, so only the footer is hidden; page
				// 0 replaces tempItems, later pages add only articles whose id is not already in
				// tempItems.
				if (p.getArticles().size() > 0) {
					if (mPage == 0) {
						tempItems.clear();
						tempItems.addAll(p.getArticles());
					} else {
						if (tempItems.size() > 0) {
							ArrayList<String> existIds = new ArrayList<String>();
							for (Article i : tempItems) {
								existIds.add(i.id);
							}
							for (Article i : p.getArticles()) {
								if (!existIds.contains(i.id)) {
									tempItems.add(i);
								}
							}
						} else {
							tempItems.addAll(p.getArticles());
						}
					}
					if (tempItems.size() > 0) {
						ArrayList<String> existIds = new ArrayList<String>();
						for (Article i : tempItems) {
							existIds.add(i.id);
						}
						for (Article i : p.getArticles()) {
							if (!existIds.contains(i.id)) {
								tempItems.add(i);
							}
						}
					} else {
						tempItems.addAll(p.getArticles());
					}

					// For example, a page of 20 articles is below 24, so pulling up is switched
					// off after this load.
					if (p.getArticles().size() < 24) {
						isHideFooterView = true;
					}
				} else {
					isHideFooterView = true;
				}
				break;
			}
		}

		/**
		 * Applies the loaded tempItems to the adapter once the task ends; a canceled task only
		 * closes the progress overlay and leaves mRefreshingType unchanged.
		 */
		public TaskUtil.ProtocolCompletion mOnDataLoadDone = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int errorCode, HztException exception) {
				if (isCanceled()) {
					closeProgressLayer();
					return;
				}

				switch (mRefreshingType) {
				case TYPE_FORWARD:
				case TYPE_NORMAL:
					// A finished forward or normal load marks the first refresh done, which
					// loadMore needs before it will page, and resets the stored unread count to
					// zero.
					isFirstRefresh = false;
					DictionaryDao.setFamilyReadUnreadCount(0);
					mAdapter.setItems(tempItems);
					break;
				case TYPE_BACKWARD:
					// Page 0 replaces the adapter list; any other page is appended after the items
					// already shown.
					if (mPage == 0)
						mAdapter.setItems(tempItems);
					else
						mAdapter.appendItems(tempItems);
					break;
				}
				mAdapter.notifyDataSetChanged();
				if (isHideFooterView) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

				finishLoading();
				updateTitleButton();
				// Resetting the type and clearing tempItems leaves the next load starting from an
				// empty buffer.
				mRefreshingType = TYPE_NOT_REFRESHING;
				tempItems.clear();
			}
		};
	}

	/**
	 * Key of the sort filter, which takes part in filters like a category but is sent to the
	 * protocol as a sort type, not as a category value.
	 */
	private static String FILTER_SORT_KEY = "filter.sort.key";

	private static final int SHOW_TYPE_NORMAL = 0;
	private static final int SHOW_TYPE_DOWNLOAD = 1;

	/**
	 * Kinds of load kept in mRefreshingType: forward is pull-down, backward is paging, normal is a
	 * full reload after a filter change or notification.
	 */
	private static final int TYPE_NOT_REFRESHING = 0;
	private static final int TYPE_FORWARD = 1;
	private static final int TYPE_BACKWARD = 2;
	private static final int TYPE_NORMAL = 3;

	/**
	 * One filter row in the selector; for category filters index 0 is the "all" entry, and
	 * selectedValue is meant to be values.get(selectedIndex).
	 */
	private static class Filter {

		public String name;

		public String buttonTitle;

		public List<String> values;

		public int selectedIndex;

		public String selectedValue;
	}

	private MultiCategorySelector multiCategorySelector;

	private List<Filter> filters = new ArrayList<FamilyReadActivity.Filter>();

	private AudioManager mAudioManager;

	private TitleActionBar mTitleBar;

	private FamilyReadAdapter mAdapter;

	private PullToRefreshListView mListView;

	private TextView mEmptyText;

	/**
	 * Thread of the most recent load, kept so that starting a new load can interrupt the previous
	 * one.
	 */
	private TaskUtil.TaskThread mLoadLocalDataTask;

	private int mShowType;

	/**
	 * Tells LoadDataTask and its completion which kind of load is running; it must be set before
	 * doRefresh is called.
	 */
	private int mRefreshingType;

	private boolean isEditing;

	private boolean isCreating;

	private boolean isHideFooterView;

	/**
	 * Buffer shared between the background execute and the completion callback; it is cleared
	 * after each completion.
	 */
	private List<Article> tempItems;

	/**
	 * Stays true until a forward or normal load completes, and blocks paging before the first page
	 * from the server arrives.
	 */
	private boolean isFirstRefresh;

	public FamilyReadActivity() {
		super();
		// Audio manager from the family-reading singleton, used only to find the local file of a
		// downloaded article.
		mAudioManager = FamilyReadingManager.getInstance();
		mShowType = SHOW_TYPE_NORMAL;
		mRefreshingType = TYPE_NOT_REFRESHING;
		isEditing = false;
		isCreating = false;
		isHideFooterView = false;
		tempItems = new ArrayList<Article>();
		isFirstRefresh = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_read_activity);

		// The type extra selects the mode; without it the normal article list is shown.
		mShowType = getIntent().getIntExtra("com.torlaren.minhang.jia.Type", SHOW_TYPE_NORMAL);
		mTitleBar = (TitleActionBar) findViewById(R.id.read_title_bar);
		mTitleBar.setTitleActionBarListener(this);
		if (mShowType == SHOW_TYPE_DOWNLOAD) {
			curTitle = getString(R.string.common_downloaded);
			// In download mode the right title button is the edit toggle; in normal mode it opens
			// the downloaded list and starts hidden until updateTitleButton finds downloads.
			mTitleBar.setTitleActionBar(1, preTitle, preTitlePicId, curTitle, 0, getString(R.string.common_edit), 0);
			mAdapter = new FamilyReadAdapter(this);
		} else {
			curTitle = getString(R.string.family_read_title);
			mTitleBar.setTitleActionBar(1, preTitle, preTitlePicId, curTitle, 0, getString(R.string.common_downloaded), 0);
			mTitleBar.setRightVisible(View.GONE);
			mAdapter = new FamilyReadAdapter();
		}

		// 第一次选择筛选项
		multiCategorySelector = (MultiCategorySelector) findViewById(R.id.multi_category_selector);

		mEmptyText = (TextView) findViewById(R.id.family_read_empty_text);

		mListView = (PullToRefreshListView) findViewById(R.id.family_read_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, final long id) {
				// The list may have header rows, so positions are shifted by the header count; the
				// row just after the last item is the footer, which loads more.
				final int headerCount = mListView.getHeaderViewsCount();
				if (position == mAdapter.getCount() + headerCount) {
					loadMore();
				} else if (position - headerCount >= 0) {
					startReadDetailActivity(position - headerCount);
				}
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mRefreshingType = TYPE_FORWARD;
				doRefresh(false);
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

		if (mShowType == SHOW_TYPE_NORMAL) {

			// 第一次的数据是默认
			// 创建筛选器
			createFiltersView();
			// 获取筛选项目
			getFilters();

			// Index 0 of the sort filter sorts local articles by creation time, any other index
			// sorts them by play count.
			int sort = getSortType();
			if (sort == 0) { // 按创建时间
				tempItems = ArticleDao.getArticlesByCreate();
			} else { // 按播放次数
				tempItems = ArticleDao.getArticlesByHot();
			}
			mAdapter.setItems(tempItems);
			mAdapter.notifyDataSetChanged();
		} else {
			// The downloaded list has no filter bar or paging, so its top margin is removed and
			// both pull gestures are disabled.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
			lp.topMargin = 0;
			mListView.setLayoutParams(lp);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
		}
		mRefreshingType = TYPE_NORMAL;
		// Lets the first onResume after creation skip the extra notifyDataSetChanged.
		isCreating = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 下载显示，不需要更新分类数据
		if (mShowType == SHOW_TYPE_DOWNLOAD) {
			// Downloaded articles are reloaded on every resume so that downloads or deletions made
			// elsewhere show up.
			mAdapter.setDownloadedItems(DownloadedArticleDao.getAll());
			finishLoading();
			updateTitleButton();
			mAdapter.notifyDataSetChanged();
		} else if (!isCreating) {
			updateTitleButton();
			mAdapter.notifyDataSetChanged();
		} else {
			updateTitleButton();
		}
		isCreating = false;
	}

	/**
	 * Flips edit mode, swaps the right button text between edit and done, and redraws rows so the
	 * adapter can reflect the mode.
	 */
	private void switchEditMode() {
		isEditing = !isEditing;
		if (isEditing) {
			mTitleBar.setRightText(getString(R.string.common_done));
		} else {
			mTitleBar.setRightText(getString(R.string.common_edit));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Only downloaded articles can be deleted; the audio file is removed when it exists, then the
	 * database row is removed and the empty state and title button are updated.
	 */
	public void deleteDownloaded(Article article) {
		if (!(article instanceof DownloadedArticle)) {
			return;
		}
		String filePath = mAudioManager.getFilePathIfExist(article.url);
		if (filePath != null) {
			FileUtil.fileDelete(filePath);
		}
		DownloadedArticleDao.deleteById(article.id);
		finishLoading();
		updateTitleButton();
	}

	public void startReadDetailActivity(int index) {
		Intent i = new Intent(this, FamilyReadingPlayerActivity.class);
		// The player gets the adapter's whole current list plus the tapped index; the cast needs
		// that list to be serializable.
		i.putExtra("com.torlaren.minhang.family_reading_player_activity.article_list", (Serializable) mAdapter.getCurrentItems());
		i.putExtra("com.torlaren.minhang.family_reading_player_activity.index", index);
		startActivityWithTitle(i, curTitle, curTitlePicId);
		overridePendingTransition(R.anim.pull_slide_left_in, R.anim.pull_slide_left_out);

	}

	/**
	 * Replaces filters with newFilters, keeping the previous selection of each filter with the
	 * same name when that index still fits. For example, an old index of 2 is kept when the new
	 * filter has 4 values; with only 2 values it stays at the default 0. A null argument results
	 * in an empty filter list.
	 */
	public void checkSelectionStatus(ArrayList<Filter> newFilters) {
		if (newFilters == null) {
			newFilters = new ArrayList<Filter>();
		}
		if (filters != null && filters.size() > 0) {
			for (Filter newFilter : newFilters) {
				for (Filter oldFilter : filters) {
					if (newFilter.name.equals(oldFilter.name) && newFilter.selectedIndex != oldFilter.selectedIndex) {
						if (oldFilter.selectedIndex >= 0 && oldFilter.selectedIndex < newFilter.values.size()) {
							newFilter.selectedIndex = oldFilter.selectedIndex;
							newFilter.selectedValue = newFilter.values.get(newFilter.selectedIndex);
						}
					}
				}
			}

			filters = newFilters;
		} else {
			filters = newFilters;
		}
	}

	public Filter initSortFilter() {
		Filter sort = new Filter();
		sort.buttonTitle = getString(R.string.family_read_filter_title);
		sort.name = FILTER_SORT_KEY;
		sort.values = new ArrayList<String>();
		sort.values.add(getString(R.string.family_read_sort_by_time));
		sort.values.add(getString(R.string.family_read_sort_by_hot));
		sort.selectedIndex = 0;
		sort.selectedValue = sort.values.get(0);
		return sort;
	}

	/**
	 * Builds one filter per stored category that has both a name and values, each with "all"
	 * prepended at index 0, and adds the sort filter last. With no stored categories only the sort
	 * filter is left; an earlier selection survives through checkSelectionStatus.
	 */
	public void configureFilters() {
		List<ArticleCat> localValues = ArticleCatDao.listAll();
		if (localValues != null && localValues.size() > 0) {
			ArrayList<Filter> newFilters = new ArrayList<Filter>();
			for (ArticleCat i : localValues) {
				if (i.name != null && i.value != null) {
					Filter f = new Filter();
					f.name = i.name;
					f.values = new ArrayList<String>();
					f.values.add(getString(R.string.family_read_filter_all));
					f.values.addAll(i.value);
					f.selectedIndex = 0;
					f.selectedValue = f.values.get(0);
					newFilters.add(f);
				}
			}

			newFilters.add(initSortFilter());
			if (newFilters.size() > 0) {
				if (filters == null || filters.size() <= 0) {
					filters = newFilters;
				} else {
					checkSelectionStatus(newFilters);
				}
			} else {
				filters = new ArrayList<FamilyReadActivity.Filter>();
				filters.add(initSortFilter());
			}
		} else {
			filters = new ArrayList<FamilyReadActivity.Filter>();
			filters.add(initSortFilter());
		}
	}

	public Map<String, List<String>> getMultiCategorySelectorData() {
		// A LinkedHashMap keeps the selector's rows in the same order as filters.
		Map<String, List<String>> data = new LinkedHashMap<String, List<String>>();
		if (filters != null && filters.size() != 0) {
			for (Filter i : filters) {
				data.put(i.name, i.values);
			}
		}
		return data;
	}

	/**
	 * Rebuilds the filters and re-initialises the selector; it runs at creation and again after
	 * fresh categories arrive.
	 */
	public void createFiltersView() {
		configureFilters();
		if (filters != null) {
			multiCategorySelector.init(getMultiCategorySelectorData(), true, new onSelectedChangedListener());
		}
	}

	private class onSelectedChangedListener implements MultiCategorySelector.onSelectedChangedListener {

		/**
		 * 选中项值变化时
		 * 
		 * @param selectedItemMap
		 */
		@Override
		public void onSelectedChanged(Map<String, String> selectedItemMap) {
			// Each changed selection is matched to its filter by name; the index comes from
			// indexOf, so a value missing from the list gives -1 and is then left out of
			// getSelectedFilter.
			for (String key : selectedItemMap.keySet()) {
				for (Filter i : filters) {
					if (i.name.equals(key)) {
						i.selectedValue = selectedItemMap.get(key);
						i.selectedIndex = i.values.indexOf(i.selectedValue);
					}
				}
			}

			// Any filter change reloads page 0 with the progress overlay shown.
			mRefreshingType = TYPE_NORMAL;
			doRefresh(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 获取最新的Filters
	 */
	private void getFilters() {
		ArticleProtocol protocol = ArticleProtocol.getArticleCategoriesProtocol();
		TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int errorCode, HztException exception) {
				// Only a successful fetch (error code 0) rebuilds the selector; on failure the
				// filters built from stored categories stay in place.
				if (errorCode == 0) {
					createFiltersView();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retCode = false;

		// The menu key acts as back unless the inherited quitDirectly flag is set.
		if (keyCode == KeyEvent.KEYCODE_MENU && quitDirectly == false) {
			onBackPressed();
			retCode = true;
		} else {
			retCode = super.onKeyDown(keyCode, event);
		}

		return retCode;
	}

	private void doRefresh(boolean showProgressBar) {
		// Paging works out the next page from the item count, e.g. 50 shown items give page 2 and
		// 30 give page 1; every other load type asks for page 0.
		int page = 0;
		if (mRefreshingType == TYPE_BACKWARD) {
			page = mAdapter.getCount() / 25;
		}

		// A load still running is interrupted so that only the newest load stays tracked in
		// mLoadLocalDataTask.
		if (mLoadLocalDataTask != null && !mLoadLocalDataTask.isInterrupted())
			mLoadLocalDataTask.interrupt();

		LoadDataTask task = new LoadDataTask(page);
		mLoadLocalDataTask = TaskUtil.executeProtocol(task, task.mOnDataLoadDone);

		if (showProgressBar) {
			showProgressLayer(getString(R.string.loading_label));
		}
		registerThread(mLoadLocalDataTask);
	}

	/**
	 * Returns the selected index of the sort filter, or 0 (by time) when there is no sort filter.
	 */
	public int getSortType() {
		int sortType = 0;
		if (filters != null && filters.size() != 0) {
			for (Filter i : filters) {
				if (i.name.equals(FILTER_SORT_KEY)) {
					sortType = i.selectedIndex;
					break;
				}
			}
		}
		return sortType;
	}

	/**
	 * Collects name to value for each category filter not on "all" (index above 0); it returns
	 * null, not an empty map, when no filters exist.
	 */
	public Map<String, String> getSelectedFilter() {
		Map<String, String> selected = null;
		if (filters != null && filters.size() != 0) {
			selected = new HashMap<String, String>();
			for (Filter i : filters) {
				if (i.name.equals(FILTER_SORT_KEY)) {
					continue;
				}
				if (i.selectedIndex > 0) {
					selected.put(i.name, i.selectedValue);
				}
			}
		}

		return selected;
	}

	private void loadMore() {
		// Paging is ignored until the first forward or normal load has completed.
		if (isFirstRefresh) {
			return;
		}

		mRefreshingType = TYPE_BACKWARD;
		doRefresh(false);
	}

	private void updateTitleButton() {
		// Without mounted external storage, downloads are unusable, so the right button is hidden
		// and download edit mode is left.
		if (!StorageUtil.isExtMediaMounted()) {
			if (mShowType == SHOW_TYPE_DOWNLOAD && isEditing) {
				switchEditMode();
			}
			mTitleBar.setRightVisible(View.GONE);
			return;
		}

		if (mShowType == SHOW_TYPE_DOWNLOAD) {
			// In download mode the edit button needs at least one item; when the list empties,
			// edit mode is left as well.
			if (mAdapter.getCount() > 0) {
				mTitleBar.setRightVisible(View.VISIBLE);
			} else {
				if (isEditing) {
					switchEditMode();
				}
				mTitleBar.setRightVisible(View.GONE);
			}
		} else {
			if (DownloadedArticleDao.count() > 0) {
				mTitleBar.setRightVisible(View.VISIBLE);
			} else {
				mTitleBar.setRightVisible(View.GONE);
			}
		}
	}

	private void finishLoading() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// When the adapter is empty the list is hidden and the empty text shown instead, and any
		// progress overlay is closed.
		if (mAdapter.getCount() <= 0) {
			mListView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.GONE);
		}
		closeProgressLayer();
	}

	private void showDownloaded() {
		// Opens another instance of this activity in download mode, passing the current title
		// along.
		Intent intent = new Intent(this, FamilyReadActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", SHOW_TYPE_DOWNLOAD);
		startActivityWithTitle(intent, curTitle, curTitlePicId);
	}

	@Override
	protected boolean onNotificationReceived(PushNotification push) {
		boolean processed = false;
		// Only type 8 notifications are handled here: they reload page 0 without a progress
		// overlay and report the push as processed.
		if (push.type == 8) {
			mRefreshingType = TYPE_NORMAL;
			doRefresh(false);
			processed = true;
		}
		return processed;
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		switch (clicked) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			// The right button toggles edit mode in the downloaded list and opens the downloaded
			// list in normal mode.
			if (mShowType == SHOW_TYPE_DOWNLOAD) {
				switchEditMode();
			} else {
				showDownloaded();
			}

			break;
		}

	}

	public boolean isEditing() {
		return isEditing;
	}

}
