/*
 * Runs the action chosen from one comment's options menu, delete or reply, by comparing the chosen
 * label with the localized menu strings.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.IndexSelectListener;
import com.torlaren.minhang.database.entity.FmCommentInfo;

class CommentOptionsListener
  implements IndexSelectListener
{
  final FMCommentActivity activity;
  final String[] options;
  final FmCommentInfo comment;
  final int position;

  CommentOptionsListener(FMCommentActivity activity, String[] options, FmCommentInfo comment, int position)
  {
    this.activity = activity;
    this.options = options;
    this.comment = comment;
    this.position = position;
  }

  @Override
  public void onSelect(int index)
  {
    // selected stays empty when index is outside the array, and because labels rather than
    // positions decide the action, the option order can change.
    String selected = "";
    for (int i = 0; i < this.options.length; i++)
    {
      if (index == i)
        selected = this.options[index];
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
