package com.torlaren.minhang.jia.ui.activity.tabfragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ChatDao;
import com.torlaren.minhang.jia.dao.ChatEntryDao;
import com.torlaren.minhang.jia.dao.ChatExtraDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.ForumDao;
import com.torlaren.minhang.jia.dao.ForumExtraDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.dao.UserManagerDao;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.ChatExtra;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.Forum;
import com.torlaren.minhang.jia.entity.ForumExtra;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.UserManager;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ChatProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionProtocol;
import com.torlaren.minhang.jia.protocol.ForumProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.protocol.UnreadProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.jia.ui.activity.ChatWithActivity;
import com.torlaren.minhang.jia.ui.activity.ForumTopicListActivity;
import com.torlaren.minhang.jia.ui.activity.InviteActivity;
import com.torlaren.minhang.jia.ui.activity.UserProfileActivity;
import com.torlaren.minhang.jia.ui.adapter.ChatListAdapter2;
import com.torlaren.minhang.jia.ui.adapter.MyPagerAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.widget.MMAlert;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TabFragmentTalk extends Fragment {

	private int currIndex = 0;

	private ViewPager mPager; // 页卡内容
	private View mTabView; // 聊天
	private View mForumTabView; // 论坛
	private View mDictTabView; // 通讯录

	private List<View> listViews; // Tab页面列表

	private TextView mChatTV; // 页卡头标
	private TextView mForumTV; // 页卡头标
	private TextView mDictTV; // 页卡头标

	private TextView mContenst_MSG_Num; // 聊天未读提示
	private TextView mFrom_MSG_Num;

	private View mRootView;

	private Boolean isRequest = false;

	/**
	 * 聊天界面
	 */
	private ChatListAdapter2 mChatListAdapter;
	private TaskUtil.TaskThread mLoadLocalDataTask;

	// 喇叭提示
	private ChatReceiver mChatReceiver;
	private FromReceiver mFromReceiver;

	private boolean isFirstFlag = true;

	private PullToRefreshListView mChatListView;
	private View mChatListViewFooterV;

	private PullToRefreshListView mForumListView;
	private View mForumListViewFooterV;


	private RelativeLayout mChatRelativeLayout;
	private RelativeLayout mForumRelativeLayout;
	private RelativeLayout mDictRelativeLayout;
	private TextView mTextListEmpty;




	private BaseActivity mActivity;
	private MainActivity mMainActivity;

	/**
	 * 论坛
	 */
	private static final Object REFRESH_LOCK = new Object();

	private boolean refreshing = false;
	private boolean canEdit = false;
	private List<Forum> mForumItems;
	private TextView mTextEmpty;
	private ForumItemAdapter mForumAdapter;
	private String mSelectForumId;

	/**
	 * 通讯录
	 */
	private List<User> mClassUsers = new ArrayList<User>();
	private List<String> mSelectedIds = new ArrayList<String>();

	private int mGroupPosition;

	private boolean isFirstLoadClass = true;

	private boolean mIsStaff = false;
	private boolean mFetchedStaff = false;

	private User mClassUser;
	private User child;

	private enum UI_State {
		STATE_FIRST, STATE_SECOND
	}

	private UI_State mState = UI_State.STATE_FIRST;

	private String mCurrentSchoolId;
	private Profile mProfile;
	private String mSelectGroupId;
	private TextView mDictTextEmpty;
	private ExpandableListView mExpandableListView;
	private View mDictListViewFooterV;
	private ExpandableListAdapter mDictAdapter;
	private TaskUtil.TaskThread mThread;
	public static class ChatWithData {
		public String groupName;
		public int count;
	}

	private List<ChatWithData> mGroupItems = new ArrayList<ChatWithData>();

	private Map<String, List<User>> mChildrenItems = new HashMap<String, List<User>>();

	private List<User> mFriends = new ArrayList<User>();
	private List<User> mTeachers = new ArrayList<User>();

	public TabFragmentTalk() {
		mChatReceiver = new ChatReceiver();
		mFromReceiver = new FromReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = BaseActivity.mActivity;
		mMainActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.tab_fragment_talk, container,
					false);

			InitTextView(mRootView);
			InitViewPager(mRootView, inflater);

			mChatListAdapter = new ChatListAdapter2(mActivity, mActivity);
			mChatListView = (PullToRefreshListView) mTabView
					.findViewById(R.id.chat_list_listView);
			mChatListView.setPullRefreshEnable(true);
			mChatListView.setPullLoadEnable(false);
			mChatListView.setAdapter(mChatListAdapter);

			mChatListView
					.setOnItemClickListener(new ChatListItemClickListener());

			mChatListView
					.setOnItemLongClickListener(new ChatListItemLongClickListener());
			mChatListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyBar();
					return false;
				}
			});
			mChatListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					checkUnreadContent();
				}

				@Override
				public void onLoadMore() {
				}
			});

			mChatListViewFooterV = getActivity().getLayoutInflater().inflate(
					R.layout.normal_listview_footerview, null);
			mChatListView.addFooterView(mChatListViewFooterV);
			mTextListEmpty = (TextView) mTabView
					.findViewById(R.id.chat_list_empty_desc);

			mChatRelativeLayout = (RelativeLayout) mTabView
					.findViewById(R.id.add_chat);

			mChatRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HztApp.clickEReport("");
					Intent intent = new Intent(mActivity,
							ChatWithActivity.class);
					intent.putExtra("com.torlaren.minhang.jia.Type", 1);
					TabFragmentTalk.this.startActivity(intent);
				}
			});

			mSelectForumId = null;

			mForumListView = (PullToRefreshListView) mForumTabView
					.findViewById(R.id.forum_list);
			mForumListViewFooterV = getActivity().getLayoutInflater().inflate(
					R.layout.normal_listview_footerview, null);
			mForumListView.addFooterView(mForumListViewFooterV);
			mTextEmpty = (TextView) mForumTabView
					.findViewById(R.id.no_forum_toast);

			mForumItems = new ArrayList<Forum>();
			mForumAdapter = new ForumItemAdapter();
			mForumListView.setAdapter(mForumAdapter);

			mForumListView.setPullRefreshEnable(true);
			mForumListView.setPullLoadEnable(false);

			mForumListView
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							synchronized (REFRESH_LOCK) {
								if (refreshing) {
									return;
								}
							}
							downloadForums(false);
						}

						@Override
						public void onLoadMore() {

						}
					});

			mForumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int index = position - mForumListView.getHeaderViewsCount();
					if (index < 0 || index >= mForumAdapter.getCount()) {
						return;
					}
					Forum forum = (Forum) mForumAdapter.getItem(index);
					mSelectForumId = forum.forumId;
					Intent intent = new Intent(mActivity,
							ForumTopicListActivity.class);
					intent.putExtra("com.torlaren.minhang.jia.String", forum.forumId);

					mActivity.startActivityForResultWithTitle(intent, 1,
							mActivity.curTitle, mActivity.curTitlePicId);
				}
			});

			loadLocalForums();

			downloadForums(true);

			Profile profile = ProfileDao.getCurrent();
			if (profile == null) {
				updateProfile();
			}

			mActivity.curTitle = getString(R.string.forum_tile);

			profile = ProfileDao.getCurrent();
			canEdit = profile != null && profile.canManageForum(null);

			mForumRelativeLayout = (RelativeLayout) mForumTabView
					.findViewById(R.id.add_forum);

			if (canEdit) {
				mForumRelativeLayout.setVisibility(View.VISIBLE);
			}

			mDictRelativeLayout = (RelativeLayout) mDictTabView
					.findViewById(R.id.add_friends);

			mDictRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					HztApp.clickEReport("通讯录");
					Intent intent = new Intent(mMainActivity,
							InviteActivity.class);
					mActivity.startActivityWithTitle(intent,"通讯录",-1);
				}
			});

			/**
			 * 初始化expand表视图
			 */
			mExpandableListView = (ExpandableListView) mDictTabView
					.findViewById(R.id.lv_contact_list);
			mDictListViewFooterV = getActivity().getLayoutInflater().inflate(
					R.layout.normal_listview_footerview, null);
			mExpandableListView.addFooterView(mDictListViewFooterV);
			mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					boolean direct = false;
					User user = (User) mDictAdapter.getChild(groupPosition,
							childPosition);
					if (user != null && user.type!=2) {
						direct = true;
						Intent intent = new Intent(
								BaseActivity.mActivity,
								UserProfileActivity.class);
						intent.putExtra("com.torlaren.minhang.jia.String", user.id);
						intent.putExtra("from_flag", "通讯录");
						TabFragmentTalk.this.startActivity(intent);
					}
					return direct;

				}
			});

			mDictTextEmpty = (TextView) mDictTabView
					.findViewById(R.id.chat_with_empty_desc);

			/**
			 * 更新(构建)mDictAdapter,专用于 查询 联系人
			 */
			mProfile = ProfileDao.getCurrent();
			mClassUser = mProfile != null ? UserDao
					.getUserByID(mProfile.clsUserId) : null;
			initDictAdapter();
			mExpandableListView.setAdapter(mDictAdapter);

		}

		/*
		 * 因为每个Fragment在第一次显示的时候会创建一个View，我们在Fragment中保留了该View。
		 * 那么下次再切换到本Fragment时， 会重新加载该View。但我们不需要重新加载，所以需要判断一下。
		 */
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		// 注册喇叭提示的事件接收第一个
		IntentFilter mChatIntentFilter = new IntentFilter(
				"com.torlaren.chat");
		getActivity().registerReceiver(mChatReceiver, mChatIntentFilter);

		// 注册喇叭提示的事件接收第二个
		IntentFilter mFromIntentFilter = new IntentFilter(
				"com.torlaren.from");
		getActivity().registerReceiver(mFromReceiver, mFromIntentFilter);

		return mRootView;
	}

	/**
	 * 初始化Adapter
	 */
	private void initDictAdapter() {
		mGroupItems.clear();
		mChildrenItems.clear();
		ChatWithData mFriendsGroupItem = new ChatWithData();
		mFriendsGroupItem.groupName = getString(R.string.friend_list);
		mFriendsGroupItem.count = 0;
		mGroupItems.add(mFriendsGroupItem);

		ChatWithData mTeachersGroupItem = new ChatWithData();
		if (mClassUser != null) {
			mTeachersGroupItem.groupName = mClassUser.getFullName();
		} else {
			mTeachersGroupItem.groupName = "佚名";
		}
		mTeachersGroupItem.count = 0;
		mGroupItems.add(mTeachersGroupItem);

		mChildrenItems.put("friend_list", null);
		mChildrenItems.put("teacher_list", null);
		mDictAdapter = new ExpandableListAdapter(mGroupItems, mChildrenItems);
	}

	/**
	 * 隐藏软键盘
	 * */
	private void hideSoftKeyBar() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
		}
	}

	private void updateProfile() {
		TaskUtil.executeProtocol(ProfileProtocol.getFetchProtocol(),
				new TaskUtil.ProtocolCompletion() {
					@Override
					public void onComplete(int code, HztException exception) {
						if (code == 0) {
							mChatListAdapter.configureNormalItems();
							mChatListAdapter.setNormalItems();
							mChatListAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	// 顶部三个图标的监听事件,聊天,论坛,通讯录
	private void InitTextView(View pView) {
		mChatTV = (TextView) pView.findViewById(R.id.text1);
		mChatTV.setBackgroundResource(R.drawable.textview_bg_selected_selector);
		mForumTV = (TextView) pView.findViewById(R.id.text2);
		mDictTV = (TextView) pView.findViewById(R.id.text3);

		// 聊天,论坛上面的小圆点
		mContenst_MSG_Num = (TextView) pView
				.findViewById(R.id.connection_msg_num);
		mFrom_MSG_Num = (TextView) pView.findViewById(R.id.from_msg_num);

		mChatTV.setOnClickListener(new MyOnClickListener(0));
		mForumTV.setOnClickListener(new MyOnClickListener(1));
		mDictTV.setOnClickListener(new MyOnClickListener(2));

	}

	// 下边3个控件的布局界面
	private void InitViewPager(View pView, LayoutInflater mInflater) {
		mPager = (ViewPager) pView.findViewById(R.id.vPager);
		listViews = new ArrayList<View>();

		mTabView = mInflater.inflate(R.layout.chat_list_activity2_tab_chat,
				null);
		listViews.add(mTabView);

		mForumTabView = mInflater.inflate(
				R.layout.chat_list_activity2_tab_discuss, null);
		listViews.add(mForumTabView);

		mDictTabView = mInflater.inflate(
				R.layout.chat_list_activity2_tab_dict2, null);
		listViews.add(mDictTabView);

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播
		if (mChatReceiver != null) {
			getActivity().unregisterReceiver(mChatReceiver);
		}
		if (mFromReceiver != null) {
			getActivity().unregisterReceiver(mFromReceiver);
		}
	}

	private void handleItemLongChick(final ChatListAdapter2.ChatListItem item) {
		if (item != null) {
			MMAlert.showAlert(mMainActivity, null,
					mMainActivity.getResources().getStringArray(
							R.array.chatlist_item), null,
					new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 0:
								deleteChat(item.chatId);
								break;
							default:
								break;
							}
						}
					});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabFragmantTalk");
	}

	/**
	 * 点击聊天列表进入到对应了的聊天会话界面
	 */
	private class ChatListItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChatListAdapter2.ChatListItem item = (ChatListAdapter2.ChatListItem) mChatListView
					.getItemAtPosition(position);
			if (item != null) {
				Chat chat = ChatDao.getChatByID(item.chatId);
				if (chat != null) {
					boolean singleFlag = false;
					boolean canDelFlag = false;
					boolean canTalkFlag = true;
					if (chat.type == 0) {
						singleFlag = true;
					}
					boolean classChat = chat.isClassChat();
					if (classChat) {
						String userId = AccountDao.getCurrentUserId();
						User user = UserDao.getUserByID(userId);
						if (!user.isDoctor()) {
							canDelFlag = true;
						}
						if (!user.isTeacher()) {
							if (!user.isFormMaster()) {
								canTalkFlag = false;
							}
						}
					}

					Intent intent = new Intent(mActivity,
							ChatEntryActivity.class);
					intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id",
							item.chatId);
					intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", singleFlag);
					intent.putExtra("com.torlaren.minhang.chat_entry_activity.del_flag", canDelFlag);
					intent.putExtra("com.torlaren.minhang.chat_entry_activity.talk_flag", canTalkFlag);
					TabFragmentTalk.this.startActivity(intent);
				}
			}
		}
	}

	private class ChatListItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			ChatListAdapter2.ChatListItem item = (ChatListAdapter2.ChatListItem) mChatListView
					.getItemAtPosition(position);
			if (item != null && item.type != 3
					&& item.type != 4) {
				handleItemLongChick(item);
			}
			return true;
		}
	}

	private void deleteChat(final String chatId) {
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(
				ChatProtocol.deleteChat(chatId), new TaskUtil.ProtocolCompletion() {
					@Override
					public void onComplete(int code, HztException exception) {
						if (code == 0) {
							ChatDao.deleteChatById(chatId);
							ChatExtraDao
									.removeByChatId(chatId, 2);
							ChatExtraDao.removeByChatId(chatId,
									1);
							ChatEntryDao.deleteChatEntryByChatId(chatId);
							loadChatListData(false);
						} else {
							mActivity.onException(code, exception, -1);
						}
					}
				});
		mActivity.registerThread(thread);
	}

	// 加载聊天列表信息
	private void loadChatListData(boolean initFlag) {
		if (mLoadLocalDataTask != null) {
			if (!mLoadLocalDataTask.isInterrupted()) {
				mLoadLocalDataTask.interrupt();
			}
		}
		LoadDataTask loadDataTask = new LoadDataTask(initFlag);
		mLoadLocalDataTask = TaskUtil.executeProtocol(loadDataTask,
				loadDataTask.mOnDataLoadDone);
		mActivity.registerThread(mLoadLocalDataTask);

		if (isFirstFlag) {
			mActivity.showLoadingLayer();
		}
	}

	private class LoadDataTask extends AbstractTask {
		private boolean mInitFlag = false;

		public LoadDataTask(boolean initFlag) {
			mInitFlag = initFlag;
		}

		public TaskUtil.ProtocolCompletion mOnDataLoadDone = new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int code, HztException exception) {

				mChatListAdapter.setNormalItems();
				mChatListAdapter.notifyDataSetChanged();
				if (mInitFlag) {
					checkUnreadContent();
				} else {
					isRequest = false;
					isFirstFlag = false;
					mActivity.closeLoadingLayer();
				}
				finishLoading();
			}
		};

		@Override
		public void execute() throws Exception {
			mChatListAdapter.configureNormalItems();
		}
	}

	private void finishLoading() {
		mChatListView.stopRefresh();
		mChatListView.stopLoadMore();

		if (isFirstFlag == false && mChatListAdapter.getCount() == 0) {
			mTextListEmpty.setVisibility(View.VISIBLE);
		} else {
			mTextListEmpty.setVisibility(View.GONE);
		}
	}

	// 查询是否有未读内容
	private void checkUnreadContent() {

		if (isRequest == true) {
			return;
		}
		isRequest = true;

		TaskUtil.executeProtocol(new UnreadProtocol(),
				new TaskUtil.ProtocolCompletion() {
					@Override
					public void onComplete(int code, HztException exception) {
						if (code == 0) { 
							compareLocalData();

							List<ChatExtra> mChatList = ChatExtraDao
									.getAllChatExtra(1);
							List<ForumExtra> mFormList = ForumExtraDao
									.getAllForumExtra(1);

							int mChatCount = 0;
							int mFromCount = 0;

							Intent talkIntent = new Intent(
									"com.torlaren.talk");

							for (int i = 0; i < mChatList.size(); i++) {
								ChatExtra chatExtra = mChatList.get(i);
								mChatCount = mChatCount + chatExtra.unread;
							}

							for (int j = 0; j < mFormList.size(); j++) {
								ForumExtra forumExtra = mFormList.get(j);
								mFromCount = mFromCount + forumExtra.unread;
							}

							if ((mChatCount > 0) && (mFromCount > 0)) {

								mContenst_MSG_Num.setVisibility(View.VISIBLE);
								mFrom_MSG_Num.setVisibility(View.VISIBLE);
								HztApp.context.sendBroadcast(talkIntent);
								downloadForums(false);

							} else if ((mFromCount > 0)) {

								mFrom_MSG_Num.setVisibility(View.VISIBLE);
								mContenst_MSG_Num.setVisibility(View.GONE);
								HztApp.context.sendBroadcast(talkIntent);
								downloadForums(false);

							} else if ((mChatCount > 0)) {

								mFrom_MSG_Num.setVisibility(View.GONE);
								mContenst_MSG_Num.setVisibility(View.VISIBLE);
								HztApp.context.sendBroadcast(talkIntent);

							} else {
								mContenst_MSG_Num.setVisibility(View.GONE);
								mFrom_MSG_Num.setVisibility(View.GONE);
							}

						} else {
							isRequest = false;
							isFirstFlag = false;
							mActivity.closeLoadingLayer();
							finishLoading();
						}
					}
				});
	}

	/**
	 * 比较获取远程服务，更新或者添加列表
	 */
	private void compareLocalData() {

		if (mChatListAdapter.getCount() == 0) {
			downloadChatList(null);
		} else {

			List<ChatExtra> chatExtras_old = ChatExtraDao
					.getAllChatExtra(2);

			List<String> needChangeChatIds = new ArrayList<String>();
			List<String> needDelChatIds = new ArrayList<String>();

			for (ChatExtra chatExtra : chatExtras_old) {
				needDelChatIds.add(chatExtra.chatId);
			}

			List<ChatExtra> chatExtras_unread = ChatExtraDao
					.getAllChatExtra(1);

			for (ChatExtra chatExtra_uread : chatExtras_unread) {

				if (needDelChatIds.contains(chatExtra_uread.chatId)) {
					needDelChatIds.remove(chatExtra_uread.chatId);
				}

				ChatExtra chatExtra = ChatExtraDao.getChatExtraByChatId(
						chatExtra_uread.chatId, 2);
				if (chatExtra == null) {
					needChangeChatIds.add(chatExtra_uread.chatId);
				} else {
					if ((chatExtra.version != chatExtra_uread.version)
							|| chatExtra.unread != chatExtra_uread.unread) {
						needChangeChatIds.add(chatExtra_uread.chatId);
					}
				}
			}

			boolean bChange = false;

			for (String chatId : needDelChatIds) {
				ChatExtra chatExtra = ChatExtraDao.getChatExtraByChatId(chatId,
						2);
				if (chatExtra != null) {
					ChatExtraDao.removeByChatId(chatId, 2);
					bChange = true;
				}
			}

			final boolean finalBChange = bChange;
			final List<String> finalNeedChangeChatIds = new ArrayList<String>(
					needChangeChatIds);

			TaskUtil.TaskThread loadLocalDataTask = TaskUtil
					.executeProtocol(new AbstractTask() {
						@Override
						public void execute() throws Exception {
							if (finalBChange == true) {
								mChatListAdapter.configureNormalItems();
							}
						}
					}, new TaskUtil.ProtocolCompletion() {
						@Override
						public void onComplete(int code, HztException exception) {
							if (finalBChange == true) {
								mChatListAdapter.setNormalItems();
								mChatListAdapter.notifyDataSetChanged();
							}

							if (finalNeedChangeChatIds.size() > 0) {
								downloadChatList(finalNeedChangeChatIds);
							} else {
								isRequest = false;
								isFirstFlag = false;
								mActivity.closeLoadingLayer();
							}
							finishLoading();
						}
					});

			mActivity.registerThread(loadLocalDataTask);
		}
	}

	// 下载聊天列表
	private void downloadChatList(List<String> chatIds) {
		ChatProtocol protocol = ChatProtocol.getChatList(chatIds);
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol,
				new TaskUtil.ProtocolCompletion() {
					@Override
					public void onComplete(int code, HztException exception) {
						if (code == 0) {
							loadChatListData(false);
						} else {
							isRequest = false;
							isFirstFlag = false;
							mActivity.closeLoadingLayer();
							finishLoading();
							mActivity.onException(code, exception, -1);
						}
					}
				});
		mActivity.registerThread(thread);

	}

	// 下载论坛列表
	private void downloadForums(boolean showProgressBar) {
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(
				new AbstractTask() {
					@Override
					public void execute() throws Exception {
						ForumProtocol protocol = ForumProtocol.getForum();
						protocol.execute();
					}
				}, new TaskUtil.ProtocolCompletion() {
					@Override
					public void onComplete(int code, HztException exception) {
						mActivity.closeLoadingLayer();
						if (code == 0) {
							loadLocalForums();
						} else {
							mActivity.onException(code, exception, -1);
						}
						mActivity.closeLoadingLayer();
						mForumListView.stopRefresh();
						synchronized (REFRESH_LOCK) {
							refreshing = false;
						}
					}
				});
		if (showProgressBar) {
			mActivity.showLoadingLayer();
		}
		mActivity.registerThread(thread);
	}

	// 加载本地论坛列表
	private void loadLocalForums() {
		mForumItems = ForumDao.listAllForums();
		mForumAdapter.notifyDataSetChanged();
		if (mForumAdapter.getCount() > 0) {
			mForumListView.setVisibility(View.VISIBLE);
			mTextEmpty.setVisibility(View.GONE);
		} else {
			mForumListView.setVisibility(View.GONE);
			mTextEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是否可以查看全校的班级
	 */
	private Boolean canViewClassesOfWholeSchool() {
		return (mProfile.isMaster() || mProfile.isAdmin() || mProfile.isDoctor());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TabFragmentTalk");

		/**
		 * 更新通讯录联系人列表
		 */
		getConnections();

		/** 更新老师列表 */
		loadTeachers();

		loadChatListData(true);

		downloadForums(false);
	}

	private void getConnections() {
		loadLocalFriends();

		String userId = AccountDao.getCurrentUserId();
		ConnectionProtocol protocol = new ConnectionProtocol(userId,
				Boolean.valueOf(true));

		TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int code, HztException exception) {
				if (code == 0) {
					mFriends.clear();
					List<Connection> connections = ConnectionDao.getConnectedConnections(AccountDao.getCurrentUserId());
					for (Connection conn : connections) {
						User user = UserDao.getUserByID(conn.friendId); 
						if (user != null) {
							mFriends.add(user);
						}
					}
					mDictAdapter.updateFriendsData(mFriends);
				}
			}
		});

	}

	private void loadTeachers() {
		if (mClassUser != null) {
			if (!isFirstLoadClass) {
				loadLocalTeachersData();
			} else {

				TaskUtil.executeProtocol(
						UserProtocol.getOrgTeacherProtocol(mClassUser.id),
						new TaskUtil.ProtocolCompletion() {
							@Override
							public void onComplete(int code,
									HztException exception) {
								BaseActivity.mActivity.closeProgressLayer();

								if (code != 0) {
									BaseActivity.mActivity.onException(code,
											exception, -1);
								}
								mTeachers.clear();
								List<UserManager> ums = UserManagerDao
										.getUsersManagerByOrgIdAndType(
												mClassUser.id,
												2);
								if (mClassUser.orgType == 3) {
									for (UserManager um : ums) {
										User user = UserDao.getUserByID(um.userId);
										if (mProfile.canSendChatTo(user)) {
											mTeachers.add(user);
										}
									}
								}
								isFirstLoadClass = false;
								mDictAdapter.updateTeachersData(mTeachers);
							}
						});

				BaseActivity.mActivity.showLoadingLayer();
			}
		}
	}

	protected void updateDict() {

		mGroupItems.clear();
		mChildrenItems.clear();
		ChatWithData mFriendsGroupItem = new ChatWithData();
		mFriendsGroupItem.groupName = getString(R.string.friend_list);

		if (mFriends != null && mFriends.size() > 0) {
			mFriendsGroupItem.count = mFriends.size();
			mChildrenItems.put("friend_list", mFriends);
		} else {
			mFriendsGroupItem.count = 0;
			mChildrenItems.put("friend_list", null);
		}

		mGroupItems.add(mFriendsGroupItem);

		ChatWithData mTeachersGroupItem = new ChatWithData();

		if (mClassUser != null) {
			mTeachersGroupItem.groupName = mClassUser.getFullName();
		}

		if (mTeachers != null && mTeachers.size() > 0) {
			mTeachersGroupItem.count = mTeachers.size();
			mChildrenItems.put("teacher_list", mTeachers);
		} else {
			mTeachersGroupItem.count = 0;
			mChildrenItems.put("teacher_list", null);
		}

		mGroupItems.add(mTeachersGroupItem);

		mDictAdapter.setDictData(mGroupItems, mChildrenItems);
		mDictAdapter.notifyDataSetChanged();

	}

	private void loadLocalTeachersData() {
		mTeachers.clear();
		List<UserManager> ums = UserManagerDao.getUsersManagerByOrgIdAndType(
				mClassUser.id, 2);
		if (mClassUser.orgType == 3) {
			for (UserManager um : ums) {
				User user = UserDao.getUserByID(um.userId);
				if (mProfile.canSendChatTo(user)) {
					mTeachers.add(user);
				}
			}
		}

		mDictAdapter.updateTeachersData(mTeachers);
	}

	private void loadLocalFriends() {
		mFriends.clear();
		List<Connection> connections = ConnectionDao
				.getConnectedConnections(AccountDao.getCurrentUserId());
		for (Connection conn : connections) {
			User user = UserDao.getUserByID(conn.friendId);
			if (user != null) {
				mFriends.add(user);
			}
		}

		mDictAdapter.updateFriendsData(mFriends);
	}

	private List<String> buildExistMemberInChat() {
		List<String> userString = new ArrayList<String>();

		return userString;
	}

	@SuppressLint("NewApi")
	private class ForumItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mForumItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mForumItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = null;
			ForumItemHolder forumItemHolder = null;

			if (convertView == null) {
				itemView = mActivity.getLayoutInflater().inflate(
						R.layout.forum_list_item, parent, false);
				assert itemView != null;
				forumItemHolder = new ForumItemHolder(itemView);
				itemView.setTag(forumItemHolder);
			} else {
				itemView = convertView;
				forumItemHolder = (ForumItemHolder) convertView.getTag();
			}

			final Forum forum = (Forum) getItem(position);

			ImageLoader.load(DownloadedImageManager.getInstance(), forum.icon,
					ImageProtocol.Shrink.THUMBNAIL, forumItemHolder.forumIcon,
					mActivity, R.drawable.forum_default_icon);

			// 更新论坛名称
			forumItemHolder.forumName.setText(forum.name);

			// 更新"${}人"
			forumItemHolder.fourmMemberCount.setText(String.format(
					getResources().getString(R.string.forum_member_count),
					forum.memberCount));

			// 未读消息
			ForumExtra forumExtra = ForumExtraDao.getForumExtraByForumId(
					forum.forumId, 1);
			if (forumExtra != null) {
				int countUnread = forumExtra.unread;
				if (countUnread > 0) {
					forumItemHolder.forumUnread.setVisibility(View.VISIBLE);
					forumItemHolder.forumUnread.setText("" + forumExtra.unread);
				} else {
					forumItemHolder.forumUnread.setVisibility(View.GONE);
				}
			} else {
				forumItemHolder.forumUnread.setVisibility(View.GONE);
			}
			return itemView;
		}

		private class ForumItemHolder {
			public final ImageView forumIcon;
			public final TextView forumName;
			public final TextView fourmMemberCount;
			public final TextView forumUnread;

			public ForumItemHolder(View galleryItem) {
				this.forumIcon = (ImageView) galleryItem
						.findViewById(R.id.iv_forum_icon);
				this.forumName = (TextView) galleryItem
						.findViewById(R.id.tv_forum_name);
				this.fourmMemberCount = (TextView) galleryItem
						.findViewById(R.id.tv_forum_member_count);
				this.forumUnread = (TextView) galleryItem
						.findViewById(R.id.tv_forum_unread);
			}
		}
	}

	// 下方屏幕滑动控件响应
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {

				mChatTV.setBackgroundResource(R.drawable.textview_bg_selected_selector);
				mForumTV.setBackgroundResource(R.drawable.textview_bg_not_selected_selector);
				mDictTV.setBackgroundResource(R.drawable.textview_bg_not_selected_selector);
				HztApp.clickEReport("聊天界面");
			} else if (arg0 == 1) {

				mChatTV.setBackgroundResource(R.drawable.textview_bg_not_selected_selector);
				mForumTV.setBackgroundResource(R.drawable.textview_bg_selected_selector);
				mDictTV.setBackgroundResource(R.drawable.textview_bg_not_selected_selector);
				HztApp.clickEReport("论坛页面");
			} else if (arg0 == 2) {

				mChatTV.setBackgroundResource(R.drawable.textview_bg_not_selected_selector);
				mForumTV.setBackgroundResource(R.drawable.textview_bg_not_selected_selector);
				mDictTV.setBackgroundResource(R.drawable.textview_bg_selected_selector);
				HztApp.clickEReport("通讯录页面");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {		
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {	
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			
			mPager.setCurrentItem(index);
			if (index == 1) {
			}
		}
	}


	private class ChatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mContenst_MSG_Num.setVisibility(View.VISIBLE);
			loadChatListData(true);
		}
	}

	private class FromReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mFrom_MSG_Num.setVisibility(View.VISIBLE);
			downloadForums(false);
		}
	}

	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		// 添加组
		private List<ChatWithData> mGroups = new ArrayList<ChatWithData>();
		// 各组的子列表
		private Map<String, List<User>> mChildrenItems = new HashMap<String, List<User>>();

		public ExpandableListAdapter(List<ChatWithData> groups,
				Map<String, List<User>> childrenItems) {
			mGroups = groups;
			mChildrenItems = childrenItems;
		}

		// 添加好友列表
		public void updateFriendsData(List<User> friends) {

			if (friends != null && friends.size() > 0) {
				mGroups.get(0).count = friends.size();
				mChildrenItems.put("friend_list", friends);
				notifyDataSetChanged();
			}

		}

		// 添加老师列表
		public void updateTeachersData(List<User> teachers) {

			if (teachers != null && teachers.size() > 0) {
				mGroups.get(1).count = teachers.size();
				mChildrenItems.put("teacher_list", teachers);
				notifyDataSetChanged();
			}

		}

		/**
		 * 清除联系人通讯录
		 */
		public void setDictData(List<ChatWithData> grouplist,
				Map<String, List<User>> userlist) {

			if (grouplist == null && userlist == null) {
				return;
			}

			if (mGroups != null && mGroups.size() > 0) {
				mGroups.clear();
			}
			mGroups.addAll(grouplist);

			if (mChildrenItems != null && mChildrenItems.size() > 0) {
				mChildrenItems.clear();
			}
			mChildrenItems = userlist;

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			User user = null;
			if (groupPosition == 0) {
				List<User> children = mChildrenItems.get("friend_list");
				if (children != null && children.size() > 0) {
					user = children.get(childPosition);
				}
			} else {

				List<User> numberAll = mChildrenItems.get("teacher_list");
				if (numberAll != null && numberAll.size() > 0) {
					user = numberAll.get(childPosition);
				}
			}
			return user;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childCount = 0;
			if (groupPosition == 0) {
				List<User> children = mChildrenItems.get("friend_list");
				if (children != null && children.size() > 0) {
					childCount = children.size();
				}
			} else {

				List<User> numberAll = mChildrenItems.get("teacher_list");
				if (numberAll != null && numberAll.size() > 0) {
					childCount = numberAll.size();
				}
			}
			return childCount;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.dict_item_member, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_user);
				holder.cover = (ImageView) convertView
						.findViewById(R.id.iv_user_cover);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.accessoryView = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
				holder.iv_chat = (ImageView) convertView
						.findViewById(R.id.dictitem_chat);
				holder.iv_phone = (ImageView) convertView
						.findViewById(R.id.dictitem_phone);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			child = (User) getChild(groupPosition, childPosition);
			if (child != null) {
				EmotionManager.dealContent(holder.name, child.getFullName());
				ImageLoader.loadUserIcon(holder.icon, mActivity, child.icon,
						child.gender);

				if (child.who == 11) {
					holder.cover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);

				} else if (child.who == 1
						|| child.who == 2
						|| child.who == 0) {

					holder.cover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_l);

				} else if (child.who == 10) {

					holder.cover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);

				} else if (child.who == 12) {

					holder.cover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);

				} else if (child.who == 9) {
					holder.cover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);

				}
			}

			if (holder.iv_phone != null
					&& !TextUtils.isEmpty(child.mobile)) {
				if (holder.phoneDrawable == null) {
					holder.phoneDrawable = mActivity.getResources()
							.getDrawable(R.drawable.dictitem_phone_active);
				}
				holder.iv_phone.setImageDrawable(holder.phoneDrawable);
				// 记住本行的号码，child 会随其他行的绑定而变化
				final String mobile = child.mobile;
				holder.iv_phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						HztApp.clickEReport("通讯录拨打电话");
						doCall(mobile);
					}
				});
			} else {
				holder.iv_phone.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.dictitem_phone));
			}

			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (mGroups != null && mGroups.size() > 0) {
				return mGroups.get(groupPosition);
			}
			return null;
		}

		@Override
		public int getGroupCount() {
			if (mGroups != null && mGroups.size() > 0) {
				return mGroups.size();
			}
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.dict_group_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_group_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_group_item_count);
				holder.accessoryView = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder.accessoryView != null) {
				if (isExpanded) {
					Drawable ivDrawable = mActivity.getResources()
							.getDrawable(R.drawable.btn_arrow_blue);
					holder.accessoryView.setImageDrawable(ivDrawable);
				} else {
					Drawable ivDrawable = mActivity.getResources()
							.getDrawable(R.drawable.btn_right_arrow_normal);
					holder.accessoryView.setImageDrawable(ivDrawable);
				}
			}

			ChatWithData group = (ChatWithData) getGroup(groupPosition);
			EmotionManager.dealContent(holder.name, group.groupName);
			holder.count.setText(String.format(getString(R.string.group_count),
					group.count));
			return convertView;
		}

		private void doCall(String phoneNum) {

			StringBuffer strBuff = new StringBuffer("tel:").append(phoneNum);
			Uri uri = Uri.parse(strBuff.toString());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			mActivity.startActivity(intent);

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}

	public class Holder {
		protected ImageView icon;
		protected ImageView cover;
		protected TextView name;
		protected ImageView accessoryView;
		protected TextView count;
		private ImageView iv_chat, iv_phone;
		private Drawable phoneDrawable;
	}
}
