/*
 * Shows a feedback form with a message field and two contact fields, and sends the entry as a
 * FeedbackRequest. onCreate binds the views through findViews and attaches
 * MyFeedBackSubmitListener to the submit button. submitFeedback checks the message and starts the
 * request, whose outcome goes to MyFeedBackSubmitCallback.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.OnHeaderListener;
import com.torlaren.minhang.Tool.CTMViews.OnPullListener;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.FeedbackRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class MyFeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPullListener, OnHeaderListener, AlignChangeListener
{
	private TitleActionBar titleBar;
	EditText feedbackEdit;
	EditText phoneEdit, contactEdit;
	private Button submitButton;

	long lastClickTime;

	boolean hasSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_feedback);
		
		// findViews must run before the listener is attached, because it is what assigns
		// submitButton.
		findViews();
		submitButton.setOnClickListener( new MyFeedBackSubmitListener(this));

	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private void findViews()
	{
		feedbackEdit = (EditText) findViewById(R.id.my_feedback_feedback);

		phoneEdit = (EditText) findViewById(R.id.my_feedback_mobile);
		contactEdit = (EditText) findViewById(R.id.my_feedback_email);
		
		titleBar = (TitleActionBar) findViewById(R.id.feedback_title_bar);

		submitButton = (Button)findViewById(R.id.my_feedback_submit);
		
		ScrollView loginScrollView = (ScrollView) findViewById(R.id.my_feedback_setting_scroll);
		// Scrolls the form back to its top when the screen opens.
		loginScrollView.smoothScrollTo(0, 0);

		// No right-hand label is passed (null), and onAlignChanged does nothing for RIGHT; only
		// the left button acts, as Back.
		titleBar.configure(3, getString(R.string.back),
				0, "意见反馈", null);
		titleBar.setTitleActionBarListener(this);
		
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

	}

	@Override
	public void onHeaderReleased()
	{
	}

	@Override
	public void onPull()
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onAlignChanged(Alignment alignment)
	{
		switch (alignment)
		{
			case LEFT:
				onBackPressed();
				break;
			case RIGHT:
				break;
		}
	}

	final void submitFeedback(String content, String mobile, String email)
	{
		// An empty or null message shows a toast and sends nothing; mobile and email are passed on
		// as given, even when they are empty.
		if (TextUtils.isEmpty(content))
		{
			Toast.makeText(context, "请输入反馈内容，谢谢！", Toast.LENGTH_SHORT).show();
			return;
		}

		TaskUtils.start(FeedbackRequest.forFeedback(content, mobile, email), new MyFeedBackSubmitCallback(this));
	}
	
	

}
