/*
 * Forwards a tap on a video row's play icon to the adapter's playVideo, using the entry captured
 * when the row was bound.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;

import com.torlaren.minhang.database.entity.ChatEntry;

class VideoPlayClickListener implements View.OnClickListener {
	final ChatEntryAdapter adapter;
	private ChatEntry entry;

	public VideoPlayClickListener(ChatEntryAdapter adapter, ChatEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	
	@Override
	public void onClick(View v) {
		adapter.playVideo(this.entry);
	}
}
