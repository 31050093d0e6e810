/*
 * Holds the widgets of one publish progress row; the public fields let a holder be passed to
 * updateStatus to refresh that row alone.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PublishProgressViewHolder {

	public ImageView iconImage;
	public TextView contentText;
	public ProgressBar progressBar;
	public TextView retryText;
	public TextView statusText;
	final PublishProgressAdapter adapter;
	
	public PublishProgressViewHolder(PublishProgressAdapter adapter) {
		this.adapter = adapter;
	}
}
