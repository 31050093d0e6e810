package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.adapter.CalendarItem;

class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final TalkChatFragment fragment;

	/*default*/ ChatItemLongClickListener(TalkChatFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarItem item = (CalendarItem) fragment.listView.getItemAtPosition(position);
		if (item == null) return true;
		if (item.id==3 || item.id==4) {
			return true; // no menu for these item kinds
		} else {
			fragment.showChatMenu(item);
		}
		return true;
	}
}
