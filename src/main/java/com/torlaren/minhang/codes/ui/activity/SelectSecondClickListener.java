/*
 * Forwards a click to the activity's onSelectClick with choice 2, matching sibling listeners that
 * pass 1 and 3.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SelectSecondClickListener implements View.OnClickListener {
	final SecuritySelectActivity activity;

	SelectSecondClickListener(SecuritySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSelectClick(2);
	}
}
