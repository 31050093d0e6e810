/*
 * Shows one topic as the list header with its comments below and a bar for writing or replying.
 * onCreate looks up the topic in the local store by the id from the intent and closes if it is not
 * found. Comments are reloaded through a mark-read task on create and on every resume, and a push
 * for this same topic triggers refreshTopic. A long press can copy a comment or drop it. Dropping
 * stores targetUserId and targetTime before starting CommentActionTask, and loadNextPage fetches
 * more comments keyed on the first comment after the placeholder row.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.emoji.EmojiTextWatcher;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.TopicCommentRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.TopicCommentAdapter;
import com.torlaren.minhang.codes.ui.widget.TopicItemView;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.dao.TopicCommentDao;
import com.torlaren.minhang.database.dao.TopicDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.TopicComment;
import com.torlaren.minhang.database.entity.User;

import java.util.List;

public class ForumTopicCommentsActivity extends BaseActivity implements
		AlignChangeListener {
	/**
	 * Static, so one lock is shared by every instance; it guards the check-and-set of submitting
	 * in sendComment.
	 */
	static Object lock = new Object();
	private TitleActionBar titleActionBar;
	ListView listView; //底层view
	TopicItemView topicView;
	TopicCommentAdapter adapter;
	RelativeLayout replyBar;//回复bar,@哪个人的那条回复了，已经可以写回复  
	private TextView replyToText;//回复谁
	private LinearLayout quoteLayout;//取消
	private View footerView;
	String replyUserId ; //要回复人的id
	/**
	 * Set to true by startReply once the reply bar is shown.
	 */
	boolean isReplying;
	EditText inputEdit;
	TextView sendButton;
	String topicId;
	private List comments;
	private View touchView;
	
	/**
	 * targetTime and targetUserId are written by sendReplyTo just before CommentActionTask is
	 * started with this.
	 */
	long targetTime;
	String targetUserId;

	int pageIndex;
	boolean submitting = false;
	
	Handler handler = new Handler();
	/**
	 * The profile and account are read once, when the activity object is built, and are not
	 * refreshed afterwards.
	 */
	private Profile profile = ProfileDao.getProfile();
	private Account account = AccountDao.getCurrentAccount();
	Topic topic = null;

	boolean loadingNext = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_topic_comments);
		if(setContentFailed) return;

		Bundle bundle = getIntent().getExtras();
		//根据传递过来的topicid 来显示指定的评论
		if (bundle != null) {
			topicId = bundle.getString("com.torlaren.minhang.jia.String");
		} else {
			finish();
			return;
		}

		titleActionBar = (TitleActionBar) findViewById(R.id.forum_topic_title);

		//加一个touch，然后隐藏输入框
		touchView = findViewById(R.id.id_touch);
		touchView.setOnTouchListener( new ForumHideKeyboardTouchListener(this));
		//加载特定的topic
		topic = loadTopic();
		// A topic id with no local record closes the screen.
		if (topic == null) {
			finish();
			return;
		}
		cameraTitle = topic.title;
		// The delete action appears only for users allowed to delete this topic, and
		// onAlignChanged checks the same rule again before acting.
		if(profile.canDeleteTopic(topic)){
			titleActionBar.configure(1, 
					getString(R.string.tencent_back_message), -1, cameraTitle, 
					getString(R.string.tencent_menu_delete));
		}else{
			titleActionBar.configure(3, 
					getString(R.string.tencent_back_message), -1, cameraTitle, null);
		}
		titleActionBar.setTitleActionBarListener(this);
		listView = (ListView)findViewById(R.id.topic_list);
		
		//加入topic 
	    topicView = new TopicItemView(this);
	    topicView.bind(topic, this);
	    topicView.setCommentCount(topic);
	    topicView.setTopicCommentCountImg(R.drawable.ic_home_par_img);
	    // Because the topic sits in a header row, the context-menu code subtracts the header count
	    // to get adapter positions.
	    listView.addHeaderView(topicView);
	    
	    adapter = new TopicCommentAdapter(this);
	    listView.setAdapter(adapter);

	    listView.setLongClickable(true);
	    registerForContextMenu(listView);
		
		//加载评论
		loadComments(false);
		
		initInputViews();
		
		showFooter();
	}

	//当进入评论页面 那么就消除提示
	@Override
	public void onResume() {
		super.onResume();
		// onResume always follows onCreate, so the first display starts this load twice.
		loadComments(false);
		clearTopicPush();
	}
	
	public void clearTopicPush() {
		NotificationHelper.handlePushAction(11, topicId);
	}
    
	public void refreshTopic() {
		trackThread(TaskUtils.start(new TopicRefreshTask(this),
				new ForumTopicCommentsRefreshCallback(this)));
		showLoading(getString(R.string.please_wait_topic));
		
	}
	
	//通过id来找到 topic
	final Topic loadTopic(){
		return TopicDao.findTopic(topicId);
	}

	/**
	 * Rebuilds the list from the local store each time, clearing the previous list first; a null
	 * topic changes nothing.
	 */
	void showComments(Topic topic) {
		if(topic == null) {
			return;
		}
		
		if (comments != null) {
			comments.clear();
		}
		comments = TopicCommentDao.listByTopic(topicId);
		addPlaceholderComment();
		adapter.setComments(comments);
		adapter.notifyDataSetChanged();
	}

	// 还有未加载的评论时，在开头插入一条空评论占位
	private void addPlaceholderComment() {
		// A placeholder is added only when the topic reports more comments than are stored and at
		// least one is stored. For example, a count of 30 with 20 stored gives 21 rows, with the
		// placeholder at index 0. Its null userId keeps it out of the context menu.
		if (topic.commentCount > comments.size() && comments.size() > 0) {
			TopicComment comment = new TopicComment();
			comment.userId = null;
			comments.add(0, comment);
		}
	}

	/**
	 * 加载评论
	 */
	void loadComments(final boolean isAddComment) {
		
		trackThread(TaskUtils.start(new ForumTopicCommentsMarkReadTask(this),
				new ForumTopicCommentsLoadCallback(this)));
	}

	private void initInputViews() {
		
		inputEdit = (EditText) findViewById(R.id.id_comment_input);
		inputEdit.setOnTouchListener(new ForumTopicCommentsTouchListener(this));
		
		inputEdit.addTextChangedListener(new EmojiTextWatcher(inputEdit,
				new ForumTopicCommentsInputWatcher(this)));
		
		inputEdit.setOnClickListener(new ForumTopicCommentsClickListener(this));
		
		inputEdit.setOnFocusChangeListener(new ForumTopicCommentsFocusListener(this));

       // The fake field is hidden and cannot take focus, so the real input receives touches and
       // focus.
       View layoutFake = findViewById(R.id.fake_edit);
       layoutFake.setFocusable(false);
       layoutFake.setFocusableInTouchMode(false);
       layoutFake.setVisibility(View.GONE);
       
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);

		
		sendButton = (TextView) findViewById(R.id.id_send_comment);
		sendButton.setEnabled(false);	
		sendButton.setOnClickListener(new ForumTopicCommentsReplyClickListener(this));
		
		replyBar = (RelativeLayout) findViewById(R.id.id_comments_reply_bar);
		replyToText = (TextView) findViewById(R.id.id_reply_to);
		
		quoteLayout = (LinearLayout) findViewById(R.id.topic_comments_quote_layout);
		quoteLayout.setOnClickListener(new ReplyCancelClickListener(this));
		// Starts with no reply target and the reply bar hidden.
		replyUserId = null;
		replyBar.setVisibility(View.GONE);
	}
	private void showFooter() {
		footerView = findViewById(R.id.id_comment_footer);
		footerView.setVisibility(View.VISIBLE);
		replyToText.setVisibility(View.VISIBLE);
	}
	
	
	final void sendComment() {
		String input = inputEdit.getText().toString();
		// Whitespace-only input shows a toast and clears the field instead of posting.
		if (input != null && input.length() > 0 && input.trim().length() > 0) {
			synchronized (lock) {
				// A second tap while a post is pending returns here; this method never resets the
				// flag.
				if (submitting) {
					return;
				}

				submitting = true;
			}

			InputMethodManager imm = (InputMethodManager) inputEdit
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			postComment(0);
		} else {
			toast.show(R.string.tencent_comment_toast_text, Toast.LENGTH_SHORT);
			inputEdit.setText("");
		}
	}
	
	void postComment(int msg) 
	{
		trackThread(TaskUtils.start(new PostCommentTask(this,msg),
				new PostCommentCallback(this)));
		showLoading(getString(R.string.forum_topic_sending_comment));
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/*
     * 想@一个人的时候就弹出输入框，同时显示要回复的人
     */
	public void startReply(int position) {
		//取到他回复的那条信息的对象
		TopicComment comment = (TopicComment) adapter.getItem(position);
		// A null or non-replyable comment resets the adapter state and keeps the earlier
		// replyUserId. If the user is not found locally, the id is still saved below but the bar
		// stays hidden.
		if (comment == null || !comment.canReply()) {
			//已经取消了要回复他的显示
			adapter.setState(-1);

			return;
		}
		//保存回复人的id
		replyUserId = comment.userId;
		//获得该人的名字
		User user = UserRepository.getUser(comment.userId);
		if (user != null) {
			//替换名字
			EmojiUtils.setEmojiText(replyToText, getString(R.string.tencent_reply_to, user.getMemoName()));
			//显示出替换过的名字
			replyBar.setVisibility(View.VISIBLE);
			isReplying = true; //表示这个时候是回复状态
			//获取焦点。同时唤出软键盘，打开就是这个状态，@的那个人已经加载出名字出来了
			inputEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
			}
			
			// Scrolls to the last comment 300 ms later on the main-thread handler.
			handler.postDelayed(new ScrollToLastCommentRunnable(this), 300);
		}
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v.getId() == R.id.topic_list) {
			addCommentMenuItems(menu, (AdapterView.AdapterContextMenuInfo)menuInfo);
		}
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_comment_copy: {
			TopicComment comment = getSelectedComment(item);
			if (comment != null) {
				copyToClipboard(comment.text);
			}
			break;
		}

		case R.id.menu_comment_drop: {
			TopicComment comment = getSelectedComment(item);
			if (comment != null) {
				// Action 2 identifies the comment by its author id and creation time in
				// milliseconds.
				sendReplyTo(2, comment.userId,
						comment.createAt.getTimeInMillis());
			}
			break;
		}
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}
	
	private TopicComment getSelectedComment(MenuItem item) {
		TopicComment comment = null;
		try {
			// A ClassCastException leaves comment null. Out-of-range positions are clamped:
			// position 5 with one header and 3 items gives 4, which becomes 2.
			int position = ((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position - listView.getHeaderViewsCount();
			if (position < 0) {
				position = 0;
			} else if (position >= adapter.getCount()) {
				position = adapter.getCount() - 1;
			}

			comment = (TopicComment) adapter.getItem(position);
		} catch (ClassCastException ex) {
		}

		return comment;
	}

	private boolean addCommentMenuItems(Menu menu, AdapterView.AdapterContextMenuInfo info) {
		if (info == null) {
			return false;
		}

		int position = info.position - listView.getHeaderViewsCount();
		// The topic header row gives a negative position, so it gets no menu.
		if (position < 0) {
			return false;
		}

		if (position >= adapter.getCount()) {
			position = adapter.getCount() - 1;
		}

		TopicComment comment = (TopicComment) adapter.getItem(position);
		// This rejects the placeholder row, whose userId is null.
		if (comment == null || comment.userId == null
				|| comment.userId.length() <= 0) {
			return false;
		}

		// Copy is offered only for comments of type 0.
		if (comment.type == 0) {
			menu.add(0, R.id.menu_comment_copy, 0, R.string.tencent_copy);
		}

		if (canManageComment(comment) && position >= 0) {
			menu.add(0, R.id.menu_comment_drop, 0, R.string.tencent_action_drop);
		}

		return true;
	}
	
	private void copyToClipboard(String text) {
		try {
			// Any exception while copying shows a failure toast instead of crashing.
			ClipboardManager cm = (ClipboardManager) HztApp.appContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null) {
				cm.setText(text);
			}
		} catch (Exception e) {
			toast.show(R.string.copy_failed, Toast.LENGTH_SHORT);
		}
	}
	
	public boolean canManageComment(TopicComment comment) {
		// Needs a signed-in account. It is allowed for masters, admins, the comment's author, or
		// the topic's author.
		return account != null && comment.userId != null &&
				(profile.isMaster() || profile.isAdmin() ||
						comment.userId.equals(account.userid) ||
						topic.userId.equals(account.userid));
	}

	private void sendReplyTo(int action, String userId, long time) {
		targetUserId = userId;
		targetTime = time;
		trackThread(TaskUtils
				.start(new CommentActionTask(this,action), new ReloadCallback(this)));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER: {
			insertLineBreak(inputEdit);
			break;
		}
		default : {
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		}

		return ret;
	}
	
	@Override
	public void onAlignChanged(Alignment align) {
		switch (align) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			// The delete permission is checked again, since the right button can be tapped
			// whatever mode the bar is in.
			if (profile.canDeleteTopic(topic)) {
				confirmDeleteTopic();
			}
			break;
		}
	}
	
	private void confirmDeleteTopic() {
		ViewUtils.showDialogWithButtonRes(this, 
				"\u63d0\u793a",
				getString(R.string.confirm_delete_topic),
				R.string.tencent_action_delete, R.string.tencent_show_cancel, new ReloadDialogCallback(this));
	}
	
	private void deleteComment(int position) {
		trackThread(TaskUtils.start(new TopicActionTask(this, position),
				new TopicActionCallback(this)));
		
		showLoading(getString(R.string.deleting));
	}
	


	/**
	 * 更新上一页界面的信息
	 */
	final void cacheTopicSummary() {
		// A null combined id or a missing forum store leaves the stored summaries untouched.
		String combinTime = CombinIdUtil.buildCombinId(topic.createAt
				.getTimeInMillis(), topic.topicId);
		if (combinTime != null) {
			StoreMgr storeMgr = StoreMgr.forForum(topic.forumId);
			if (storeMgr != null) {
				storeMgr.removeId(combinTime);
			}
		}
	}

	

	public void loadNextPage() {
		loadingNext = true;
		// The comment right after the placeholder supplies the time key. With the placeholder at
		// index 0, item 1 is read.
		int index = adapter.indexOfPending();

		long time = 0;
		TopicComment comment = (TopicComment) adapter.getItem(index + 1);
		if (comment != null) {
			time = comment.createAt.getTimeInMillis();
		}

		// When no time is found, nothing is requested and loadingNext stays true.
		if (time != 0) {
			TopicCommentRequest request = TopicCommentRequest
					.createCommentList(topicId, time, 3);
			TaskUtils.start(request, new CommentsLoadCallback(this, time, request));
		}
	}
	
	public boolean isLoadingNext() {
		return loadingNext;
	}

	@Override
	protected boolean handlePushNotification(final PushNotification pn) {
		boolean ret = false;
		// Only pushes for this topic are handled here; any other push returns false.
		if (pn.topicId != null && pn.topicId.length() > 0 && pn.topicId.equals(topicId)) {
			refreshTopic();

			ret = true;
		}

		return ret;
	}
}
