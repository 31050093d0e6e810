/*
 * Forwards a click to the activity's onSelectClick with choice 1, matching sibling listeners that
 * pass 2 and 3.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SelectFirstClickListener implements View.OnClickListener {
	final SecuritySelectActivity activity;

	SelectFirstClickListener(SecuritySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSelectClick(1);
	}
}
