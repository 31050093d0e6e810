/*
 * Shows and edits the settings of one chat, or of one user before a chat exists, with a member
 * grid, a chat name row, a name-visibility checkbox, a clear-history row and a bottom action
 * button. onCreate reads the extras: when the flag is true the string extra is a user id,
 * otherwise it is a chat id that must resolve through ChatDao or the screen closes. onResume
 * refills the member panel, title and row visibility from the database, and its first call takes a
 * different path for each kind of chat. Actions start ChatRequest tasks through TaskUtils,
 * register them with trackThread and hand results to callback classes that receive this activity.
 * onBackPressed may send a rename first, and it reports clearing or a new chat id back through
 * setResult.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.request.ChatRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.helper.member.MemberGridBuilder;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatSettingActivity extends BaseActivity implements AlignChangeListener {
    /**
     * Built in onCreate with a mode chosen by ownership and chat kind; onResume sets the mode
     * again and supplies the members.
     */
    MemberGridBuilder memberPanel;
    private TextView nameText;

    TitleActionBar titleActionBar;

    String chatId;
    Chat chat;

    private CheckBox muteCheckBox;

    String userId;

    private Button clearButton;

    User user;

    ViewGroup container;
    PrefsHelper preferences;
    private View muteRow;
    EditText nameEdit;
    private View nameRow;

    private View memberArea;

    /**
     * Stored preference for the name-visibility checkbox, read per chat id; only the exact text
     * "true" checks the box.
     */
    String visibleName;
    private View clearRow;

    private ScrollView scrollView;

    /**
     * Lets onResume tell its first call apart from later ones, which reload the chat from ChatDao.
     */
    boolean firstResume = true;
    /**
     * True when the screen was opened for a user rather than a chat; onActivityResult also sets it
     * once the member picker returns a chat id.
     */
    boolean fromUser = false;
    public Handler handler = new Handler();
    /**
     * Read by onBackPressed; when true the result carries chatId and an isCleaned extra.
     */
    boolean cleaned = false;

    TextView memberCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting_activity);
        // setContentFailed comes from BaseActivity; when it is set, nothing below runs and no view
        // is looked up.
        if (setContentFailed) {
            return;
        }

        // 成员区域的显示模式
        int mode = 3;

        preferences = new PrefsHelper(this,
                "com.torlaren.minhang.jia.namevisiable");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // With no extras neither chatId nor userId is set, so chat and user both stay null.
        if (bundle != null) {
            // 用户标识
            fromUser = bundle
                    .getBoolean("com.torlaren.minhang.jia.flag");
            if (fromUser) {
                userId = bundle
                        .getString("com.torlaren.minhang.jia.String");
                user = UserRepository.getUser(userId);
            } else {
                chatId = bundle
                        .getString("com.torlaren.minhang.jia.String");
                chat = ChatDao.getChatById(chatId);
			/*
			 * 参数中chat id对应的聊天不存在
			 */
                if (chat == null) {
                    // The chat id names no stored chat, so the screen closes before any view is
                    // set up.
                    this.finish();
                    return;
                }
            }
        }
        visibleName = preferences
                .getString("com.torlaren.minhang.jia.namevisiable."
                        + chatId, null);

        if (isSpecialChat()) {
            cameraTitle = getResources().getString(R.string.chat_setting_title);
        } else if (chat != null && chat.type == 1) {
            cameraTitle = getResources().getString(R.string.chat_setting_title) + String.format(getResources().getString(R.string.chat_setting_title_people), chat.getMembers().size());
        } else {
            cameraTitle = getResources().getString(R.string.chat_setting_title);
        }

        titleActionBar = (TitleActionBar) this.findViewById(R.id.taber_title);
        titleActionBar.setTitleActionBarListener(this);
        titleActionBar.configure(3, getResources().getString(R.string.common_back), titlePicId, cameraTitle, null);

        if (isSpecialChat()) {
            mode = 1;
        } else if (chat == null || chat.ownerId == null
                || !chat.ownerId.equals(AccountDao.getCurrentUserId())) {
            mode = 2;
        }

        container = (ViewGroup) this.findViewById(R.id.ll_chat_with_setting_member);
        memberPanel = new MemberGridBuilder(this, this, container,
                mode);


        memberCountText = (TextView) this
                .findViewById(R.id.chat_setting_memeber_text);

        // Must run after chat is loaded, because initViews picks the editable or read-only name
        // view from the chat owner.
        initViews();

        // Class and staff chats hide the member container and fetch their members here; other
        // chats are filled in onResume.
        if (isSpecialChat()) {
            container.setVisibility(View.GONE);
            loadChatInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != chatId) {
            // Later resumes reload the chat, since returning from the member picker can change its
            // members or replace chatId.
            if (!firstResume) {
                chat = ChatDao.getChatById(chatId);
                if (chat != null) {
                    // Same choice as in onCreate, written the other way round: 2 by default, 1 for
                    // class or staff chats, 3 when the current user owns the chat.
                    int mode = 2;

                    if (isSpecialChat()) {
                        mode = 1;
                    } else if (chat != null && chat.ownerId != null
                            && chat.ownerId.equals(AccountDao.getCurrentUserId())) {
                        mode = 3;
                    }
                    memberPanel.setMode(mode);

                    // A chat of type 0 shows only the other participant from getOther, with no
                    // owner passed.
                    if (chat.type == 0) {
                        List<User> data = new ArrayList<User>();
                        data.add(chat.getOther());
                        memberPanel.setMembers(data, null);
                    } else {
                        memberPanel.setMembers(chat.getMembers(), chat.ownerId);
                    }
                }

                if (chat != null && chat.type == 1) {
                    cameraTitle = getResources().getString(R.string.chat_setting_title) + String.format(getResources().getString(R.string.chat_setting_title_people), chat.getMembers().size());
                } else {
                    cameraTitle = getResources().getString(R.string.chat_setting_title);
                }

                titleActionBar.setMiddleText(cameraTitle);

                updateViewVisibility();

                firstResume = false;
            } else {
                // On the first resume an ordinary chat asks the server for its status and
                // firstResume is not cleared on this path; class and staff chats already started
                // loadChatInfo in onCreate.
                if (!isSpecialChat()) {
                    loadChatStatus();
                } else {
                    firstResume = false;
                    updateViewVisibility();
                }
            }
        } else {
            // With no chat id, a user id that is not in UserRepository is resolved by a background
            // task; otherwise that one user is shown as the only member.
            if (fromUser && null == user) {
                loadUserChat();
            } else {
                List<User> data = new ArrayList<User>();
                data.add(user);
                memberPanel.setMembers(data, null);

                updateViewVisibility();

                firstResume = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a chat, back leaves with no result set.
        if (null == chat) {
            super.onBackPressed();
        } else {
            // One-to-one and class chats have no editable name, so only a cleared history is
            // reported.
            if (chat.type == 0 || chat.isClassChat()) {
                if (cleaned) {
                    Intent data = new Intent();
                    data.putExtra("com.torlaren.minhang.jia.String",
                            chatId);
                    data.putExtra(
                            "isCleaned",
                            cleaned);
                    setResult(Activity.RESULT_OK, data);
                }
                super.onBackPressed();
            } else {
                String newName = nameEdit.getText().toString();
                // For group chats that are neither one-to-one, class nor staff chats, a typed name
                // that differs from chat.name (null counting as empty) is saved first.
                // updateViewVisibility fills the field with a non-empty chat.name, so an untouched
                // field sends no rename.
                // super.onBackPressed is not called on this path, so the screen stays open while
                // the request runs.
                if (newName != null && !chat.isStaffChat()
                        && !newName.equals(chat.name == null ? "" : chat.name)) {
                    updateChatName(newName);
                } else {
                    // A screen opened for a user returns OK when a chat id has been obtained (for
                    // example from the member picker) and CANCELED otherwise.
                    if (fromUser) {
                        Intent data = new Intent();
                        data.putExtra("com.torlaren.minhang.jia.String",
                                chatId);
                        if (chatId != null) {
                            setResult(Activity.RESULT_OK, data);
                        } else {
                            setResult(Activity.RESULT_CANCELED, data);
                        }
                    } else {
                        // Other chats report only a cleared history, and only when a chat id
                        // exists.
                        if (cleaned) {
                            Intent data = new Intent();
                            data.putExtra(
                                    "com.torlaren.minhang.jia.String",
                                    chatId);
                            data.putExtra(
                                    "isCleaned",
                                    cleaned);
                            if (chatId != null) {
                                setResult(Activity.RESULT_OK, data);
                            }
                        }
                    }
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * 是否是班级公告或者教职工消息
     */
    private boolean isSpecialChat() {
        return (chat != null && (chat.isClassChat() || chat.isStaffChat()));
    }

    private void initViews() {
        memberArea = this.findViewById(R.id.ll_chat_remind_avatar);
        // Touches on the member area go to ChatSettingTouchListener, which receives this activity.
        memberArea.setOnTouchListener(new ChatSettingTouchListener(this));

        nameRow = this.findViewById(R.id.rl_chat_remind_name);
        ((TextView) nameRow.findViewById(R.id.tv_chat_with_setting_left))
                .setText(R.string.chat_setting_name);
        nameEdit = (EditText) nameRow
                .findViewById(R.id.et_chat_with_setting_right);
        nameEdit.setOnFocusChangeListener(new ChatSettingFocusListener(this));

        nameText = (TextView) nameRow
                .findViewById(R.id.tv_chat_with_setting_right);

        // Only the owner, compared with the ProfileDao profile id, gets the editable field;
        // everyone else sees the read-only text, and updateViewVisibility writes the same name
        // into both.
        Profile profile = ProfileDao.getProfile();
        if (chat != null && chat.ownerId != null && chat.ownerId.equals(profile.id)) {
            nameEdit.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
        } else {
            nameEdit.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
        }

        // This row reuses the shared setting layout: its text field is hidden and its checkbox
        // shown for name visibility.
        muteRow = this.findViewById(R.id.rl_chat_remind_mute);
        ((TextView) muteRow.findViewById(R.id.tv_chat_with_setting_left))
                .setText(R.string.chat_setting_name_visiable);
        ((EditText) muteRow.findViewById(R.id.et_chat_with_setting_right))
                .setVisibility(View.GONE);

        muteCheckBox = (CheckBox) muteRow
                .findViewById(R.id.cb_chat_with_setting_right);
        muteCheckBox.setVisibility(View.VISIBLE);
        // The listener is set before the stored value is restored, so a restored state that
        // differs from the default also reaches NameVisibleCheckListener.
        muteCheckBox.setOnCheckedChangeListener(new NameVisibleCheckListener(this));
        // With no stored value the checkbox keeps its layout default.
        if (visibleName != null) {
            muteCheckBox.setChecked(visibleName.equals("true"));
        }

        clearRow = this.findViewById(R.id.rl_chat_remind_clear);
        clearRow.setOnClickListener(new ClearHistoryClickListener(this));

        clearButton = (Button) this.findViewById(R.id.btn_chat_remind_exit);
        clearButton.setOnClickListener(new ChatSettingClickListener(this));

        scrollView = (ScrollView) this.findViewById(R.id.sv_chat_remind);
        scrollView.setOnTouchListener(new ChatSettingTouchTracker(this));
    }

    final void updateViewVisibility() {
        // With no chat only the member area is hidden; the name, visibility and clear rows keep
        // their layout state.
        if (null == chat) {
            memberArea.setVisibility(View.GONE);
        } else {

            // Type 0 hides the name and visibility rows; class and staff chats hide only the name
            // row; all other chats show every row.
            if (chat.type == 0) {
                memberArea.setVisibility(View.VISIBLE);
                nameRow.setVisibility(View.GONE);
                muteRow.setVisibility(View.GONE);
                clearRow.setVisibility(View.VISIBLE);
            } else if (isSpecialChat()) {
                memberArea.setVisibility(View.VISIBLE);
                nameRow.setVisibility(View.GONE);
                muteRow.setVisibility(View.VISIBLE);
                clearRow.setVisibility(View.VISIBLE);
            } else {
                memberArea.setVisibility(View.VISIBLE);
                nameRow.setVisibility(View.VISIBLE);
                muteRow.setVisibility(View.VISIBLE);
                clearRow.setVisibility(View.VISIBLE);

                // An empty or null name leaves the edit field blank with a default hint, so
                // onBackPressed compares an empty string and sends no rename.
                if (chat.name != null && chat.name.length() > 0) {
                    EmojiUtils.setEmojiText(nameEdit, chat.name);
                    EmojiUtils.setEmojiText(nameText, chat.name);
                } else {
                    nameEdit.setHint(R.string.chat_setting_name_default);
                    nameText.setText(R.string.chat_setting_name_default);
                }
            }
        }
		
		/*
		 * 操作按钮：
		 * 1，Chat 为null 隐藏
		 * 2，班级公告或教职工消息：隐藏
		 * 3，其它，显示
		 */
        if (null == chat) {
            clearButton.setVisibility(View.GONE);
        } else if (isSpecialChat()) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

    }

    final void showConfirmDialog() {
        if (chat != null) {
            String title = "提示";
            // A type 0 chat is asked to confirm clearing its record; any other chat gets the
            // delete-chat message, and ChatSettingDialogListener handles the answer.
            String msg = getString(chat.type == 0 ? R.string.chat_setting_confirm_clean_record
                    : R.string.chat_setting_delete_chat_tip);

            ViewUtils
                    .showDialogWithButtonRes(this, title, msg,
                            R.string.app_ok, R.string.common_cancel,
                            new ChatSettingDialogListener(this));
        }
    }

    public void hideNameKeyboard() {
        if (memberArea != null) {
            InputMethodManager imm = (InputMethodManager) nameEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when the input method reports itself active.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        switch (alignment) {
            case LEFT:
                // The title bar's left button goes through onBackPressed, so a pending rename and
                // the result extras are handled as for the back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers this before onResume when a started activity returns, and only
        // RESULT_OK results are handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 34:
                    if (null != data) {
                        String id = data
                                .getStringExtra("com.torlaren.minhang.jia.String");
                        // The picker's "forbid" value is passed straight up to this screen's
                        // caller, and the screen closes.
                        if (id.equals("forbid")) {
                            Intent intent = new Intent();
                            intent.putExtra(
                                    "com.torlaren.minhang.jia.String",
                                    "forbid");
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // A new chat id from the picker replaces the current one, and fromUser
                            // is set so onBackPressed returns it with RESULT_OK.
                            chatId = id;
                            chat = ChatDao.getChatById(chatId);
                            fromUser = true;
                        }
                    }
                    break;
                case 35:
                    // Any result data from request 35 closes this screen and tells the caller
                    // "close".
                    if (null != data) {
                        Intent intent = new Intent();
                        intent.putExtra(
                                "com.torlaren.minhang.jia.String",
                                "close");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    break;

            }
        }
    }


    /**
     * 打开选择聊天成员界面
     */
    public void openMemberPicker() {
        Intent intent = new Intent(this, ChatWithActivity.class);
        // Type 2 makes ChatWithActivity read the flag and string extras set below as either a user
        // id or a chat id.
        intent.putExtra("com.torlaren.minhang.jia.Type", 2);

		/* for return result */
        if (fromUser && user != null) {
            intent.putExtra("com.torlaren.minhang.jia.String", user.id);
            intent.putExtra("com.torlaren.minhang.jia.flag", true);
        } else {
            intent.putExtra("com.torlaren.minhang.jia.String", chatId);
            intent.putExtra("com.torlaren.minhang.jia.flag", false);
        }

        startActivityForResultWithTitle(intent,
                34, cameraTitle);
    }

    /**
     * 加载该房间信息
     */
    private void loadChatInfo() {
        // Fetches the chat's members; ChatSettingUserCallback receives the result while the
        // processing indicator shows.
        TaskThread thread = TaskUtils.start(ChatRequest.ofMembers(chatId),
                new ChatSettingUserCallback(this));
        trackThread(thread);

        showLoading(getString(R.string.common_processing));
    }

    final void clearChatHistory() {
        // Sends the delete request for the whole chat to LeaveChatCallback.
        TaskThread thread = TaskUtils.start(ChatRequest.ofChatDelete(chatId),
                new LeaveChatCallback(this));
        trackThread(thread);

        showLoading(getString(R.string.common_net_delete));
    }

    public void setChatName(String newName) {
        // Does nothing without a chat id; otherwise sends the name as an alias and
        // ChatSettingReloadCallback handles the reply.
        if (chatId != null) {
            TaskThread thread = TaskUtils.start(ChatRequest.ofAlias(chatId, newName),
                    new ChatSettingReloadCallback(this));
            trackThread(thread);

            showLoading(getString(R.string.common_net_delete));
        }
    }

    /*
     * 更新群名称
     */
    private void updateChatName(String newName) {
        // Reached from onBackPressed, which does not close the screen on that path;
        // ChatSettingExitCallback receives the reply.
        if (chatId != null) {
            TaskThread thread = TaskUtils.start(ChatRequest.ofName(chatId, newName),
                    new ChatSettingExitCallback(this));
            trackThread(thread);

            showLoading("请稍后...");
        }
    }

    private void loadChatStatus() {
        if (chatId != null) {
            // Runs without a loading indicator, unlike the other requests here.
            TaskThread thread = TaskUtils.start(ChatRequest.ofChatId(chatId),
                    new ChatSettingRefreshCallback(this));
            trackThread(thread);
        }
    }

    private void loadUserChat() {
        // This task is not passed to trackThread and shows no loading indicator.
        TaskUtils.start(new ChatSettingRemoveTask(this),
                new ChatSettingMembersCallback(this));
    }

    void setMessageNotify(boolean notify) {
        if (chatId != null) {
            // Sends the boolean flag for this chat; ShowNameCallback handles the reply, and
            // nothing is sent without a chat id.
            TaskThread thread = TaskUtils.start(ChatRequest.ofFlag(notify, chatId),
                    new ShowNameCallback(this));
            trackThread(thread);
        }
    }


    final void reportEntryTime() {
        if (null != chatId) {
            // Uses the creation time of the newest local entry as the request's time point; with
            // no local entries no request is sent.
            ChatEntry latest = ChatEntryDao.findLatestChatEntry(chatId);
            if (latest != null) {
                Calendar createAt = latest.createAt;
                TaskThread th = TaskUtils.start(
                        ChatRequest.ofHistory(chatId, createAt),
                        new ClearHistoryCallback(this));

                showLoading("请稍后...");
                trackThread(th);
            }
        }
    }

}
