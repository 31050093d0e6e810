package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.entity.FMRecordEntry;

/**
 * After a successful save, this broadcasts the fm_update action, opens the record list for this
 * entry and book, deletes temp files and finishes the screen.
 */
class FmRecordSaveCallback
  implements TaskListener
{
  final ElectorRecord activity;
  final FMRecordEntry entry;

  FmRecordSaveCallback(ElectorRecord paramElectorRecord, FMRecordEntry paramFMRecordEntry)
  {
    this.activity = paramElectorRecord;
    this.entry = paramFMRecordEntry;
  }

  @Override
  public void onComplete(int paramInt, ApiException paramApiException)
  {
    // On failure nothing runs, so the temp files and this screen are kept.
    if (paramInt == 0)
    {
      Intent localIntent = new Intent();
      localIntent.setAction("com.torlaren.jia.electorrecord.fm_update");
      this.activity.sendBroadcast(localIntent);
      this.activity.showDefaultLoading();
      localIntent = new Intent(this.activity, FMRecordListActivity.class);
      localIntent.putExtra("fmrecord", this.entry);
      localIntent.putExtra("bookId", this.activity.bookId);
      this.activity.startActivity(localIntent);
      this.activity.deleteTempFiles(false);
      this.activity.finish();
    }
  }
}
