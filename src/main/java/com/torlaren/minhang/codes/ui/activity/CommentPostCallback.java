/*
 * After a successful post, clears the input, hides the soft keyboard, reloads comments from the
 * first page and scrolls the list to the top; a failed code does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.inputmethod.InputMethodManager;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

class CommentPostCallback extends LegacyResultCallback
{
  final FMCommentActivity activity;

  CommentPostCallback(FMCommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    if (code == 0)
    {
      this.activity.commentInput.setText("");
      ((InputMethodManager)this.activity.commentInput.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.activity.commentInput.getWindowToken(), 0);
      // Setting both counters to 1 lets CommentLoadCallback pass its page check for the reload.
      this.activity.currentPage = 1;
      this.activity.maxPage = 1;
      this.activity.loadComments(this.activity.refreshLayout);
      this.activity.commentListView.smoothScrollToPosition(0);
    }
  }
}
