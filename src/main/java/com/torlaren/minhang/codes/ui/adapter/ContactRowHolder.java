/*
 * Holds a contact row's views, including two arrays of four icon slots whose entries stay null
 * until assigned.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ContactRowHolder{
	public ViewGroup container;
	
	public TextView titleText;
	public TextView subtitleText;

	public ImageView avatar;
	public ImageView statusIcon;
	
	public TextView countText;
	public TextView timeText;
	
	public ImageView[] leftIcons = new ImageView[4];
	
	public ImageView badge;
	
	public ImageView[] rightIcons = new ImageView[4];
}
