/*
 * Keeps ChatExtra rows keyed by the pair of chat_id and type, built with QueryBuilder equality
 * filters. None of these queries filter by account. updateChatExtra upserts through
 * getChatExtraByChatId. The remove methods delete either one chat's rows of a type or every row of
 * that type.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.ChatExtra;

import java.util.List;

public class ChatExtraDao extends AbstractDao {

	public static boolean updateChatExtra(ChatExtra chatExtra) {
		boolean newChatExtra = false;
		// The stored row is found by chat id and type, not by an id. A second extra of the same
		// type for a chat therefore updates that row instead of adding one.
		ChatExtra old = getChatExtraByChatId(chatExtra.chatId, chatExtra.type);
		if (old == null) {
			ChatExtraDao.insert(chatExtra);
			newChatExtra = true;
		} else {
			chatExtra.identity = old.identity;
			ChatExtraDao.update(chatExtra);
		}
		return newChatExtra;
	}

	public static ChatExtra getChatExtraByChatId(String chatId, int type) {
		QueryBuilder qb = new QueryBuilder();
		qb.addEquals("chat_id", String.valueOf(chatId));
		qb.addEquals("type", String.valueOf(type));
		return getObject(ChatExtra.class, qb);
	}

	public static List<ChatExtra> getAllChatExtra(int type) {
		QueryBuilder qb = new QueryBuilder();
		qb.addEquals("type", String.valueOf(type));
		return getAll(ChatExtra.class, qb);
	}

	/**
	 * 根据chat id和类型删除
	 * 
	 * @param chatId
	 * @param type
	 */
	public static void removeByChatId(String chatId, int type) {
		QueryBuilder qb = new QueryBuilder();
		qb.addEquals("chat_id", String.valueOf(chatId));
		qb.addEquals("type", String.valueOf(type));
		deleteAllByQuery(ChatExtra.class, qb);
	}

	public static void removeAllChatExtra(int type) {
		QueryBuilder qb = new QueryBuilder();
		qb.addEquals("type", String.valueOf(type));
		deleteAllByQuery(ChatExtra.class, qb);
	}

}
