/*
 * Forwards a click to the activity's onSelectClick with choice 3, matching sibling listeners that
 * pass 1 and 2.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class SelectThirdClickListener implements View.OnClickListener {
	final SecuritySelectActivity activity;

	SelectThirdClickListener(SecuritySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSelectClick(3);
	}
}
