package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ChatDao;
import com.torlaren.minhang.jia.dao.ChatEntryDao;
import com.torlaren.minhang.jia.dao.ChatExtraDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Chat;
import com.torlaren.minhang.jia.entity.ChatExtra;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ChatProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.protocol.UnreadProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.ChatListAdapter;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.SearchBar;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends BaseActivity {

    private static final int STATUS_SEARCH = 1;
    private static final int STATUS_NORMAL = 2;

    private SearchBar mSearchBar;
    private String mSearchText;
    private PullToRefreshListView mChatListView;
    private ChatListAdapter mAdapter;
    private TextView mTextListEmpty;
    private TaskUtil.TaskThread mLoadLocalDataTask;
    private int mStatus = STATUS_NORMAL;
    private Boolean isRequest = false;
    private boolean isFirstFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_list_activity);

        if (!mInitViewFail) {
            TitleActionBar mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
            int type = 1;
            curTitle = getString(R.string.chat_list_title);
            mTitleBar.setTitleActionBar(type, preTitle, preTitlePicId, curTitle, 0, null, R.drawable.chat_add_icon);
            mTitleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
                @Override
                public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                    switch (clicked) {
                        case LEFT:
                            onBackPressed();
                            HztApp.clickEReport("聊天列表返回");
                            break;
                        case RIGHT:
                            onRightNavPressed();
                            break;
                    }
                }
            });

            mSearchBar = (SearchBar) findViewById(R.id.search_bar);
            mSearchBar.setSearchHint(R.string.chat_list_search_hint);
            mSearchBar.setSearchAction(new SearchBar.SearchAction() {
                @Override
                public void doSearch(String text) throws Exception {
                    mStatus = STATUS_SEARCH;
                    mSearchText = text;
                    mChatListView.setPullRefreshEnable(false);
                }

                @Override
                public void onSearchDone(int code, HztException exception, String searchText) {
                    if (code == 0) {
                        loadChatListData(false);
                    } else {
                        onException(code, exception, -1);
                    }
                }

                @Override
                public void onSearchCanceled() {
                    mStatus = STATUS_NORMAL;
                    loadChatListData(false);
                    mChatListView.setPullRefreshEnable(true);
                }
            });

            mAdapter = new ChatListAdapter(this, this);


            mChatListView = (PullToRefreshListView) findViewById(R.id.chat_list_listView);
            mChatListView.setPullRefreshEnable(true);
            mChatListView.setPullLoadEnable(false);
            mChatListView.setAdapter(mAdapter);
            mChatListView.setOnItemClickListener(new ChatListItemClickListener());
            mChatListView.setOnItemLongClickListener(new ChatListItemLongClickListener());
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
                    // Do nothing
                }
            });
            mTextListEmpty = (TextView) findViewById(R.id.chat_list_empty_desc);

            //如果当前用户为空，向服务器获取用户信息
            if (ProfileDao.getCurrent() == null) {
                updateProfile();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSearchBar.isSearching()) {
            mSearchBar.stopSearching();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadChatListData(true);
    }

    public void onRightNavPressed() {
        Intent intent = new Intent(this, ChatWithActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", 1);
        startActivity(intent);
    }

    private void finishLoading() {
        mChatListView.stopRefresh();
        mChatListView.stopLoadMore();

        if (!isFirstFlag && mAdapter.getCount() == 0) {
            mTextListEmpty.setVisibility(View.VISIBLE);
        } else {
            mTextListEmpty.setVisibility(View.GONE);
        }
    }

    private void updateProfile() {
        TaskUtil.executeProtocol(ProfileProtocol.getFetchProtocol(), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException exception) {
                if(code == 0){
                    mAdapter.configureNormalItems();
                    mAdapter.setNormalItems();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void downloadChatList(List<String> chatIds) {
        ChatProtocol protocol = ChatProtocol.getChatList(chatIds);
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException exception) {
                if (code == 0) {
                    loadChatListData(false);
                } else {
                    isRequest = false;
                    isFirstFlag = false;
                    closeProgressLayer();
                    finishLoading();
                    onException(code, exception, -1);
                }
            }
        });
        registerThread(thread);
    }

    private void compareLocalData() {
        if (mAdapter.getCount() == 0) {
            downloadChatList(null);
        } else {
            List<ChatExtra> chatExtras_old = ChatExtraDao.getAllChatExtra(2);
            List<String> needChangeChatIds = new ArrayList<String>();
            List<String> needDelChatIds = new ArrayList<String>();

            for (ChatExtra chatExtra : chatExtras_old) {
                needDelChatIds.add(chatExtra.chatId);
            }

            List<ChatExtra> chatExtras_unread = ChatExtraDao.getAllChatExtra(1);
            for (ChatExtra chatExtra_uread : chatExtras_unread) {
                if (needDelChatIds.contains(chatExtra_uread.chatId)) {
                    needDelChatIds.remove(chatExtra_uread.chatId);
                }

                ChatExtra chatExtra = ChatExtraDao.getChatExtraByChatId(chatExtra_uread.chatId,
                        2);
                if (chatExtra != null) {
                    if (chatExtra.version == chatExtra_uread.version
                            && chatExtra.unread == chatExtra_uread.unread) {

                    } else {
                        needChangeChatIds.add(chatExtra_uread.chatId);
                    }
                } else {
                    needChangeChatIds.add(chatExtra_uread.chatId);
                }
            }

            boolean bChange = false;
            for (String chatId : needDelChatIds) {
                ChatExtra chatExtra = ChatExtraDao.getChatExtraByChatId(chatId, 2);
                if (chatExtra != null) {
                    ChatExtraDao.removeByChatId(chatId, 2);
                    bChange = true;
                }
            }

            final boolean finalBChange = bChange;
            final List<String> finalNeedChangeChatIds = new ArrayList<String>(needChangeChatIds);

            TaskUtil.TaskThread loadLocalDataTask = TaskUtil.executeProtocol(
                    new AbstractTask() {
                        public void execute() throws Exception {
                            if (finalBChange) {
                                mAdapter.configureNormalItems();
                            }
                        }
                    },
                    new TaskUtil.ProtocolCompletion() {
                        public void onComplete(int code, HztException exception) {
                            if (finalBChange) {
                                mAdapter.setNormalItems();
                                mAdapter.notifyDataSetChanged();
                            }

                            if (finalNeedChangeChatIds.size() > 0) {
                                downloadChatList(finalNeedChangeChatIds);
                            } else {
                                isRequest = false;
                                isFirstFlag = false;
                                closeProgressLayer();
                            }

                            finishLoading();
                        }
                    });
            registerThread(loadLocalDataTask);
        }
    }

    private void checkUnreadContent() {
        if (!isRequest) {
            isRequest = true;
            TaskUtil.executeProtocol(new UnreadProtocol(), new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int code, HztException exception) {
                    if (code == 0) {
                        compareLocalData();
                    } else {
                        isRequest = false;
                        isFirstFlag = false;
                        closeProgressLayer();
                        finishLoading();
                    }
                }
            });
        }
    }

    private void loadChatListData(boolean initFlag) {
        if (mLoadLocalDataTask != null && !mLoadLocalDataTask.isInterrupted()) {
            mLoadLocalDataTask.interrupt();
        }
        LoadDataTask loadDataTask = new LoadDataTask(initFlag);
        mLoadLocalDataTask = TaskUtil.executeProtocol(loadDataTask, loadDataTask.mOnDataLoadDone);
        registerThread(mLoadLocalDataTask);

        if (isFirstFlag) {
            showProgressLayer(getString(R.string.common_processing));
        }
    }

    private void hideSoftKeyBar() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
        }
    }

    private void deleteChat(final String chatId) {
        TaskUtil.TaskThread thread = TaskUtil.executeProtocol(ChatProtocol.deleteChat(chatId),
                new TaskUtil.ProtocolCompletion() {
                    @Override
                    public void onComplete(int code, HztException exception) {
                        if (code == 0) {
                            ChatDao.deleteChatById(chatId);
                            ChatExtraDao.removeByChatId(chatId, 1);
                            ChatExtraDao.removeByChatId(chatId, 2);
                            ChatEntryDao.deleteChatEntryByChatId(chatId);
                            loadChatListData(false);
                        } else {
                            onException(code, exception, -1);
                        }
                    }
                });
        registerThread(thread);
    }

    private void handleItemLongChick(ChatListAdapter.ChatListItem item) {
        if (item != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.chat_list_delete_title);
            builder.setItems(R.array.chat_list_long_click_delete_menu,
                    new ItemLongClickListener(item.chatId));
            builder.show();
        }
    }


    private class LoadDataTask extends AbstractTask {

        private boolean mInitFlag;

        public LoadDataTask(boolean initFlag) {
            mInitFlag = initFlag;
        }

        @Override
        public void execute() throws Exception {
            if (mStatus == STATUS_NORMAL) {
                mAdapter.configureNormalItems();
            } else {
                mAdapter.configureSearchResult(mSearchText);
            }
        }

        public TaskUtil.ProtocolCompletion mOnDataLoadDone = new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException exception) {
                if (mStatus == STATUS_NORMAL) {
                    mAdapter.setNormalItems();
                } else {
                    mAdapter.setSearchItems();
                }

                mAdapter.notifyDataSetChanged();

                if (mInitFlag) {
                    checkUnreadContent();
                } else {
                    isRequest = false;
                    isFirstFlag = false;
                    closeProgressLayer();
                }

                finishLoading();
            }
        };
    }

    private class ChatListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChatListAdapter.ChatListItem item = (ChatListAdapter.ChatListItem) mChatListView
                    .getItemAtPosition(position);
            if (item != null) {
                Chat chat = ChatDao.getChatByID(item.chatId);
                if (chat != null) {
                    //跳转到具体好友聊天界面
                    boolean singleFlag = false;
                    if(chat.type == 0){
                        singleFlag = true;
                    }

                    if(chat.isClassChat()){
                        String userId = AccountDao.getCurrentUserId();
                        User user = UserDao.getUserByID(userId);
                        if(user != null && user.isDoctor()){
                        }
                        if(user != null && (user.isTeacher() || user.isFormMaster())){
                        }
                    }

                    Intent intent = new Intent(ChatListActivity.this, ChatEntryActivity.class);
                    intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", item.chatId);
                    intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", singleFlag);
                    startActivity(intent);
                }
            }
        }
    }

    private class ChatListItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ChatListAdapter.ChatListItem item = (ChatListAdapter.ChatListItem) mChatListView
                    .getItemAtPosition(position);
            if (item != null) {
                // Header items (types 3 and 4) cannot be deleted
                if (item.type != 3
                        && item.type != 4) {
                    handleItemLongChick(item);
                }
            }
            return true;
        }
    }

    private class ItemLongClickListener implements DialogInterface.OnClickListener {
        private String mChatId;

        public ItemLongClickListener(String chatId) {
            mChatId = chatId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    deleteChat(mChatId);
                    break;
                default:
                    break;
            }

            dialog.dismiss();
        }
    }

    @Override
    protected boolean onNotificationReceived(PushNotification push) {
        boolean result = false;
        switch (push.type) {
            case 10:
                result = true;
                checkUnreadContent();
                break;
        }

        return result;
    }
}
