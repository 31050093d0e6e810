/*
 * After a successful delete, reloads comments from page 1 and shows the delete-success toast; a
 * failed code does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

class CommentRefreshCallback extends LegacyResultCallback
{
  final FMCommentActivity activity;

  CommentRefreshCallback(FMCommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    if (code == 0)
    {
      this.activity.currentPage = 1;
      this.activity.maxPage = 1;
      // pending makes CommentLoadCallback replace the adapter content instead of merging the new
      // page.
      this.activity.pending = true;
      this.activity.loadComments(this.activity.refreshLayout);
      Toast.makeText(this.activity, this.activity.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
    }
  }
}
