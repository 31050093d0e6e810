/*
 * Binds one voice entry's URL, length and row views, so a tap can start playback for that row. On
 * a click it logs the tap, records the entry id as the adapter's playingEntryId, then passes the
 * stored values and views to the activity's playAudio.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.codes.HztApp;

/**
 * Marks its entry as playing on the adapter, then hands playback to the activity. Rebinding shows
 * live duration once the play mode is set to 1.
 */
public class ChatVoicePlayClickListener implements View.OnClickListener {
	private String entryId;
	private String audioUrl;
	private int audioLength;
	private TextView lengthText;
	private ImageView voiceIcon;
	private boolean isSelf;
	final ChatEntryAdapter adapter;

	public ChatVoicePlayClickListener(ChatEntryAdapter adapter, String entryId, String audioUrl, int audioLength, TextView lengthText, ImageView voiceIcon, boolean isSelf) {
		this.adapter = adapter;
		this.entryId = entryId;
		this.audioUrl = audioUrl;
		this.audioLength = audioLength;
		this.lengthText = lengthText;
		this.voiceIcon = voiceIcon;
		this.isSelf = isSelf;
	}

	
	@Override
	public void onClick(View v) {
		HztApp.logButtonClick("聊天页面播放语音");
		
		// Set before playAudio is called, so the adapter's playing id is already in place when
		// playback starts.
		adapter.playingEntryId = entryId;
		adapter.activity.playAudio(audioUrl, audioLength, lengthText, voiceIcon, isSelf);
	}
}
