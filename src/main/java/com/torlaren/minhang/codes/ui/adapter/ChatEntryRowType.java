/*
 * Nine row kinds: text, voice, image and video rows for the user's own entries and for others',
 * plus one system row.
 */
package com.torlaren.minhang.codes.ui.adapter;

/**
 * Ordinals are used as adapter view types, so order and count must stay fixed.
 */
enum ChatEntryRowType {
	// chat rows 
	CHAT_ENTRY_SELF_TEXT_ROW,
	CHAT_ENTRY_SELF_VOICE_ROW,
	CHAT_ENTRY_SELF_IMAGE_ROW,
	CHAT_ENTRY_SELF_VIDEO_ROW,
	CHAT_ENTRY_OTHER_TEXT_ROW,
	CHAT_ENTRY_OTHER_VOICE_ROW,
	CHAT_ENTRY_OTHER_IMAGE_ROW,
	CHAT_ENTRY_OTHER_VIDEO_ROW,
	CHAT_ENTRY_SYSTEM_ROW,
}
