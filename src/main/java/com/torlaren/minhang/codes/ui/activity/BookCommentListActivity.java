/*
 * Shows the paged comments for one book, under a header that can show a single comment on its own.
 * onCreate needs extras with the book id and total comment count, derives maxPage at 25 comments
 * per page, builds the header and adapter, registers the edit-success receiver and loads page one.
 * Pages are requested through TaskUtils, and BookCommentLoadCallback handles the results. The
 * loading flag blocks overlapping requests, and page against maxPage stops requests past the end.
 * addComments merges results by comment id, so a comment that comes back again replaces its row
 * instead of adding a second one.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.ButtonViewHolder;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.BookCommentListAdapter;
import com.torlaren.minhang.codes.ui.adapter.ExpandListener;
import com.torlaren.minhang.codes.ui.adapter.UpvoteClickListener;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.BookCommentInfo;
import com.torlaren.minhang.database.entity.Profile;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BookCommentListActivity extends BaseActivity implements
		com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener {

	BookCommentInfo currentComment;
	ButtonViewHolder commentViews;
	private TitleActionBar titleBar;
	TextView totalCountView;
	LinearLayout commentLayout;
	BookCommentListAdapter commentAdapter;
	ExpandListener ratingAdapter;
	private LinearLayout headerView;
	String bookId;
	private PullToRefreshLayout refreshLayout;
	PullableListView listView;
	boolean showLoading = true;
	boolean loading = false;
	/**
	 * The page bounds start at 1, and onCreate recomputes maxPage from the total count.
	 */
	int maxPage = 1;
	int page = 1;
	int totalCount = 0;
	Profile profile;
	/**
	 * Maps comment id to its index in commentAdapter.comments. It stays valid only while that list
	 * is changed through addComments.
	 */
	private Map commentPositions = new HashMap();

	// 接收编辑评论返回结果
	private BroadcastReceiver editReceiver = new CommentResultReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_comment_list);
		// The receiver was never registered on this path. Nulling it makes onDestroy skip
		// unregisterReceiver.
		if (setContentFailed) {
			editReceiver = null;
			return;
		}
		Bundle e = this.getIntent().getExtras();

		if (e == null) {
			// The screen cannot work without extras and fails at once rather than loading an
			// unknown book.
			throw new RuntimeException("");
		} else {
			this.totalCount = e
					.getInt("com.torlaren.minhang.book_comment_list_activity.extras.total_num", 0);
			// With 60 comments, 60/25 = 2.4 rounds up to 3 pages. With 0 comments maxPage is 0, so
			// page 1 already exceeds it and no request is sent.
			this.maxPage = (int) Math.ceil((double) this.totalCount * 1.0D
					/ 25.0D);
			Log.e("mt", "totlaCommentNum=" + this.totalCount + " maxPage="
					+ this.maxPage);
			this.bookId = e
					.getString("com.torlaren.minhang.book_comment_list_activity.extras.book_id");
			if (this.bookId == null) {
				throw new RuntimeException("");
			} else {
				this.profile = ProfileDao.getProfile();
				this.titleBar = (TitleActionBar) this
						.findViewById(R.id.title_bar);
				this.titleBar.configure(
						3,
						this.getString(R.string.Hzt_back),
						0,
						this.getString(R.string.Hzt_write_a_comment),
						0,
						null, 0);
				this.titleBar.applyThemeColors();
				this.titleBar
						.setTitleActionBarListener(new BookCommentBackListener(
								this));
				this.headerView = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.activity_book_comment_header, null);
				this.totalCountView = (TextView) this.headerView
						.findViewById(R.id.total_count);
				this.commentLayout = (LinearLayout) this.headerView
						.findViewById(R.id.book_comment_view);
				this.commentViews = new ButtonViewHolder(this.headerView);
				this.refreshLayout = (PullToRefreshLayout) this
						.findViewById(R.id.book_comments_refresh_layout);
				this.refreshLayout.setOnRefreshListener(this);
				// A title bar height of 0 falls back to the status bar height for the adapter's
				// top offset.
				int topH = this.titleBar.getTitleBarHeight();
				if (topH == 0) {
					topH = ScreenUtils.getInternalStatusBarHeight(this);
				}

				this.commentAdapter = new BookCommentListAdapter(this,
						R.layout.book_comment_item,
						new BookCommentScrollListener(this), topH);
				this.listView = (PullableListView) this
						.findViewById(R.id.book_comment_list);
				// The header is added before setAdapter because older ListView versions accept
				// headers only before an adapter is set.
				this.listView.addHeaderView(this.headerView);

				this.listView.setAdapter(this.commentAdapter);
				// The single-comment header stays hidden until bindComment fills it and shows it.
				this.commentLayout.setVisibility(View.GONE);
				IntentFilter filter = new IntentFilter(
						"com.torlaren.minhang.rating_and_comment_activity.broadcast.edit_book_comment_success");
				this.registerReceiver(editReceiver, filter);

				this.ratingAdapter = new BookCommentResetListener(this);
				// The first load has no pull layout to finish, so it passes null.
				this.loadComments((PullToRefreshLayout) null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (editReceiver != null) {
			this.unregisterReceiver(editReceiver);
		}
	}

	private void loadComments(final PullToRefreshLayout layout) {
		// Past the last page the pull layout is told there is no more data. On a null layout
		// nothing happens.
		if (this.page > this.maxPage) {
			Log.e("mt", "page=" + this.page + " maxPage=" + this.maxPage
					+ " isLoading=" + this.loading);
			if (layout != null) {
				layout.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
			}
		} else if (!this.loading) {
			this.loading = true;

			if (this.showLoading) {
				this.showLoading(this.getString(R.string.Hzt_loading));
			}

			// The page size of 25 matches the divisor used for maxPage, so page numbers line up
			// with the server's paging.
			TaskThread taskId = TaskUtils.start(
					BookApiRequest.commentList(this.bookId, this.page, 25),
					new BookCommentLoadCallback(this, layout));
			this.addTask(taskId);
		}

	}

	/**
	 * Fills the header views from one comment and makes the header visible. The like control gets
	 * the comment id as a tag and an UpvoteClickListener that starts from the comment's current
	 * liked state.
	 */
	void bindComment(BookCommentInfo comment) {
		ImageLoader.display(
				DownloadedImageCache.getImageDirName(),
				comment.getUserIcon(), ImageSize.MEDIUM,
				this.commentViews.avatarView, this, BookCommentListAdapter.getGenderIcon(comment
						.getUserGender()));
		this.commentViews.titleView.setText(comment.getUserName());
		this.commentViews.subtitleView.setText(TimeFormatter.formatRelative(comment
				.getUpdateAt()));
		this.commentViews.ratingBar.setRating(comment.getStar());
		EmojiUtils.setEmojiText(this.commentViews.detailView,
				comment.getComment());
		this.commentViews.tagIcon.setImageResource(comment.isUpped() ? R.drawable.thumbs_up_clicked : R.drawable.thumbs_up);
		this.commentViews.tagView.setText(String.valueOf(comment.getUpCount()));
		this.commentAdapter.setTypeIcon(this.commentViews.iconView,
				comment.getType());
		this.commentViews.tagContainer.setTag(comment.getId());
		this.commentViews.tagContainer.setOnClickListener(new UpvoteClickListener(
				Objects.requireNonNull(this.commentAdapter), true, comment,
				this.commentAdapter, this.commentViews.tagIcon,
				this.commentViews.tagView, comment.isUpped(), comment.getBookId(),
				comment.getId()));
		this.commentViews
				.setSecondClickListener(new EditCommentClickListener(this,
						comment));
		this.commentViews
				.setFirstClickListener(new RefreshCommentsClickListener(this));
		this.commentViews.ratingContainer.setTag(comment.getId());
		this.commentAdapter.updateContentLayer(this.commentViews, comment,
				this.ratingAdapter, 0);
		this.commentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		// Dialog id 1 asks to confirm deleting a comment. Any other id is left to the base class.
		case 1:
			AlertDialog dialog = (new AlertDialog.Builder(this))
					.setMessage(R.string.Hzt_book_comment_delete_confirmation)
					.setPositiveButton(R.string.Hzt_delete,
							new DeleteCommentConfirmListener(this))
					.setNegativeButton(R.string.Hzt_cancel,
							new DismissDialogClickListener(this)).create();
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	void addComments(List comments) {
		for (int i = 0; i < comments.size(); ++i) {
			BookCommentInfo _comment = (BookCommentInfo) comments.get(i);
			// With rows a and b at positions {a:0, b:1}, a later page that returns a again
			// overwrites index 0 and leaves the list at two rows.
			if (this.commentPositions.containsKey(_comment.getId())) {
				this.commentAdapter.comments.set(
						((Integer) this.commentPositions.get(_comment.getId()))
								.intValue(), _comment);
			} else {
				this.commentAdapter.comments.add(_comment);
				this.commentPositions.put(_comment.getId(),
						Integer.valueOf(this.commentAdapter.comments.size() - 1));
			}
		}

		this.commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more goes through the same page and loading guards as the first load.
		this.loadComments(pullToRefreshLayout);
	}
}
