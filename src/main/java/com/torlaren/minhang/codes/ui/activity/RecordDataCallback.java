package com.torlaren.minhang.codes.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.util.ViewUtils;

import org.json.JSONObject;

/**
 * Stores the record response as JSON text and submits it. With requireUrl set, submitting also
 * needs a non-empty coverUrl.
 */
class RecordDataCallback
  implements TaskListener
{
  final ElectorRecord activity;
  /**
   * coverUrl is filled by UrlLoadCallback from the upload response's url key, so with this flag
   * the submit depends on that earlier upload having returned a url.
   */
  final boolean requireUrl;

  RecordDataCallback(ElectorRecord activity, boolean requireUrl)
  {
    this.activity = activity;
    this.requireUrl = requireUrl;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    if (code == 0)
    {
      // The result is read from the activity's shared uploadRequest, not passed in; recordData
      // keeps it as a string, the form submitToServer takes.
      JSONObject result = this.activity.uploadRequest.getResult();
      this.activity.recordData = result.toString();
      if (this.requireUrl)
      {
        if (!TextUtils.isEmpty(this.activity.coverUrl))
        {
          this.activity.submitToServer(this.activity.recordData);
          return;
        }
        // no uploaded audio yet: only inform the user
        ViewUtils.showDialogWithButtonRes(this.activity, this.activity.getString(R.string.app_tip), this.activity.getResources().getString(R.string.record_empty), R.string.app_ok, R.string.app_cancel, new RecordDialogCallback(this));
        // RecordDialogCallback ignores both buttons, so nothing is sent from this dialog.
        return;
      }
      this.activity.submitToServer(this.activity.recordData);
      return;
    }
    // Any non-zero code only shows the upload-failure toast, and recordData keeps its earlier
    // value.
    Toast.makeText(this.activity, this.activity.getString(R.string.record_upfile_failure), Toast.LENGTH_SHORT).show();
  }
}
