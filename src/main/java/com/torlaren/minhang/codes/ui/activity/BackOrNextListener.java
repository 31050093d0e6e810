/*
 * Reacts to an alignment change on the bind screen. A left alignment acts as back, while a right
 * alignment checks the email field and either binds it or shows an error dialog.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.util.ViewUtils;

class BackOrNextListener implements AlignChangeListener {
	
	final SecurityBindActivity activity;

	BackOrNextListener(SecurityBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAlignChanged(Alignment mAlign) {
		if (mAlign == Alignment.LEFT) {
			activity.onBackPressed();
		} else if (mAlign == Alignment.RIGHT && activity.type == 1) {
			// A null editor text becomes an empty string, so the empty check below catches both
			// cases.
			activity.contactText = activity.emailEditor.getText() != null ? activity.emailEditor
					.getText().toString() : "";
			if (activity.contactText == null || "".equals(activity.contactText)) {
				activity.toast.show("邮箱地址不能为空！", Toast.LENGTH_SHORT);
			} else if (activity.contactText.matches("^([a-zA-Z0-9_+-])+((\\.([a-zA-Z0-9_+-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+){1,})$")) {
				activity.bindEmail();
			} else {
				ViewUtils.showDialogWithCode(activity, activity.getString(R.string.dialog_title_1), activity.getString(R.string.dialog_mag_email), R.string.error_identify,
						new EmailDialogCallback(this));
			}
		}
	}
}
