/*
 * Lets the user pick contacts, either to start a chat or to add them to an existing private or
 * group chat. Friends and class teachers are loaded from local storage into a two-group expandable
 * list, with the teacher list refreshed from the server first. Each tap toggles a user in three
 * places that must stay in step: the horizontal strip of selected avatars, the mSelectedIds list,
 * and the check set of the expandable adapter. The title bar's confirm button is enabled only once
 * the strip holds more than one entry. Confirming either opens a chat, creates one through a
 * background protocol task, or adds members to the group chat given in the intent.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ChatDao;
import com.torlaren.minhang.jia.dao.ChatEntryDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.dao.UserManagerDao;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.UserManager;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ChatProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.ChatWithAdapter;
import com.torlaren.minhang.jia.ui.adapter.ChatWithSelectedAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.ToastTextUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.LettersSelectionBar;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen mode and target come from intent extras read in onCreate: the type, a private-chat flag,
 * and a user or chat id. Title-bar and letter-bar callbacks arrive through the two listener
 * interfaces.
 */
public class ChatWithActivity extends BaseActivity implements
		TitleActionBar.TitleActionBarListener, LettersSelectionBar.OnLetterSelectedListener {
	// UI模式 1.发起聊天 2.添加成员
	public static final int UI_TYPE_INITIATE = 1;
	public static final int UI_TYPE_ADD = 2;

	private TitleActionBar mTitleActionBar;

	private ChatWithAdapter mChatWithAdapter;
	private ChatWithSelectedAdapter mSelectedAdapter;
	/**
	 * Bundle key under which the selected user ids survive a saved-instance round trip.
	 */
	private final String KEY_CHAT_WITH_SELECTED_IDS = "ChatWithActivity.Selected_Id";

	private User mUser;
	private List<User> mUsers = new ArrayList<User>();

	/**
	 * True until the first server fetch of teachers completes; later loadTeachers calls read only
	 * local data.
	 */
	private boolean isFirstLoadClass = true;

	private TextView mTextListEmpty;

	// 索引条TextView
	private TextView toastTv;
	private LettersSelectionBar letterIndexBar; // 索引字母List
	/**
	 * Left margin for the popup letter shown while dragging the index bar, read once from
	 * ToastTextUtil.
	 */
	private int toastLetterMarginLeft;
	private ListView mListView;
	private TaskUtil.TaskThread mThread;
	/**
	 * Ids of the users currently picked. It is always an ArrayList, which onSaveInstanceState
	 * relies on when it casts it.
	 */
	private List<String> mSelectedIds = new ArrayList<String>();
	private int mType = UI_TYPE_INITIATE;
	private String mChatId;
	/**
	 * Written by NewChatThread on its task thread and read in the completion callback after the
	 * protocol returns.
	 */
	private String mNewChatId;
	/**
	 * Only set in add mode: true when members are added to a private chat with mUser, false for a
	 * group chat mChat.
	 */
	private boolean mIsUser;
	private Chat mChat;

	private LinearLayout mGridContainer;
	private HorizontalScrollView mGridScrollView;
	private GridView mHorizontalListView;

	/**
	 * Group headers and child lists backing the expandable list. The adapter keeps references to
	 * these same objects.
	 */
	private List<GroupData> mGroupItems = new ArrayList<ChatWithActivity.GroupData>();
	private Map<String, List<User>> mChildrenItems = new HashMap<String, List<User>>();

	private ExpandableListView mExpandableListView;
	/**
	 * Rebuilt by every updateDict call, so its check set starts empty each time.
	 */
	private ExpandableListAdapter mDictAdapter;
	private List<User> mFriends = new ArrayList<User>();
	private List<User> mTeachers = new ArrayList<User>();

	private User mClassUser;
	private Profile mProfile;

	private List<ChatWithAdapter.ChatWithData> mChatWithDataList = new ArrayList<ChatWithAdapter.ChatWithData>(); 
	
	/**
	 * Finishes at once if the intent has no extras, or if add mode names a user or chat missing
	 * from the local store. A missing id leaves mUser or mChat null, and the screen still opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_with_activity);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			this.finish();
			return;
		}

		// The profile is needed later for the canSendChatTo filter. The class user decides whether
		// teachers are fetched at all.
		mProfile = ProfileDao.getCurrent();
		mClassUser = UserDao.getUserByID(mProfile.clsUserId);

		// Mode defaults to starting a chat when the extra is absent.
		mType = bundle.getInt("com.torlaren.minhang.jia.Type", UI_TYPE_INITIATE);
		// 添加成员
		if (mType == UI_TYPE_ADD) {
			// 私聊
			mIsUser = bundle.getBoolean("com.torlaren.minhang.jia.flag");
			if (mIsUser) {
				// 得到用户id
				String userId = bundle.getString("com.torlaren.minhang.jia.String");
				if (userId != null) {
					mUser = UserDao.getUserByID(userId);
					if (mUser == null) {
						// 本地没有该用户
						this.finish();
						return;
					}
				}
			} else {
				// 群聊
				// 得到聊天id
				mChatId = bundle.getString("com.torlaren.minhang.jia.String");
				if (mChatId != null) {
					// chatId本地找到chat对象
					mChat = ChatDao.getChatByID(mChatId);
					if (mChat == null) {
						this.finish();
						return;
					}
				}
			}
		}

		curTitle = getString(R.string.chat_with_title);
		mTitleActionBar = (TitleActionBar) findViewById(R.id.chat_with_title);
		mTitleActionBar.setTitleActionBarListener(this);
		mTitleActionBar.setTitleActionBar(1,
				getResources().getString(R.string.common_back), preTitlePicId,
				curTitle, getString(R.string.common_sure));
		// Confirm stays disabled until updateBtnState sees at least two strip entries.
		mTitleActionBar.setRightButtonClickable(false);

		mListView = (ListView) findViewById(R.id.lv_contact_list);
		mChatWithAdapter = new ChatWithAdapter(this);
		mListView.setAdapter(mChatWithAdapter);
		// A long press opens the profile of a locally known user whose type is not 2. Otherwise it
		// returns false, so the event is not consumed.
		mListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChatWithAdapter.ChatWithData withData = (ChatWithAdapter.ChatWithData) mChatWithAdapter.getItem(position);
				User user = UserDao.getUserByID(withData.userId);
				
				if (user != null && user.type != 2) {
					Intent intent = new Intent(ChatWithActivity.this,
							UserProfileActivity.class);
					intent.putExtra("com.torlaren.minhang.jia.String", withData.userId);
					startActivityWithTitle(intent, curTitle, 0);
					return true;
				} 
				
				return false;
			}
		});
		
		// Only rows with dataType 2 are toggled. The checked state is read before setCheckedStatus
		// flips it, because the branch must act on the state before the tap.
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChatWithAdapter.ChatWithData withData = (ChatWithAdapter.ChatWithData) mChatWithAdapter.getItem(position);
				if (withData != null && withData.dataType == 2) {
					boolean isChecked = mChatWithAdapter.getItemChecked(withData.userId);
					if (isChecked) {
						mSelectedAdapter.removeDataByUserId(withData.userId);
						
						if (mSelectedIds != null) {
							mSelectedIds.remove(withData.userId);
						}
					} else {
						mSelectedAdapter.addData(withData);
						if (!mSelectedIds.contains(withData.userId)) {
							mSelectedIds.add(withData.userId);
						}
					}
					
					// Passing true scrolls the strip to its right end, so a newly added avatar is
					// in view.
					updateHorizontalGridView(true);
					mChatWithAdapter.setCheckedStatus(position);
					
					updateBtnState();
				}
			}
		});

		// Must run before updateDict, which sets the adapter on the expandable list view found
		// here.
		initExpandableListView();

		mTextListEmpty = (TextView) findViewById(R.id.chat_with_empty_desc);
		mGridScrollView = (HorizontalScrollView) findViewById(R.id.hsv_account); 
		mGridContainer = (LinearLayout) findViewById(R.id.ll_account);
		mHorizontalListView = (GridView) findViewById(R.id.cgv_account);

		mGridScrollView.setVisibility(View.VISIBLE);

		mSelectedAdapter = new ChatWithSelectedAdapter(this);
		mSelectedAdapter.loadData(null);
		mHorizontalListView.setAdapter(mSelectedAdapter);

		mHorizontalListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Removal only happens while the strip holds more than one entry. Entries
						// marked isTemp, or with no user id, are never removed.
						if (mSelectedAdapter != null
								&& mSelectedAdapter.getCount() > 1) {
							ChatWithSelectedAdapter.SelectedData sData = (ChatWithSelectedAdapter.SelectedData) mSelectedAdapter
									.getItem(position);
							if (sData != null && !sData.isTemp && sData.userId != null) {
								mSelectedAdapter.removeDataByPosition(position);
								if (mSelectedIds != null) {
									mSelectedIds.remove(sData.userId);
								}
								
								updateHorizontalGridView(false);

								// Clearing the id from the dict adapter's check set unticks the
								// matching row in the expandable list.
								mDictAdapter.mCheckedMap.remove(sData.userId);
								mDictAdapter.notifyDataSetChanged();
							}
							updateBtnState();
						}
					}
				});

		// Passing true to setLetterSelectedViewVisibility hides the index bar, so the screen opens
		// without it.
		letterIndexBar = (LettersSelectionBar) findViewById(R.id.letter_select_bar);
		letterIndexBar.setOnLetterSelectedListener(this);
		letterIndexBar.setBarTextColor(Color.BLACK);
		toastTv = (TextView) findViewById(R.id.toastLetter);
		initToastLetter();
		setToastLetterParas();
		setLetterSelectedViewVisibility(true);

		// Friends load synchronously. Teachers load only when a class user exists, and then
		// updateDict runs from the fetch callback; without a class user it is called here
		// directly.
		isFirstLoadClass = true;
		
		loadFriends();
		loadTeachers();
		if (mClassUser == null) {
			updateDict();
		}

	}

	/**
	 * Tapping a child row toggles that user in the strip, the id list and the adapter's check set.
	 */
	private void initExpandableListView() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.lv_contact_expand_list);
		mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						User user = (User) mDictAdapter.getChild(groupPosition,
								childPosition);

						if (user != null) {
							// Read before setCheckedStatus toggles it, so the add or remove branch
							// matches the state before the tap.
							boolean isChecked = mDictAdapter
									.getItemChecked(user.id);

							if (isChecked) {
								mSelectedAdapter.removeDataByUserId(user.id);
								if (mSelectedIds != null) {
									mSelectedIds.remove(user.id);
								}

							} else {
								mSelectedAdapter.addData(user);

								if (!mSelectedIds.contains(user.id)) {
									mSelectedIds.add(user.id);
								}
							}

							updateHorizontalGridView(true);
							mDictAdapter.setCheckedStatus(groupPosition,
									childPosition);
							updateBtnState();

						}

						// Returning false leaves the click unconsumed.
						return false;
					}

				});
	}

	/**
	 * Does nothing without a class user. On the first load it fetches the class's teachers from
	 * the server, shows the loading layer, and rebuilds the dict in the callback. Later loads only
	 * refill mTeachers from local data.
	 */
	private void loadTeachers() {
		if (mClassUser != null) {
			if (!isFirstLoadClass) {
				loadLocalTeachersData();
			} else {
				TaskUtil.executeProtocol(
						UserProtocol.getOrgTeacherProtocol(mClassUser.id),
						new TaskUtil.ProtocolCompletion() {

							@Override
							public void onComplete(int code, HztException exc) {
								ChatWithActivity.this.closeLoadingLayer();
								if (code != 0) {
									mActivity.onException(code, exc, -1);
								}
								
								mTeachers.clear();
							
								List<UserManager> ums = UserManagerDao
										.getUsersManagerByOrgIdAndType(
												mClassUser.id, 2);
								
								// Teachers are collected only for orgType 3; for any other type
								// the teacher group stays empty. Each user must also pass
								// mProfile.canSendChatTo.
								if (mClassUser.orgType == 3) {
									for (UserManager um : ums) {
										User user = UserDao
												.getUserByID(um.userId);
										if (mProfile.canSendChatTo(user)) {
											mTeachers.add(user);
										}
									}
								}
								
								isFirstLoadClass = false;

								LogUtils.e("教师数量：" + mTeachers.size());
								updateDict();
							}

						});

				showLoadingLayer();
			}
		}
	}

	/**
	 * Always produces exactly two groups, friends at position 0 and the class at position 1,
	 * matching the adapter's position checks.
	 */
	protected void updateDict() {
		mGroupItems.clear();
		mChildrenItems.clear();

		GroupData mFriendsGroupItem = new GroupData();
		mFriendsGroupItem.groupName = getString(R.string.friend_list);

		// An empty list is stored as null under its key. The adapter treats null as zero children.
		if (mFriends != null && mFriends.size() > 0) {
			mFriendsGroupItem.count = mFriends.size();
			mChildrenItems.put("friend_list", mFriends);
		} else {
			mFriendsGroupItem.count = 0;
			mChildrenItems.put("friend_list", null);
		}

		mGroupItems.add(mFriendsGroupItem);

		GroupData mTeachersGroupItem = new GroupData();

		// With no class user, the second group has a null name and zero teachers.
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

		// A fresh adapter means a fresh empty check set, so earlier check marks in the expandable
		// list are dropped while mSelectedIds is kept.
		mDictAdapter = new ExpandableListAdapter(mGroupItems, mChildrenItems);
		mExpandableListView.setAdapter(mDictAdapter);

	}

	/**
	 * Same filter as the fetch callback. It does not call updateDict, so callers must rebuild the
	 * dict themselves.
	 */
	private void loadLocalTeachersData() {
		mTeachers.clear();
		List<UserManager> ums = UserManagerDao
				.getUsersManagerByOrgIdAndType(mClassUser.id, 2);
		
		if (mClassUser.orgType == 3) {
			for (UserManager um : ums) {
				User user = UserDao.getUserByID(um.userId);
				if (mProfile.canSendChatTo(user)) {
					mTeachers.add(user);
				}
			}
		}
	}

	/**
	 * Builds friends from the current account's connected connections, skipping any friend id with
	 * no local User record.
	 */
	private void loadFriends() {
		mFriends.clear();
		List<Connection> connections = ConnectionDao
				.getConnectedConnections(AccountDao.getCurrentUserId());
		for (Connection conn : connections) {
			User user = UserDao.getUserByID(conn.friendId);
			if (user != null) {
				mFriends.add(user);
			}
		}
	}


	private void adapterDataChanged() {
		mChatWithDataList = mChatWithAdapter.loadGroupMemberData(mUsers, mSelectedIds);
		mChatWithAdapter.updateWithData(mChatWithDataList);
		mChatWithAdapter.updateSortWithData(new ArrayList<ChatWithAdapter.ChatWithData>(mChatWithDataList));
		
		if (mChatWithAdapter.getCount() == 0) {
			mTextListEmpty.setVisibility(View.VISIBLE);
		} else {
			mTextListEmpty.setVisibility(View.GONE);
		}
		setLetterSelectedViewVisibility(mChatWithDataList == null
				|| mChatWithDataList.size() <= 0 ? true : false);
	}

	/**
	 * Replaces the id list with the saved one. The key is present only when the list was non-empty
	 * at save time.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CHAT_WITH_SELECTED_IDS)) {
			mSelectedIds = savedInstanceState
					.getStringArrayList(KEY_CHAT_WITH_SELECTED_IDS);
		}
	}

	/**
	 * Saves only a non-empty selection. The cast holds because the field is only ever assigned
	 * ArrayList instances.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mSelectedIds != null && mSelectedIds.size() > 0) {
			outState.putStringArrayList(KEY_CHAT_WITH_SELECTED_IDS,
					(ArrayList<String>) mSelectedIds);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Left goes back. Right acts only when the strip has more than one entry, matching the enabled
	 * state set by updateBtnState.
	 */
	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		switch (clicked) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			if (mSelectedAdapter.getCount() > 1) {
				// A set removes duplicate ids coming from the strip data.
				Set<String> members = new HashSet<String>();

				List<ChatWithSelectedAdapter.SelectedData> sDataList = mSelectedAdapter.getAllUserData();
				for (ChatWithSelectedAdapter.SelectedData sData: sDataList) {
					members.add(sData.userId);
				}

				// 创建一个新聊天
				if (mType == UI_TYPE_INITIATE || mIsUser) {
					if (mIsUser && mUser != null) {
						members.add(mUser.id);
					}
					// One member opens that user's existing chat if one is stored, or else a
					// single-user entry keyed by the user id. Either way this screen then
					// finishes.
					if (members.size() == 1) {
						List<String> numTmp = new ArrayList<String>(members);

						Chat chat = ChatDao.getChatByUserId(numTmp.get(0));
						if (chat != null) {
							startChatActivity(chat.id, false);
						} else {
							startChatActivity(numTmp.get(0), true);
						}
						this.finish();
					} else {
						// 点击确定，创建聊天
						newChat(members);
					}
				} else {
					// 添加群用户
					List<String> userNums = new ArrayList<String>(members);
					addChatMember(userNums);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 创建聊天
	 * 
	 * @param userIds 聊天的users
	 */
	private void newChat(Set<String> userIds) {
		// An empty or null set sends nothing. The progress layer is shown after the task is
		// started and closed in its completion callback.
		if (userIds != null && userIds.size() > 0) {
			NewChatThread chatThread = new NewChatThread(
					new ArrayList<String>(userIds));

			TaskUtil.TaskThread thread = TaskUtil.executeProtocol(chatThread,
					new TaskUtil.ProtocolCompletion() {
						@Override
						public void onComplete(int code, HztException exc) {
							// 关闭进度条
							ChatWithActivity.this.closeProgressLayer();
							if (code == 0) {


								// In add mode the new chat id goes back to the caller: RESULT_OK
								// when the protocol produced an id, RESULT_CANCELED otherwise. In
								// start mode the new chat is opened instead.
								if (mType == UI_TYPE_ADD) {
									Intent intent = new Intent();
									intent.putExtra("com.torlaren.minhang.jia.String", mNewChatId);
									
									if (mNewChatId != null) {
										ChatWithActivity.this.setResult(RESULT_OK, intent);
									} else {
										ChatWithActivity.this.setResult(RESULT_CANCELED, intent);
									}
								} else {
									// 聊天创建成功
									startChatActivity(mNewChatId, false);
								}
								ChatWithActivity.this.finish();
							} else {
								// On failure the screen stays open, so the user can retry.
								activityToast.show(
										R.string.chat_with_create_failed,
										Toast.LENGTH_LONG);
							}
						}
					});

			/**
			 * 保存Thread在Activity销毁时处理
			 */
			registerThread(thread);

			showProgressLayer(
					ChatWithActivity.this.getString(R.string.common_processing));
		}
	}

	/**
	 * When isUser is true, the chatId argument carries a user id and goes into the single-user
	 * extra; otherwise it goes into the chat id extra.
	 */
	private void startChatActivity(String chatId, boolean isUser) {
		Intent intent = new Intent(ChatWithActivity.this,
				ChatEntryActivity.class);
		if (isUser) {
			intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true);
			intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", chatId);
		} else {
			intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", false);
			intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", chatId);
		}
		startActivityWithTitle(intent, curTitle, 0);
	}


	/**
	 * 群聊添加成员
	 * 
	 * @param memberNums 聊天的users
	 */
	private void addChatMember(List<String> memberNums) {
		// An empty list sends no request and shows no progress.
		if (memberNums != null && memberNums.size() > 0) {
			// 服务器保存设置
			ChatProtocol protocol = ChatProtocol.addChatMember(mChatId,
					memberNums);
			TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol,
					new TaskUtil.ProtocolCompletion() {
						@Override
						public void onComplete(int code, HztException exc) {
							// 关闭loading进度条
							ChatWithActivity.this.closeProgressLayer();
							// A 403 records a kicked chat entry and returns "forbid" so the caller
							// can react. Other errors are reported and the screen stays open.
							if (code == 403) {
								// 创建被禁用的聊天enrty
								if (mChat != null) {
									ChatEntryDao.insertKickedChatEntry(mChatId,
											mChat.ownerId);
								}

								Intent intent = new Intent();
								intent.putExtra("com.torlaren.minhang.jia.String", "forbid");
								ChatWithActivity.this.setResult(RESULT_OK, intent);
							} else if (code != 0) {
								mActivity.onException(code, exc, -1);
								return;
							}
							// Reached on success and on 403; other errors return early and keep
							// the screen open.
							ChatWithActivity.this.finish();
						}
					});

			/**
			 * 保存Thread在Activity销毁时处理
			 */
			registerThread(thread);

			showProgressLayer(
					this.getString(R.string.chat_with_saving_settings));
		}
	}

	/**
	 * True hides the bar completely, taking no layout space; false shows it.
	 */
	private void setLetterSelectedViewVisibility(boolean gone)
	{
		if(gone){
			letterIndexBar.setVisibility(View.GONE);
		}
		else{
			letterIndexBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fixed 30-unit bold black text for the popup letter.
	 */
	private void setToastLetterParas()
	{
		toastTv.setTextSize(30);  
		toastTv.setTypeface(Typeface.DEFAULT_BOLD);  
		toastTv.setTextColor(Color.BLACK);

	}
	
	private void initToastLetter()
	{
		toastLetterMarginLeft = ToastTextUtil.getToastTextLeftMargin();

	}
	
	/**
	 * Hiding the popup before moving it avoids a visible jump. The popup's top margin follows the
	 * touch offset, and the list scrolls to the letter's first row when the adapter reports one.
	 */
	@Override
	public void onLetterSelected(char letter, int yOff) {
		if(toastTv.getVisibility() == View.VISIBLE){
			toastTv.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)toastTv.getLayoutParams();
		rl.leftMargin = toastLetterMarginLeft;
		// The last entries are lifted 35 pixels, so a yOff of 500 for '#' places the popup at 465.
		if(letter == 'z' || letter == '#'){
			rl.topMargin = yOff - 35;
		}
		else{
			rl.topMargin = yOff;  
		}
		toastTv.setLayoutParams(rl);
		toastTv.setText(letter+"");
		toastTv.setVisibility(View.VISIBLE);
		int index = mChatWithAdapter.getSelectedPosition(letter);
		// Minus one means no row starts with that letter, so the list stays where it is.
		if (index != -1) {
			mListView.setSelection(index);
		}
	}

	/**
	 * Lifting the finger hides the popup letter.
	 */
	@Override
	public void onLetterUp(char letter, int yOff) {
		toastTv.setVisibility(View.GONE);
	}

	private void loadSelectedData() {
		List<ChatWithSelectedAdapter.SelectedData> sDatas = 
			mSelectedAdapter.getAllUserData();
		
		mSelectedIds.clear();
		for (ChatWithSelectedAdapter.SelectedData sData: sDatas) {
			mSelectedIds.add(sData.userId);
		}
	}

	private void clearSelectedData() {
		mSelectedAdapter.loadData(null);
		mSelectedAdapter.notifyDataSetChanged();
		
		mSelectedIds.clear();
	}

	private List<String> buildExistMemberInChat() {
		List<String> userString = new ArrayList<String>();
		if (mType == UI_TYPE_ADD) {
			if (!mIsUser) {
				userString.addAll(mChat.members);
			} else {
				userString.add(mUser.id);
			}
		}

		return userString;
	}

	/**
	 * Sizes the strip container to fit every entry, sets one grid column per entry so the grid
	 * lays out as a single row, and refreshes the adapter.
	 */
	private void updateHorizontalGridView(boolean scroll) {
		int numColumns = mSelectedAdapter.getCount();
		ViewGroup.LayoutParams lParams = mGridContainer.getLayoutParams();
		// Each entry takes 42 dp plus a 2 dp allowance, so 3 entries give 128 dp, converted to
		// pixels on the next line.
		int lParamsWidth = numColumns * 42 + 2;// 每个已选头像占42dp
		lParams.width = ViewUtils.dipToPx(this, lParamsWidth); 
		mGridContainer.setLayoutParams(lParams);
		mGridContainer.setGravity(Gravity.CENTER_VERTICAL);
		mHorizontalListView.setNumColumns(numColumns);
		mSelectedAdapter.notifyDataSetChanged();

		if (scroll) {
			mGridScrollView.fullScroll(View.FOCUS_RIGHT);
		}
	}

	/**
	 * The confirm count is getCount() minus one. With 3 strip entries the button reads sure(2) and
	 * is enabled; with 1 or 0 it is plain and disabled.
	 */
	private void updateBtnState() {
		if (mSelectedAdapter.getCount() <= 1) {
			mTitleActionBar.setRightText(getString(R.string.common_sure));
			mTitleActionBar.setRightButtonClickable(false);
		} else {
			mTitleActionBar.setRightText(getResources().getString(
					R.string.common_sure)
					+ "(" + (mSelectedAdapter.getCount() - 1) + ")");
			mTitleActionBar.setRightButtonClickable(true);
		}
	}

	/**
	 * Background task for chat creation. It receives its own copy of the member ids from newChat.
	 */
	private class NewChatThread extends AbstractTask {
		private List<String> userIds;

		public NewChatThread(List<String> memberIds) {
			this.userIds = memberIds;
		}

		/**
		 * Runs the newChat protocol synchronously on the task thread and stores the returned chat
		 * id for the completion callback.
		 */
		public void execute() throws Exception {
			ChatProtocol protocol = ChatProtocol.newChat(new ArrayList<String>(
					userIds));

			protocol.execute();
			mNewChatId = protocol.getChatId();
		}



	}

	/**
	 * One holder type serves both group and child rows. Each layout fills only the fields it uses.
	 */
	public class Holder {
		private CheckBox cb_selected;
		private ImageView iv_userIcon;
		private ImageView iv_userCover;
		private TextView tv_userName;
		private TextView tv_count;
		private ImageView iv_arrow;
	}

	/**
	 * Header for one expandable group: its display name and the child count shown beside it.
	 */
	public static class GroupData {
		public String groupName;
		public int count;
	}

	// 群组适配
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * Group 0 reads the friend_list key; any other position reads teacher_list. mCheckedMap
		 * holds the ids of ticked children and is also edited by the strip's click handler.
		 */
		private List<GroupData> mGroups = new ArrayList<GroupData>();
		private Map<String, List<User>> mChildrenItems = new HashMap<String, List<User>>();
		public HashSet<String> mCheckedMap = new HashSet<String>();

		/**
		 * Keeps the caller's list and map by reference instead of copying them.
		 */
		public ExpandableListAdapter(List<GroupData> groups,
				Map<String, List<User>> mChildrenItems) {
			this.mGroups = groups;
			this.mChildrenItems = mChildrenItems;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			User user = null;

			if (groupPosition == 0) { // 朋友
				List<User> childeres = mChildrenItems
						.get("friend_list");

				if (childeres != null && childeres.size() > 0) {
					user = childeres.get(childPosition);
				}
			} else { // 老师
				List<User> childeres = mChildrenItems
						.get("teacher_list");

				if (childeres != null && childeres.size() > 0) {
					user = childeres.get(childPosition);
				}
			}

			return user;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are just positions within their group.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Zero when the group's list is null or empty, so empty groups show no children.
			int count = 0;

			if (groupPosition == 0) {
				List<User> childeres = mChildrenItems
						.get("friend_list");

				if (childeres != null && childeres.size() > 0) {
					count = childeres.size();
				}
			} else {
				List<User> childeres = mChildrenItems
						.get("teacher_list");

				if (childeres != null && childeres.size() > 0) {
					count = childeres.size();
				}
			}

			return count;
		}

		/**
		 * Reuses the holder stored in the view tag when a row is recycled. The checkbox is set
		 * from mCheckedMap on every bind, so a recycled row never keeps a stale tick.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			Holder holder;

			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(mActivity).inflate(
						R.layout.chat_with_item_member, null);

				holder.cb_selected = (CheckBox) view
						.findViewById(R.id.cb_selected);
				holder.iv_userIcon = (ImageView) view.findViewById(R.id.iv_user);
				holder.iv_userCover = (ImageView) view
						.findViewById(R.id.iv_user_cover);
				holder.tv_userName = (TextView) view
						.findViewById(R.id.tv_user_name);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			User child = (User) getChild(groupPosition, childPosition);
			if (child != null) {
				if (mCheckedMap.contains(child.id)) {
					holder.cb_selected.setChecked(true);
				} else {
					holder.cb_selected.setChecked(false);
				}

				ImageLoader.loadUserIcon(holder.iv_userIcon,
						mActivity, child.icon, child.gender);

				// The who code picks the avatar cover overlay. Codes 0, 1 and 2 share the parent
				// cover.
				if (child.who == 11) {
					holder.iv_userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);
				} else if (child.who == 12) {
					holder.iv_userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
				} else if (child.who == 10) { 
					holder.iv_userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);
				} else if (child.who == 9) {
					holder.iv_userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
				} else if (child.who == 0 ||  child.who == 1 ||  child.who == 2) { // 家长
					holder.iv_userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_l);
				} 

				EmotionManager.dealContent(holder.tv_userName, child.getFullName());
			}

			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return mGroups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		/**
		 * Shows a blue arrow for an expanded group and a gray right arrow for a collapsed one,
		 * then the name and the count formatted through the group_count string.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			Holder holder;

			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(mActivity).inflate(
						R.layout.chat_with_item_group, null);

				holder.tv_userName = (TextView) view
						.findViewById(R.id.tv_user_name);
				holder.tv_count = (TextView) view
						.findViewById(R.id.tv_user_count);

				holder.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			// The arrow is optional, in case the inflated group layout has no such view.
			if (holder.iv_arrow != null) {
				if (isExpanded) {
					Drawable ivDrawable = mActivity.getResources().getDrawable(
							R.drawable.btn_arrow_blue);
					holder.iv_arrow.setImageDrawable(ivDrawable);
				} else {
					Drawable ivDrawable = mActivity.getResources().getDrawable(
							R.drawable.btn_arrow_gray_right);

					holder.iv_arrow.setImageDrawable(ivDrawable);
				}
			}

			GroupData group = (GroupData) getGroup(groupPosition);
			EmotionManager.dealContent(holder.tv_userName, group.groupName);
			
			holder.tv_count.setText(String.format(
					ChatWithActivity.this.getString(R.string.group_count),
							group.count));

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Flips the tick for one child and redraws. Positions outside the group's list are
		 * ignored.
		 */
		public void setCheckedStatus(int groupPosition, int childPosition) {
			List<User> selectedDatas = new ArrayList<User>();

			List<User> childeres = null;

			if (groupPosition == 0) {
				childeres = (List<User>) mChildrenItems
						.get("friend_list");
			} else {
				childeres = (List<User>) mChildrenItems
						.get("teacher_list");
			}

			if (childPosition >= 0 && childPosition < childeres.size()) {
				User user = childeres.get(childPosition);

				if (mCheckedMap.contains(user.id)) {
					mCheckedMap.remove(user.id);
				} else {
					mCheckedMap.add(user.id);
				}

				notifyDataSetChanged();
			}
		}

		/**
		 * A null id counts as unchecked.
		 */
		public boolean getItemChecked(String userId) {
			boolean ischeck = false;

			if (userId != null) {
				ischeck = mCheckedMap.contains(userId);
			}

			return ischeck;
		}

	}

}
