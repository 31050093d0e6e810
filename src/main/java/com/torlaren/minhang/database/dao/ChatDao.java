/*
 * Stores chats scoped to the current account: lookups and deletes match account_id against
 * AccountDao.getCurrentUserId as well as the chat id. saveChat upserts through getChatById, so
 * only a chat under the current account is found and updated. setChatMembers keeps the members
 * list and its string form in step, because findPrivateChatByMember searches the string column.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class ChatDao extends EntityDao {

	public static boolean saveChat(Chat chat) {
		Chat entity = getChatById(chat.id);
		if (entity == null) {
			insert(chat);
			return true;
		} else {
			chat.identity = entity.identity;
			update(chat);
			return false;
		}
	}

	public static void setChatMembers(String id, List members) {
		Chat chat = getChatById(id);
		if (chat != null) {
			// membersString must be rewritten together with members because it is the column the
			// member search matches; members must be non-null here.
			chat.members = members;
			chat.membersString = members.toString();
			update(chat);
		}
	}

	/**
	 * Whole-element match on membersString, in list form [a, b] or JSON form ["a","b"]: memberId "12"
	 * does not match a member "123". Only type-0 chats of the current account are searched, and the
	 * newest is returned.
	 */
	public static Chat findPrivateChatByMember(String memberId) {
		// There is one exact form for a single member, three LIKE patterns for the first, last and
		// middle elements, and one for a quoted element anywhere. For example, memberId 12 against
		// "[7, 12]" matches "%, 12]".
		List list = queryList(Chat.class, false, "account_id=? and type=? and (members_string = ? or members_string Like ? or members_string Like ? or members_string Like ? or members_string Like ?)",
				new String[] { String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(0), "[" + memberId + "]", "[" + memberId + ", %",
						"%, " + memberId + "]", "%, " + memberId + ", %", "%\"" + memberId + "\"%" }, null, null,
				"create_at desc", String.valueOf(1));
		Chat chat = null;
		// Null when no type-0 chat of this account lists the member.
		if (list != null && list.size() > 0) {
			chat = (Chat) list.get(0);
		}
		return chat;
	}

	public static Chat getChatById(String id) {
		return (Chat) queryFirst(Chat.class, "account_id=? and id=?", new String[] { String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(id) });
	}

	public static void deleteChat(String id) {
		// Deletes only the chat row; entries stored through ChatEntryDao are not touched here.
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(Chat.class) + " where account_id=? and id=?",
				new String[] { String.valueOf(AccountDao.getCurrentUserId()), String.valueOf(id) });
	}

}
