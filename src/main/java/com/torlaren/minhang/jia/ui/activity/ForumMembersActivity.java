/*
 * Lists the members of one forum page by page, and lets a user who can manage that forum remove
 * members from a long-press menu. getMembers runs the member query on a background task, which
 * stores the page, the more-pages flag and the total count in fields. Its completion callback then
 * feeds the adapter, switches the footer loader and calls setLabels to redraw the title and the
 * empty view. Tapping the footer or pulling up calls loadMore, which asks for mNextPage. A delete
 * calls the remove protocol and, on success, drops the row and lowers the stored total.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ForumDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ForumMembersProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.ForumMembersAdapter;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.List;

public class ForumMembersActivity extends BaseActivity
        implements TitleActionBar.TitleActionBarListener {

    /**
     * The kind of load passed to getMembers: MAIN shows the progress layer and is the only kind
     * that passes true to the adapter, while BACK is what loadMore uses for the next page.
     */
    private enum Loader {
        MAIN, BEFORE, BACK
    }

    /**
     * Members requested per page, by the first load and by every loadMore.
     */
    private static final int DEFAULT_PAGE_SIZE = 25;

    private boolean canEdit;
    private String mForumId;
    /**
     * Written by the background task in getMembers and read by its completion callback, which
     * turns the list's load-more footer on or off with it.
     */
    private boolean mHasMore = true;
    /**
     * The server's member total from the last load; each successful delete lowers it by one, and
     * setLabels shows it beside the number of loaded rows.
     */
    private int mMemberCount = 0;
    /**
     * The page index loadMore will request; it is set to page + 1 only after a successful load, so
     * a page that failed is asked for again next time.
     */
    private int mNextPage = 0;
    private PullToRefreshListView mListView;
    private TitleActionBar mTitleBar;
    private TextView mEmptyTextView;
    private List<User> mMembers;
    private ForumMembersAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_members_activity);

        // A missing or empty forum id closes the screen before any view is set up.
        mForumId = getIntent().getStringExtra("com.torlaren.minhang.jia.String");
        if (mForumId == null || mForumId.length() <= 0) {
            finish();
        } else {
            Profile profile = ProfileDao.getCurrent();
            // Editing needs a current profile that can manage this forum; this flag picks the
            // title bar mode, decides whether the context menu is registered and whether the right
            // button acts.
            canEdit = ((profile != null) && profile.canManageForum(mForumId));
            // Starts with zero counts until the first page arrives and setLabels rewrites it.
            curTitle = getString(R.string.forum_members_title_format, 0, 0);
            mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
            // Mode 1 is used when the user can manage the forum and 3 otherwise; the last argument
            // labels the add-member button.
            mTitleBar.setTitleActionBar(
                    canEdit ? 1
                            : 3,
                    preTitle,
                    -1,
                    curTitle,
                    getString(R.string.forum_members_add));
            mTitleBar.setTitleActionBarListener(this);

            mEmptyTextView = (TextView) findViewById(R.id.forum_member_empty);

            mListView = (PullToRefreshListView) findViewById(R.id.forum_member_list);

            // Only the footer loader is active: pull-to-refresh is off and pulling up runs
            // onLoadMore.
            mListView.setPullRefreshEnable(false);
            mListView.setPullLoadEnable(true);
            mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {

                    loadMore();
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {

                    // List positions include header rows, so they are subtracted to get the
                    // adapter index; with one header, tapping the first member gives position 1
                    // and index 0.
                    int pos = position - mListView.getHeaderViewsCount();
                    if (pos >= mAdapter.getCount()) { // 最后一个是list
                                                      // footer,点击后加载更多
                        loadMore();
                    } else {
                        ForumMembersAdapter.ForumMemberItem member = mAdapter.getItem(pos);
                        if (member != null) {
                            // Opens the tapped member's profile, passing the user id under the
                            // same extra key this screen reads its forum id from.
                            Intent intent = new Intent(ForumMembersActivity.this,
                                    UserProfileActivity.class);
                            intent.putExtra("com.torlaren.minhang.jia.String", member.user.id);
                            startActivityWithTitle(intent, curTitle);
                        }
                    }
                }
            });
            // Long-press menus exist only for users who can manage the forum.
            if (canEdit) {
                registerForContextMenu(mListView);
            }
            // The adapter must exist before getMembers runs, since its completion callback adds
            // the page to it.
            mAdapter = new ForumMembersAdapter(this);
            mListView.setAdapter(mAdapter);

            // 获取频道成员列表
            getMembers(0, DEFAULT_PAGE_SIZE, Loader.MAIN);

        }

    }

    /**
     * Maps the long-pressed row back to an adapter index; if the menu info is not an
     * AdapterContextMenuInfo, the ClassCastException is swallowed and -1 is returned, which
     * onContextItemSelected treats as no row.
     */
    private int getItemPositionFromMenuItem(MenuItem item) {

        int position = -1;
        try {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            position = menuInfo.position - mListView.getHeaderViewsCount();
            // A header or footer row falls outside [0, count - 1] and gives -1, so nothing is
            // deleted.
            if (position < 0 || position >= mAdapter.getCount()) {
                position = -1;
            }
        } catch (ClassCastException e) {
        }
        return position;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        if (v.getId() == R.id.forum_member_list && canEdit) {
            AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            if (adapterMenuInfo != null) {
                // Here the index is clamped rather than rejected: with one header and 10 members,
                // position 0 gives -1 and becomes 0, and the footer at position 11 gives 10 and
                // becomes 9.
                int pos = adapterMenuInfo.position - mListView.getHeaderViewsCount();
                if (pos < 0) {
                    pos = 0;
                } else if (pos >= mAdapter.getCount()) {
                    pos = mAdapter.getCount() - 1;
                }
                ForumMembersAdapter.ForumMemberItem item = mAdapter.getItem(pos);
                // Delete is offered when the row or its user is missing or when that member cannot
                // manage this forum; otherwise nothing is added to the menu.
                if (item == null || (item.user == null) || !item.user.canManageForum(mForumId)) {
                    menu.add(0, R.id.forum_members_menu_delete, 0, R.string.common_delete);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean done = false;

        // Only the delete item is handled here, and it counts as handled only when a valid row
        // with a user was found; every other item goes to the base class.
        if (item.getItemId() == R.id.forum_members_menu_delete) {

            int pos = getItemPositionFromMenuItem(item);
            if (pos >= 0) {

                ForumMembersAdapter.ForumMemberItem userItem = mAdapter.getItem(pos);
                if (userItem != null && (userItem.user != null)) {
                    removeUserFromForum(pos, userItem.user.id);
                    done = true;
                }
            }

        } else {
            done = super.onContextItemSelected(item);
        }
        return done;
    }

    /**
     * position is the adapter index picked from the menu, and the completion callback uses it to
     * drop that row. A null or empty id sends no request.
     */
    private void removeUserFromForum(final int position, String userId) {

        if (userId != null && userId.length() > 0) {
            TaskUtil
                    .executeProtocol(ForumMembersProtocol
                            .getDeleteMemberProtocol(
                                    mForumId,
                                    userId),
                                    new TaskUtil.ProtocolCompletion() {

                                        @Override
                                        public void onComplete(int resultCode, HztException exception) {
                                            // Result 0 means the member was removed: the row is
                                            // dropped, the total is lowered and written through
                                            // ForumDao, and setLabels redraws the title, e.g. from
                                            // 25 of 40 to 24 of 39.
                                            if (resultCode == 0) {
                                                activityToast.show(R.string.forum_members_deleted, Toast.LENGTH_LONG);
                                                mAdapter.removeItemAt(position);
                                                mMemberCount--;
                                                ForumDao.updateForumMemberCount(mForumId, mMemberCount);
                                                setLabels();
                                            } else if (resultCode == 404) {
                                                activityToast.show(R.string.forum_error_not_fount, Toast.LENGTH_SHORT);
                                            } else if (resultCode == 403) {
                                                activityToast
                                                        .show(R.string.forum_error_permission_denied,
                                                                Toast.LENGTH_SHORT);
                                            } else if (resultCode == 400) {
                                                activityToast.show(R.string.forum_error_parameter_error, Toast.LENGTH_SHORT);
                                            } else {
                                                // Any other non-zero code is passed, with its
                                                // exception, to the shared onException handler.
                                                onException(resultCode, exception, -1);
                                            }
                                        }
                                    });
        }
    }

    private void startAddMemberActivity() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 70 reloads the list from page 0 only when the result is OK and carries
        // data; in any other case the method returns before calling the base class.
        if (requestCode == 70) {
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            // As a MAIN load of page 0, this shows the progress layer and makes the next loadMore
            // ask for page 1.
            getMembers(0, 0, Loader.MAIN);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {

        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
                // For users who cannot manage the forum, the right button does nothing.
                if (canEdit) {
                    startAddMemberActivity();
                }
                break;
            default:
                break;
        }
    }

    private void loadMore() {

        // The next page index follows the last page that loaded successfully: after pages 0 and 1
        // it asks for page 2.
        getMembers(mNextPage, DEFAULT_PAGE_SIZE, Loader.BACK);
    }

    private void setLabels() {

        // The empty text and the list are never shown together; an adapter with no rows shows only
        // the text.
        if (mAdapter.getCount() == 0) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // The title shows loaded rows and the server total, e.g. 25 and 40 after the first page of
        // a 40-member forum.
        curTitle = getString(R.string.forum_members_title_format, mAdapter.getCount(), mMemberCount);
        mTitleBar.setMiddleText(curTitle);
    }

    /**
     * The fields are the hand-off between the two halves: the background execute writes mMembers,
     * mHasMore and mMemberCount, and onComplete reads them only after a result code of 0.
     */
    private void getMembers(final int page, final int pageSize, final Loader type) {

        TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {

                ForumMembersProtocol protocol = ForumMembersProtocol
                        .getMembersProtocol(
                                mForumId,
                                page,
                                pageSize);

                protocol.execute();

                // The results are read only after execute returns; if it throws, these fields keep
                // the values from the previous load.
                mMembers = protocol.getResultMembers();
                mHasMore = protocol.isResultHasMore();
                mMemberCount = protocol.getResultCount();

            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int resultCode, HztException exception) {

                // Closed on every result, including BACK loads that never showed the layer.
                closeProgressLayer();
                // On failure the loaders stop and mNextPage is left alone, so the same page is
                // requested again.
                if (resultCode != 0) {
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    onException(resultCode, exception, -1);
                    return;
                }
                // Once page 0 has loaded the next page is 1, and after page 1 it is 2.
                mNextPage = page + 1;
                mListView.setPullLoadEnable(mHasMore);

                // The second argument is true only for MAIN loads, and false for BACK loads.
                mAdapter.addMemberList(mMembers, type == Loader.MAIN);
                mAdapter.notifyDataSetChanged();

                setLabels();
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
        });

        // The progress layer is shown only for MAIN loads, after the task has been started.
        if (type == Loader.MAIN) {
            showProgressLayer(getString(R.string.common_processing));
        }
    }
}
