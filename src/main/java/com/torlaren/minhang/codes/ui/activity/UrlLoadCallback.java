/*
 * Handles the cover upload result for ElectorRecord. On success it stores the returned url in
 * coverUrl, then either uploads the recorded file or saves the record with that url, depending on
 * skipSave. On failure it still starts the file upload, hides loading and shows the cover-failure
 * toast.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

import org.json.JSONObject;

class UrlLoadCallback
  implements TaskListener
{
  final ElectorRecord activity;
  final boolean skipSave;

  UrlLoadCallback(ElectorRecord activity, boolean skipSave)
  {
    this.activity = activity;
    this.skipSave = skipSave;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    if (code == 0)
    {
      JSONObject result = this.activity.uploadRequest.getResult();
      // coverUrl becomes null when the response has no "url" key, because null is the fallback
      // given to optString.
      this.activity.coverUrl = result.optString("url", null);
      if (this.skipSave)
      {
        // recordedFile must be non-null here and in the failure path, because its absolute path is
        // read directly.
        this.activity.uploadRecordFile(true, this.activity.recordedFile.getAbsolutePath());
        return;
      }
      this.activity.saveRecord(20001, this.activity.recordEntry.id, this.activity.bookId, "", "", this.activity.coverUrl);
      return;
    }
    this.activity.uploadRecordFile(true, this.activity.recordedFile.getAbsolutePath());
    this.activity.hideLoading();
    Toast.makeText(this.activity, this.activity.getString(R.string.fm_add_cover_failure), Toast.LENGTH_SHORT).show();
  }
}
