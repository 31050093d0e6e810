/*
 * Handles the server's reply to withdrawing an up vote on a video row. On success it clears the up
 * state on the click listener and its entity, lowers the shown count and switches the icon to the
 * unlit drawable. Either way it shows a toast built from the adapter's activity.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;

import org.json.JSONObject;

class CancelUpRequestCallback extends LegacyResultCallback {

	final VideoUpClickListener holder;

	CancelUpRequestCallback(VideoUpClickListener selectionEntityClickListener) {
		holder = selectionEntityClickListener;
	}

	@Override
	public void onComplete(int code, ApiException error) {
		if (code == 0) {
			holder.isUpped = false;
			JSONObject response = (JSONObject) result;
			// The count is lowered only while it is above zero, so a count of 0 stays 0 rather
			// than becoming -1.
			if (holder.entity != null && holder.entity.upCount > 0) {
				holder.entity.upCount -=1;
			}
			holder.entity.isUpped = holder.isUpped;
			holder.upCountView.setText(String.valueOf(holder.entity.upCount));
			holder.upIcon
					.setBackgroundResource(R.drawable.fmrecord_up_no_light_button);
			Toast.makeText(holder.adapter.activity,
					holder.adapter.activity.getString(R.string.remove_up_success),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(holder.adapter.activity,
					holder.adapter.activity.getString(R.string.remove_up_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

}
