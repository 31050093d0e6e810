/*
 * After a record save succeeds, broadcasts the fm_update action, hides loading, opens the record
 * list with the saved entry and bookId, deletes temp files and finishes ElectorRecord; a failed
 * code does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.entity.FMRecordEntry;

class FmRecordSaveCallback
  implements TaskListener
{
  final ElectorRecord activity;
  final FMRecordEntry entry;

  FmRecordSaveCallback(ElectorRecord activity, FMRecordEntry entry)
  {
    this.activity = activity;
    this.entry = entry;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    if (code == 0)
    {
      Intent intent = new Intent();
      intent.setAction("com.torlaren.jia.electorrecord.fm_update");
      this.activity.sendBroadcast(intent);
      this.activity.hideLoading();
      // The same Intent variable is reused for the navigation once the broadcast has been sent.
      intent = new Intent(this.activity, FMRecordListActivity.class);
      intent.putExtra("fmrecord", this.entry);
      intent.putExtra("bookId", this.activity.bookId);
      this.activity.startActivity(intent);
      // Temp files are removed with false here, while TimerResetCallback passes true when it
      // resets a recording.
      this.activity.deleteTempFiles(false);
      this.activity.finish();
    }
  }
}
