package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog only, leaving the editor open with its text unchanged.
 */
class MultilineEditorDismissListener implements DialogInterface.OnClickListener {
	final MultilineEditorActivity activity;
	MultilineEditorDismissListener(MultilineEditorActivity multilineEditorActivity) {
		this.activity = multilineEditorActivity;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int n) {
		dialogInterface.dismiss();
	}
}
