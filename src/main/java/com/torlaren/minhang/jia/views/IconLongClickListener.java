/*
 * A long press on an avatar opens the photo viewer for the user's icon URL with a zoom-in
 * transition. A null or empty URL does nothing, but the press is still reported as handled.
 */
package com.torlaren.minhang.jia.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.activity.PhotoViewActivity;

public class IconLongClickListener implements View.OnLongClickListener {
	private String userIconUrl;
	private Activity activity;

	public IconLongClickListener(String url, Activity act) {
		super();
		this.userIconUrl = url;
		this.activity = act;
	}

	public boolean onLongClick(View v) {

		if (userIconUrl != null && userIconUrl.length() > 0) {
			Intent intent = new Intent(activity, PhotoViewActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.String", userIconUrl);
			intent.putExtra("com.torlaren.minhang.jia.Type", 1);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_photoview_zoom_enter,
					R.anim.anim_splash_fade_out);
		}

		// Returning true consumes the long press, so no regular click follows it.
		return true;
	}
}
