package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.codes.ui.adapter.CalendarItem;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.User;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
	 final TalkChatFragment fragment;

	/*default*/ ChatItemClickListener(TalkChatFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarItem item = (CalendarItem) fragment.listView.getItemAtPosition(position);
		if (item != null) {
			fragment.onChatSelected(item);

			Chat chat = ChatDao.getChatById(item.title);
			if (chat != null) {
				boolean singleFlag = chat.type == 0;
				boolean delFlag = false;
				boolean talkFlag = true;
				if (chat.isClassChat()) {
					User user = UserRepository.getUser(AccountDao.getCurrentUserId());
					delFlag = !user.isDoctor();
					if (!user.isTeacher() && !user.isFormMaster()) {
						talkFlag = false;
					}
				}
				Intent intent = new Intent(fragment.context, ChatEntryActivity.class);
				intent.putExtra("com.torlaren.minhang.chat_entry_activity.chat_id", item.title);
				intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag",
						singleFlag);
				intent.putExtra("com.torlaren.minhang.chat_entry_activity.del_flag", delFlag);
				intent.putExtra("com.torlaren.minhang.chat_entry_activity.talk_flag", talkFlag);
				fragment.startActivity(intent);
			}
		}
	}
}
