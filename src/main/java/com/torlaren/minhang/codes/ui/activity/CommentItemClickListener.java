package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the clicked row position straight to createProgressDialog. The row id is ignored.
 */
class CommentItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FMCommentActivity activity;

  CommentItemClickListener(FMCommentActivity paramFMCommentActivity)
  {
    this.activity = paramFMCommentActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.activity.createProgressDialog(paramInt);
  }
}
