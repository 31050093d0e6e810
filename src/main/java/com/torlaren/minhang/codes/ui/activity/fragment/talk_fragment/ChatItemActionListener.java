package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import com.torlaren.minhang.Tool.util.IndexSelectListener;
import com.torlaren.minhang.codes.ui.adapter.CalendarItem;

class ChatItemActionListener implements IndexSelectListener {
	final TalkChatFragment fragment;
    final CalendarItem item;

	ChatItemActionListener(TalkChatFragment fragment, CalendarItem item){
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onSelect(int index) {
		switch (index){
			case 0:
				fragment.confirmDelete(item.title, item.count);
				break;
		}
	}
}
