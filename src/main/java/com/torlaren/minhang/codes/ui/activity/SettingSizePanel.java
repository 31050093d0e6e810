/*
 * Controls the cache-cleaning panel. initViews must run first: it looks up the backdrop, the three
 * checkboxes with their size labels and the buttons, and wires their listeners. show and hide then
 * switch the backdrop and panel together and run the panel's animations. Close and cancel share
 * one hiding listener, while confirm starts the clean through its own listener.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AnimatedRelativeLayout;
import com.torlaren.minhang.Tool.util.FileUtils;

class SettingSizePanel {
	
	final SettingInfoActivity activity;
	private TextView sizeText1, sizeText2, sizeText3;
	/**
	 * Package-visible so the confirm listener can read which cache kinds are selected.
	 */
	CheckBox firstCheck, secondCheck, thirdCheck;

	private View container;
	private AnimatedRelativeLayout panel;

	SettingSizePanel(SettingInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each size is formatted and wrapped in parentheses; this must be called after initViews,
	 * since the labels are null until then.
	 */
	public void setSizeTexts(long size1, long size2, long size3) {
		sizeText1.setText("(" + FileUtils.formatFileSize(size1) + ")");
		sizeText2.setText("(" + FileUtils.formatFileSize(size2) + ")");
		sizeText3.setText("(" + FileUtils.formatFileSize(size3) + ")");
	}

	/**
	 * Init subviews.
	 */
	final void initViews() {
		this.container = activity.findViewById(R.id.layer);
		this.container.setOnClickListener(new PanelClickListener(this));
		this.panel = (AnimatedRelativeLayout) container
				.findViewById(R.id.panel);
		this.firstCheck = (CheckBox) this.panel.findViewById(R.id.cache_check1);
		this.secondCheck = (CheckBox) this.panel
				.findViewById(R.id.cache_check2);
		this.thirdCheck = (CheckBox) this.panel.findViewById(R.id.cache_check3);
		this.sizeText1 = (TextView) this.panel.findViewById(R.id.cache_size1);
		this.sizeText2 = (TextView) this.panel.findViewById(R.id.cache_size2);
		this.sizeText3 = (TextView) this.panel.findViewById(R.id.cache_size3);
		final ImageView closeBtn = (ImageView) this.panel
				.findViewById(R.id.panel_close);
		final Button cancelBtn = (Button) this.panel
				.findViewById(R.id.panel_cancel);
		final Button saveBtn = (Button) this.panel.findViewById(R.id.panel_ok);
		PanelHideClickListener listener = new PanelHideClickListener(this);
		closeBtn.setOnClickListener(listener);
		cancelBtn.setOnClickListener(listener);
		saveBtn.setOnClickListener(new SaveSettingsClickListener(this));
		// Default panel visibility.
		this.container.setVisibility(View.GONE);
		// Both views start GONE, so nothing appears until show is called.
		this.panel.setVisibility(View.GONE);
		// The panel slides in with push_in_up on show and out with push_out_down on hide.
		this.panel.setInAnimation(R.anim.push_in_up);
		this.panel.setOutAnimation(R.anim.push_out_down);
	}

	/**
	 * Show panel.
	 */
	final void show() {
		// The backdrop becomes visible together with the panel, so its empty click listener
		// catches taps outside the panel.
		this.container.setVisibility(View.VISIBLE);
		this.panel.setVisibility(View.VISIBLE);
		this.panel.show();
	}

	/**
	 * Hide panel.
	 */
	final void hide() {
		// Both views are set to GONE before the panel's own hide call runs.
		this.container.setVisibility(View.GONE);
		this.panel.setVisibility(View.GONE);
		this.panel.hide();
	}
}
