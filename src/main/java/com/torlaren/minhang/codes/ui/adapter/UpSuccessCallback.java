/*
 * Handles the reply to the up request started by UpClickListener. On code 0 it sets the up flag on
 * the listener and its entry, switches the icon and adds one to the count. The badge shows once
 * the count passes 20, so 20 becoming 21 shows it. It then refreshes the count text and shows a
 * success toast. Any other code only shows a failure toast.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

import org.json.JSONObject;

class UpSuccessCallback extends LegacyResultCallback {

  final UpClickListener owner;

  UpSuccessCallback(UpClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onComplete(int code, ApiException exception) {
    if (code == 0) {
      owner.isUpped = true;
      JSONObject response = (JSONObject) result;
      owner.upIcon.setBackgroundResource(R.drawable.drawable_7f020a37);
      owner.entry.upCount++;
      owner.entry.isUpped = owner.isUpped;
      if (owner.entry.upCount > 20) {
        owner.badgeView.setVisibility(View.VISIBLE);
      } else {
        owner.badgeView.setVisibility(View.GONE);
      }
      owner.countView.setText(String.valueOf(owner.entry.upCount));
      Toast.makeText(owner.owner.activity, owner.owner.activity.getString(R.string.emotion_success), Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(owner.owner.activity, owner.owner.activity.getString(R.string.emotion_failure), Toast.LENGTH_SHORT).show();
    }
  }
}
