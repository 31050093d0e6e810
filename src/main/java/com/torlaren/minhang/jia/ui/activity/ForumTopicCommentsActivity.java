/*
 * Shows one forum topic as a list header with its comments below it, and lets the user post
 * comments, reply to a chosen comment, copy or delete comments, and delete the whole topic. Each
 * network action goes through TaskUtil.executeProtocol, pairing a background task or protocol with
 * a ProtocolCompletion callback. On success the callbacks do not use the task's return value; they
 * reread the topic and its comments from TopicDao and TopicCommentDao and rebuild the adapter.
 * topicUpdate refreshes the topic's comment state and, on success, chains into loadCommentList,
 * which refetches and repaints. Fields such as topic, comments, replyUserId and mSending carry
 * state between the input listeners, the context menu and these callbacks.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.dao.TopicCommentDao;
import com.torlaren.minhang.jia.dao.TopicDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.Topic;
import com.torlaren.minhang.jia.entity.TopicComment;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.TopicCommentsProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.ForumTopicCommentsAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.emotion.EmotionTextWatcher;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.ui.widget.TopicItemView;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 评论列表
 *
 */
public class ForumTopicCommentsActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    /**
     * Read from the intent extras; it is the key for every DAO lookup and protocol request here.
     */
    private String topicId;
    private ListView mListView;
    private TopicItemView mTopicItemView;
    private ForumTopicCommentsAdapter mAdapter;
    // 发送评论的锁，保证线程安全
    private static Object LOCK = new Object();
    // 发送评论的状态，当此标示为true时，表示正在评论，为false表示发送结束
    private boolean mSending = false;
    private View mCommentInputContainer;
    private TitleActionBar mTitleBar;
    private Handler handler = new Handler();
    /**
     * Profile captured when the activity object is built; it backs the permission checks
     * canManageForum, canDeleteTopic, isMaster and isAdmin.
     */
    private Profile pf = ProfileDao.getCurrent();
    private EditText editText;
    private TextView btn_commentSend;
    private RelativeLayout replyLayout;
    private LinearLayout closeLayout;
    private TextView replyTextView;
    /**
     * Target of a reply: null means a plain comment. It is set by onCommentItemClicked, cleared by
     * the close button, by initEditCtrl and after a successful send, and it is passed to
     * getCommentTopicProtocol.
     */
    private String replyUserId;
    /**
     * Set once the user picks a comment to reply to; while it is true, focus changes on the input
     * no longer call showsoftinput from the focus listener.
     */
    private boolean needNotScrolToBottom;
    private Account account = AccountDao.getCurrent();
    private Topic topic = null;
    /**
     * Author id and creation time in milliseconds together identify the comment to delete; they
     * are kept in fields so the background task in commentDelete can read them.
     */
    private String deleteCommentUserId;
    private long deleteCommentCreateAt;
    /**
     * The list handed to the adapter; index 0 may hold the "load more" placeholder added by
     * insertShowMoreView.
     */
    private List<TopicComment> comments;
    /**
     * Adapter position of the "load more" row, captured when an older page arrives.
     */
    private int position;
    /**
     * Upper bound on rows read from local storage for each "load more" page.
     */
    private static final int MAX_PAGE_SIZE = 50;
    private View keyboardOverlay;
    /**
     * Becomes true when loadMoreComment starts and false in its completion callback; it is exposed
     * through isLoadingMore().
     */
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_topic_comments_activity);

        // If the base class flagged view setup as failed, stop before any findViewById call.
        if (mInitViewFail)
            return;

        // Without extras, or when the topic is not in local storage, the activity finishes at once
        // because there is nothing to show.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topicId = extras.getString("com.torlaren.minhang.jia.String");

            mTitleBar = (TitleActionBar) findViewById(R.id.forum_comments_details_title);

            keyboardOverlay = findViewById(R.id.keyboard_overlay);

            // Touching the overlay hides the keyboard. Returning false lets the touch carry on to
            // the views underneath.
            keyboardOverlay.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    return false;
                }
            });

            // The topic comes from the local DAO, not from the network; null means it is not
            // stored locally.
            topic = loadTopic();
            if (topic == null) {
                finish();
            } else {
                curTitle = topic.title;
                // Users who can manage this forum get a delete text on the right of the title bar.
                // Everyone else gets layout 3 with no right-hand text.
                if (pf.canManageForum(topic.forumId)) {
                    mTitleBar.setTitleActionBar(1,
                            getString(R.string.common_back), -1, curTitle, getString(R.string.common_delete));
                } else {
                    mTitleBar.setTitleActionBar(
                            3,
                            getString(R.string.common_back),
                            -1, curTitle, null);
                }
                mTitleBar.setTitleActionBarListener(this);

                mListView = (ListView) findViewById(R.id.forum_comments_details_list);

                // The topic view becomes the list header, so every list position must subtract
                // getHeaderViewsCount() before indexing the adapter.
                mTopicItemView = new TopicItemView(this);
                mTopicItemView.setTopic(topic, this);
                mTopicItemView.updateCommentCount(topic);
                mTopicItemView.setTopicCommentCountImg(R.drawable.forum_comments_count);

                mListView.addHeaderView(mTopicItemView);

                // 加载评论
                mAdapter = new ForumTopicCommentsAdapter(this);
                mListView.setAdapter(mAdapter);
                mListView.setLongClickable(true);
                // Long-pressing a row opens the context menu built in onCreateContextMenu.
                registerForContextMenu(mListView);
                topicUpdate(false);
                initEditCtrl();
                initCommonUI();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the topic and its comments every time the activity returns to the foreground.
        topicUpdate(false);
    }

    /**
     * 从服务器上更新评论列表
     */
    public void loadCommentList() {
        // The task only stores server data. The callback reloads the topic from TopicDao and
        // rebuilds the list. -1L and 3 are passed through to the protocol as they stand.
        TaskUtil.TaskThread t = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                TopicCommentsProtocol
                        .getTopicCommentsListProtocol(topicId, -1L, 3)
                        .execute();
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int eCode, HztException e) {
                if (eCode == 0) {
                    topic = loadTopic();
                    updateTopicInfo(topic);
                    mAdapter.notifyDataSetChanged();
                } else {
                    onException(eCode, e, -1);
                }

                // The progress layer is closed on success and on failure alike.
                closeProgressLayer();
            }
        });

        // 等待返回结果
        registerThread(t);
        // Shown after the task is registered; onComplete closes it.
        showProgressLayer(getString(R.string.note_detail_update_note));
    }

    /**
     * Returns the locally stored Topic for topicId, or null when none is stored.
     */
    private Topic loadTopic() {
        Topic t = TopicDao.getObject(this.topicId);
        return t;
    }

    /**
     * Does nothing when topic is null. Otherwise it rereads every stored comment for the topic,
     * prepends a placeholder when needed, and hands the list to the adapter.
     */
    private void updateTopicInfo(Topic topic) {
        if (topic != null) {
            if (comments != null) {
                comments.clear();
            }
            comments = TopicCommentDao.getCommentsByTopicId(this.topicId);
            insertShowMoreView();
            mAdapter.loadComments(comments);
            mAdapter.notifyDataSetChanged();
        }
    }

    // 评论未全部加载时，在列表顶部插入一条“加载更多”占位项
    private void insertShowMoreView() {
        // Example: commentCount 120 with 50 stored gives 120 > 50 and 50 > 0, so a placeholder
        // goes to index 0. With 0 stored, or all 120 stored, none is added. The placeholder's null
        // userId makes setupCommentContextMenu skip that row.
        if (topic.commentCount > comments.size() && comments.size() > 0) {
            TopicComment cmmt = new TopicComment();
            cmmt.userId = null;
            comments.add(0, cmmt);
        }
    }

    /**
     * 更新话题的评论
     */
    private void topicUpdate(final boolean fromPush) {
        // Fetches the comment state for this single topic through the batch protocol. On success
        // it updates the header count and chains into loadCommentList.
        TaskUtil.TaskThread t = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                Set<String> topicIds = new HashSet<String>();
                topicIds.add(topicId);
                TopicCommentsProtocol.getBatchTopicCommentsProtocol(topicIds, true, false).execute();
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int eCode, HztException e) {
                if (eCode == 0) {
                    topic = loadTopic();

                    mTopicItemView.updateCommentCount(topic);
                    // 加载评论
                    loadCommentList();
                } else if (eCode == 80000) {
                    // 话题已经不存在了
                    activityToast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_SHORT);
                    // The topic is removed from the local forum store before finishing, so it no
                    // longer appears from local data.
                    removeTopicFromStores();
                    finish();
                } else {
                    onException(eCode, e, -1);
                }
            }
        });

        // 等待返回结果
        registerThread(t);
    }

    /**
     * Wires the comment input. Touching or clicking it shows the keyboard and, 500 ms later,
     * selects the last row. Example: 10 adapter rows plus 1 header gives position 10.
     */
    private void initEditCtrl() {
        editText = (EditText) findViewById(R.id.comment_dialog_text_input);
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showsoftinput();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(mAdapter.getCount() + mListView.getHeaderViewsCount()
                                - 1);
                    }
                }, 500);
                // Returning false lets the EditText handle the touch itself, such as focus and
                // cursor placement.
                return false;
            }
        });
        // EmotionTextWatcher wraps InputTextChangeWatcher, so the send-button and scrolling logic
        // runs on every edit.
        editText.addTextChangedListener(new EmotionTextWatcher(editText, new InputTextChangeWatcher()));
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showsoftinput();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(mAdapter.getCount() + mListView.getHeaderViewsCount()
                                - 1);
                    }
                }, 500);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once a reply target has been chosen, focus alone no longer opens the keyboard
                // here; onCommentItemClicked shows it directly.
                if (!needNotScrolToBottom) {
                    if (v.isFocused()) {
                        showsoftinput();
                    }
                }
            }
        });

        // 隐藏占位输入框，由真正的输入框获取焦点
        View inputTempView = findViewById(R.id.comment_dialog_text_input_temp);
        inputTempView.setFocusable(false);
        inputTempView.setFocusableInTouchMode(false);
        inputTempView.setVisibility(View.GONE);
        // The real input takes over focus from the hidden placeholder view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        btn_commentSend = (TextView) findViewById(R.id.comment_dialog_send_button);
        // Send starts disabled; InputTextChangeWatcher enables it once the field holds text.
        btn_commentSend.setEnabled(false);
        btn_commentSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doSendComment();
            }
        });
        replyLayout = (RelativeLayout) findViewById(R.id.comment_reply);
        replyTextView = (TextView) findViewById(R.id.comment_reply_user_name);
        closeLayout = (LinearLayout) findViewById(R.id.comment_close);
        // Closing the reply banner drops the reply target, so the next send is a plain comment.
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replyUserId = null;
                replyLayout.setVisibility(View.GONE);
            }

        });
        replyUserId = null;
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * This must run after initEditCtrl, because replyTextView is only assigned there.
     */
    private void initCommonUI() {
        mCommentInputContainer = findViewById(R.id.comment_input_container);
        mCommentInputContainer.setVisibility(View.VISIBLE); // 显示输入框
        replyTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 发送评论
     */
    private void doSendComment() {
        // Blank or whitespace-only input such as "   " is rejected with a toast, and the field is
        // cleared.
        String text = editText.getText().toString();
        if (null == text || text.length() <= 0 || text.trim().length() <= 0) {
            activityToast.show(R.string.forum_send_null_message, Toast.LENGTH_SHORT);
            editText.setText("");
            return;
        }
        // Check-and-set under LOCK: a second tap while a send is pending returns here without
        // sending. commentTopic's callback clears the flag for every outcome.
        synchronized (LOCK) {
            if (mSending) {
                return;
            } else {
                mSending = true;
            }
        }
        // The keyboard is hidden before sending so the progress layer and the refreshed list are
        // visible.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        commentTopic(0);
    }

    /**
     * 评论一个话题
     * @param type 动作
     */
    private void commentTopic(final int type) {

        // Only type 0 sends anything. The text and replyUserId are read inside the background
        // task, and topicUpdate is started from there after the request returns.
        TaskUtil.TaskThread t = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                if (type == 0) {
                    String text = editText.getText().toString();
                    TopicCommentsProtocol.getCommentTopicProtocol(topicId, text, replyUserId)
                            .execute();
                    topicUpdate(false);
                }
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int eCode, HztException e) {
                // The progress layer is closed and the send lock released before the result is
                // checked, so any outcome allows the next send.
                closeProgressLayer();

                synchronized (LOCK) {
                    mSending = false;
                }

                if (eCode == 0) {
                    // 清空
                    editText.setText("");
                    if (editText.getText().equals("")) {
                        btn_commentSend.setTextColor(getResources().getColor(R.color.gray));
                        btn_commentSend.setEnabled(false);
                    }
                    // After a successful send the reply banner is reset and the list is rebuilt
                    // from storage. Then, 500 ms later, the last row is selected.
                    replyUserId = null;
                    replyLayout.setVisibility(View.GONE);
                    // 重新加载数据
                    topic = loadTopic();
                    updateTopicInfo(topic);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(mListView.getCount() - 1);
                        }
                    }, 500);
                }
                // 话题已经不存在，返回上一级界面
                else if (eCode == 404) {
                    // The topic no longer exists, so there is nothing left to comment on.
                    activityToast.show(R.string.note_detail_note_not_exist, Toast.LENGTH_SHORT);
                    finish();
                } else {
                    // On any other failure the list is still repainted from storage and scrolled
                    // down. A 403 shows the "cannot comment" message; every other code goes to
                    // onException.
                    updateTopicInfo(topic);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(mListView.getCount() - 1);
                        }
                    }, 500);

                    if (eCode == 403) {
                        Toast.makeText(ForumTopicCommentsActivity.this,
                                R.string.note_detail_cannot_comment, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        onException(eCode, e, -1);
                    }
                }
            }
        });

        // 等待返回结果
        registerThread(t);
        showProgressLayer(getString(R.string.processing_send));
    }

    /**
     * Asks the input method manager to show the keyboard for editText with SHOW_IMPLICIT; nothing
     * happens if the service is null.
     */
    public void showsoftinput() {

        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // Context Menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Menus are built only for the comment list.
        if (v.getId() == R.id.forum_comments_details_list) {
            setupCommentContextMenu(menu, (AdapterView.AdapterContextMenuInfo) menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Copy puts the comment text on the clipboard. Delete sends type 2 with the author id and
        // the creation time in milliseconds. Any other item goes to the superclass.
        switch (item.getItemId()) {
        case R.id.note_detail_menu_comment_copy: {
            TopicComment comment = getCommentFromMenuItem(item);
            if (comment != null) {
                copyText(comment.text);
            }
        }
            break;
        case R.id.note_detail_menu_comment_delete: {
            TopicComment comment = getCommentFromMenuItem(item);
            if (comment != null) {
                commentDelete(2, comment.userId, comment.createAt.getTimeInMillis());
            }
        }
            break;
        default:
            return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Turns the menu's list position into an adapter position by subtracting the header count,
     * then clamps it into 0..count-1. Example: 1 header and position 0 gives -1, clamped to 0;
     * position 7 with 5 rows gives 6, clamped to 4. A ClassCastException yields null, which
     * callers check.
     */
    private TopicComment getCommentFromMenuItem(MenuItem item) {
        TopicComment c = null;
        try {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int pos = menuInfo.position - mListView.getHeaderViewsCount();
            if (pos < 0) {
                pos = 0;
            } else if (pos >= mAdapter.getCount()) {
                pos = mAdapter.getCount() - 1;
            }
            c = (TopicComment) mAdapter.getItem(pos);
        } catch (java.lang.ClassCastException e) {
        }
        return c;
    }

    /**
     * Returns false and adds no items for the header row, for the placeholder and for any comment
     * without an author. Positions past the end are clamped to the last row.
     */
    private boolean setupCommentContextMenu(Menu menu, AdapterView.AdapterContextMenuInfo menuInfo) {
        if (menuInfo == null)
            return false;

        // 找到当前点击的行
        int pos = menuInfo.position - mListView.getHeaderViewsCount();

        if (pos < 0) {
            return false;
        }
        if (pos >= mAdapter.getCount()) {
            pos = mAdapter.getCount() - 1;
        }

        TopicComment c = (TopicComment) mAdapter.getItem(pos);
        if (c == null || c.userId == null || c.userId.length() <= 0) {
            return false;
        }

        // Only comments of type 0 (text) offer copy.
        if (c.type == 0) {
            // 文本评论
            menu.add(0, R.id.note_detail_menu_comment_copy, 0,
                    R.string.note_detail_comment_copy_text);
        }

        boolean isAddingDeleteItem = false;
        // Delete is offered only when canDeleteComment allows it for this comment.
        if (canDeleteComment(c) && pos >= 0) {
            isAddingDeleteItem = true;
        }
        if (isAddingDeleteItem) {
            menu.add(0, R.id.note_detail_menu_comment_delete, 0,
                    R.string.note_detail_comment_delete);
        }

        return true;
    }

    /**
     * Uses the text ClipboardManager through the application context. Any exception becomes a
     * "copy failed" toast instead of a crash.
     */
    private void copyText(String text) {
        try {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) HztApp.context
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            if (cmb != null) {
                cmb.setText(text);
            }
        } catch (Exception e) {
            activityToast.show(R.string.copy_to_clipboard_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * True when an account is logged in, the comment has an author, and the user is master or
     * admin, wrote the comment, or wrote the topic. Example: a non-admin account u1 on a comment
     * by u2 under a topic by u1 gets true.
     */
    public boolean canDeleteComment(TopicComment cmt) {

        return null != account
                && null != cmt.userId
                && (pf.isMaster() || pf.isAdmin()
                        || (cmt.userId.equals(account.userid)) || topic.userId.equals(account.userid));
    }

    /**
     * Stores the comment key in fields for the task, sends the delete for type 2, and then starts
     * topicUpdate from the task whatever the type. No progress layer is shown for this action.
     */
    private void commentDelete(final int type, String userId, long createAt) {

        deleteCommentUserId = userId;
        deleteCommentCreateAt = createAt;
        TaskUtil.TaskThread t = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                if (type == 2) {
                    TopicCommentsProtocol.getDeleteCommentsProtocol(topicId, deleteCommentUserId,
                            deleteCommentCreateAt).execute();
                }
                topicUpdate(false);
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int eCode, HztException e) {
                if (eCode == 0) {
                    topic = loadTopic();
                    updateTopicInfo(topic);
                } else if (eCode == 404) {
                    topic = loadTopic();
                    updateTopicInfo(topic);
                } else if (eCode == 403) {
                    activityToast.show(R.string.forum_error_can_not_delete_topic_comment,
                            Toast.LENGTH_SHORT);

                } else {
                    onException(eCode, e, -1);
                }
            }
        });

        registerThread(t);
    }

    /**
     * Enter inserts a line break into the comment field through insertEndOfLine, instead of the
     * default key handling. All other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            insertEndOfLine(editText);
            handled = true;
        }

        // 系统处理
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Left goes back. Right deletes the topic, but only after pf.canDeleteTopic agrees and the
     * user confirms.
     */
    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
        case LEFT: {
            onBackPressed();
            break;
        }
        case RIGHT: {
            if (pf.canDeleteTopic(topic)) {
                showConfirmDialog();
            }
            break;
        }
        default:
            break;
        }
    }

    private void showConfirmDialog() {
        UiUtils.showDialog(this, "提示", getString(R.string.forum_topic_delete_confirm),
                R.string.app_ok, R.string.app_cancel, new AppDialog.OnClickListener() {

                    @Override
                    public void onDialogClick(int nButtonId) {
                        // Only button id -1 starts the deletion; any other button closes the
                        // dialog without action.
                        if (nButtonId == -1) {
                            doDeleteTopic(0);
                        }
                    }
                });
    }

    /**
     * Only type 0 sends the delete request. On success the topic is removed from the local store
     * and the screen closes; a 403 shows a toast. The progress layer is closed in every case.
     */
    private void doDeleteTopic(final int type) {
        TaskUtil.TaskThread t = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                if (type == 0) {
                    TopicCommentsProtocol.getDeleteTopicProtocol(topicId).execute();
                }
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int eCode, HztException e) {
                if (eCode == 0) {
                    // 从本地存储中删除该话题
                    removeTopicFromStores();
                    // 返回上一级界面
                    finish();
                } else if (eCode == 403) {
                    Toast.makeText(ForumTopicCommentsActivity.this,
                            R.string.forum_error_can_not_delete_topic, Toast.LENGTH_LONG).show();
                }
                closeProgressLayer();
            }
        });

        // 等待返回结果
        registerThread(t);
        showProgressLayer(getString(R.string.common_net_delete));
    }

    /**
     * The store key combines the topic's creation time in milliseconds with its id. If getCombinId
     * returns null, or the forum store cannot be opened, nothing is removed.
     */
    private void removeTopicFromStores() {
        String combinId = MiscUtils.getCombinId(topic.createAt.getTimeInMillis(), topic.topicId);
        if (combinId != null) {
            StoreMgr storeMgr = StoreMgr.openForumTopicStore(topic.forumId);
            if (storeMgr != null) {
                storeMgr.removeByCombinId(combinId);
            }
        }
    }
    
    /**
     * For a comment that can be replied to: set the reply target, show "reply to" with the user's
     * memo name, focus the input, show the keyboard, and after 300 ms scroll to the adapter's
     * selected row plus the header offset. Otherwise the adapter selection is cleared with -1.
     */
    public void onCommentItemClicked(int position) {

        TopicComment comment = (TopicComment) mAdapter.getItem(position);

        if (comment != null && comment.canReply()) {
            replyUserId = comment.userId;
            User reply = UserDao.getUserByID(comment.userId);
            if (reply != null) {
                // The banner and keyboard appear only when the author is found in UserDao.
                EmotionManager.dealContent(replyTextView, getString(R.string.comment_reply_user_name_format, reply.getMemoName()));
                replyLayout.setVisibility(View.VISIBLE);
                needNotScrolToBottom = true;
                editText.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(mAdapter.getSelectedPosition()
                                + mListView.getHeaderViewsCount());
                    }
                }, 300);

            }
        } else {
            mAdapter.setSelectedPosition(-1);
        }

    }

    /**
     * Keeps the send button in step with the field and scrolls the list down as the input grows.
     */
    private class InputTextChangeWatcher implements TextWatcher {

        /**
         * Auto-scrolling stops once the input is taller than this many lines.
         */
        private static final int MAX_LINE_COUNT = 3;
        /**
         * Line count seen at the last scroll, so the list scrolls only when the count changes.
         */
        private int prevLineCount = 1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A non-empty field makes send white and enabled; an empty field makes it gray and
            // disabled.
            if (editText != null && editText.length() > 0) {
                btn_commentSend.setTextColor(getResources().getColor(R.color.white));
                btn_commentSend.setEnabled(true);

            } else {
                btn_commentSend.setTextColor(getResources().getColor(R.color.gray));
                btn_commentSend.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int cur = editText.getLineCount();
            if (cur > MAX_LINE_COUNT || cur == prevLineCount) {
                return;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(mListView.getCount() - 1);
                }
            }, 500);

            prevLineCount = cur;

        }

    }

    /**
     * Pages in older comments. The cutoff is the creation time of the first real comment just
     * after the "load more" row (getRefreshMorePos() + 1). With no such comment the cutoff stays 0
     * and no request is sent.
     */
    public void loadMoreComment() {

        isLoadingMore = true;

        long until = 0;
        int postion = mAdapter.getRefreshMorePos();
        TopicComment comment = (TopicComment) mAdapter.getItem(postion + 1);
        if (comment != null) {
            until = comment.createAt.getTimeInMillis();
        }
        if (until != 0) {
            final TopicCommentsProtocol protocol = TopicCommentsProtocol
                    .getTopicCommentsListProtocol(topicId, until, 3);
            final long untilTemp = until;
            TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

                @Override
                public void onComplete(int eCode, HztException e) {
                    isLoadingMore = false;
                    if (eCode == 0) {
                        // The "load more" position is read again here because the adapter may have
                        // changed while the request ran.
                        position = mAdapter.getRefreshMorePos();

                        // Reads up to MAX_PAGE_SIZE stored comments older than the cutoff and
                        // inserts them right after the "load more" row.
                        final List<TopicComment> comments = TopicCommentDao.loadMoreComment(topicId,
                                untilTemp, MAX_PAGE_SIZE);

                        mAdapter.addCommentsAtPos(comments, position + 1);
                        // When the server reports no more pages and the "load more" row is at the
                        // top, that row is removed.
                        if (!protocol.hasMore() && position == 0)
                            mAdapter.removePos(position);
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Selects comments.size() + 1, so the list stays near the new rows
                                // instead of jumping; 20 new rows give position 21.
                                mListView.setSelection(comments.size() + 1);
                            }
                        }, 300);

                    }
                    // Runs for failures too, so the adapter repaints in every case.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Lets callers check whether a "load more" request is still pending.
     */
    public boolean isLoadingMore() {
        return this.isLoadingMore;
    }
    
    @Override
    protected boolean onNotificationReceived(PushNotification push) {
        boolean handled = false;

        // A push about this same topic triggers only a comment reload and is reported as handled;
        // pushes for any other topic return false.
        if (push.topicId != null && push.topicId.length() > 0 && push.topicId.equals(topicId)) {
            // 收到当前话题的评论推送，仅仅更新评论
            loadCommentList();
            handled = true;
        }

        return handled;
    }
}
