package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Discards the edit: it returns RESULT_CANCELED to the caller, finishes the editor and closes the
 * dialog.
 */
class MultilineEditorDiscardListener implements DialogInterface.OnClickListener {
	final MultilineEditorActivity activity;
	MultilineEditorDiscardListener(MultilineEditorActivity multilineEditorActivity) {
		this.activity = multilineEditorActivity;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int n) {
		// Must precede finish so that the caller receives this result.
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
		dialogInterface.dismiss();
	}
}
