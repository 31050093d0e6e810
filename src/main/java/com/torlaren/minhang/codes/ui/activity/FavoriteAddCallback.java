/*
 * When a favorite request succeeds, marks FMPlayActivity as liked, switches the like button's
 * background and shows the emotion_success toast; a failed code leaves the state and button
 * unchanged.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;

import org.json.JSONObject;

class FavoriteAddCallback extends LegacyResultCallback
{
  final FMPlayActivity activity;

  FavoriteAddCallback(FMPlayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(int code, ApiException e)
  {
    if (code == 0)
    {
      // FavoriteRemoveCallback resets this flag.
      this.activity.liked = true;
      JSONObject json = (JSONObject)this.result;
      this.activity.likeButton.setBackgroundResource(R.drawable.drawable_7f020a3a);
      Toast.makeText(this.activity, this.activity.getString(R.string.emotion_success), Toast.LENGTH_SHORT).show();
    }
  }
}
