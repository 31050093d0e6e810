/*
 * Stores chat messages per account and chat. Every read, and every delete except
 * deleteChatEntryById, adds account_id from AccountDao.getCurrentUserId, so another account's
 * entries are never returned or removed. Lists come back oldest first by create_at, while the
 * latest-entry lookups sort newest first and take one row. saveChatEntry upserts through
 * getChatEntryById. addSystemChatEntry builds a marker entry from the latest entry's timestamp and
 * inserts it only if the chat lacks one.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class ChatEntryDao extends EntityDao {

	public static boolean saveChatEntry(ChatEntry chatEntry) {
		// The lookup is scoped to the current account, so an entry with the same id under another
		// account is inserted as a separate row.
		ChatEntry entity = getChatEntryById(chatEntry.id);
		if (entity == null) {
			insert(chatEntry);
			return true;
		} else {
			chatEntry.identity = entity.identity;
			update(chatEntry);
			return false;
		}
	}

	public static ChatEntry findLatestChatEntry(String chatId) {
		// Limit "1" with create_at desc yields the newest entry; the result is null when the chat
		// has no entries.
		List list = queryList(ChatEntry.class, false, "account_id=? and chat_id=?", new String[] {
				String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(chatId) }, null, null, "create_at desc",
				String.valueOf(1));
		return list == null || list.size() == 0 ? null : (ChatEntry) list.get(0);
	}

	/**
	 * Runs the same query with the same result as findLatestChatEntry; addSystemChatEntry uses
	 * this one.
	 */
	public static ChatEntry findLatestChatEntryByChat(String chatId) {
		List list = queryList(ChatEntry.class, false, "account_id=? and chat_id=?", new String[] {
				String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(chatId) }, null, null, "create_at desc",
				String.valueOf(1));
		ChatEntry chatEntry = null;
		if (list != null && list.size() > 0) {
			chatEntry = (ChatEntry) list.get(0);
		}
		return chatEntry;
	}

	public static ChatEntry getChatEntryById(String id) {
		return (ChatEntry) queryFirst(ChatEntry.class, "account_id=? and id=?", new String[] { String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(id) });
	}

	/**
	 * A null limit returns every entry of the chat, oldest first.
	 */
	public static List listChatEntries(String chatId) {
		return queryList(ChatEntry.class, false, "account_id=? and chat_id=?", 
				new String[] { String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(chatId) }, null, null,
				"create_at asc"
				, null);
	}

	public static void deleteChatEntryById(String id) {
		// Matches id alone, without the account_id condition the other deletes add.
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(ChatEntry.class) + " where id=?",
				new String[] { String.valueOf(id) });
	}

	public static void deleteChatEntries(String chatId) {
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(ChatEntry.class) + " where chat_id=? and account_id=?",
				new String[] { String.valueOf(chatId), String.valueOf(AccountDao.getCurrentUserId()) });
	}
	
	public static void deleteChatEntriesBefore(String chatId,long createTime) {
		// The <= comparison includes the entry at exactly createTime. For example, with createTime
		// 1000 an entry at 1000 is deleted, yet listChatEntriesBefore with 1000 would not list it.
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(ChatEntry.class) + " where chat_id=? and account_id=? and create_at<=?",
				new String[] { String.valueOf(chatId), String.valueOf(AccountDao.getCurrentUserId()),String.valueOf(createTime)});
	}

	public static List listChatEntriesBefore(String chatId, long createTime) {
		// The strict < leaves out an entry at exactly createTime.
		return queryList(ChatEntry.class, false, "create_at<? and chat_id=? and account_id=?",
				new String[] { String.valueOf(createTime), String.valueOf(chatId), String.valueOf(AccountDao.getCurrentUserId()) }, null, null,
				"create_at asc", null);
	}

	public static List listChatEntriesAfter(String chatId, long createTime) {
		// The strict > also leaves out createTime, so an entry at exactly that time appears in
		// neither this list nor listChatEntriesBefore.
		return queryList(ChatEntry.class, false, "create_at>? and chat_id=? and account_id=?",
				new String[] { String.valueOf(createTime), String.valueOf(chatId), String.valueOf(AccountDao.getCurrentUserId()) }, null, null,
				"create_at asc", null);
	}
	
	// Inserts a fixed-id system entry (type 101) once, timestamped like the chat's latest entry.
	public static void addSystemChatEntry(String chatId, String friendId) {
		// Read before the insert, so the system entry takes the newest real entry's time; with no
		// entries, createAt keeps whatever new ChatEntry() sets.
		ChatEntry chatEntry = ChatEntryDao.findLatestChatEntryByChat(chatId);
		ChatEntry systemEntry = new ChatEntry();
		// Always the id "0@@@@0". The check below looks it up by account, chat and id, so each
		// chat of an account gets one such entry.
		systemEntry.id = "0@@@@" + 0;
		systemEntry.type = 101;
		systemEntry.userId = friendId;
		// The current user id is wrapped in brackets; for example, "u1" becomes "[u1]".
		systemEntry.extUserId = '[' + AccountDao.getCurrentUserId() + ']';
		systemEntry.chatId = chatId;
		systemEntry.accountId = AccountDao.getCurrentUserId();
		if (chatEntry != null) {
			systemEntry.createAt = chatEntry.createAt;
		}
		// If the entry already exists nothing is written, so it keeps the createAt from its first
		// insert.
		if (queryFirst(ChatEntry.class, "account_id=? and chat_id=? and id=?", new String[] {
				String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(chatId), systemEntry.id }) == null) {
			insert(systemEntry);
		}
	}

}
