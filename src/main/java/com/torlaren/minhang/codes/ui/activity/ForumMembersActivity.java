/*
 * Shows one forum's members in a paged list and lets users who can manage the forum remove members
 * through a long-press menu. onCreate reads the forum id from the intent and stops if it is
 * absent, then checks the stored profile for manage rights and loads page 0 with a wait dialog.
 * Each load goes through loadMembers, which runs MembersLoadTask with a MembersRefreshCallback.
 * The package-level fields (members, total, nextPage, hasMore) and methods (loadNextPage,
 * updateEmptyViewAndTitle) can be reached from the helper listeners and callbacks, each of which
 * is built with this.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.GroupMembersRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.MemberItem;
import com.torlaren.minhang.codes.ui.adapter.MemberListAdapter;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

import java.util.List;

public class ForumMembersActivity extends BaseActivity implements AlignChangeListener {

	/**
	 * Rows requested per page, both for the first load and for each later page.
	 */
	static final int PAGE_SIZE = 25;
	private TitleActionBar titleActionBar;
	private TextView emptyView;
	PullToRefreshListView listView;
	MemberListAdapter adapter;
	boolean hasMore = true;
	private boolean canManage;
	String forumId;
	List members;
	int total = 0;
	int nextPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forum_members);
		// A null or empty id closes the screen before any view is set up.
		forumId = getIntent().getStringExtra("com.torlaren.minhang.jia.String");
		if (forumId == null || forumId.length() <= 0) {
			finish();
			return;
		}
		
		Profile profile = ProfileDao.getProfile();
		// A missing profile counts as no manage rights. This flag decides the title-bar mode,
		// whether the context menu is registered, and whether the right button does anything.
		canManage = profile != null && profile.canManageForum(forumId);
		// The title shows zero counts until updateEmptyViewAndTitle runs with real numbers.
		cameraTitle = getString(R.string.members_title, 0, 0);
		titleActionBar = (TitleActionBar) findViewById(R.id.title_action_bar);
		titleActionBar.configure(canManage ? 1 : 3, title, -1,
				cameraTitle, getString(R.string.invite_members));
		titleActionBar.setTitleActionBarListener(this);
		emptyView = (TextView) findViewById(R.id.empty_list);
		
		listView = (PullToRefreshListView) findViewById(R.id.members);
		// Pull-down refresh is off, so more rows are fetched only by loading further at the
		// bottom.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setOnRefreshListener(new MembersViewCallback(this));
		listView.setOnItemClickListener(new MembersItemClickListener(this));
		if (canManage) {
			// Only managers get a context menu; onCreateContextMenu checks canManage again.
			registerForContextMenu(listView);
		}
		adapter = new MemberListAdapter(this);
		listView.setAdapter(adapter);
		
		loadMembers(0, PAGE_SIZE, LoadDirection.MAIN);
	}
	
	/**
	 * Turns the menu's list position into an adapter index by subtracting header rows. For
	 * example, position 3 with one header gives 2. It returns -1 when the menu info is not an
	 * AdapterContextMenuInfo, and also for a header or footer row.
	 */
	private int getSelectedPosition(MenuItem item) {
		int position = -1;
		try {
			position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position 
					- listView.getHeaderViewsCount();
			if (position < 0 || position >= adapter.getCount()) {
				position = -1;
			}
		} catch (ClassCastException ex) {
		}

		return position;
	}
	
	@Override  
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.members && canManage) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if (info != null) {
				// This clamps the index instead of rejecting it, unlike getSelectedPosition. For
				// example, the header row at position 0 with one header gives -1, which becomes 0,
				// so the menu is built from the first member.
				int position = info.position - listView.getHeaderViewsCount();
				if (position < 0) {
					position = 0;
				} else if (position >= adapter.getCount()) {
					position = adapter.getCount() - 1;
				}
				
				MemberItem mem = adapter.getMember(position);
				// Remove is offered only when the target member cannot manage the forum, or when
				// the member or its user is missing.
				if (mem == null || mem.user == null || !mem.user.canManageForum(forumId)) {
					menu.add(0, R.id.forum_members_menu_remove_member, 0, R.string.tencent_menu_delete);
				}
			}
		}
	}
	
	@Override  
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.forum_members_menu_remove_member : {
			// Header and out-of-range rows give -1 here, so no removal is started for them.
			int position = getSelectedPosition(item);
			if (position >= 0) {
				MemberItem mem = adapter.getMember(position);
				if (mem != null && mem.user != null) {
					removeMember(position, mem.user.id);
					ret = true;
				}
			}
			break;
		}
		default : {
			ret = super.onContextItemSelected(item);
			break;
		}
		}
		
		return ret;
	}
	
	private void removeMember(int position, String userId) {
		if (userId != null && userId.length() > 0) {
			// A null or blank user id starts nothing. The callback gets the row position along
			// with the activity.
			TaskUtils.start(GroupMembersRequest.forRemoveMember(forumId, userId),
					new MemberRemoveCallback(this, position));
		}
	}
	
	private void onManageClicked() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 70) {
			// Cancelled results, and results without data, return before reaching super.
			if (resultCode != RESULT_OK || data == null)
				return;
			
			loadMembers(0, 0, LoadDirection.MAIN);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAlignChanged(Alignment align) {
		switch (align) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			if (canManage) {
				onManageClicked();
			}
			break;
		}
	}
	
	/**
	 * The next page index follows the last page that loaded. For example, after pages 0 and 1 it
	 * asks for page 2. BACK skips the wait dialog.
	 */
	final void loadNextPage() {
		loadMembers(nextPage, PAGE_SIZE, LoadDirection.BACK);
	}

	final void updateEmptyViewAndTitle() {
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		
		cameraTitle = getString(R.string.members_title, adapter.getCount(), total);
		titleActionBar.setMiddleText(cameraTitle);
	}
	
	/**
	 * Only MAIN shows the blocking wait dialog; BACK loads quietly.
	 */
	private void loadMembers(int pageIndex, int pageSize, LoadDirection dir) {
		TaskUtils.start(new MembersLoadTask(this, pageIndex, pageSize),
				new MembersRefreshCallback(this, dir));
		
		if (dir == LoadDirection.MAIN) {
			showLoading(getString(R.string.please_wait));
		}
	}
}
