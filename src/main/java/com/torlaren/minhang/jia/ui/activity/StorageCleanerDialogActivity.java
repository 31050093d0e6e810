/*
 * Asks the user whether to clear cached files, right after cancelling the low-storage
 * notification. Confirming starts the clean and shows progress while it runs; when it completes
 * the progress closes and the dialog is dismissed. Any dismissal of the dialog, by cancelling or
 * by a finished clean, finishes the activity.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.StorageCleanHelper;

public class StorageCleanerDialogActivity extends BaseActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_chooser_activity);

		NotificationUtil.cancelStorageRunningLowNotification();
		// Id 9 is the only case onCreateDialog builds itself; other ids go to the superclass.
		showDialog(9);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {
		case 9:
			dialog = new AlertDialog.Builder(this)
			.setMessage(R.string.storage_clean_confirmation)
			.setPositiveButton(R.string.common_ok,new DialogInterface.OnClickListener() {

				public void onClick(final DialogInterface dialog, final int which) {
					final TaskUtil.TaskThread thread = StorageCleanHelper.cleanAllCachedFiles(0, new StorageCleanHelper.OnStorageCleanedListener() {

						public void onStorageCleaned() {
							closeProgressLayer();
							dialog.dismiss();
						}
					});
					// Progress is shown only when a cleaning thread was actually started;
					// otherwise the dialog stays open.
					if (thread != null)
						showProgressLayer(getString(R.string.storage_cleaning_processing));
				}
			})
			.setNegativeButton(R.string.common_cancel,new DialogInterface.OnClickListener() {

				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			})
			.create();
			// Ties the activity's lifetime to the dialog, so both the cancel and the completed
			// clean close the screen.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(final DialogInterface dialog) {
					finish();
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
