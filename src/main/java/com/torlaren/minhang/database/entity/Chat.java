/*
 * Bound chat record whose member ids are stored as one string and parsed into members by
 * buildSubFields, which must run before the member-based helpers. Those helpers classify group
 * chats as staff or class chats from the school and class user ids. They also build a display name
 * and resolve member ids to users through UserRepository, leaving out the signed-in account in
 * one-to-one chats by comparing against accountId.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.database.dao.UserRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Chat 对象
 */
@TypeBinding(value = "chat")
public class Chat extends AbstractEntity {
	public static final int CHAT_TYPE_SINGLE = 0;
	public static final int CHAT_TYPE_MULTIPLE = 1;

	@FieldBinding
	public String id;

    @FieldBinding
    public String schoolUserId;

	// 用于区别是 老师与家长的 chat 还是两个老师的 chat
	@FieldBinding
	public String clsUserId;

	// 成员 id 列表
	@FieldBinding
	public String membersString;

	/**
	 * Null until buildSubFields parses membersString.
	 */
	public List members;

	@FieldBinding
	public int type = CHAT_TYPE_SINGLE;

	@FieldBinding
	public String name;

	/**
	 * icon group header icon
	 */
	@FieldBinding
	public String icon;

	@FieldBinding
	public int version;

	@FieldBinding
	public String ownerId;

	@FieldBinding
	public int showName;

	@FieldBinding
	public Calendar latestTime;

	@FieldBinding
	public Calendar createAt;

	@FieldBinding
	public String accountId;

	@Override
	public void buildSubFields() {
		if (this.membersString != null) {
			this.members = BaseRequest.parseStringList(this.membersString);
		}
	}

    /**
     * A group chat that has a school user id and no class user id.
     */
    public boolean isStaffChat() {
        return (type == CHAT_TYPE_MULTIPLE) && (schoolUserId != null && schoolUserId.length() > 0) &&
                (clsUserId == null || clsUserId.length() == 0);
    }

	/**
	 * Any group chat with a class user id counts, whether or not the school id is set.
	 */
	public boolean isClassChat() {
		return (type == CHAT_TYPE_MULTIPLE) && (clsUserId != null && clsUserId.length() > 0);
	}

	/**
	 * Joins the full names of at most maxCount members with the split sign, skipping unknown users
	 * and those without doudouNo. For example, five members with maxCount 3 give
	 * "A<sep>B<sep>C...". Returns an empty string when members is null or empty.
	 */
	private String getMultiNameByMembers(int maxCount) {
		String chatDisplayName = "";
		if (members != null && members.size() > 0) {
			StringBuffer displayNames = new StringBuffer();
			String splitSign = HztApp.context.getString(R.string.simple_split_sign);
			int membersSize = members.size();

			int displayMemberCount = membersSize > maxCount ? maxCount : membersSize;
			for (int i = 0; i < displayMemberCount; i++) {
				User user = UserRepository.getUser((String) members.get(i));
				if (user != null && user.doudouNo != null) {
					displayNames.append(user.getFullName()).append(splitSign);
				}
			}

			// Remove the last split sign
			if (displayNames.length() > splitSign.length()) {
				displayNames.delete(displayNames.length() - splitSign.length(), displayNames.length());
			}

			// if there are more users, add "..." at the end
			if (members.size() > maxCount) {
				displayNames.append("...");
			}

			chatDisplayName = displayNames.toString();
		}
		return chatDisplayName;
	}

	/**
	 * One-to-one chat: the full name of the first member who isn't the account, or empty if that
	 * user is unknown, since the loop stops either way. Group chat: the set name, or else up to
	 * three member names.
	 */
	public String getChatDisplayName() {
		StringBuffer chatDisplayName = new StringBuffer();
		if (type != Chat.CHAT_TYPE_MULTIPLE) {
			for (Object obj : members != null ? members : new ArrayList()) {
				String userId = (String) obj;
				if (!userId.equals(accountId)) {
					User user = UserRepository.getUser(userId);
					if (user != null) {
						chatDisplayName.append(user.getFullName());
					}
					break;
				}
			}
		} else {
			if (name != null && name.length() > 0) { // 群 chat，有设置 chat 名称，直接用 chat 名称
				chatDisplayName.append(name);
			} else { // 是群 chat，但是没有设置 chat 名称，按成员来显示
				chatDisplayName.append(getMultiNameByMembers(3));
			}
		}
		return chatDisplayName.toString();
	}

	public List getMembers() {
		List users = new ArrayList();
		if (members != null) {
			for (Object userIdObj : members) {
				String userId = (String) userIdObj;

				// 找不到，或者没有填过 profile 的不显示
				User user = UserRepository.getUser(userId);
				// Unknown users and those without doudouNo are dropped.
				if (user != null && user.doudouNo != null) {
					users.add(user);
				}
			}
		}

		// 对于单聊，去掉自己
		if (type == CHAT_TYPE_SINGLE && users.size() >= 2) {
			User tmpUser = null;
			for (Object object : users) {
				User user = (User) object;
				if (user.id.equals(accountId)) {
					tmpUser = user;
				}
			}
			users.remove(tmpUser);
		}
		
		return users;
	}

	/**
	 * Returns the first member id that is not accountId, resolved through UserRepository, which
	 * may itself return null. Returns null for group chats or when members is not parsed.
	 */
	public User getOther() {
		if (type == CHAT_TYPE_SINGLE && members != null) {
			for (Object obj : members) {
				String id = (String) obj;
				if (!id.equals(accountId)) {
					return UserRepository.getUser(id);
				}
			}
		}
		return null;
	}
}
