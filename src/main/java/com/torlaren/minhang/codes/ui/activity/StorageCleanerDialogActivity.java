/*
 * Cancels the save notification and, over the resource_saved layout, shows managed dialog 9, whose
 * save button, exit button and dismissal each go to a StorageCleaner listener.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.torlaren.minhang.R;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class StorageCleanerDialogActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.resource_saved);

		NotificationHelper.cancelSaveNotification();

		// showDialog goes through onCreateDialog below, where id 9 builds the save/exit dialog;
		// other ids fall through to the base implementation.
		showDialog(9);
	}

	@Override
	protected Dialog onCreateDialog(int dialogType) {
		switch(dialogType) {
		case 9: {
			Dialog dialog = new AlertDialog.Builder(this)
			.setMessage(R.string.resource_saved_dialog_message)
			.setPositiveButton(R.string.save, new StorageCleanerConfirmListener(this))
			.setNegativeButton(R.string.exit, new StorageCleanerCancelListener(this)).create();
			dialog.setOnDismissListener(new StorageCleanerDismissListener(this));

			return dialog;
		}
		}

		return super.onCreateDialog(dialogType);
	}
}
