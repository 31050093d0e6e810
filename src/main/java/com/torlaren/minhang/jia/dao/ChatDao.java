/*
 * Reads and writes Chat rows for the signed-in account: every lookup and delete binds
 * AccountDao.getCurrentUserId() to account_id, so chats of other accounts in the same table are
 * not seen here. updateChat and updateChatWithMembers both find the stored row through getChatByID
 * before writing.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.Chat;

import java.util.List;

public class ChatDao extends AbstractDao {

	/**
	 * Upsert by chat id. Returns true only when no row existed and the chat was inserted.
	 * Otherwise the stored row's identity is copied onto the incoming object, so the update gets
	 * the existing row's identity.
	 */
	public static boolean updateChat(Chat chat) {
		boolean newChat = false;
		Chat old = getChatByID(chat.id);
		if (old == null) {
			ChatDao.insert(chat);
			newChat = true;
		} else {
			chat.identity = old.identity;
			ChatDao.update(chat);
		}
		return newChat;
	}

	public static void updateChatWithMembers(String chatId,
			List<String> memberList) {
		Chat chat = getChatByID(chatId);
		if (chat != null) {
			chat.members = memberList;
			// Stores the list's toString form, such as [a, b]. A null memberList throws
			// NullPointerException here. An unknown chatId is ignored.
			chat.membersString = chat.members.toString();
			ChatDao.update(chat);
		}

	}

	/**
	 * 根据用户id查找最新的type为0的Chat
	 * 
	 * @param userId
	 */
	public static Chat getChatByUserId(String userId) {
		// members_string is matched with LIKE %userId%, so any row whose member string contains
		// the id qualifies. The create_at desc order with limit 1 keeps the newest.
		String whereClause = "account_id=? and type=? and members_string Like ?";
		String[] values = new String[] {
				String.valueOf(AccountDao.getCurrentUserId()),
				String.valueOf(0),
				"%" + userId + "%"
		};
		List<Chat> chat = getAll(Chat.class, false, whereClause, values, null, null,
				"create_at desc", String.valueOf(1));
		if (chat != null && chat.size() > 0) {
			return chat.get(0);
		}
		return null;

	}

	public static Chat getChatByID(String chatId) {
		String whereClause = "account_id=? and id=?";
		String[] values = new String[] {
				String.valueOf(AccountDao.getCurrentUserId()),
				String.valueOf(chatId)
		};
		return AbstractDao.getObject(Chat.class, whereClause, values);
	}

	/**
	 * 根据会话id删除会话
	 * 
	 * @param chatId
	 */
	public static void deleteChatById(String chatId) {
		String whereCaluse = " where account_id=? and id=?";
		String[] whereValues = new String[] { String.valueOf(AccountDao.getCurrentUserId()),
				String.valueOf(chatId) };
		HztApp.database.execSQL("delete from "
				+ PersistenceHelper.getTableName(Chat.class) + whereCaluse,
				whereValues);

	}

}
