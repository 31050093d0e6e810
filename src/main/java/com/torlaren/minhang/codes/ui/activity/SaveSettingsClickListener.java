/*
 * Confirm handler for the cache panel that turns the three checkboxes into a bitmask and starts a
 * clean with it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.cache.CacheCleaner;

class SaveSettingsClickListener implements View.OnClickListener {

	final SettingSizePanel owner;

	SaveSettingsClickListener(SettingSizePanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Bits are first box 1, third box 2 and second box 4; for example, first and second
		// checked gives 1 | 4 = 5.
		int status = 0;
		if (this.owner.firstCheck.isChecked()) {
			status |= 1;
		}
		if (this.owner.secondCheck.isChecked()) {
			status |= 4;
		}
		if (this.owner.thirdCheck.isChecked()) {
			status |= 2;
		}
		
		// With all boxes unchecked the mask would be 0; it is set to -1 instead, so no clean
		// starts.
		if (!this.owner.firstCheck.isChecked()
				&& !this.owner.secondCheck.isChecked()
				&& !this.owner.thirdCheck.isChecked()) {
			// Nothing to clean.
			status = -1;
		}
		
		if (status != -1) {
			Object loader = CacheCleaner.clean(status,
					new SaveSettingsCallback(this));
			// Loading shows only when the cleaner returns a non-null loader; the panel hides in
			// every case.
			if (loader != null) {
				this.owner.activity.showLoading(this.owner.activity.getString(R.string.clear_cache));
			}
		}
		this.owner.hide();
	}
}
