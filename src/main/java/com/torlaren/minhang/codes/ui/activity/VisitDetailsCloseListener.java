package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

/**
 * Closes VisitDetailsActivity when the attached view is clicked, without setting a result.
 */
class VisitDetailsCloseListener implements View.OnClickListener{
	final VisitDetailsActivity activity;

	VisitDetailsCloseListener(VisitDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
