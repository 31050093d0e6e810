/*
 * After a record is deleted on the server, notifies of the update, removes the local FMRecordEntry
 * row by id and shows a success toast, then leaves FMPlayActivity in a way chosen by fromAction; a
 * failed code shows a failure toast.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.database.dao.FMRecordEntryDao;

class RecordDeleteCallback extends LegacyResultCallback
{
  final FMPlayActivity activity;

  RecordDeleteCallback(FMPlayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    if (code == 0)
    {
      this.activity.notifyRecordUpdated();
      FMRecordEntryDao.deleteFMRecordEntry(this.activity.record.id);
      Toast.makeText(this.activity, this.activity.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
      // From the record list, a fresh list for the same book is opened; from the ebook detail
      // screen, isUpdate is returned with RESULT_OK; any other origin stays on this screen.
      if (this.activity.fromAction.equals("FMRecordListActivity"))
      {
        Intent intent = new Intent();
        intent.setClass(this.activity, FMRecordListActivity.class);
        intent.putExtra("bookId", this.activity.record.bookid);
        this.activity.startActivity(intent);
        this.activity.finish();
      }
      else if (this.activity.fromAction.equals("ebookdetailactivity"))
      {
        Intent intent = new Intent();
        intent.putExtra("isUpdate", true);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
      }
      return;
    }
    Toast.makeText(this.activity, this.activity.getString(R.string.delete_failure), Toast.LENGTH_SHORT).show();
  }
}
