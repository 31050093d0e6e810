/*
 * Stores and queries ChatEntry messages by chat_id and id, in most methods scoped to the signed-in
 * account through AccountDao.getCurrentUserId(). Reads sort by create_at. The latest entry comes
 * from newest-first with limit 1. Full or paged history comes oldest first, where
 * getChatEntrysByUntil and getChatEntrysBySince take the entries strictly before or after a
 * timestamp. updateChatEntry upserts by id. insertKickedChatEntry builds a local marker entry
 * placed at the chat's newest timestamp.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.ChatEntry;

import java.util.List;

public class ChatEntryDao extends AbstractDao {

	/**
	 * Returns true when the message was new and inserted. For an existing id the stored identity
	 * is copied over before the update, as ChatDao.updateChat does.
	 */
	public static boolean updateChatEntry(ChatEntry chatEntry) {
		boolean newMessage = false;
		ChatEntry old = getChatEntryById(chatEntry.id);
		if (old == null) {
			ChatEntryDao.insert(chatEntry);
			newMessage = true;
		} else {
			chatEntry.identity = old.identity;
			ChatEntryDao.update(chatEntry);
		}
		return newMessage;
	}

	/**
	 * 查询最新一条chatEntry
	 * 
	 * @param chatId
	 */
	public static ChatEntry getLatestChatEntry(String chatId) {
		String whereCaluse = "account_id=? and chat_id=?";
		String[] whereValues = new String[] {
				String.valueOf(AccountDao.getCurrentUserId()),
				String.valueOf(chatId)
		};
		// Same query as getLastChatEntryByChatId: create_at desc with limit 1 returns the newest
		// entry, or null when the chat has none.
		List<ChatEntry> chatEntry = getAll(ChatEntry.class, false, whereCaluse, whereValues,
				null, null, "create_at desc", String.valueOf(1));
		if (chatEntry != null && chatEntry.size() > 0) {
			return chatEntry.get(0);
		}
		return null;

	}

	/**
	 * 根据chat id查询最新一条ChatEntry
	 * 
	 * @param chatId
	 */
	public static ChatEntry getLastChatEntryByChatId(String chatId) {
		String whereCaluse = "account_id=? and chat_id=?";
		String[] whereValues = new String[] {
				String.valueOf(AccountDao.getCurrentUserId()),
				String.valueOf(chatId)
		};
		List<ChatEntry> chatEntry = getAll(ChatEntry.class, false, whereCaluse, whereValues,
				null, null, "create_at desc", String.valueOf(1));
		if (chatEntry != null && chatEntry.size() > 0) {
			return chatEntry.get(0);
		}
		return null;

	}

	public static ChatEntry getChatEntryById(String chatEntryId) {
		String whereClause = "account_id=? and id=?";
		String[] values = new String[] {
				String.valueOf(AccountDao.getCurrentUserId()),
				String.valueOf(chatEntryId)
		};
		return AbstractDao.getObject(ChatEntry.class, whereClause, values);
	}
	
	/**
	 * 加载某条会话所有消息
	 * @param chatId
	 * @return 根据时间升序排列
	 */
	public static List<ChatEntry> getAllChatEntrys(String chatId) {
		String whereClause = "account_id=? and chat_id=?";
		String[] values = new String[] {
				String.valueOf(AccountDao.getCurrentUserId()),
				String.valueOf(chatId)
		};
		// A null limit returns every entry of the chat, oldest first.
		return getAll(ChatEntry.class, false, whereClause, values, null, null, "create_at asc", null);
	}

	/**
	 * 根据消息id删除消息
	 * 
	 * @param chatEntryId
	 */
	public static void deleteChatEntryById(String chatEntryId) {

		// Matches on id alone with no account_id filter, so a row with this id is removed under
		// whichever account holds it.
		HztApp.database.execSQL("delete from "
				+ PersistenceHelper.getTableName(ChatEntry.class)
				+ " where id=?", new String[] { String.valueOf(chatEntryId) });

	}

	/**
	 * 根据chat id删除消息
	 * 
	 * @param chatId
	 */
	public static void deleteChatEntryByChatId(String chatId) {

		String whereCaluse = " where chat_id=? and account_id=?";
		String[] whereValues = new String[] { String.valueOf(chatId),
				String.valueOf(AccountDao.getCurrentUserId()) };
		HztApp.database.execSQL("delete from "
				+ PersistenceHelper.getTableName(ChatEntry.class) + whereCaluse,
				whereValues);

	}

	public static void deleteChatEntryBySince(String chatId, long since) {
		// Inclusive bound: entries at exactly since are deleted too. For example, since 1000
		// removes create_at 1000 but keeps 1001.
		String whereCaluse = " where chat_id=? and account_id=? and create_at<=?";
		String[] whereValues = new String[] { String.valueOf(chatId),
				String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(since) };
		HztApp.database.execSQL("delete from "
				+ PersistenceHelper.getTableName(ChatEntry.class) + whereCaluse,
				whereValues);

	}

	public static List<ChatEntry> getChatEntrysByUntil(String chatId, long until) {
		// Strict bound: an entry at exactly until is excluded, and results still come back oldest
		// first.
		String whereCaluse = "create_at<? and chat_id=? and account_id=?";
		String[] whereValues = new String[] { String.valueOf(until),
				String.valueOf(chatId), String.valueOf(AccountDao.getCurrentUserId()) };
		return getAll(ChatEntry.class, false, whereCaluse, whereValues, null, null, "create_at asc", null);
	}

	public static List<ChatEntry> getChatEntrysBySince(String chatId, long since) {
		// Strict lower bound: with since 1000, an entry at 1000 is skipped and one at 1001 is
		// returned.
		String whereCaluse = "create_at>? and chat_id=? and account_id=?";
		String[] whereValues = new String[] { String.valueOf(since),
				String.valueOf(chatId), String.valueOf(AccountDao.getCurrentUserId()) };
		return getAll(ChatEntry.class, false, whereCaluse, whereValues, null, null, "create_at asc", null);
	}

	public static void deleteAllChatEntry() {

		// Clears every message of the current account across all chats.
		String whereCaluse = " where account_id=?";
		String[] whereValues = new String[] { String.valueOf(AccountDao.getCurrentUserId()) };
		HztApp.database.execSQL("delete from "
				+ PersistenceHelper.getTableName(ChatEntry.class) + whereCaluse,
				whereValues);

	}

	/**
	 * 插入主动的踢出chatentry
	 * 
	 * @param chatId
	 * @param ownerId
	 */
	public static void insertKickedChatEntry(String chatId, String ownerId) {
		// Read before the marker is built so its createAt can copy the newest entry's time,
		// putting the marker at the same create_at as that entry. With no entries, createAt keeps
		// whatever ChatEntry sets by default.
		ChatEntry lastestCe = getLastChatEntryByChatId(chatId);
		ChatEntry ce = new ChatEntry();
		// Every kicked entry uses this fixed id. The lookup below uses account, chat and id. So
		// once one exists for this account in this chat, no further one is inserted there.
		ce.id = "0@@@@0";
		ce.type = 101;
		ce.userId = ownerId;
		// The current user id in brackets, so 42 becomes [42].
		ce.extUserId = "[" + AccountDao.getCurrentUserId() + "]";
		ce.chatId = chatId;
		// Set so that the account-scoped queries above find the marker.
		ce.accountId = AccountDao.getCurrentUserId();
		if (lastestCe != null) {
			ce.createAt = lastestCe.createAt;
		}
		ChatEntry old = AbstractDao.getObject(ChatEntry.class, "account_id=? and chat_id=? and id=?",
				new String[] { String.valueOf(AccountDao.getCurrentUserId()),
						String.valueOf(chatId), ce.id });
		if (old == null) {
			ChatEntryDao.insert(ce);
		}

	}
}
