/*
 * Toggles a record's up state from its row. A click starts a BookApiRequest through TaskUtils,
 * with code 20003 when not upped and 20004 when upped. It pairs that request with
 * UpSuccessCallback or UnupSuccessCallback, which write the new state back into these fields and
 * the row views.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.database.entity.FMRecordEntry;

public class UpClickListener implements View.OnClickListener {

  final FmRecordAdapter owner;
  ImageView badgeView;
  /**
   * The listener's own copy, seeded from the record at bind time and flipped by the callbacks, so
   * later taps send the opposite request.
   */
  boolean isUpped;
  FMRecordEntry entry;
  TextView countView;
  ImageView upIcon;

  public UpClickListener(FmRecordAdapter owner, ImageView upIcon, TextView countView, boolean isUpped, FMRecordEntry entry, ImageView badgeView) {
    this.owner = owner;
    this.upIcon = upIcon;
    this.countView = countView;
    this.entry = entry;
    this.isUpped = isUpped;
    this.badgeView = badgeView;
  }

  @Override
  public void onClick(View v) {
    // Ignores the click when there is no entry or when the clicked view's tag holds a different
    // record.
    if (entry == null || !entry.equals(v.getTag())) {
      return;
    }
    if (!isUpped) {
      TaskUtils.start(BookApiRequest.buildTypedItem(
        20003, entry.bookid, 2, entry.id), new UpSuccessCallback(this));
    } else {
      TaskUtils.start(BookApiRequest.buildTypedItem(
        20004, entry.bookid, 2, entry.id), new UnupSuccessCallback(this));
    }
  }
}
