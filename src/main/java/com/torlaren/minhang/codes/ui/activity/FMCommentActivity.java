/*
 * Shows and posts comments on one recording or video entry chosen through intent extras. onCreate
 * reads the extras, looks up views, fixes the comment thread (book id, entry type and entry id)
 * and wires the list. onResume then sends the first page request, and pull-to-refresh and
 * load-more also go through loadComments. Returned pages are merged into allComments by comment
 * id, so a repeated id overwrites its earlier entry instead of adding a second one.
 * showCommentMenu offers a one-item menu that deletes the user's own comment or starts a reply,
 * and sendComment passes the stored reply id with the new text.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.KeyEnterIgnoredEditText;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.CommentAdapter;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.EBookVideoEntity;
import com.torlaren.minhang.database.entity.FMRecordEntry;
import com.torlaren.minhang.database.entity.FmCommentInfo;
import com.torlaren.minhang.database.entity.User;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMCommentActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    /**
     * Static, so the value outlives this instance; every onCreate overwrites it from the "mvtype"
     * extra, and pickCommentThread branches on it.
     */
    private static String mvType;
    private Button topButton;
    RelativeLayout replyBar;
    PullableListView commentListView;
    CommentAdapter commentAdapter;
    /**
     * bookId starts from the extra, but pickCommentThread overwrites it with the entry's book id.
     * replyUserName and replyCommentId stay null until replyTo runs, and sendComment passes
     * replyCommentId as it stands.
     */
    String bookId, replyUserName, fromAction, replyCommentId;
    KeyEnterIgnoredEditText commentInput;
    TextView headerText;
    List comments;
    private TitleActionBar titleBar;
    private LinearLayout inputBar;
    private Button sendButton;
    private int entryType;
    private String bookIdForComment;
    private String entryId;
    private EBookVideoEntity videoEntry;
    private FMRecordEntry record;
    private TextView titleText;
    /**
     * When true, loadComments shows the loading hint before each page request.
     */
    boolean hasDefaultHint = true;
    boolean loading = false;
    /**
     * Paging bounds for loadComments, which sends a request only while currentPage <= maxPage;
     * onRefresh resets both to 1 so page 1 always passes the check.
     */
    int maxPage = 1;
    int currentPage = 1;
    int initialPage = 0;
    private int pageSize = 25;
    private boolean firstLoad = true;
    PullToRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    /**
     * True only until the first onResume, so the initial load and autoRefresh run once per
     * instance.
     */
    private boolean needRefresh = true;
    /**
     * All comments merged so far, in first-seen order; commentIndexById maps each comment id to
     * its index in this list, so mergeComments can replace an entry in place.
     */
    List allComments = new ArrayList<>();
    private Map commentIndexById = new HashMap<>();
    private int replyTargetIndex = -1;
    RelativeLayout rootLayout;
    final Rect visibleRect = new Rect();
    boolean keyboardShown = false;
    boolean pending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion);
        commentListView = ((PullableListView) findViewById(R.id.comment_list_view));

        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        mvType = intent.getStringExtra("mvtype");
        fromAction = intent.getStringExtra("com.torlaren.jia.fm_playlist.act");
        if (TextUtils.isEmpty(mvType)) {
            // Without the mvtype extra the shared key is read as a recording, and with it the same
            // key holds a video entry; pickCommentThread dereferences whichever one matches
            // mvType.
            record = (FMRecordEntry) getIntent().getSerializableExtra(
                    "com.torlaren.jia.electorrecord.fmrecord_key");
        } else {
            videoEntry = (EBookVideoEntity) getIntent().getSerializableExtra(
                    "com.torlaren.jia.electorrecord.fmrecord_key");
        }
        // Must run before pickCommentThread, which calls titleBar, and titleBar is only looked up
        // here.
        initViews();
        pickCommentThread();
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        addHeader();
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnItemClickListener(new CommentItemClickListener(this));

    }

    /**
     * Fixes the thread that every request here targets: video entries use entry type 3 and
     * recordings use type 2, and both set bookIdForComment, bookId and entryId from the chosen
     * object. mvType decides the branch, so it must agree with the object deserialized in
     * onCreate.
     */
    private void pickCommentThread() {
        if (!TextUtils.isEmpty(mvType)) {
            bookIdForComment = videoEntry.bookId;
            bookId = videoEntry.bookId;
            entryId = videoEntry.id;
            entryType = 3;
        } else {
            bookIdForComment = record.bookid;
            bookId = record.bookid;
            entryId = record.id;
            entryType = 2;
        }
        titleBar.setTitleActionBarListener(new CommentNavigationListener(this));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from a screen opened by the recording list or the video list restarts that list
            // with the comment flag and the book id, then finishes this screen; any other origin,
            // such as the player's value, takes the normal back path.
            if (fromAction.equals("form_act_fmrecord")) {
                Intent backIntent = new Intent(this, FMRecordListActivity.class);
                backIntent.putExtra("com.torlaren.jia.fm__comment_key", "true");
                backIntent.putExtra("bookId", bookId);
                startActivity(backIntent);
                finish();
                return true;
            } else if ("form_act_mvlist".equals(fromAction)) {
                Intent backIntent = new Intent(this, MVListActivity.class);
                backIntent.putExtra("com.torlaren.jia.fm__comment_key", "true");
                backIntent.putExtra("bookId", bookId);
                startActivity(backIntent);
                finish();
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            loadComments(refreshLayout);
            refreshLayout.autoRefresh();
            needRefresh = false;
        }
    }

    private void initViews() {
        Button scrollTopBtn = (Button) findViewById(R.id.title_bar_button);
        topButton = scrollTopBtn;
        sendButton = ((Button) findViewById(R.id.send_button));
        titleBar = ((TitleActionBar) findViewById(R.id.title_bar));
        replyBar = ((RelativeLayout) findViewById(R.id.reply_bar));
        titleText = ((TextView) findViewById(R.id.reply_text));
        inputBar = ((LinearLayout) findViewById(R.id.input_bar));
        commentInput = ((KeyEnterIgnoredEditText) findViewById(R.id.reply_input));
        refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        refreshLayout.setOnRefreshListener(this);
        titleBar.applyThemeColors();
        sendButton.setOnClickListener(this);
        titleBar.configure(3, getString(R.string.homebar_comment_text), 0,
                getString(R.string.title_mumber_add), 0, null, 0);
        inputBar.setOnClickListener(new ClearReplyClickListener(this));
        replyBar.setVisibility(View.GONE);
        rootLayout = ((RelativeLayout) findViewById(R.id.root_layout));
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
    }

    private void addHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.comment_header_text, null);
        this.headerText = ((TextView) headerView.findViewById(R.id.header_text));
        this.commentListView.addHeaderView(headerView);
    }

    /**
     * Posts the input text to the current thread. commentId is the comment being replied to, or
     * null when no reply target has been set; CommentPostCallback handles the result.
     */
    private void sendComment(String commentId) {
        String desc = commentInput.getText().toString();
        TaskUtils.start(BookApiRequest.buildInfoRequest(bookIdForComment, entryType,
                entryId, desc, commentId), new CommentPostCallback(this));
    }

    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        case R.id.send_button:
            sendComment(this.replyCommentId);
            break;
        }

    }

    /**
     * Requests page currentPage of pageSize (25) comments, marks loading, registers the task with
     * addTask and passes the layout on to CommentLoadCallback. Once currentPage exceeds maxPage
     * nothing is sent and the layout is told there is no more data, or nothing happens when view
     * is null.
     */
    void loadComments(PullToRefreshLayout view) {
        if (currentPage <= maxPage) {
            loading = true;
            if (hasDefaultHint) {
                showLoading(getString(R.string.discussion_loading_hint));
            }
            addTask(TaskUtils.start(BookApiRequest.buildGetInfo(bookIdForComment, entryType, entryId,
                    currentPage, pageSize), new CommentLoadCallback(this, view)));
        } else if (view != null) {
            view.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Position 0 is skipped because addHeader puts a header view on the list. With no signed-in
     * user no menu is shown; the listener gets the same item array and position so it can act on
     * the choice.
     */
    public void showCommentMenu(int position) {
        if (position > 0) {
            FmCommentInfo selectedComment = (FmCommentInfo) commentAdapter.getItem(position);
            String userId = AccountDao.getCurrentUserId();
            if (userId == null)
                return;
            String[] dialogItems = buildMenuItems(position);
            CommentOptionsListener listener = new CommentOptionsListener(this, dialogItems, selectedComment,
                    position);
            DialogHelper.showItemDialog(this, null, dialogItems, null, listener);
        }
    }

    /**
     * Returns exactly one item: delete when the comment's author resolves to the signed-in user,
     * otherwise reply, which also covers authors with no local User record.
     */
    private String[] buildMenuItems(int commentIndex) {
        List items = new ArrayList<>();
        FmCommentInfo comment = (FmCommentInfo) commentAdapter.getItem(commentIndex);
        User user = UserRepository.getUser(comment.getUserId());
        if (user != null && user.id.equals(AccountDao.getCurrentUserId())) {
            items.add(getString(R.string.menu_delete));
        } else {
            items.add(getString(R.string.menu_reply));
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    void deleteComment(FmCommentInfo comment) {
        // Request code 20007 with the thread fields and the comment's id; CommentRefreshCallback
        // handles the result.
        addTask(TaskUtils.start(BookApiRequest.buildAddItem(20007, bookIdForComment, entryType, entryId,
                comment.getId()), new CommentRefreshCallback(this)));
    }

    /**
     * The target's name and id are stored before the user check, so they are kept even when the
     * method returns early. Otherwise the reply bar shows, the hint names the author, focus moves
     * to the input, and ShowKeyboardRunnable runs 500 ms later.
     */
    public void replyTo(int position) {
        FmCommentInfo target = (FmCommentInfo) commentAdapter.getItem(position);
        replyUserName = target.getUserName();
        replyCommentId = target.getId();
        if (target == null || UserRepository.getUser(target.getUserId()) == null) {
            return;
        }
        replyBar.setVisibility(View.VISIBLE);
        commentInput.setHint(getString(R.string.comment_reply_tip, target.getUserName()));
        commentInput.requestFocus();
        handler.postDelayed(new ShowKeyboardRunnable(this), 500);
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        // A pull-down starts over at page 1; maxPage is reset as well so the bound check in
        // loadComments lets page 1 through.
        currentPage = 1;
        maxPage = 1;
        loadComments(refreshLayout);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshLayout) {
        // Load-more reuses currentPage as it stands, and loadComments enforces the paging bound.
        loadComments(refreshLayout);
    }

    /**
     * Example: with allComments [A id1, B id2] and incoming [B2 id2, C id3], B2 replaces index 1,
     * C is appended at index 2 and id3 maps to 2, giving [A, B2, C]. The whole merged list then
     * goes to the adapter.
     */
    void mergeComments(List incomingComments) {
        for (int i = 0; i < incomingComments.size(); i++) {
            FmCommentInfo comment = (FmCommentInfo) incomingComments.get(i);
            if (commentIndexById.containsKey(comment.getId())) {
                allComments.set(((Integer) commentIndexById.get(comment.getId())).intValue(),
                        comment);
            } else {
                allComments.add(comment);
                commentIndexById.put(comment.getId(), allComments.size() - 1);
            }
        }
        commentAdapter.replaceComments(allComments);
    }
}
