/*
 * Applies one page of a comment request to FMCommentActivity and finishes its pull-to-refresh
 * footer when a layout is given. It reads and writes the activity's paging state (currentPage,
 * maxPage, initialPage, pending, loading), which CommentPostCallback and CommentRefreshCallback
 * reset to page 1 before reloading. Errors go to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.codes.request.PageResult;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

class CommentLoadCallback extends LegacyResultCallback
{
  final FMCommentActivity activity;
  final PullToRefreshLayout layout;

  CommentLoadCallback(FMCommentActivity activity, PullToRefreshLayout layout)
  {
    this.activity = activity;
    this.layout = layout;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    // Once currentPage has passed maxPage the response is not applied: the footer reports
    // NO_MORE_DATA and loading is left unchanged.
    if (this.activity.currentPage <= this.activity.maxPage)
    {
      if (code == 0)
      {
        this.activity.hideLoading();
        // With code 0 but no result, only the loading indicator is hidden and the footer is not
        // finished.
        if (this.result != null)
        {
          PageResult pageResult = (PageResult)this.result;
          // The server total drives both the header text and the page count; for example 60
          // comments give maxPage ceil(60 / 25.0) = 3, and 0 comments give 0.
          this.activity.initialPage = pageResult.totalCount;
          this.activity.headerText.setText(this.activity.getString(R.string.fm_comment_count, Integer.valueOf(this.activity.initialPage)));
          // 25 comments per page
          this.activity.maxPage = ((int)Math.ceil(this.activity.initialPage * 1.0D / 25.0D));
          List items = pageResult.items;
          // comments is rebuilt for each response, so it holds only this page's items.
          this.activity.comments = new ArrayList();
          if ((items != null) && (items.size() > 0))
          {
            this.activity.findViewById(R.id.id_7f0d0178).setVisibility(View.GONE);
            this.activity.commentListView.setVisibility(View.VISIBLE);
            this.activity.currentPage += 1;
            if (this.activity.pending)
              this.activity.commentAdapter.replaceComments(items);
            // After a refresh (pending set) with earlier comments present, the adapter content is
            // replaced and comments keeps this page; otherwise the page goes through
            // mergeComments.
            if ((this.activity.pending) && (this.activity.allComments != null) && (this.activity.allComments.size() > 0))
            {
              this.activity.commentAdapter.replaceComments(items);
              this.activity.comments.addAll(items);
            }
            else
            {
              this.activity.comments.addAll(items);
              this.activity.mergeComments(this.activity.comments);
            }
            this.activity.hasDefaultHint = false;
            this.activity.pending = false;
          }
          else
          {
            this.activity.commentListView.setVisibility(View.GONE);
            this.activity.findViewById(R.id.id_7f0d0178).setVisibility(View.VISIBLE);
          }
          if (this.layout != null)
            this.layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
      }
      else
      {
        this.activity.handleRequestError(code, e, -1);
        if (this.layout != null)
          this.layout.loadmoreFinish(PullToRefreshLayout.FAIL);
      }
      this.activity.loading = false;
    }
    else if (this.layout != null)
    {
      this.layout.loadmoreFinish(PullToRefreshLayout.NO_MORE_DATA);
    }
  }
}
