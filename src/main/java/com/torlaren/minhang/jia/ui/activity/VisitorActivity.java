/*
 * Shows the visitors of one note as a list, fetched page by page through VisitorProtocol. onCreate
 * loads the note from NoteDao by the id in the extras and closes when no note is found. onResume
 * restarts from page 0, and load-more fetches later pages. getVisitor runs the request on a task
 * thread that writes mPage and mGetVisitors. The completion callback then reads both, deciding
 * whether load-more stays enabled and handing the rows to the adapter.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.Visitor;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.VisitorProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.VisitorAdapter;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客列表
 */
public class VisitorActivity extends BaseActivity implements
		TitleActionBar.TitleActionBarListener {
	/**
	 * Page to request next. It is replaced by the protocol's getNextPage after each fetch, and a
	 * value of -1 makes load-more switch itself off.
	 */
	private int mPage;
	private String mNoteId;
	private Note mNote;
	private PullToRefreshListView mListView;
	/**
	 * Holds only the rows of the most recent page; it is cleared before each fetch adds its
	 * results.
	 */
	private final List<Visitor> mGetVisitors = new ArrayList<Visitor>();
	private VisitorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_activity);
		if (mInitViewFail) {
			return;
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mNoteId = bundle.getString("com.torlaren.minhang.jia.String");
			mNote = NoteDao.getNoteByID(mNoteId);
		}

		if (mNote == null) {
			finish();
			return;
		}
		// The title includes the note's visitCount.
		curTitle = String.format(getResources().getString(R.string.emotion_picker_deluxe_visit), mNote.visitCount);
		TitleActionBar mTitleActionBar = (TitleActionBar) findViewById(R.id.visitor_list_title);
		mTitleActionBar.setTitleActionBarListener(this);
		mTitleActionBar.setTitleActionBar(3, getResources().getString(R.string.common_back), 0, curTitle, null);
		mListView = (PullToRefreshListView) findViewById(R.id.visitor_list);
		// Both pull gestures start disabled; getVisitor turns load-more on once a fetch reports a
		// further page.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		mAdapter = new VisitorAdapter(mNoteId, this);
		mListView.setAdapter(mAdapter);
		setListeners();
	}

	private void setListeners() {
		// 下拉刷新
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				if (mPage == -1) {
					mListView.setPullLoadEnable(false);
				} else {
					getVisitor();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Visitor visitor = (Visitor) mAdapter
						.getItem(position
								- (mListView.getHeaderViewsCount()));
				Intent intent = new Intent(VisitorActivity.this,
						UserProfileActivity.class);
				intent.putExtra("com.torlaren.minhang.jia.String", visitor.userId);
				startActivityWithTitle(intent, curTitle, curTitlePicId);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refreshes from the first page; later pages come from load-more.
		mPage = 0;
		getVisitor();
	}

	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		switch (clicked) {
		case LEFT:
			HztApp.clickEReport("浏览页面返回");
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void getVisitor() {
		final AbstractTask task = new AbstractTask() {
			@Override
			public void execute() throws Exception {
				VisitorProtocol request = VisitorProtocol
						.getVisitorProtocol(mNoteId, mPage);
				request.execute();
				mPage = request.getNextPage();
				mGetVisitors.clear();
				mGetVisitors.addAll(request.getVisitors());
			}
		};

		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(task, new TaskUtil.ProtocolCompletion() {

					@Override
					public void onComplete(int code, HztException exception) {
						closeProgressLayer();
						if (code == 0) {
							// A next page of -1 or 0 means there is nothing further to fetch, so
							// load-more is turned off; any other value turns it on.
							if (mPage == -1 || mPage == 0) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							// The adapter gets a copy, because the next fetch clears and refills
							// mGetVisitors.
							mAdapter.loadVisitors(new ArrayList<Visitor>(mGetVisitors));
							mAdapter.notifyDataSetChanged();
						}
					}
				});
		registerThread(thread);
	}
}
