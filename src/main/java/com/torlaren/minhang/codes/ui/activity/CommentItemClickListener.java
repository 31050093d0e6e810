package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the clicked row position straight to showCommentMenu. The row id is ignored.
 */
class CommentItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FMCommentActivity activity;

  CommentItemClickListener(FMCommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.showCommentMenu(position);
  }
}
