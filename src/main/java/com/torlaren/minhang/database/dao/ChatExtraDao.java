/*
 * Keeps per-chat extras keyed by the pair of chat id and type. saveChatExtra upserts on that pair,
 * and reads and deletes go either by the pair or by type across all chats. Unlike the chat DAOs,
 * no account_id condition is added.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.ChatExtra;

import java.util.List;

public class ChatExtraDao extends EntityDao {

	public static boolean saveChatExtra(ChatExtra chatExtra) {
		// The chatId and type pair identifies the row; a match lends its identity, so update
		// replaces that row.
		ChatExtra entity = getChatExtra(chatExtra.chatId, chatExtra.type);
		if (entity == null) {
			insert(chatExtra);
			return true;
		} else {
			chatExtra.identity = entity.identity;
			update(chatExtra);
			return false;
		}
	}

	public static ChatExtra getChatExtra(String chatId, int type) {
		QueryBuilder query = new QueryBuilder();
		// Both keys go in as strings, and a null chatId becomes the text "null".
		query.whereEquals("chat_id", String.valueOf(chatId));
		query.whereEquals("type", String.valueOf(type));
		return (ChatExtra) queryFirstWithParams(ChatExtra.class, query);
	}

	public static List listChatExtrasByType(int type) {
		QueryBuilder query = new QueryBuilder();
		query.whereEquals("type", String.valueOf(type));
		return queryAllWithParams(ChatExtra.class, query);
	}

	public static void deleteChatExtra(String chatId, int type) {
		QueryBuilder query = new QueryBuilder();
		query.whereEquals("chat_id", String.valueOf(chatId));
		query.whereEquals("type", String.valueOf(type));
		deleteWithParams(ChatExtra.class, query);
	}

	/**
	 * Removes this type from every chat at once.
	 */
	public static void deleteChatExtrasByType(int type) {
		QueryBuilder query = new QueryBuilder();
		query.whereEquals("type", String.valueOf(type));
		deleteWithParams(ChatExtra.class, query);
	}

}
