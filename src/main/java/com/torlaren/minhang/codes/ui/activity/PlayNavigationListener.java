/*
 * Handles FMPlayActivity's title-bar buttons. Left returns to the record list for the record's
 * book when the screen was opened from FMRecordListActivity and goes back otherwise; right opens
 * the options menu.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class PlayNavigationListener
  implements AlignChangeListener
{
  final FMPlayActivity activity;

  PlayNavigationListener(FMPlayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAlignChanged(Alignment alignment)
  {
    if (alignment == Alignment.LEFT)
    {
      // fromAction is dereferenced directly, so it must be set before this listener fires.
      if (this.activity.fromAction.equals("FMRecordListActivity"))
      {
        Intent intent = new Intent(this.activity, FMRecordListActivity.class);
        intent.putExtra("com.torlaren.jia.fm__comment_key", "true");
        intent.putExtra("bookId", this.activity.record.bookid);
        this.activity.startActivity(intent);
        this.activity.finish();
        return;
      }
      this.activity.onBackPressed();
      return;
    }
    if (alignment == Alignment.RIGHT)
      this.activity.showOptionsMenu();
  }
}
