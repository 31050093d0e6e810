/*
 * Screen for writing a comment on a note, optionally as a reply to a user. onCreate reads noteId
 * and replyUserId from the intent, builds the toolbar with cancel and send buttons, and finds the
 * input views. onResume shows the reply hint with the replied-to user's name. publishComment
 * starts the send task with its callback and a loading indicator. updateNoteStatus requests the
 * note again, and sendRefreshBroadcast notifies listeners that the note's details changed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.NoteListRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.User;

import java.util.HashSet;
import java.util.Set;

public class TimeLineCommentActivity extends BaseActivity {
	/**
	 * The note being commented on; both the status request and the refresh broadcast use it.
	 */
	String noteId;
	RelativeLayout sendButton;
	/**
	 * A null or empty value hides the reply hint.
	 */
	String replyUserId;
	String replyId;
	/**
	 * Applied to the send button only once, when the toolbar is built.
	 */
	boolean sendEnabled = true;

	EditText commentInput;
	private TextView titleView;
	private View backButton;
	private TextView replyHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_panel);
		Intent intent = getIntent();
		noteId = intent.getStringExtra("noteId");
		replyUserId = intent.getStringExtra("replyUserId");
		setupToolbar();
		findInputViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the hint reflects the current replyUserId.
		updateReplyHint();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void setupToolbar() {
		titleView = (TextView) findViewById(R.id.blue_custom_toolbar_title);
		titleView.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.comment_toolbar).setBackgroundColor(
				getResources().getColor(R.color.SkyBlue));
		backButton = findViewById(R.id.toolbar_cancle_btn);
		TextView cancel = (TextView) findViewById(R.id.toolbar_top_cancel);
		cancel.setTextColor(getResources().getColor(R.color.white));

		titleView.setText("发表评论");
		cancel.setText(getResources().getString(R.string.comment_cancel));

		findViewById(R.id.toolbar_cancle_btn).setOnClickListener(
				new CommentCancelClickListener(this));
		backButton.setVisibility(View.VISIBLE);

		findViewById(R.id.blue_normal_toolbar_comment_avatar).setVisibility(
				View.VISIBLE);
		findViewById(R.id.blue_normal_toolbar_comment_avatar_bg).setVisibility(
				View.VISIBLE);
		sendButton = (RelativeLayout) findViewById(R.id.toolbar_top_send);
		TextView send = (TextView) findViewById(R.id.toolbar_top_save);
		sendButton.setVisibility(View.VISIBLE);
		send.setText("发表");
		send.setTextColor(getResources().getColor(R.color.white));
		sendButton.setEnabled(sendEnabled);
		sendButton.setOnClickListener(new CommentSendClickListener(this));
	}

	private void findInputViews() {
		replyHint = (TextView) findViewById(R.id.reply_hint);
		commentInput = (EditText) findViewById(R.id.comment_input);
	}

	private void updateReplyHint() {
		if (!TextUtils.isEmpty(replyUserId)) {
			replyHint.setVisibility(View.VISIBLE);
			User user = UserRepository.getUser(replyUserId);
			StringBuffer buffer = new StringBuffer();
			// The hint is the comment_reply string followed directly by the user's name, taken
			// from UserRepository.
			buffer.append(getString(R.string.comment_reply)).append(user.name);
			replyHint.setText(buffer);
		} else {
			replyHint.setVisibility(View.GONE);
		}
	}

	/**
	 * Synchronized on the activity, so two callers cannot start their send tasks at the same time.
	 */
	public synchronized void publishComment(int replyType, String replyId) {
		CommentSendTask task = new CommentSendTask(this, replyType, replyId);
		trackThread(TaskUtils.start(task,new CommentSendCallback(this)));
		// The loading indicator is shown right after the send task starts.
		showDefaultLoading();
	}

	void updateNoteStatus(boolean addRequest){
		// The request is given a one-element set holding only this note's id.
		Set<String> aIds = new HashSet<String>();
		aIds.add(noteId);
		NoteListRequest request = new NoteListRequest(aIds, true, addRequest, false);
		request.execute();
	}

	final void sendRefreshBroadcast() {
		Intent refreshIntent = new Intent();
		// The action and the "noteid" extra key must match what the receiving screen registers
		// for.
		refreshIntent.setAction("com.torlaren.minhang.jia.notedetail.refresh");
		refreshIntent.putExtra("noteid",
				noteId);
		sendBroadcast(refreshIntent);
	}
}
