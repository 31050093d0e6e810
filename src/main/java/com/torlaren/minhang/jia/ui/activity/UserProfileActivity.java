/*
 * Shows another user's profile and decides which actions (send message, view timeline, add friend,
 * accept or reject a pending request) the current account may take on it. onCreate reads the user
 * id and flags from the launching intent, looks the user up in the local UserDao cache, binds the
 * views, and fills them through setUIValue, which ends in checkUserLimit. When the user is not
 * cached, onResume fetches them over the network and fills the UI on success. Network work runs
 * through TaskUtil.executeProtocol, and each completion callback re-reads the DAOs and adjusts
 * view visibility. The add-friend button keeps repeat requests out of the shared sharedId list.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ActivityDao;
import com.torlaren.minhang.jia.dao.AreaDao;
import com.torlaren.minhang.jia.dao.ChatDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Area;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionAddOrRemoveProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Most visibility decisions are made twice: once from cached data in checkUserLimit, and again in
 * protocol callbacks once the server has answered.
 */
public class UserProfileActivity extends BaseActivity {

    private TextView mTvUserName;
    private TextView mTvUserNumber;

    private ImageView mIvUserIcon;
    private ImageView mIvUserCover;

    private TextView mTvUserDesc;

    private RelativeLayout mRlViewTimeline;
    private RelativeLayout mRlSendMessage;
    private RelativeLayout mRlAddFriend;
    private TextView mTvAdd;
    private TextView mTvDeletedUser;

    private TextView mAccountLable;

    private Button mAcceptBtn, mUnAcceptBtn;

    /**
     * Profile user id taken from the "com.torlaren.minhang.jia.String" extra; every protocol and
     * DAO lookup here is keyed on it.
     */
    private String mUserId;
    /**
     * Cached user record; stays null until UserDao has it, which makes onResume fetch it remotely.
     */
    private User mUser;
    /**
     * Connection from the current account to this user, re-read after each successful
     * getUserConnection.
     */
    private Connection mConnection;
    /** True while the success path of getUserConnection refreshes the fields. */
    private boolean mInConnectionResult;

    /**
     * Org type passed in by the caller; 1 and 3 hide the account-number label, and the value is
     * also handed to the icon loader.
     */
    private int userOrgType;

    /**
     * Request code passed to ConnectionAddOrRemoveProtocol when the add-friend button is tapped.
     */
    private int type = 101;
    /** 好友及已申请的用户ID **/
    private List<String> sharedId = new ArrayList<String>();

    private View mFriend_dispaly;
    private View mFriend_info_view;

    /**
     * Any non-empty value allows the accept/reject panel to appear, provided the cached connection
     * is pending and not active.
     */
    private String accept_flag;
    private boolean isFromChat;
    /**
     * Written by acceptFriend; checkUserLimit uses its own local variable of the same name, which
     * hides this field.
     */
    private Connection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_info_activity);

        // With no extras nothing is bound and the activity just finishes; mUserId is preset to ""
        // so it is never null after this point.
        Bundle bundle = getIntent().getExtras();
        mUserId = "";
        if (bundle == null) {
            finish();
        } else {
            mUserId = bundle.getString("com.torlaren.minhang.jia.String");
            Log.e("qxf", "" + mUserId);
            accept_flag = bundle.getString("accept_flag");
            String push_flag = bundle.getString("push_flag");
            userOrgType = bundle.getInt("com.torlaren.minhang.jia.Int");
            isFromChat = bundle.getBoolean("com.torlaren.minhang.jia.chat_profile",false);

            mAccountLable = (TextView)findViewById(R.id.num_label);
            // The returned list is discarded; only the call itself happens here.
            ActivityDao.getAll("friends");
            mUser = UserDao.getUserByID(mUserId);
            // Connection state only matters for parents, so only they trigger the remote
            // connection and common-friends requests at startup.
            if (mUser != null && mUser.isParent()){
                getUserConnection();
                getCommonFriends(mUserId);
            }
            setTitleBar();
            // Views must be bound before setUIValue and setAllListeners touch them, so this order
            // cannot change.
            setMainViews();
            setAllListeners();
            // When opened from a push ("push" flag), the cached data is not drawn here.
            if (mUser != null && !"push".equals(push_flag)) {
                setUIValue();
            }
            if(userOrgType == 3 || userOrgType == 1){
                mAccountLable.setVisibility(View.GONE);
            }else{
                mAccountLable.setVisibility(View.VISIBLE);
            }

        }
    }

    private void setAllListeners() {
        mIvUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no icon URL there is nothing to enlarge, so the tap is ignored.
                if (mUser == null || mUser.icon == null || mUser.icon.length() <= 0) {
                    return;
                }
                Intent intent = new Intent(UserProfileActivity.this, PhotoViewActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", mUser.icon);
                intent.putExtra("com.torlaren.minhang.jia.Type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_photoview_zoom_enter, R.anim.anim_splash_fade_out);
            }
        });


        mRlViewTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent timeline = new Intent(UserProfileActivity.this, UserTimelineActivity.class);
                timeline.putExtra("userprofile_timeline", true);
                // mUser is dereferenced without a check; the row is only usable once setUIValue
                // has run.
                timeline.putExtra("com.torlaren.minhang.jia.String", mUser.id);
                startActivityWithTitle(timeline, curTitle);
            }
        });

        mRlSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns RESULT_OK with "close" to the caller before this screen finishes.
                intent.putExtra("com.torlaren.minhang.jia.String", "close");
                setResult(RESULT_OK, intent);

                // An existing chat is opened by its chat id; otherwise the user id is passed so a
                // one-to-one chat can be started.
                Chat chat = ChatDao.getChatByUserId(mUser.id);
                if (chat != null) {
                    startChatActivity(chat.id, false);
                } else {
                    startChatActivity(mUser.id, true);
                }
                finish();
            }
        });

        mRlAddFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both branches call addUser only when mUser.id is not already listed, then record
                // it, so repeated taps send a single request. The empty-list branch exists because
                // contains on an empty list would also be false.
                if (sharedId != null && sharedId.size() > 0) {
                    if (!sharedId.contains(mUser.id)) {
                        addUser(mUser.id, type);
                        sharedId.add(mUser.id);
                    }
                } else {
                    addUser(mUser.id, type);
                    sharedId.add(mUser.id);
                }
            }
        });
    }

    private void startChatActivity(String chatId, boolean isUser) {
        Intent intent = new Intent(UserProfileActivity.this, ChatEntryActivity.class);
        // isUser decides whether the id goes under the single_user_id key or the chat_id key; the
        // single_flag extra carries the same boolean in both cases.
        if (isUser) {
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", isUser);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", chatId);
        } else {
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", isUser);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", chatId);
        }
        startActivityWithTitle(intent, curTitle, 0);
    }

    private void setUIValue() {
        ImageLoader.loadUserIcon(mIvUserIcon,this,mUser.icon,mUser.gender,userOrgType);

        // Branches are checked in order and the first match sets the cover. For example, who == 1
        // with orgType == 3 gets the parent cover, because that test comes before the teacher
        // test. If no branch matches, the background is left unchanged.
        if (mUser.who == 11 || mUser.orgType == 1) {
            mIvUserCover.setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);
        } else if (mUser.who == 1 || mUser.who == 2 || mUser.who == 0) {
            mIvUserCover.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_l);
        } else if (mUser.who == 10 || mUser.orgType == 3) {
            mIvUserCover.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);
        } else if (mUser.who == 12) {
            mIvUserCover.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
        } else if (mUser.who == 9) {
            mIvUserCover.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
        }

        // EmotionManager.dealContent is used for the name and description so emotion markup in
        // them is rendered rather than shown as raw text.
        EmotionManager.dealContent(mTvUserName, mUser.getFullName());
        mTvUserNumber.setText(mUser.doudouNo);

        Area area = AreaDao.getAreaByCode(mUser.area);
        if (area != null && area.pcode != null && area.pcode.length() != 0) {
            Area provinceArea = AreaDao.getAreaByCode(area.pcode);
            if (provinceArea != null && provinceArea.name != null && provinceArea.name.length() != 0) {
                String region = provinceArea.name + area.name;
            }
        }

        EmotionManager.dealContent(mTvUserDesc, mUser.desc);

        checkUserLimit();
    }

    /**
     * Sets the visibility of every action row from the cached user, the current Profile, and the
     * cached connection. A deleted user hides every action and shows only the deleted notice.
     */
    private void checkUserLimit() {

        if (mUser.deleted) {
            mRlSendMessage.setVisibility(View.GONE);
            mRlViewTimeline.setVisibility(View.GONE);
            mRlAddFriend.setVisibility(View.GONE);
            mTvDeletedUser.setVisibility(View.VISIBLE);

        } else {
            Profile p = ProfileDao.getCurrent();
            boolean canSendChat = p.canSendChatTo(mUser);
            // When chat is not allowed (and who is not 9), the add button is offered unless the
            // user has type 2, is the current profile itself, or is a teacher. The message row is
            // hidden in every such case.
            if (!canSendChat && mUser.who != 9) {
                if (mUser.type != 2 && !mUser.id.equals(p.id)) {
                    initAddBtnViews();
                    if (mUser != null && !mUser.isTeacher()) {
                        mRlAddFriend.setVisibility(View.VISIBLE);
                    }
                } else {
                    mRlAddFriend.setVisibility(View.GONE);
                }

                mRlSendMessage.setVisibility(View.GONE);
            } else {

                mRlSendMessage.setVisibility(View.VISIBLE);
                mRlAddFriend.setVisibility(View.GONE);

            }

            // Timeline visibility is decided separately from chat permission.
            boolean canTl = p.canSeeTimelineOf(mUser);
            if (canTl) {

                mRlViewTimeline.setVisibility(View.VISIBLE);

            } else {

                mRlViewTimeline.setVisibility(View.GONE);

            }
            if (mUser.isParent()) {
                // getUserConnection's success path calls setUIValue, which lands back here. The
                // flag stops that path from issuing the request again, which would otherwise
                // repeat endlessly.
                if (!mInConnectionResult) {
                    getUserConnection();
                }
            } else if (mUser.isTeacher() && !mUser.isChargeOf(p.clsUserId)) {
                mRlSendMessage.setVisibility(View.GONE);
                mRlViewTimeline.setVisibility(View.GONE);
                mRlAddFriend.setVisibility(View.GONE);
            }
            /* 有待处理的好友申请时显示接受/拒绝 */
            Account a = AccountDao.getCurrent();
            Connection connection = ConnectionDao.getConnection(a.userid, mUser.id);
            // The accept/reject panel shows only for an incoming request: accept_flag set and a
            // connection that is pending but not yet active. The divider line is hidden while the
            // panel is visible.
            if (!TextUtils.isEmpty(accept_flag) && connection != null && connection.pending && !connection.active) {
                findViewById(R.id.view_line_friend).setVisibility(View.GONE);
                mFriend_dispaly.setVisibility(View.VISIBLE);
                mFriend_info_view.setVisibility(View.VISIBLE);
            } else {
                mFriend_dispaly.setVisibility(View.GONE);
                mFriend_info_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows "waiting" in gray when mUser.id is already in sharedId, otherwise the blue "add
     * friends" state.
     */
    private void initAddBtnViews() {
        // getShareId appends to sharedId without clearing it, so ids can appear more than once;
        // contains checks are unaffected.
        getShareId();
        if (sharedId != null && sharedId.size() > 0) {
            if (sharedId.contains(mUser.id)) {
                mRlAddFriend.setBackgroundResource(R.drawable.shape_gray_corners_button_normal);
                mTvAdd.setText(getResources().getString(R.string.waiting_pass));
            } else {
                mRlAddFriend.setBackgroundResource(R.drawable.shape_blue_corners_button_selector);
                mTvAdd.setText(getResources().getString(R.string.add_friends));
            }
        } else {
            mRlAddFriend.setBackgroundResource(R.drawable.shape_blue_corners_button_selector);
            mTvAdd.setText(getResources().getString(R.string.add_friends));
        }
    }

    private void setMainViews() {
        mIvUserIcon = (ImageView) findViewById(R.id.user_icon);
        mIvUserCover = (ImageView) findViewById(R.id.user_icon_cover);

        mTvUserName = (TextView) findViewById(R.id.user_profile_display_name);
        mTvUserNumber = (TextView) findViewById(R.id.user_profile_display_num);
        mTvUserDesc = (TextView) findViewById(R.id.user_profile_display_desc);
        mRlViewTimeline = (RelativeLayout) findViewById(R.id.view_timeline);
        mRlSendMessage = (RelativeLayout) findViewById(R.id.send_message_container);
        mRlAddFriend = (RelativeLayout) findViewById(R.id.add_container);
        mTvAdd = (TextView) findViewById(R.id.add_text);
        mTvDeletedUser = (TextView) findViewById(R.id.user_delete_text);

        mFriend_info_view = (View) findViewById(R.id.accept_view);
        mFriend_dispaly = (View) findViewById(R.id.friend_view);
        TextView friend_info = (TextView) findViewById(R.id.accept_info);
        if (mUser != null) {
            // The accept-prompt text needs the user's name, so it is filled only when the user was
            // already cached.
            friend_info.setText(getString(R.string.accetp_info,mUser.name));
        }
        mAcceptBtn = (Button) findViewById(R.id.accept_friend);
        mUnAcceptBtn = (Button) findViewById(R.id.unaccept_friend);
        mAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptFriend();
            }
        });
        mUnAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectFriend();
            }
        });

    }

    private void setTitleBar() {
        curTitle = getString(R.string.detail_profile);
        TitleActionBar titleActionBar = (TitleActionBar) findViewById(R.id.user_profile_title);
        // Without the title bar the screen cannot be built, so it finishes. Only the LEFT button
        // is handled.
        if (titleActionBar == null) {
            finish();
        } else {
            titleActionBar.setTitleActionBar(3, preTitle,
                    preTitlePicId, curTitle, null);
            titleActionBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
                @Override
                public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                    if (clicked == TitleActionBar.TitleButton.LEFT) {
                        onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while the user is still unknown, fetching just that one id.
        if (mUser == null) {
            Set<String> userIds = new HashSet<>();
            userIds.add(mUserId);
            TaskUtil.TaskThread th = TaskUtil.executeProtocol(new FetchUserTask(userIds), new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int errorCode, HztException exception) {
                    // On success the record is re-read from UserDao, on the assumption that the
                    // fetch stored it there. On failure the screen closes if the user is still
                    // missing.
                    if (errorCode == 0) {
                        mUser = UserDao.getUserByID(mUserId);
                        if (mUser != null) {
                            setUIValue();
                        }
                    } else {
                        if (mUser == null) {
                            finish();
                        }
                    }
                }
            });
            // The task thread is registered with BaseActivity.
            registerThread(th);
        }
    }

    /**
     * Asks the server for the connection between the current account and mUserId, then sets the
     * message and add rows. Error code 50000 leaves the UI untouched.
     */
    private void getUserConnection() {
        ConnectionProtocol protocol = new ConnectionProtocol(mUserId, ConnectionProtocol.ConnectionType.GET_USER_CONNECTION);
        TaskUtil.TaskThread th = TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {

                if (errorCode == 50000) {
                    // 不做处理
                } else if (errorCode == 0) {
                    // The flag is set only around setUIValue so the nested checkUserLimit skips
                    // its own getUserConnection call.
                    mInConnectionResult = true;
                    setUIValue();
                    mInConnectionResult = false;
                    // The visibility set here runs after setUIValue, so it overrides whatever
                    // checkUserLimit chose. Messaging is allowed only for an existing, non-pending
                    // connection.
                    mConnection = ConnectionDao.getConnection(AccountDao.getCurrentUserId(), mUserId);
                    if (mConnection == null || mConnection.pending) {
                        mRlSendMessage.setVisibility(View.GONE);

                        initAddBtnViews();
                        if(!mUser.isTeacher())
                            mRlAddFriend.setVisibility(View.VISIBLE);
                    } else {
                        mRlSendMessage.setVisibility(View.VISIBLE);
                        mRlAddFriend.setVisibility(View.GONE);
                    }
                } else {

                    // On other errors it falls back to the same rule checkUserLimit uses when chat
                    // is not allowed: no messaging, and the add button for non-teachers who are
                    // neither type 2 nor the current profile.
                    Profile p = ProfileDao.getCurrent();
                    mRlSendMessage.setVisibility(View.GONE);
                    if (mUser.type != 2 && !mUser.id.equals(p.id)) {
                        initAddBtnViews();
                        if(!mUser.isTeacher())
                            mRlAddFriend.setVisibility(View.VISIBLE);
                    } else {
                        mRlAddFriend.setVisibility(View.GONE);
                    }
                }
            }
        });
        registerThread(th);
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then sets the slide-right transition for the closing animation.
        finish();
        overridePendingTransition(R.anim.pull_slide_right_in, R.anim.pull_slide_right_out);
    }

    /**
     * Sends the add request. Success switches the button to the gray "waiting" state, 403 shows
     * the friend-limit toast, and other codes go to onException. The caller already recorded the
     * id in sharedId before the reply arrives.
     */
    public void addUser(String waitUserId, int type) {
        AbstractProtocol categoryProtocol = new ConnectionAddOrRemoveProtocol(waitUserId, type);
        TaskUtil.TaskThread th = TaskUtil.executeProtocol(categoryProtocol, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {
                if (errorCode == 0) {

                    mRlAddFriend.setBackgroundResource(R.drawable.shape_gray_corners_button_normal);
                    mTvAdd.setText(getResources().getString(R.string.waiting_pass));

                } else if (errorCode == 403) {
                    activityToast.show(R.string.add_friend_limit, Toast.LENGTH_LONG);
                } else {
                    onException(errorCode, exception, -1);
                }
            }
        });
        registerThread(th);
    }

    /**
     * Collects the friend ids of the current account's connections that are not pending, or
     * pending but active (equivalently !pending || active), then adds the account's own id. After
     * one call the list is therefore never empty.
     */
    public List<String> getShareId() {
        List<Connection> connection = ConnectionDao.getAll(Connection.class, false,
                "user_id=?", new String[] { String.valueOf(AccountDao.getCurrentUserId()) },
                null, null, null, null);
        if (connection != null) {
            for (int i = 0; i < connection.size(); i++) {
                Connection cn = connection.get(i);
                // Example: pending=true, active=false is skipped; pending=false is kept whatever
                // its active value.
                if (cn != null && (!cn.pending || (cn.pending && cn.active))) {
                    sharedId.add(cn.friendId);
                }
            }
        }
        sharedId.add(AccountDao.getCurrentUserId());
        return sharedId;
    }

    /**
     * 接受好友申请
     */
    private void acceptFriend(){
        // Sends request code 103 for mUserId. On success it refreshes the connection from the
        // server and re-reads the cached connection and user. It then shows the divider and
        // message row and hides the request panel.
        AbstractProtocol p = new ConnectionAddOrRemoveProtocol(mUserId, 103);
        TaskUtil.executeProtocol(p, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {
                if (errorCode == 0) {
                    getUserConnection();
                    Log.e("qxf", errorCode + "friend");
                    connection = ConnectionDao.getConnection(AccountDao.getCurrentUserId(), mUserId);
                    mUser = UserDao.getUserByID(mUserId);
                    findViewById(R.id.view_line_friend).setVisibility(View.VISIBLE);
                    mRlSendMessage.setVisibility(View.VISIBLE);
                    mFriend_dispaly.setVisibility(View.GONE);
                    mFriend_info_view.setVisibility(View.GONE);
                } else if (errorCode == 403) {
                    // Unlike addUser, the friend-limit message here uses a short plain Toast.
                    Toast.makeText(UserProfileActivity.this,R.string.add_friend_limit,Toast.LENGTH_SHORT).show();
                } else {
                    onException(errorCode, exception, -1);
                }
            }
        });
    }

    /**
     * 拒绝好友申请
     */
    private void rejectFriend(){
        // Sends request code 104. On success the rows are recomputed from cached data, then the
        // screen closes.
        AbstractProtocol p = new ConnectionAddOrRemoveProtocol(mUserId, 104);
        TaskUtil.executeProtocol(p, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {
                if (errorCode == 0) {
                    checkUserLimit();
                    finish();
                } else {
                    onException(errorCode, exception, -1);
                }
            }
        });
    }
    /**
     * Requests friendId's connections (second argument false). On success it only reads them back
     * from ConnectionDao and logs how many there are.
     */
    private void getCommonFriends(final String friendId){
        ConnectionProtocol protocol = new ConnectionProtocol(friendId,false);
        TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {
                if (errorCode == 0) {
                    List<Connection>  connections = ConnectionDao.getUserConnections(friendId);
                    LogUtils.e("qxf",connections.size()+"1111");
                }
            }
        });
    }

    /**
     * Requests the current account's connections with the second argument true; the completion
     * callback does nothing.
     */
    private void getConnections(){
        Account a = AccountDao.getCurrent();
        String userId = a.userid;
        ConnectionProtocol  protocol = new ConnectionProtocol(userId,true);
        TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int errorCode, HztException exception) {

            }
        });
    }

    /** 获取用户档案任务 **/
    class FetchUserTask extends AbstractTask {
        /**
         * Ids to fetch; onResume passes a set holding only mUserId.
         */
        final Set<String> userId;

        private FetchUserTask(Set<String> userId) {
            this.userId = userId;
        }

        @Override
        public void execute() throws Exception {
            try {
                // Exceptions are caught and printed here, so execute itself does not throw them to
                // the task runner.
                UserProtocol.fetchUsers(userId, true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
