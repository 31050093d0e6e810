/*
 * Shared listener for the panel's close and cancel buttons; each click only hides the panel.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class PanelHideClickListener implements View.OnClickListener {
	
	final SettingSizePanel owner;
	
	PanelHideClickListener(SettingSizePanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hide();
	}
}
