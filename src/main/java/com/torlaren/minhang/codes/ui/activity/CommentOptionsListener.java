package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.IndexSelectListener;
import com.torlaren.minhang.database.entity.FmCommentInfo;

/**
 * Maps the chosen option to delete or reply by comparing its text with two string resources.
 */
class CommentOptionsListener
  implements IndexSelectListener
{
  final FMCommentActivity activity;
  final String[] options;
  final FmCommentInfo comment;
  final int position;

  CommentOptionsListener(FMCommentActivity paramFMCommentActivity, String[] paramArrayOfString, FmCommentInfo paramFmCommentInfo, int paramInt)
  {
    this.activity = paramFMCommentActivity;
    this.options = paramArrayOfString;
    this.comment = paramFmCommentInfo;
    this.position = paramInt;
  }

  @Override
  public void onSelect(int paramInt)
  {
    String selected = "";
    // The loop reads options only at an index inside the array, so an out-of-range index never
    // reads it.
    for (int i = 0; i < this.options.length; i++)
    {
      if (paramInt == i)
        selected = this.options[paramInt];
    }
    if (selected.equals(this.activity.getString(R.string.menu_delete)))
    {
      this.activity.deleteComment(this.comment);
      return;
    }
    if (selected.equals(this.activity.getString(R.string.menu_reply)))
    {
      this.activity.replyTo(this.position);
      return;
    }
  }
}
