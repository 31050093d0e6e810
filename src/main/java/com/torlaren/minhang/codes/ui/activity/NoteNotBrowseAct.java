/*
 * Shows an expandable list filled by a VisitorRequest for one note with the "not_browse" argument.
 * onCreate reads the note id from the "noteId" extra and calls loadVisitors. loadVisitors shows a
 * loading message, starts the request with ClassListLoader as its callback and then builds the
 * title bar.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.VisitorRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class NoteNotBrowseAct extends BaseActivity
{
	ExpandableListView listView;

	ClassExpandableAdapter adapter;

	private TitleActionBar titleBar;

	boolean loading = false;

	private String noteId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_list1);
		if (setContentFailed)
		{
			return;
		}

		listView = (ExpandableListView) findViewById(R.id.class_list_view);
		listView.setGroupIndicator(getResources().getDrawable(R.drawable.group_indicator_selector));   //默认的箭头
		listView.setOnGroupClickListener(new NoteGroupClickListener(this));

		// A missing extra leaves noteId null, and that null is passed straight to the request.
		noteId = getIntent().getStringExtra("noteId");
		loadVisitors();
	}

	private void loadVisitors()
	{
		showLoading(getString(R.string.loading));
		TaskUtils.start(VisitorRequest.create(noteId, "not_browse"), new ClassListLoader(this));
		// The title bar is set up only after the request has been started, while the loading
		// message is already showing.
		setupTitleBar();
	}

	private void setupTitleBar()
	{
		titleBar = (TitleActionBar) findViewById(R.id.class_list_action_bar);
		titleBar.configure(3, getString(R.string.note_back), -1, getString(R.string.no_see), -1, getString(R.string.comment_detail), -1);
		titleBar.setBackArrowVisible(false);
		titleBar.setLeftBtnTextColor(R.color.white);
		titleBar.setMiddleTextColor(R.color.white);
		titleBar.setTitleWrapperThemeColor(R.color.theme_color);
		titleBar.setTitleActionBarListener(new NoteBackListener(this));
	}

}
