/*
 * Shows the recent chats of the Talk tab and keeps them current. onResume and the notifiers lead
 * to refreshChats, which marks loading and starts a ChatSyncTask. loadNextPage compares each type
 * 1 ChatExtra row with its type 2 copy and fetches the chat ids that differ. Taps and long presses
 * come back through small listener classes to onChatSelected, showChatMenu, confirmDelete and
 * deleteChat. Each server or table task is handed to the hosting BaseActivity through track, and
 * the loading flag together with the adapter's count decides whether the empty text is shown.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListViewFooter;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.CalendarItem;
import com.torlaren.minhang.codes.ui.adapter.ChatListAdapter;
import com.torlaren.minhang.database.dao.ChatExtraDao;
import com.torlaren.minhang.database.entity.ChatExtra;
import com.torlaren.minhang.modules.BasicFile.BasicFragment;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat page of the Talk tab: the recent chats, refreshed from the local tables, with the chats
 * whose unread state changed fetched from the server. A tap opens the chat, a long press offers
 * to delete it.
 */
public class TalkChatFragment extends BasicFragment {
	Context context;
	ListView listView;
	ChatListAdapter chatAdapter;
	PullToRefreshListViewFooter footerLoader;
	PrefsHelper preferences;
	/** true from the start of a refresh until its last step ends */
	boolean loading;
	/** true while the chats fetched after a local reload are on their way */
	boolean refreshPending;
	int newMessageCount;
	int unreadCount;
	private View rootView;
	private TextView emptyText;
	/**
	 * Created with the fragment, so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private final ChatMessageReceiver messageReceiver = new ChatMessageReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The unread count is kept in the shared "talk_unread" preferences under "chatUnread". It
		// is 0 when nothing is stored, and refreshUnreadView only acts when it is above 0.
		preferences = new PrefsHelper(context, "com.torlaren.minhang.talk_unread");
		unreadCount = preferences.getInt("chatUnread", 0);
		// Registered in onCreate and removed in onDestroy, so broadcasts reach the fragment for
		// its whole life, not just while it is on screen.
		getActivity().registerReceiver(messageReceiver, new IntentFilter("com.torlaren.chat"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built only once. Later calls reuse it, which keeps the adapter and
		// listeners and keeps the footer from being added twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.talk_chat_fragment, container, false);
			listView = (ListView) rootView.findViewById(R.id.talk_chat_list);
			emptyText = (TextView) rootView.findViewById(R.id.talk_chat_empty);
			footerLoader = new PullToRefreshListViewFooter(context);
			listView.addFooterView(footerLoader);
			chatAdapter = new ChatListAdapter(getActivity(), context);
			listView.setAdapter(chatAdapter);
			listView.setOnItemClickListener(new ChatItemClickListener(this));
			listView.setOnItemLongClickListener(new ChatItemLongClickListener(this));
		}
		// A cached root can still be attached to an earlier container. It must be detached first,
		// because a view can have only one parent and adding it again would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the page reloads the list, so changes made inside an opened chat show
		// up.
		refreshChats(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that case is swallowed here.
		try {
			getActivity().unregisterReceiver(messageReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	@Override
	protected List registerNotifier() {
		// Two notifiers: the unread-list refresh goes to ChatUnreadCallback and pushed chats go to
		// ChatMessageCallback, both bound to this fragment.
		List ret = new ArrayList();
		NotificationManager nm = NotificationManager.getInstance();
		ret.add(nm.registerNotifier(NKey.NK_UNREAD_REFRESH_CHAT_LIST, this, new ChatUnreadCallback(this)));
		ret.add(nm.registerNotifier(NKey.NK_PUSH_REFRESH_CHAT, this, new ChatMessageCallback(this)));
		return ret;
	}

	/**
	 * Reloads the list from the local tables. With reload set, the chats whose unread state changed
	 * are then fetched (loadNextPage).
	 */
	void refreshChats(boolean reload) {
		// The adapter is null until onCreateView has built the list, so a call made earlier is
		// dropped.
		if (chatAdapter == null) {
			return;
		}
		// loading is set before updateLoadingState, so the empty text stays hidden while the task
		// runs.
		loading = true;
		updateLoadingState();
		ChatSyncTask task = new ChatSyncTask(this, reload);
		// The task object does the work, and its callback field handles completion.
		track(TaskUtils.start(task, task.callback));
	}

	/**
	 * Fetches the chats whose unread extra differs from the one shown, or that are not shown yet.
	 */
	void loadNextPage() {
		// refreshPending and the footer's loading state both mark the fetch as under way before it
		// starts.
		refreshPending = true;
		footerLoader.setState(PullToRefreshListViewFooter.FOOTER_STATE_LOADING);
		List changed = new ArrayList();
		// A chat goes into changed when it has no type 2 row or when its unread value differs. For
		// example, chat A with type 1 unread 3 and type 2 unread 3 is skipped, and chat B with 2
		// against 0 is added.
		List unread = ChatExtraDao.listChatExtrasByType(1);
		// A null list leaves changed empty, but the refresh task still starts.
		if (unread != null) {
			for (Object o : unread) {
				ChatExtra extra = (ChatExtra) o;
				ChatExtra shown = ChatExtraDao.getChatExtra(extra.chatId, 2);
				if (shown == null || shown.unread != extra.unread) {
					changed.add(extra.chatId);
				}
			}
		}
		// The changed ids reach ChatListLoadCallback together with the task's result.
		track(TaskUtils.start(new ChatRefreshTask(this, false), new ChatListLoadCallback(this, false, changed)));
	}

	/**
	 * Fetches the given chats; ChatStateCallback reloads the list afterwards.
	 */
	void bindChats(List chatIds) {
		// The request is built from the whole id collection at once, not one request per chat.
		track(TaskUtils.start(ChatRequest.ofCollection(chatIds), new ChatStateCallback(this)));
	}

	void updateLoadingState() {
		if (emptyText != null) {
			// The empty text shows only when no load is running and the adapter has no rows. The
			// footer is part of the ListView, not of chatAdapter, so it never counts.
			emptyText.setVisibility(!loading && chatAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	void onChatSelected(CalendarItem item) {
		// Clears the opened chat's badge count at once, without waiting for a reload.
		item.count = 0;
		chatAdapter.notifyDataSetChanged();
	}

	void showChatMenu(CalendarItem item) {
		// Opens a one-entry menu; ChatItemActionListener receives the choice together with the
		// pressed item.
		DialogHelper.showItemDialog(getActivity(), null, new String[] { getString(R.string.talk_delete_chat) }, null,
				new ChatItemActionListener(this, item));
	}

	void confirmDelete(String chatId, int position) {
		// The position travels through the dialog listener unchanged, so it must still match the
		// row when the user confirms.
		ViewUtils.showDialogWithButtonRes(getActivity(), getString(R.string.talk_delete_chat),
				getString(R.string.talk_delete_chat_confirm), R.string.talk_delete, R.string.talk_cancel,
				new ChatDeleteConfirmListener(this, chatId, position));
	}

	void deleteChat(String chatId, int position) {
		// ChatDeleteCallback receives the same chat id and position once the server request ends.
		track(TaskUtils.start(ChatRequest.ofChatDelete(chatId), new ChatDeleteCallback(this, chatId, position)));
	}

	/**
	 * The deleted chat is already gone from the tables; the list is reloaded by refreshChats.
	 */
	void removeChat(String chatId, int position) {
		chatAdapter.notifyDataSetChanged();
		updateLoadingState();
	}

	/**
	 * Unread chats are fetched so the list shows their new state.
	 */
	void refreshUnreadView() {
		// With no stored unread chats, the notifier causes no reload.
		if (unreadCount > 0) {
			refreshChats(true);
		}
	}

	private void track(com.torlaren.minhang.Tool.callback.TaskThread thread) {
		// Threads are tracked only when the host is a BaseActivity; otherwise the task still runs,
		// just untracked.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).trackThread(thread);
		}
	}
}
