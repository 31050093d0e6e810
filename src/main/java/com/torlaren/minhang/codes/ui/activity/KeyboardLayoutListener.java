/*
 * On each layout pass of FMCommentActivity, checks whether the soft keyboard is open and switches
 * the input hint between the reply prompt and the default placeholder.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import com.torlaren.minhang.R;

class KeyboardLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final FMCommentActivity activity;

  KeyboardLayoutListener(FMCommentActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGlobalLayout()
  {
    this.activity.rootLayout.getRootView().getHeight();
    this.activity.rootLayout.getHeight();
    // visibleRect receives the visible window area; for example, a root height of 1920 and a frame
    // from 0 to 1100 give 820, which is over 100, so the keyboard counts as shown.
    this.activity.rootLayout.getWindowVisibleDisplayFrame(this.activity.visibleRect);
    // a height difference above 100 px means the soft keyboard is shown
    if (this.activity.rootLayout.getRootView().getHeight() - (this.activity.visibleRect.bottom - this.activity.visibleRect.top) > 100)
    {
      if (!TextUtils.isEmpty(this.activity.replyUserName))
        this.activity.commentInput.setHint(this.activity.getString(R.string.comment_reply_user_name_format, this.activity.replyUserName));
      this.activity.keyboardShown = true;
      return;
    }
    this.activity.commentInput.setHint(this.activity.getString(R.string.note_detail_comment_placeholder));
    // The reply target is cleared only if the keyboard was seen open before; keyboardShown is not
    // reset here, so later closed passes clear it again.
    if (this.activity.keyboardShown)
    {
      this.activity.replyCommentId = null;
      this.activity.replyUserName = null;
    }
  }
}
