/*
 * Shows the user's groups and keeps them current from two sources. onResume first reloads them
 * from the local tables through ForumLoadingTask and ForumListLoadCallback, then starts a server
 * fetch through ForumRefreshTask and ForumLoadCallback. The static LOCK and the refreshing flag
 * let only one fetch start per fragment until the flag is reset. bindForumItems puts the table
 * contents on screen and ends the loading state. The unread notifier starts a fetch only when the
 * stored forum unread count is above zero.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListViewFooter;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.ForumItem;
import com.torlaren.minhang.codes.ui.adapter.ForumListAdapter;
import com.torlaren.minhang.database.dao.ForumExtraDao;
import com.torlaren.minhang.modules.BasicFile.BasicFragment;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Group page of the Talk tab: the user's groups from the local tables, refreshed from the server
 * on resume. A tap opens the group's topics.
 */
public class TalkForumFragment extends BasicFragment {
	/**
	 * Static, so one monitor is shared by every instance, while the refreshing flag it guards
	 * belongs to each instance.
	 */
	static final Object LOCK = new Object();
	ListView listView;
	ForumListAdapter forumAdapter;
	PullToRefreshListViewFooter footerLoader;
	PrefsHelper preferences;
	boolean loading;
	/** guarded by LOCK: a server refresh is running */
	boolean refreshing;
	int unreadCount;
	private View rootView;
	private TextView emptyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the "talk_unread" preferences with the chat page, under the key "forumUnread";
		// the count is 0 when nothing is stored.
		preferences = new PrefsHelper(getActivity(), "com.torlaren.minhang.talk_unread");
		unreadCount = preferences.getInt("forumUnread", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.talk_forum_fragment, container, false);
			listView = (ListView) rootView.findViewById(R.id.talk_forum_list);
			emptyText = (TextView) rootView.findViewById(R.id.talk_forum_empty);
			footerLoader = new PullToRefreshListViewFooter(getActivity());
			listView.addFooterView(footerLoader);
			forumAdapter = new ForumListAdapter(getActivity(), getActivity());
			listView.setAdapter(forumAdapter);
			listView.setOnItemClickListener(new ForumItemClickListener(this));
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The local reload starts first, so the list can fill before the network reply.
		refreshForums(true);
		downloadForums();
	}

	@Override
	protected List registerNotifier() {
		List ret = new ArrayList();
		ret.add(NotificationManager.getInstance().registerNotifier(NKey.NK_UNREAD_REFRESH_FORUM_LIST, this,
				new ForumUnreadCallback(this)));
		return ret;
	}

	/**
	 * Reloads the groups from the local tables (with reload set) and shows them.
	 */
	void refreshForums(boolean reload) {
		if (forumAdapter == null) {
			return;
		}
		loading = true;
		// listForumExtrasByType(2) runs now, on the calling thread, before the task starts, so the
		// callback gets the rows as they were at this moment.
		track(TaskUtils.start(new ForumLoadingTask(this, reload),
				new ForumListLoadCallback(this, reload, ForumExtraDao.listForumExtrasByType(2))));
	}

	/**
	 * Fetches the group list from the server; one fetch at a time.
	 */
	void downloadForums() {
		// The check and the set happen together under LOCK, so two callers cannot both start a
		// fetch. Nothing in this class clears refreshing.
		synchronized (LOCK) {
			if (refreshing) {
				return;
			}
			refreshing = true;
		}
		// Reached only by the caller that set refreshing, outside the lock.
		footerLoader.setState(PullToRefreshListViewFooter.FOOTER_STATE_LOADING);
		track(TaskUtils.start(new ForumRefreshTask(this), new ForumLoadCallback(this)));
	}

	/**
	 * Shows the groups now in the tables, or the empty text when there are none.
	 */
	void bindForumItems() {
		// The adapter loads and refreshes its data before notifyDataSetChanged, so the list draws
		// the new rows.
		forumAdapter.loadForums();
		forumAdapter.refresh();
		forumAdapter.notifyDataSetChanged();
		// loading ends here. The empty text depends only on the row count, unlike the chat page,
		// which also checks loading.
		loading = false;
		emptyText.setVisibility(forumAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	void onForumSelected(ForumItem item) {
		// Clears the badge of the opened group at once, without waiting for a reload.
		item.unread = 0;
		forumAdapter.notifyDataSetChanged();
	}

	/**
	 * Unread topics are fetched so the groups show their new state.
	 */
	void refreshView() {
		// With no stored unread topics, the notifier triggers no fetch.
		if (unreadCount > 0) {
			downloadForums();
		}
	}

	private void track(TaskThread thread) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).trackThread(thread);
		}
	}
}
