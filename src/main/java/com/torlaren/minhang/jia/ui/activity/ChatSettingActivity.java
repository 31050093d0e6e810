/*
 * Shows and edits the settings of one chat (one-to-one, group, or class/staff) or of a single user
 * opened from a member list. onCreate reads the intent extras, loads the Chat or User from local
 * DAOs, sets the title, builds the MemberEdit helper with an edit mode and wires every row;
 * onResume then fetches details from the server on first show or re-reads local data on later
 * returns, and updateViews decides which rows are visible. Delete, member removal, rename, name
 * visibility and history clearing each run a protocol through TaskUtil, update local DAOs in the
 * completion callback and report to the caller through setResult extras. The fields mChat,
 * mChatId, mUser, mIsFirst and isCleaned are shared state that these callbacks read and overwrite.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ChatDao;
import com.torlaren.minhang.jia.dao.ChatEntryDao;
import com.torlaren.minhang.jia.dao.ChatExtraDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.ChatEntry;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ChatProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.SpfUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.helpers.MemberEdit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen for one chat or one user; it implements the title bar listener so that the left title
 * button behaves like the back key.
 */
public class ChatSettingActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {

    /**
     * True until the first load finishes; onResume uses it to choose between a server fetch and a
     * plain local reload.
     */
    private boolean mIsFirst = true;
    /**
     * True when opened for a single user instead of a chat id; onActivityResult also sets it after
     * the chat-with screen returns a chat id, so that back reports that id.
     */
    private boolean mIsUser = false;
    private MemberEdit mMemberEditHelper;

    private String mChatId;
    private Chat mChat;
    private User mUser;
    /**
     * Holds "true", "false" or null when no choice is stored; it mirrors the per-chat shared
     * preference so that the server callback can read the latest choice.
     */
    private String mIsNameVisiable;
    /**
     * Only set when the intent flag marks a user; fetchUser reads it to download that user.
     */
    private String userId;

    private TitleActionBar mTitleActionBar;
    private View mEditView;
    private EditText mEditName;
    private CheckBox mChatNameVisiable;
    private Button mBtnDelete;
    private ScrollView mScrollView;
    private View mEditNameView;
    private View mSettingNameVisiableView;
    private View mCleanChatHistory;
    private TextView tvMemberEmpty;
    private ViewGroup mMembersViewGroup;
    public Handler mHandler = new Handler();
    /**
     * Becomes true after a successful history clear; each result intent built later carries it so
     * the caller can refresh its view of the chat.
     */
    private boolean isCleaned = false;
    private SpfUtil mSpfUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting_activity);

        // Flag inherited from BaseActivity; when it is set, none of the fields below are
        // initialised and every later step depends on them.
        if (mInitViewFail) {
            return;
        }
        // Preference file holding each chat's name-visibility choice under a key that ends with
        // the chat id.
        mSpfUtil = new SpfUtil(this, "com.torlaren.minhang.jia.namevisiable");

        // 从intent中取出chat对象和加载详细信息标志
        Bundle bundle = this.getIntent().getExtras();
        // With no extras, both mChat and mUser stay null, so the title falls back to the plain
        // text and updateViews hides the edit and delete rows.
        if (bundle != null) {
            mIsUser = bundle.getBoolean("com.torlaren.minhang.jia.flag");
            if (mIsUser) {
                userId = bundle.getString("com.torlaren.minhang.jia.String");
                mUser = UserDao.getUserByID(userId);
            } else {
                mChatId = bundle.getString("com.torlaren.minhang.jia.String");
                mChat = ChatDao.getChatByID(mChatId);
                // An unknown chat id closes the screen at once; the return stops view setup, which
                // would otherwise read a null chat.
                if (mChat == null) {
                    finish();
                    return;
                }
            }
        }

        // Same key format that the checkbox listener writes, so a stored choice is found again on
        // the next visit.
        String namekey = "com.torlaren.minhang.jia.namevisiable." + mChatId;
        mIsNameVisiable = mSpfUtil.getPrefsStr(namekey, null);

        // Class and staff chats start with the plain title; downloadChatMembers adds the count
        // once members arrive.
        if (isSystemChat()) {
            curTitle = getResources().getString(R.string.chat_setting_title);
        } else {
            if (mChat != null) {
                // Only type 1 chats show a member count: with 5 members the base title is followed
                // by the people string formatted with 5.
                if (mChat.type == 1) {
                    curTitle = getResources().getString(R.string.chat_setting_title) + String.format(getResources().getString(R.string.chat_setting_title_people), mChat.getMembers().size());
                } else {
                    curTitle = getResources().getString(R.string.chat_setting_title);
                }
            } else {
                curTitle = getResources().getString(R.string.chat_setting_title);
            }
        }
        mTitleActionBar = (TitleActionBar) findViewById(R.id.chat_setting_title);
        mTitleActionBar.setTitleActionBarListener(this);
        mTitleActionBar.setTitleActionBar(3, getResources().getString(R.string.common_back), preTitlePicId, curTitle, null);

        // Edit mode handed to MemberEdit: 1 for class/staff chats, 3 when the current account owns
        // the chat, 2 in every other case, including a null chat; onResume repeats the same
        // choice.
        int chatType = 2;
        if (isSystemChat()) {
            chatType = 1;
        } else {
            if (mChat != null && mChat.ownerId != null && mChat.ownerId.equals(AccountDao.getCurrentUserId())) {
                chatType = 3;
            } else {
                chatType = 2;
            }
        }
        mMembersViewGroup = (ViewGroup) findViewById(R.id.rl_members);
        mMemberEditHelper = new MemberEdit(this, this, mMembersViewGroup, chatType);

        tvMemberEmpty = (TextView) findViewById(R.id.tv_chat_member_empty);

        // 设置各个按钮的回掉函数
        setViews();

        // The member grid of a system chat stays hidden until the download callback decides
        // between the grid and the empty text.
        if (isSystemChat()) {
            mMembersViewGroup.setVisibility(View.GONE);
            //获取班级、员工所有成员
            downloadChatMembers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chat screens either fetch details once or reload from the database; user screens either
        // download the user or render the one already loaded.
        if (mChatId != null) {
            // 如果不是第一次回来，就不重新下载详细信息
            if (!mIsFirst) {
                // 重新获取chat
                mChat = ChatDao.getChatByID(mChatId);
                // A chat removed locally while another screen was open leaves the member grid as
                // it was, but the title and rows below are still refreshed.
                if (mChat != null) {
                    // 更改成员列表编辑模式
                    int chatType = 2;
                    if (isSystemChat()) {
                        chatType = 1;
                    } else {
                        if (mChat != null && mChat.ownerId != null && mChat.ownerId.equals(AccountDao.getCurrentUserId())) {
                            chatType = 3;
                        } else {
                            chatType = 2;
                        }
                    }
                    mMemberEditHelper.setEditType(chatType);

                    // A one-to-one chat lists only the other participant and passes no owner id.
                    if (mChat.type == 0) {
                        List<User> members = new ArrayList();
                        User other = mChat.getOther();
                        members.add(other);
                        mMemberEditHelper.populateMembersView(members, null);
                    } else {
                        mMemberEditHelper.populateMembersView(mChat.getMembers(), mChat.ownerId);
                    }
                }

                // Title recount after returning, since members may have been added or removed on
                // another screen.
                if (mChat != null && mChat.type == 1) {
                    curTitle = getResources().getString(R.string.chat_setting_title) + String.format(getResources().getString(R.string.chat_setting_title_people), mChat.getMembers().size());
                } else {
                    curTitle = getResources().getString(R.string.chat_setting_title);
                }
                mTitleActionBar.setMiddleText(curTitle);

                // 更新界面
                updateViews();
                mIsFirst = false;
            } else {
                // 获取聊天对象详细信息
                getChatDetails();
            }

        } else {
            // A user id with no local record is downloaded first; fetchUser then renders the grid
            // and runs updateViews itself.
            if (mIsUser && mUser == null) {
                fetchUser();
            } else {
                List<User> members = new ArrayList();
                members.add(mUser);
                mMemberEditHelper.populateMembersView(members, null);

                // 更新界面
                updateViews();
                mIsFirst = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a chat there is nothing to save or report, so back only closes.
        if (mChat == null) {
            super.onBackPressed();
        } else {
            // One-to-one and class chats have no editable name here, so back only reports whether
            // the history was cleared.
            if (mChat.type == 0 || mChat.isClassChat()) {
                if (isCleaned) {
                    Intent intentResult = new Intent();
                    intentResult.putExtra("com.torlaren.minhang.jia.String", mChatId);
                    intentResult.putExtra("isCleaned", isCleaned);
                    setResult(RESULT_OK, intentResult);
                }
                super.onBackPressed();
            } else {
                // 检查群组名称是否修改，如果修改，提交更新
                String newChatName = mEditName.getText().toString();
                // getText().toString() never returns null; any difference from the stored name
                // starts a rename, and modifyChatName finishes the screen from its callback, so
                // super.onBackPressed is skipped on this path.
                if (newChatName != null && !newChatName.equals(mChat.name)) {
                    modifyChatName(newChatName);
                } else {
                    // 返回不变
                    // 从群成员单聊页面过来的，特殊返回通知上一页面
                    if (mIsUser) {
                        // The caller gets the chat id back; with no chat id the result is
                        // RESULT_CANCELED, still carrying the intent.
                        Intent intentResult = new Intent();
                        intentResult.putExtra("com.torlaren.minhang.jia.String", mChatId);
                        if (mChatId != null) {
                            setResult(RESULT_OK, intentResult);
                        } else {
                            setResult(RESULT_CANCELED, intentResult);
                        }
                    } else if (isCleaned) {
                        Intent intentResult = new Intent();
                        intentResult.putExtra("com.torlaren.minhang.jia.String", mChatId);
                        intentResult.putExtra("isCleaned", isCleaned);
                        if (mChatId != null) {
                            setResult(RESULT_OK, intentResult);
                        }
                    }
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Class and staff chats share one behaviour: no name editing, no delete button, and members
     * downloaded on create.
     */
    private boolean isSystemChat() {
        return mChat != null && (mChat.isClassChat() || mChat.isStaffChat());
    }

    /**
     * Looks up each settings row and attaches its listener; it must run after mMemberEditHelper is
     * built, because the listeners call into it.
     */
    private void setViews() {
        // 触摸名称编辑区域时隐藏成员删除按钮
        mEditView = findViewById(R.id.ll_edit_name);
        mEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMemberEditHelper != null) {
                    mMemberEditHelper.hideDeleteView();
                }
                // Returning false leaves the touch unconsumed, so the name field and other
                // children still receive it.
                return false;
            }
        });

        mEditNameView = findViewById(R.id.settings_chat_name);
        TextView key = (TextView) mEditNameView.findViewById(R.id.setting_key);
        key.setText(R.string.chat_setting_name);
        mEditName = (EditText) mEditNameView.findViewById(R.id.setting_edit_value);
        // Focusing the name field also dismisses any member delete marks, whether focus came from
        // a touch or from the keyboard.
        mEditName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mMemberEditHelper != null) {
                    mMemberEditHelper.hideDeleteView();
                }
            }
        });

        mSettingNameVisiableView = findViewById(R.id.settings_chat_name_visiable);
        TextView keyname = (TextView) mSettingNameVisiableView.findViewById(R.id.setting_key);
        keyname.setText(R.string.chat_setting_name_visiable);
        View valueView = mSettingNameVisiableView.findViewById(R.id.setting_edit_value);
        // This row reuses the shared key/value layout, so the text field is hidden and the
        // checkbox is shown in its place.
        valueView.setVisibility(View.GONE);
        // 群聊天名显示或隐藏
        mChatNameVisiable = (CheckBox) mSettingNameVisiableView.findViewById(R.id.setting_name_btn);
        mChatNameVisiable.setVisibility(View.VISIBLE);
        // Each toggle writes the preference, updates the field that the server callback reads, and
        // then sends the choice to the server, in that order.
        mChatNameVisiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSpfUtil.putStringPrefs("com.torlaren.minhang.jia.namevisiable." + mChatId, isChecked ? "true" : "false");
                mIsNameVisiable = isChecked ? "true" : "false";
                setChatNameVisiable(isChecked);
            }
        });
        // Because the listener is attached first, restoring a stored "true" fires it, rewriting
        // the preference and sending the setting again; a stored "false" leaves the unchecked box
        // unchanged and fires nothing.
        if (mIsNameVisiable != null) {
            mChatNameVisiable.setChecked(mIsNameVisiable.equals("true"));
        }

        // 清除聊天记录
        mCleanChatHistory = findViewById(R.id.clean_chat_history);
        mCleanChatHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.showDialog(ChatSettingActivity.this, "清空聊天记录",
                        getString(R.string.chat_setting_clean_history_confirm), R.string.app_clean,
                        R.string.common_cancel, new AppDialog.OnClickListener() {
                            @Override
                            public void onDialogClick(final int nButtonId) {
                                // Only the confirm button clears the history; cancel or dismissal
                                // does nothing.
                                switch (nButtonId) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        cleanChatCache();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            }
        });

        // 删除和退出聊天室
        mBtnDelete = (Button) findViewById(R.id.btn_delete_chat);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text and whether anything happens depend on the chat; without a chat
                // the click is ignored.
                startDeleteDialog();
            }
        });
        mScrollView = (ScrollView) findViewById(R.id.chat_setting_content);
        mScrollView.setOnTouchListener(new ScrollViewOnTouchListener());
    }

    /**
     * 根据信息初始化界面
     */
    private void updateViews() {
        // 如果chat为null直接隐藏界面
        if (mChat == null) {
            mEditView.setVisibility(View.GONE);
        } else {
            // 针对类型初始化
            if (mChat.type == 0) {
                mEditView.setVisibility(View.VISIBLE);
                mEditNameView.setVisibility(View.GONE);
                mSettingNameVisiableView.setVisibility(View.GONE);
                mCleanChatHistory.setVisibility(View.VISIBLE);
            } else if (isSystemChat()) {
                mEditView.setVisibility(View.VISIBLE);
                mEditNameView.setVisibility(View.GONE);
                mSettingNameVisiableView.setVisibility(View.VISIBLE);
                mCleanChatHistory.setVisibility(View.VISIBLE);
            } else {
                mEditView.setVisibility(View.VISIBLE);
                mEditNameView.setVisibility(View.VISIBLE);
                mSettingNameVisiableView.setVisibility(View.VISIBLE);
                mCleanChatHistory.setVisibility(View.VISIBLE);
                // An empty or null name leaves the field blank with the default hint, so pressing
                // back compares "" with the stored name.
                if (mChat.name != null && mChat.name.length() > 0) {
                    EmotionManager.dealContent(mEditName, mChat.name);
                } else {
                    mEditName.setHint(R.string.chat_setting_name_default);
                }
            }
        }

        // Only non-system chats can be deleted or left from this screen.
        if (mChat == null) {
            mBtnDelete.setVisibility(View.GONE);
        } else {
            if (isSystemChat()) {
                mBtnDelete.setVisibility(View.GONE);
            } else {
                mBtnDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One-to-one chats get the clean-record wording and others the delete wording, but the confirm
     * button always calls deleteChat, and any other button dismisses the member delete marks.
     */
    private void startDeleteDialog() {
        if (mChat == null) {
            return;
        }
        int nResId = R.string.chat_setting_delete_chat_tip;
        if (mChat.type == 0) {
            nResId = R.string.chat_setting_confirm_clean_record;
        }
        UiUtils.showDialog(this, "提示", getString(nResId), R.string.app_ok, R.string.common_cancel,
                new AppDialog.OnClickListener() {
                    @Override
                    public void onDialogClick(final int nButtonId) {
                        switch (nButtonId) {
                            case DialogInterface.BUTTON_POSITIVE:
                                deleteChat();
                                break;
                            default:
                                if (mMemberEditHelper != null) {
                                    mMemberEditHelper.hideDeleteView();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * 强制隐藏软键盘
     */
    public void hideSoftKeypad() {
        // The keyboard is hidden through the name field's window token, and only while an input
        // method is active.
        if (mEditView != null) {
            InputMethodManager imm = (InputMethodManager) mEditName.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
            }
        }
    }


    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        // Only the left button has an action; it goes through onBackPressed, so a changed name is
        // still saved.
        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentParent) {
        // Request 34 is the chat-with screen started below; "forbid" is passed straight up to the
        // caller, and any other value becomes the chat id this screen works on.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 34:
                    if (intentParent != null) {
                        String strChatId = intentParent.getStringExtra("com.torlaren.minhang.jia.String");
                        if (strChatId.equals("forbid")) {
                            Intent intentResult = new Intent();
                            intentResult.putExtra("com.torlaren.minhang.jia.String", "forbid");
                            setResult(RESULT_OK, intentResult);
                            finish();
                        } else {
                            mChatId = strChatId;
                            mChat = ChatDao.getChatByID(mChatId);
                            mIsUser = true;
                        }
                    }
                    break;
                // Any non-null result for request 35 closes this screen with "close" so the caller
                // closes as well.
                case 35:
                    if (intentParent != null) {
                        Intent intentResult = new Intent();
                        intentResult.putExtra("com.torlaren.minhang.jia.String", "close");
                        setResult(RESULT_OK, intentResult);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 跳转到聊天对象详情界面
     */
    public void startChatWithActivity() {
        // Opens the chat-with screen with type extra 2, passing the user id with flag true or the
        // chat id with flag false, and awaits request code 34.
        Intent intent = new Intent(this, ChatWithActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", 2);
        if (mIsUser) {
            intent.putExtra("com.torlaren.minhang.jia.String", mUser.id);
            intent.putExtra("com.torlaren.minhang.jia.flag", true);
        } else {
            intent.putExtra("com.torlaren.minhang.jia.String", mChatId);
            intent.putExtra("com.torlaren.minhang.jia.flag", false);
        }
        startActivityForResultWithTitle(intent, 34, curTitle);
    }

    /**
     * Downloads members of a class or staff chat, then reloads the chat from the database only on
     * success; with a chat present, the grid or the empty-members text is shown depending on
     * whether any members came back.
     */
    private void downloadChatMembers() {
        ChatProtocol protocolWithChatId = ChatProtocol.getChatMember(mChatId);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocolWithChatId, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int nErrorCode, HztException e) {
                closeProgressLayer();
                if (nErrorCode == 0) {
                    //获取群组
                    mChat = ChatDao.getChatByID(mChatId);
                }
                if (mChat != null) {
                    List<User> users = mChat.getMembers();
                    if (users != null && users.size() > 0) {
                        mMembersViewGroup.setVisibility(View.VISIBLE);
                        tvMemberEmpty.setVisibility(View.GONE);
                        mMemberEditHelper.populateMembersView(users, null);
                        // The count is taken from the members field and not from getMembers, and
                        // the title is left unchanged when it is empty.
                        if (mChat.members != null && mChat.members.size() > 0) {
                            curTitle = getResources().getString(R.string.chat_setting_title) + String.format(getResources().getString(R.string.chat_setting_title_people), mChat.members.size());
                            mTitleActionBar.setMiddleText(curTitle);
                        }
                    } else {
                        mMembersViewGroup.setVisibility(View.GONE);
                        tvMemberEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The thread is registered with the base activity before the progress layer is shown; the
        // callback closes the layer on every outcome.
        registerThread(thread);
        showProgressLayer(getString(R.string.common_processing));
    }

    /**
     * Deletes or leaves the chat on the server; a 0 or 403 reply removes the local chat, both
     * extra kinds and all entries, then closes with "close", while any other code only closes the
     * progress layer.
     */
    private void deleteChat() {
        ChatProtocol protocolWithChatId = ChatProtocol.deleteChat(mChatId);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocolWithChatId, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int nErrorCode, HztException e) {
                closeProgressLayer();
                if (nErrorCode == 0) {
                    ChatDao.deleteChatById(mChatId);
                    ChatExtraDao.removeByChatId(mChatId, 1);
                    ChatExtraDao.removeByChatId(mChatId, 2);
                    ChatEntryDao.deleteChatEntryByChatId(mChatId);
                    Intent intentResult = new Intent();
                    intentResult.putExtra("com.torlaren.minhang.jia.String", "close");
                    setResult(RESULT_OK, intentResult);
                    finish();
                } else if (nErrorCode == 403) {
                    ChatDao.deleteChatById(mChatId);
                    ChatExtraDao.removeByChatId(mChatId, 1);
                    ChatExtraDao.removeByChatId(mChatId, 2);
                    ChatEntryDao.deleteChatEntryByChatId(mChatId);
                    Intent intentResult = new Intent();
                    intentResult.putExtra("com.torlaren.minhang.jia.String", "close");
                    setResult(RESULT_OK, intentResult);
                    finish();
                }
            }
        });
        registerThread(thread);
        showProgressLayer(getString(R.string.common_net_delete));
    }

    /**
     * Removes one member on the server and, on success, reloads the chat, redraws the grid with
     * the owner id and recounts the title; nothing is sent when there is no chat id.
     */
    public void deleteChatMember(final String user_id) {
        if (mChatId != null) {
            ChatProtocol protocolWithChatId = ChatProtocol.deleteChatMember(mChatId, user_id);
            TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocolWithChatId, new TaskUtil.ProtocolCompletion() {

                @Override
                public void onComplete(int nErrorCode, HztException e) {
                    if (nErrorCode == 0) {
                        // 重新获取chat
                        mChat = ChatDao.getChatByID(mChatId);
                        mMemberEditHelper.populateMembersView(mChat.getMembers(), mChat.ownerId);
                        closeProgressLayer();
                        if (mChat != null && mChat.type == 1) {
                            curTitle = getResources().getString(R.string.chat_setting_title) + String.format(getResources().getString(R.string.chat_setting_title_people), mChat.getMembers().size());
                        } else {
                            curTitle = getResources().getString(R.string.chat_setting_title);
                        }
                        mTitleActionBar.setMiddleText(curTitle);
                    } else {
                        closeProgressLayer();
                    }
                }
            });
            registerThread(thread);
            showProgressLayer(getString(R.string.common_net_delete));
        }
    }

    /**
     * Sends the new name; the callback finishes the screen for every reply code, saving the name
     * on success and returning "forbid" on 403.
     */
    private void modifyChatName(final String chat_name) {
        if (mChatId != null) {
            ChatProtocol protocolWithChatId = ChatProtocol.modifyChatName(mChatId, chat_name);
            TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocolWithChatId, new TaskUtil.ProtocolCompletion() {

                @Override
                public void onComplete(int nErrorCode, HztException e) {
                    closeProgressLayer();
                    if (nErrorCode == 0) {
                        // The name is read from the field again when the reply arrives, not taken
                        // from the chat_name argument.
                        mChat.name = mEditName.getText().toString();
                        ChatDao.update(mChat);
                        if (mIsUser) {
                            Intent intentResult = new Intent();
                            intentResult.putExtra("com.torlaren.minhang.jia.String", mChatId);
                            if (isCleaned) {
                                intentResult.putExtra("isCleaned", isCleaned);
                            }

                            if (mChatId != null) {
                                setResult(RESULT_OK, intentResult);
                            }
                        } else if (isCleaned) {
                            Intent intentResult = new Intent();
                            intentResult.putExtra("com.torlaren.minhang.jia.String", mChatId);
                            intentResult.putExtra("isCleaned", isCleaned);

                            if (mChatId != null) {
                                setResult(RESULT_OK, intentResult);
                            }
                        }
                    } else if (nErrorCode == 403) {
                        Intent intentResult = new Intent();
                        intentResult.putExtra("com.torlaren.minhang.jia.String", "forbid");

                        if (isCleaned) {
                            intentResult.putExtra("isCleaned", isCleaned);
                        }

                        setResult(RESULT_OK, intentResult);
                        // On 403 a kicked entry is inserted locally for this chat, using the owner
                        // id from the cached chat.
                        ChatEntryDao.insertKickedChatEntry(mChatId, mChat.ownerId);
                    }

                    finish();
                }
            });
            registerThread(thread);
            showProgressLayer("请稍后...");
        }
    }

    /**
     * Fetches chat details on first show; 403 records a kicked entry and returns "forbid", while
     * any other reply, failures included, redraws from the database and clears mIsFirst.
     */
    private void getChatDetails() {
        if (mChatId != null) {
            ChatProtocol protocolWithChatId = ChatProtocol.getChatDetail(mChatId);
            TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocolWithChatId, new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int nErrorCode, HztException e) {
                    closeProgressLayer();
                    if (nErrorCode == 403) {
                        ChatEntryDao.insertKickedChatEntry(mChatId, mChat.ownerId);
                        Intent intentResult = new Intent();
                        intentResult.putExtra("com.torlaren.minhang.jia.String", "forbid");
                        setResult(RESULT_OK, intentResult);
                        finish();
                    } else {
                        // 重新获取chat
                        mChat = ChatDao.getChatByID(mChatId);
                        if (mChat != null) {
                            if (mChat.type == 0) {
                                List<User> users = new ArrayList();
                                User user = mChat.getOther();
                                users.add(user);
                                mMemberEditHelper.populateMembersView(users, null);
                            } else {
                                mMemberEditHelper.populateMembersView(mChat.getMembers(), mChat.ownerId);
                            }
                        }
                        // From now on onResume reloads locally instead of fetching again.
                        mIsFirst = false;
                        // 更新界面
                        updateViews();
                    }
                }
            });
            registerThread(thread);
        }
    }

    /**
     * Downloads one user on a background task; on success the user is read back from the database,
     * otherwise the earlier mUser value is rendered, and both paths then refresh the rows and
     * clear mIsFirst.
     */
    private void fetchUser() {
        TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                Set<String> userIds = new HashSet();
                userIds.add(userId);
                UserProtocol.fetchUsers(userIds, false);
            }
        }, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int nErrorCode, HztException e) {
                closeProgressLayer();
                List<User> users = new ArrayList();
                if (nErrorCode == 0) {
                    mUser = UserDao.getUserByID(userId);
                }
                users.add(mUser);
                mMemberEditHelper.populateMembersView(users, null);

                // 更新界面
                updateViews();
                mIsFirst = false;

            }
        });
    }

    /**
     * Sends the visibility choice; only a successful reply sets showName to 1 for "true" or 0
     * otherwise and stores the chat, so a failed call leaves the preference changed but the stored
     * chat unchanged.
     */
    private void setChatNameVisiable(boolean isChantName) {
        if (mChatId != null) {
            ChatProtocol protocol = ChatProtocol.setChatNameVisiable(isChantName, mChatId);
            TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

                @Override
                public void onComplete(int nErrorCode, HztException e) {
                    if (nErrorCode == 0) {
                        mChat.showName = mIsNameVisiable.equals("true") ? 1 : 0;
                        ChatDao.update(mChat);
                    }
                }
            });
            registerThread(thread);
        }
    }

    /**
     * The newest local entry's creation time is the cut-off sent to the server; with no local
     * entries nothing is sent and no message is shown.
     */
    private void cleanChatCache() {
        if (mChatId != null) {
            ChatEntry chatEntry = ChatEntryDao.getLatestChatEntry(mChatId);
            if (chatEntry != null) {
                final Calendar init_at = chatEntry.createAt;
                ChatProtocol protocol = ChatProtocol.cleanChatHistory(mChatId, init_at);
                TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

                    @Override
                    public void onComplete(int nErrorCode, HztException e) {
                        closeProgressLayer();
                        if (nErrorCode == 0) {
                            // On success every local entry of this chat is deleted, and isCleaned
                            // makes back report the clear to the caller.
                            ChatEntryDao.deleteChatEntryByChatId(mChatId);
                            isCleaned = true;
                            activityToast.show("清除历史聊天记录成功", Toast.LENGTH_SHORT);
                        }
                    }
                });
                showProgressLayer("请稍后...");
                registerThread(thread);
            }
        }
    }


    /**
     * Tells a tap from a drag on the scroll view: a move of 6 pixels or more on either axis counts
     * as a drag. Down at (100,200) and a move to (104,207) gives dy 7, so the mode becomes DRAG
     * and the later up leaves the delete marks visible.
     */
    private class ScrollViewOnTouchListener implements View.OnTouchListener {
        private final int NONE = 0;
        private final int DRAG = 1;
        int mode = NONE;
        int mStartX = 0, mStartY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Each new gesture starts as a tap, with its start point recorded for the
                    // distance test.
                    mode = NONE;
                    mStartX = (int) event.getX();
                    mStartY = (int) event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    int mEndX = (int) event.getX();
                    int mEndY = (int) event.getY();
                    if (Math.abs(mEndX - mStartX) >= 6
                            || Math.abs(mEndY - mStartY) >= 6) {
                        mode = DRAG;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 仅在点击（非拖动）时隐藏删除按钮
                    if (mode == NONE && mMemberEditHelper != null) {
                        mMemberEditHelper.hideDeleteView();
                    }
                    mode = NONE;
                    break;
            }
            // Never consumes the event, so the ScrollView still scrolls normally.
            return false;
        }

    }
}
