/*
 * When an unfavorite request succeeds, clears FMPlayActivity's liked flag, switches the like
 * button's background and shows the reemotion_success toast; a failed code leaves the state and
 * button unchanged.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

import org.json.JSONObject;

class FavoriteRemoveCallback extends LegacyResultCallback
{
  final FMPlayActivity activity;

  FavoriteRemoveCallback(FMPlayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    if (code == 0)
    {
      // This is the reverse of FavoriteAddCallback, which sets the flag.
      this.activity.liked = false;
      JSONObject json = (JSONObject)this.result;
      this.activity.likeButton.setBackgroundResource(R.drawable.drawable_7f020a39);
      Toast.makeText(this.activity, this.activity.getString(R.string.reemotion_success), Toast.LENGTH_SHORT).show();
    }
  }
}
