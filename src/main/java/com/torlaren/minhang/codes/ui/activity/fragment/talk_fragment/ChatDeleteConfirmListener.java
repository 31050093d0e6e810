/*
 * Carries one chat's id and list position from the delete confirmation dialog into
 * TalkChatFragment.deleteChat; any button but the positive one, cancel included, leaves the chat
 * untouched.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.app.Dialog;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

/**
 * Deletes the chat when the positive button of the confirmation is chosen.
 */
class ChatDeleteConfirmListener implements OnButtonClickListener {
	final TalkChatFragment fragment;
	final String chatId;
	final int position;

	ChatDeleteConfirmListener(TalkChatFragment fragment, String chatId, int position) {
		this.fragment = fragment;
		this.chatId = chatId;
		this.position = position;
	}

	@Override
	public void onButtonClick(int which) {
		// The fields are passed on exactly as given at construction.
		if (which == Dialog.BUTTON_POSITIVE) {
			fragment.deleteChat(chatId, position);
		}
	}
}
