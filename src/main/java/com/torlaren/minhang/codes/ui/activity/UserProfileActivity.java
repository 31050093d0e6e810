/*
 * Shows another user's profile and decides which actions are offered: chat, timeline, add friend,
 * or accept and reject a pending request. onCreate reads the extras, looks the user up locally
 * and, when found, binds the views and, for parents, also queries the connection from the server;
 * when not found, onResume starts a fetch instead. refreshVisibility combines the signed-in
 * profile's permissions, the user's role and the stored connection to show or hide each row.
 * Friend, accept and reject actions are sent as ConnectionActionRequest tasks whose callbacks
 * receive this activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.codes.request.ConnectionActionRequest;
import com.torlaren.minhang.codes.request.ConnectionQueryRequest;
import com.torlaren.minhang.codes.request.ConnectionQueryType;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 好友个人资料
 */

public class UserProfileActivity extends BaseActivity {

    private ImageView avatarView;
    private ImageView roleView;
    private TextView nameView;
    private TextView doudouNoView;
    private TextView descView;
    private TextView deletedHintView;
    private RelativeLayout timelineLayout;
    RelativeLayout chatLayout;
    RelativeLayout friendLayout;
    TextView friendLabel;
    /**
     * userId defaults to the empty string and is the key for every lookup and request in this
     * screen.
     */
    String userId;
    /**
     * Null until found in UserRepository or loaded by the onResume task; bindUser and
     * refreshVisibility dereference it, so call them only once it is set.
     */
    User user;
    Connection connection;
    private TextView actionView;
    private String fromFlag;
    private boolean chatProfile;
    /**
     * Launch type from the extras; 1 and 3 hide the action text, and the value is also passed to
     * ImageLoader for the avatar.
     */
    private int type;
    /**
     * A non-empty value allows the pending-request panels to be shown.
     */
    private String acceptFlag;
    private Button acceptButton;
    private Button rejectButton;
    View acceptPanel;
    View pendingPanel;
    int requestCode = 101;
    /**
     * Shared list filled by loadFriendIds and never cleared, so each call appends again; repeated
     * entries do not change what contains() reports.
     */
    List friendIds=new ArrayList();

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Bundle bundle = getIntent().getExtras();
        // Starts as empty so onResume has a value even when no extras arrived.
        userId="";
        if (bundle == null) {
            // With no extras the screen closes and none of the views are set up.
            finish();
        } else {
            userId = bundle.getString("com.torlaren.minhang.jia.String");
            Log.e("UserProfile", ""+userId);
            acceptFlag = bundle.getString("accept_flag");
            String pushFlag = bundle.getString("push_flag");
            type = bundle.getInt("com.torlaren.minhang.jia.Int");
            chatProfile = bundle.getBoolean("com.torlaren.minhang.jia.chat_profile", false);
            fromFlag = bundle.getString("from_flag", "返回");
            actionView = (TextView) findViewById(R.id.action_text_view);
            // Looked up before findViews, which uses the user's name for the pending-request
            // label.
            user = UserRepository.getUser(userId);


            // Order matters: initTitleBar sets cameraTitle, and findViews assigns the views that
            // setupClickListeners and bindUser use.
            initTitleBar();
            findViews();
            setupClickListeners();

            if (user != null) {

                // When push_flag is "push", the user's details are not bound at this point.
                if (!"push".equals(pushFlag)) {
                    bindUser();
                }

                // Only parents trigger the server connection query.
                if (user.isParent()) {
                    loadConnection();
                }
            }


            // Types 1 and 3 hide the action text; any other type shows it.
            if (type == 3 || type == 1)

            {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.VISIBLE);
            }


        }

    }

    private void setupClickListeners() {

        avatarView.setOnClickListener(new AvatarClickListener(this));
        timelineLayout.setOnClickListener(new TimelineOpenClickListener(this));
        chatLayout.setOnClickListener(new ProfileChatClickListener(this));
        friendLayout.setOnClickListener(new FollowClickListener(this));
    }


    /**
     * Opens ChatEntryActivity either for a one-to-one chat, passing the id as a user id, or for an
     * existing chat, passing it as a chat id; the single flag tells the target which extra to
     * read. cameraTitle comes from initTitleBar.
     */
    final void startChatEntry(String chatOrUserId, boolean isSingleChat) {
        Intent intent = new Intent(UserProfileActivity.this, ChatEntryActivity.class);
        if (isSingleChat) {
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", chatOrUserId);
        } else {
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", false);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", chatOrUserId);
        }

        startActivityWithTitleOrPic(intent, cameraTitle, 0);
    }

    final void bindUser() {

        // The avatar is tagged "user_icon" before loading; ImageLoader also receives the gender
        // and the launch type.
        avatarView.setTag(R.id.view_tag, "user_icon");
        ImageLoader.displayImage(avatarView, this, user.icon, user.gender, type);

        roleView.setBackgroundResource(IconResolver.getStatusIcon(user.who, user.orgType, true));

        EmojiUtils.setEmojiText(nameView, user.getFullName());
        doudouNoView.setText(user.doudouNo);
        EmojiUtils.setEmojiText(descView, user.desc);

        // Row visibility depends on the same user, so it is recomputed after every bind.
        refreshVisibility();

    }

    /**
     * Later steps override earlier ones: the teacher check runs after the chat and timeline
     * choices so it can hide everything those steps enabled, and the pending panels are decided
     * last.
     */
    final void refreshVisibility() {

        // A deleted user gets only the deleted hint; the pending panels are left as they were.
        if (user.deleted) {
            chatLayout.setVisibility(View.GONE);
            timelineLayout.setVisibility(View.GONE);
            friendLayout.setVisibility(View.GONE);
            deletedHintView.setVisibility(View.VISIBLE);
        } else {
            Profile profile = ProfileDao.getProfile();

            // When chat is not allowed and who is not 9, a friend row may be offered instead of
            // chat; e.g. a non-teacher of a type other than 2 who is not the viewer gets the
            // friend row, and chat is hidden.
            if (!profile.canSendChatTo(user) && user.who != 9) {

                if (user.type != 2 && !user.id.equals(profile.id)) {

                    updateFriendButton();
                    // For a teacher the friend row keeps whatever visibility it already had.
                    if (user != null && !user.isTeacher()) {
                        friendLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    friendLayout.setVisibility(View.GONE);
                }
                chatLayout.setVisibility(View.GONE);
            } else {
                chatLayout.setVisibility(View.VISIBLE);
                friendLayout.setVisibility(View.GONE);
            }

            if (profile.canSeeTimelineOf(user)) {
                timelineLayout.setVisibility(View.VISIBLE);
            } else {
                timelineLayout.setVisibility(View.GONE);
            }

            // A teacher not in charge of the profile's clsUserId loses the chat, timeline and
            // friend rows regardless of the checks above.
            if (user.isTeacher() && !user.isChargeOf(profile.clsUserId)) {
                chatLayout.setVisibility(View.GONE);
                timelineLayout.setVisibility(View.GONE);
                friendLayout.setVisibility(View.GONE);
            }

            // The stored connection between the current account and this user decides the pending
            // panels.
            Connection cn = ConnectionDao.getConnection(AccountDao.getCurrentAccount().userid, user.id);
            // All three conditions are needed: an accept flag from the extras, and a connection
            // that is pending but not yet active.
            if (!TextUtils.isEmpty(acceptFlag) && cn != null && cn.pending && !cn.active) {
                findViewById(R.id.line_layout).setVisibility(View.GONE);
                pendingPanel.setVisibility(View.VISIBLE);
                acceptPanel.setVisibility(View.VISIBLE);
            } else {
                pendingPanel.setVisibility(View.GONE);
                acceptPanel.setVisibility(View.GONE);
            }
        }
    }

    //好友 跟随按钮
    private void updateFriendButton() {

        // Refills friendIds before checking membership.
        loadFriendIds();

        // Membership decides the look: a friend gets the old selector and the friend_ok text,
        // anyone else the add_friend prompt.
        if (friendIds != null && friendIds.size() > 0&&friendIds.contains(user.id)) {
            friendLayout.setBackgroundResource(R.drawable.btn_setting_selector_old);
            friendLabel.setText(getResources().getString(R.string.friend_ok));
        } else {
            friendLayout.setBackgroundResource(R.drawable.btn_setting_selector);
            friendLabel.setText(getResources().getString(R.string.add_friend));
        }

    }

    private void findViews() {
        avatarView = (ImageView) findViewById(R.id.leading_image);
        roleView = (ImageView) findViewById(R.id.role_image_view);
        nameView = (TextView) findViewById(R.id.title_text_view);
        doudouNoView = (TextView) findViewById(R.id.doudou_no_view);
        descView = (TextView) findViewById(R.id.desc_view);
        timelineLayout = (RelativeLayout) findViewById(R.id.timeline_layout);
        chatLayout = (RelativeLayout) findViewById(R.id.send_message_layout_profile);
        friendLayout = (RelativeLayout) findViewById(R.id.add_to_friend_layout);
        friendLabel = (TextView) findViewById(R.id.send_message_view_profile);
        deletedHintView = (TextView) findViewById(R.id.deleted_hint_view);
        acceptPanel = findViewById(R.id.acceptpanel);
        pendingPanel = findViewById(R.id.pending_layout);
        // The label is filled only when the user was found locally; otherwise it keeps its layout
        // text.
        TextView pendingLabel = (TextView) findViewById(R.id.pending_label);
        if (user != null) {
            pendingLabel.setText(getString(R.string.friend_request, user.name));
        }
        acceptButton = (Button) findViewById(R.id.accept_button);
        rejectButton = (Button) findViewById(R.id.reject_button);
        // Accept and reject buttons get their listeners here, before any panel is shown.
        acceptButton.setOnClickListener(new ProfileButtonOneListener(this));
        rejectButton.setOnClickListener(new ProfileButtonTwoListener(this));
    }

    private void initTitleBar() {
        // Stored for later use as the title passed by startChatEntry.
        cameraTitle = getString(R.string.profile);
        TitleActionBar titleActionBar = (TitleActionBar) findViewById(R.id.title_action_bar);
        // Without a title bar the activity closes, but onCreate still goes on to findViews.
        if (titleActionBar == null) {
            finish();
        } else {
            titleActionBar.configure(3, fromFlag, titlePicId, cameraTitle, null);
            titleActionBar.setTitleActionBarListener(new ProfileToolbarListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while the user is still unknown, fetching just this one id;
        // ProfileRefreshCallback handles the result.
        if (user == null) {
            Set<String> userIds = new HashSet<String>();
            userIds.add(userId);
            this.trackThread(TaskUtils.start(new ProfileBlockTask(this, userIds), new ProfileRefreshCallback(this)));
        }
    }

    /**
     * Asks the server for this user's connection; the task is tracked through trackThread and
     * answered in ProfileRetryCallback.
     */
    final void loadConnection() {
        ConnectionQueryRequest request = new ConnectionQueryRequest(userId, ConnectionQueryType.GET_USER_CONNECTION);
        this.trackThread(TaskUtils.start(request, new ProfileRetryCallback(this)));
    }

    //监听系统返回键盘按钮
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity finishes itself and plays the
        // slide-right transition.
        finish();
        this.overridePendingTransition(R.anim.pull_right_in, R.anim.push_right_out);
    }

    /**
     * Sends any action code for the given friend id; ProfileBackgroundCallback receives the
     * result.
     */
    public void sendConnectionRequest(String friendId, int action) {
        ConnectionActionRequest request = new ConnectionActionRequest(friendId, action);
        this.trackThread(TaskUtils.start(request, new ProfileBackgroundCallback(this)));
    }


    /**
     * Reads the current user's stored connections and appends the friend id of each one that is
     * active or not pending, so only requests that are pending and inactive are left out; e.g.
     * pending true with active false is skipped. The current user's own id is appended last, and
     * the shared list is returned.
     */
    public List loadFriendIds() {

        // Selects rows whose user_id equals the current user id, converted to a string for the
        // query argument.
        List<Connection> connection = ConnectionDao.queryList(Connection.class, false, "user_id=?", new String[]{String.valueOf(AccountDao.getCurrentUserId())}, null, null, null, null);
        if (connection != null) {
            for (int i = 0; i < connection.size(); i++) {
                Connection friend = connection.get(i);
                if (friend != null && (!friend.pending || friend.active)) {
                    friendIds.add(friend.friendId);
                }
            }
        }

        friendIds.add(AccountDao.getCurrentUserId());
        return friendIds;
    }

    /**
     * Sends action 103 for this profile's user; AcceptConnectionCallback handles the reply. Unlike
     * the other requests here, the task is not passed to trackThread.
     */
    final void requestAccept() {
        ConnectionActionRequest request = new ConnectionActionRequest(userId, 103);
        TaskUtils.start(request, new AcceptConnectionCallback(this));
    }

    /**
     * Sends action 104 for this profile's user, handled by ProfileDeleteCallback.
     */
    final void requestReject() {
        ConnectionActionRequest request = new ConnectionActionRequest(userId, 104);
        TaskUtils.start(request, new ProfileDeleteCallback(this));

    }
}
