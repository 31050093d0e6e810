/*
 * Handles the server's reply to an up vote on a video row. On success it marks the click listener
 * and its entity as upped, lights the icon and raises the shown count by one. Either way, a toast
 * from the adapter's activity reports the outcome.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;

import org.json.JSONObject;

/**
 * 赞 回调
 *
 */
class UpRequestCallback extends LegacyResultCallback {
	final VideoUpClickListener holder;

	UpRequestCallback(VideoUpClickListener selectionEntityClickListener) {
		holder = selectionEntityClickListener;
	}

	@Override
	public void onComplete(int code, ApiException error) {
		if (code == 0) {
			holder.isUpped = true;
			JSONObject response = (JSONObject) result;
			
			holder.upIcon
					.setBackgroundResource(R.drawable.fmrecord_up_light_button);
			// entity is used without a null check here, so it must be set on the listener before
			// the reply arrives.
			holder.entity.upCount +=1;
			holder.entity.isUpped = holder.isUpped;
			holder.upCountView.setText(String.valueOf(holder.entity.upCount));
			Toast.makeText(holder.adapter.activity,
					holder.adapter.activity.getString(R.string.add_up_success),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(holder.adapter.activity,
					holder.adapter.activity.getString(R.string.add_up_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
}
