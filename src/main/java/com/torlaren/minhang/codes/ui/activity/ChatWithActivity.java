/*
 * Lets the user pick people from friends and school staff, collects the picks in a horizontal
 * avatar grid, and acts when the title bar's right button is pressed. onCreate reads the extras:
 * type 2 means the picker serves an existing chat or a user, told apart by the flag and string
 * extras, and a target that cannot be found closes the screen. Friends come from accepted
 * connections in the local database; staff come from the server on the first load and from
 * UserManagerDao afterwards. buildGroups places both lists into the expandable list. On confirm,
 * one chosen person opens a single chat, several start a group through UserListSubmitTask, and an
 * existing chat sends the ids with its chatId.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.KeyInputListener;
import com.torlaren.minhang.Tool.CTMViews.views.LettersSelectionBar;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.codes.request.UserRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.ChatWithAdapter;
import com.torlaren.minhang.codes.ui.adapter.UserPickerAdapter;
import com.torlaren.minhang.codes.ui.adapter.UserPickerItem;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserManagerDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.database.entity.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择聊天对象的类
 */
public class ChatWithActivity extends BaseActivity implements
        AlignChangeListener, KeyInputListener {
    /**
     * The local profile; its clsUserId gives currentUser and canSendChatTo filters staff.
     */
    Profile currentProfile;
    /**
     * May be null, in which case no staff are loaded and the staff group has no title.
     */
    User currentUser;
    ContactListAdapter expandableAdapter;
    private ExpandableListView expandableList;
    ChatWithAdapter friendAdapter;
    private TitleActionBar titleBar;

    Chat chat;
    String chatId;
    private boolean fromUserFlag;
    private User targetUser;
    private TextView letterOverlay;
    private int letterLeftMargin;
    private ListView listView;
    private TextView emptyText;

    private HorizontalScrollView avatarScroll;
    private LinearLayout avatarRow;
    private GridView avatarGrid;

    /**
     * Holds the avatars shown in the grid; the title bar button shows its count minus one and is
     * enabled only above one.
     */
    UserPickerAdapter selectedAdapter;

    private LettersSelectionBar letterBar;
    private final String selectedIdKey = "ChatWithActivity.Selected_Id";

    private List pendingList = new ArrayList();
    /**
     * Picks server or local loading in loadStaff.
     */
    boolean firstLoad = true;

    List selectedIds = new ArrayList();
    /** The chat id UserListSubmitTask gets back for the chosen users. */
    String selectedUserId;
    /**
     * Defaults to 1; only 2 makes onCreate read the flag and target extras.
     */
    int chatType = 1;

    /**
     * Filled by buildGroups as two groups whose children are stored under "friend_list" and
     * "teacher_list".
     */
    private List groupItems = new ArrayList();
    private Map groupMap = new HashMap();

    private List friends = new ArrayList();
    List teachers = new ArrayList();

    private List selectedList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_with_activity);
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen closes and no view or list is set up.
        if (bundle == null) {
            finish();
        } else {
            currentProfile = ProfileDao.getProfile();
            currentUser = UserRepository.getUser(currentProfile.clsUserId);

            chatType = bundle.getInt("com.torlaren.minhang.jia.Type",
                    1);
            if (chatType == 2) {
                fromUserFlag = bundle
                        .getBoolean("com.torlaren.minhang.jia.flag");
                if (fromUserFlag) {
                    String userId = bundle
                            .getString("com.torlaren.minhang.jia.String");
                    // A null user id leaves targetUser null without closing the screen, and only
                    // an unknown id closes it.
                    if (userId != null) {
                        targetUser = UserRepository.getUser(userId);
                        if (targetUser == null) {
                            finish();
                            return;
                        }
                    }
                } else {
                    chatId = bundle
                            .getString("com.torlaren.minhang.jia.String");
                    if (chatId != null) {
                        chat = ChatDao.getChatById(chatId);
                        if (chat == null) {
                            finish();
                            return;
                        }
                    }
                }
            }

            cameraTitle = getString(R.string.chat_with_title);

            titleBar = (TitleActionBar) findViewById(R.id.id_7f0d02d4);

            titleBar.setTitleActionBarListener(this);
            titleBar.configure(1, getResources().getString(
                            R.string.common_back), titlePicId, cameraTitle,
                    getString(R.string.common_sure));

            // Stays disabled until updateRightButton sees more than one item.
            titleBar.setRightButtonClickable(false);

            listView = (ListView) findViewById(R.id.lv_chat_with);
            friendAdapter = new ChatWithAdapter(this);
            listView.setAdapter(friendAdapter);
            listView.setOnItemLongClickListener(new ChatWithLongClickListener(this));
            listView.setOnItemClickListener(new ChatWithItemClickListener(this));

            initExpandableList();

            emptyText = (TextView) findViewById(R.id.tv_chat_with_empty);

            avatarScroll = (HorizontalScrollView) findViewById(R.id.hSView_chat_with);
            avatarRow = (LinearLayout) findViewById(R.id.linearLayout_chat_with);
            avatarGrid = (GridView) findViewById(R.id.gView_chat_with);

            avatarScroll.setVisibility(View.VISIBLE);

            selectedAdapter = new UserPickerAdapter(this);
            // Starts with no selected users.
            selectedAdapter.setUsers((List) null);
            avatarGrid.setAdapter(selectedAdapter);
            avatarGrid.setOnItemClickListener(new ChatWithHeaderClickListener(this));

            letterBar = (LettersSelectionBar) this
                    .findViewById(R.id.lsb_chat_with);
            letterBar.setOnLetterSelectedListener(this);
            letterBar.setBarTextColor(Color.BLACK);
            letterOverlay = (TextView) findViewById(R.id.tv_chat_with_letter_hint);
            initAvatarViews();

            initLetterOffset();

            setLetterBarVisible(true);
            firstLoad = true;

            // Friends are read synchronously here; staff may arrive later through
            // TeacherLoadCallback.
            loadFriends();
            loadStaff();
        }
    }

    private void initExpandableList() {
        expandableList = (ExpandableListView) findViewById(R.id.elv_chat_with);
        expandableList.setOnChildClickListener(new ChatWithChildClickListener(this));
    }

    private void loadStaff() {
        // Nothing is loaded without a current user. On the first load the staff list comes from
        // the server, and the loading indicator is shown while the request runs in the
        // background. Later loads read the local database.
        if (currentUser != null) {
            if (!firstLoad) {
                loadTeachers();
            } else {
                TaskUtils.start(UserRequest.ofStaff(currentUser.id),
                        new TeacherLoadCallback(this));
                showDefaultLoading();
            }
        }
    }

    protected void buildGroups() {
        // Both collections are cleared first, so repeated calls rebuild the two groups instead of
        // appending more.
        groupItems.clear();
        groupMap.clear();

        GroupInfo age = new GroupInfo();
        age.title = getString(R.string.friend_list);
        // An empty or null list stores null under its key with a count of 0, while the group
        // header is still added.
        if (friends != null && friends.size() > 0) {
            age.count = friends.size();
            groupMap.put("friend_list", friends);
        } else {
            age.count = 0;
            groupMap.put("friend_list", null);
        }
        groupItems.add(age);

        GroupInfo age1 = new GroupInfo();
        if (currentUser != null) {
            age1.title = currentUser.getFullName();
        }

        if (teachers != null && teachers.size() > 0) {
            age1.count = teachers.size();
            groupMap.put("teacher_list", teachers);
        } else {
            age1.count = 0;
            groupMap.put("teacher_list", null);
        }
        groupItems.add(age1);

        // A new adapter is created and set on every rebuild.
        expandableAdapter = new ContactListAdapter(this, groupItems, groupMap);
        expandableList.setAdapter(expandableAdapter);
    }


    private void loadTeachers() {

        // Expects currentUser to be non-null, which loadStaff checks before calling.
        teachers.clear();

        List managers = UserManagerDao.findUserManagers(currentUser.id,
                2);

        // Only when orgType is 3 are the managers turned into teachers; for any other value the
        // list stays empty.
        if (currentUser.orgType == 3) {
            for (Iterator ite = managers.iterator(); ite.hasNext(); ) {
                UserManager m = (UserManager) ite.next();
                User tea = UserRepository.getUser(m.userId);
                // Keeps only users the profile may send a chat to.
                if (currentProfile.canSendChatTo(tea)) {
                    teachers.add(tea);
                }
            }

        }
    }

    private void loadFriends() {

        friends.clear();

        List cons = ConnectionDao.listAcceptedConnections(AccountDao
                .getCurrentUserId());
        int capacity = cons.size();

        for (int i = 0; i < capacity; i++) {
            // Connections whose friend id is not in UserRepository are skipped.
            User user = UserRepository.getUser(((Connection) cons.get(i)).friendId);
            if (null != user) {
                friends.add(user);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null
                && savedInstanceState.containsKey(selectedIdKey)) {
            // Replaces the picks with the list saved in onSaveInstanceState, if one was saved.
            selectedIds = savedInstanceState.getStringArrayList(selectedIdKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty selection is not saved, so nothing is restored for it.
        if (selectedIds != null && selectedIds.size() > 0) {
            outState.putStringArrayList(selectedIdKey, (ArrayList<String>) selectedIds);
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

    @Override
    public void onAlignChanged(Alignment align) {
        switch (align) {
            case LEFT:// 处理左侧按钮事件
                onBackPressed();
                break;
            case RIGHT:// 处理右侧按钮事件
                // Needs more than one grid item, matching the point at which updateRightButton
                // enables the button.
                if (selectedAdapter.getCount() > 1) {
                    // A set, so an id chosen twice, or the target user also picked, counts once.
                    Set userIds = new HashSet();
                    for (UserPickerItem item : (List<UserPickerItem>) selectedAdapter.getUsers()) {
                        userIds.add(item.userId);
                    }

                    // A new chat, or one started from a user, resolves to a single or group chat;
                    // a type 2 picker with a chat id sends the ids instead.
                    if (chatType == 1
                            || fromUserFlag) {
                        if (fromUserFlag && targetUser != null) {
                            userIds.add(targetUser.id);
                        }

                        // For example, one picked user with no target leaves one id: an existing
                        // chat found with findPrivateChatByMember opens by its id, otherwise a
                        // single chat opens with the user id.
                        if (userIds.size() == 1) {
                            List ids = new ArrayList(userIds);
                            Chat privateChat = ChatDao.findPrivateChatByMember((String) ids.get(0));
                            if (null != privateChat) {
                                openChatEntry(privateChat.id, false);
                            } else {
                                openChatEntry((String) ids.get(0), true);
                            }

                            finish();
                        } else {
                            // For example, picked user a plus target user b gives two ids, so a
                            // group chat is created.
                            startGroupChat(userIds);
                        }
                    } else {
                        sendToUsers(new ArrayList(userIds));
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 多人聊天对象的情况下，开启新的聊天房间的逻辑
     *
     * @param userIds 参与多人对话的人的ID集合
     */
    private void startGroupChat(Set userIds) {
        // An empty set starts nothing; FinishResultCallback handles the task result while the
        // processing indicator shows.
        if (userIds != null && userIds.size() > 0) {
            TaskThread thread = TaskUtils.start(
                    new UserListSubmitTask(this, new ArrayList(userIds)),
                    new FinishResultCallback(this));
            trackThread(thread);
            showLoading(getString(R.string.common_processing));
        }
    }

    void openChatEntry(String value, boolean isSingleChat) {
        Intent intent = new Intent(this, ChatEntryActivity.class);

        // The single flag tells ChatEntryActivity whether value is a user id or a chat id.
        if (isSingleChat) {
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", value);
        } else {
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", false);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", value);
        }


        startActivityWithTitleOrPic(intent, cameraTitle,
                0);
    }

    private void sendToUsers(List userIds) {
        if (userIds != null && userIds.size() > 0) {
            // Sends the ids together with the current chatId, with ForbiddenResultCallback
            // receiving the reply.
            TaskThread thread = TaskUtils.start(
                    ChatRequest.ofUserIds(chatId, userIds),
                    new ForbiddenResultCallback(this));
            trackThread(thread);

            showLoading(getString(R.string.chat_with_saving_settings));
        }
    }

    private void setLetterBarVisible(boolean show) {
        if (show == true) {
            letterBar.setVisibility(View.GONE);
        } else {
            letterBar.setVisibility(View.VISIBLE);
        }
    }

    private void initLetterOffset() {
        // The overlay is set to 30, bold and black once, before any letter is shown.
        letterOverlay.setTextSize(30);
        letterOverlay.setTypeface(Typeface.DEFAULT_BOLD);
        letterOverlay.setTextColor(Color.BLACK);
    }

    private void initAvatarViews() {
        // The screen's content width is later used as the overlay's left margin.
        letterLeftMargin = ScreenUtils.getContentWidth(this);
    }

    @Override
    public void onKeyDown(char letter, int topMargin) {
        if (letterOverlay.getVisibility() == View.VISIBLE) {
            letterOverlay.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) letterOverlay
                .getLayoutParams();
        params.leftMargin = letterLeftMargin;

        // 'z' and '#' are raised by 35, e.g. a topMargin of 400 becomes 365, while other letters
        // keep the bar's value.
        if (letter == 'z' || letter == '#') {
            params.topMargin = topMargin - 35;
        } else {
            params.topMargin = topMargin;
        }
        letterOverlay.setLayoutParams(params);
        letterOverlay.setText(letter + "");
        letterOverlay.setVisibility(View.VISIBLE);


        // Jumps the friend list to the first row for that letter; -1 means no such row, and the
        // list stays where it is.
        int position = friendAdapter.getPositionForLetter(letter);
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onKeyUp(char letter, int topMargin) {
        letterOverlay.setVisibility(View.GONE);
    }

    void updateAvatarRow(boolean scrollRight) {
        int adapterCount = selectedAdapter.getCount();

        android.view.ViewGroup.LayoutParams params = avatarRow.getLayoutParams();
        // For example, 3 items give 3 * 42 + 2 = 128 dp, converted to pixels for the row width.
        params.width = ScreenUtils.dipToPx(this, adapterCount * 42 + 2);
        avatarRow.setLayoutParams(params);
        avatarRow.setGravity(Gravity.CENTER_VERTICAL);
		/*
		 * numColumns设置列的数量，使添加或删除item时生效。
		 */
        avatarGrid.setNumColumns(adapterCount);

        selectedAdapter.notifyDataSetChanged();
        // Scrolling right keeps the newest avatar in view after adding one.
        if (scrollRight) {
            avatarScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }
    }

    final void updateRightButton() {
        if (selectedAdapter.getCount() <= 1) {
            titleBar.setRightText(getString(R.string.common_sure));
            titleBar.setRightButtonClickable(false);
        } else {
            // For example, 3 adapter items give a button text of the sure label followed by (2).
            titleBar.setRightText(getResources().getString(R.string.common_sure) + "("
                    + (selectedAdapter.getCount() - 1) + ")");
            titleBar.setRightButtonClickable(true);
        }
    }
}
