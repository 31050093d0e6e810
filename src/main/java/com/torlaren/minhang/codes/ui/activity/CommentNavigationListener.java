/*
 * Handles FMCommentActivity's title-bar buttons. A left press brings up the keyboard, then leaves
 * the screen in a way chosen by fromAction; a right press does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class CommentNavigationListener
  implements AlignChangeListener
{
  final FMCommentActivity activity;

  CommentNavigationListener(FMCommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAlignChanged(Alignment alignment)
  {
    if (alignment == Alignment.LEFT)
    {
      this.activity.showKeyboard();
      // fromAction is dereferenced here, so it must be non-null; the later checks call equals on
      // the constant and accept null.
      if (this.activity.fromAction.equals("form_act_fmrecord"))
      {
        // Reopens the record list for the same bookId with the comment flag set, then finishes
        // this screen so it leaves the back stack.
        Intent intent = new Intent(this.activity, FMRecordListActivity.class);
        intent.putExtra("com.torlaren.jia.fm__comment_key", "true");
        intent.putExtra("bookId", this.activity.bookId);
        this.activity.startActivity(intent);
        this.activity.finish();
        return;
      }
      if ("form_act_mvlist".equals(this.activity.fromAction))
      {
        Intent intent = new Intent(this.activity, MVListActivity.class);
        intent.putExtra("com.torlaren.jia.fm__comment_key", "true");
        intent.putExtra("bookId", this.activity.bookId);
        this.activity.startActivity(intent);
        this.activity.finish();
        return;
      }
      if ("com.torlaren.jia.fmplayrecord".equals(this.activity.fromAction))
      {
        this.activity.finish();
        return;
      }
      // Any other origin uses normal back handling.
      this.activity.onBackPressed();
      return;
    }
    if (alignment == Alignment.RIGHT)
    {
      // the right button has no action here
    }
  }
}
