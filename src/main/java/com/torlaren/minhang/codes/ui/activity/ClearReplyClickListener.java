/*
 * On click, drops FMCommentActivity's reply target by nulling replyCommentId and hides the reply
 * bar with GONE so it takes no layout space.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class ClearReplyClickListener
  implements View.OnClickListener
{
  final FMCommentActivity activity;

  ClearReplyClickListener(FMCommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.replyCommentId = null;
    this.activity.replyBar.setVisibility(View.GONE);
  }
}
