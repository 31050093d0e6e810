/*
 * Handles the reply to the un-up request started by UpClickListener. On code 0 it clears the up
 * flag on the listener and its entry, updates the count text and icon, and shows a success toast.
 * Any other code only shows a failure toast.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

import org.json.JSONObject;

class UnupSuccessCallback extends LegacyResultCallback {

  final UpClickListener owner;

  UnupSuccessCallback(UpClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onComplete(int code, ApiException exception) {
    if(code == 0){
      owner.isUpped = false;
      JSONObject response = (JSONObject) result;
      // The count is lowered only when above 0, so 21 becomes 20 and hides the badge. At 0 it
      // stays 0, and the badge is left as it is.
      if (owner.entry != null && owner.entry.upCount > 0) {
        owner.entry.upCount--;
        if (owner.entry.upCount > 20) {
          owner.badgeView.setVisibility(View.VISIBLE);
        } else {
          owner.badgeView.setVisibility(View.GONE);
        }
      }
      owner.entry.isUpped = owner.isUpped;
      owner.countView.setText(String.valueOf(owner.entry.upCount));
      owner.upIcon.setBackgroundResource(R.drawable.drawable_7f020a38);
      Toast.makeText(owner.owner.activity, owner.owner.activity.getString(R.string.reemotion_success), Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(owner.owner.activity, owner.owner.activity.getString(R.string.reemotion_failure), Toast.LENGTH_SHORT).show();
    }
  }
}
