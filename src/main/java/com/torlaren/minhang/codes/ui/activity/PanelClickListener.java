/*
 * Empty click listener for the panel backdrop; setting it makes the backdrop clickable, so taps
 * stop there.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
	
	final SettingSizePanel owner;
	
	PanelClickListener(SettingSizePanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Do nothing.
	}
}
