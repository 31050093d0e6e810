/*
 * On click, opens the photo long-click menu anchored at the clicked view for targetId, which page
 * selection sets to the shown photo's path.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

class GalleryCoverIconMenuClickListener implements OnClickListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconMenuClickListener(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.showPhotoLongClickMenu(v, this.activity.targetId);
	}
}
