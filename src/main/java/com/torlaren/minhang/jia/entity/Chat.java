/*
 * Stored chat that is either one-to-one or multi-user, with its member id list kept as JSON in
 * membersString and parsed into members by buildSubFields. The name and member helpers resolve ids
 * through UserDao and compare them with accountId to leave out the owner, so buildSubFields must
 * run before them. schoolUserId and clsUserId decide whether a multi-user chat counts as a staff
 * chat or a class chat.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.protocol.JSONProtocol;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

@Table("chat")
public class Chat extends AbstractEntity {


	public static final int CHAT_TYPE_SINGLE = 0;
	public static final int CHAT_TYPE_MULTIPLE = 1;

	@Column
	public int type; // 0 点对点对话 1 多对多对话

	@Column
	public String id; // chatId jid

	@Column
	public String ownerId;

	@Column
	public Calendar createAt;

	@Column
	public String icon;

	@Column
	public String name; // 对多的时候, chatname, 如果没设置就取用户名, 多个逗号分隔, 超过 3 个的时候加省略号

	@Column
	public int showName;

	@Column
	public String membersString;

	public List<String> members;

	@Column
	public Calendar latestTime; // 最后一个信息的时间

	@Column
	public String accountId;

	@Column
	public String schoolUserId; // 校务消息帐号的jid(如果有校务消息的话)

	@Column
	public String clsUserId; // 班级消息帐号的jid(如果有班级消息的话)

	@Column
	public int version;

	
	/**
	 * A null membersString leaves members null, yet the single-chat branch of getChatDisplayName
	 * and getOther iterate members directly, so those need it set.
	 */
	@Override
	public void buildSubFields() throws JSONException {
		if (membersString != null) {
			members = JSONProtocol.parseStringArray(membersString);
		}
	}

	/**
	 * 是否属于校务消息
	 */
	public boolean isStaffChat() {
		// A class id takes priority: a chat that has both ids is a class chat, not a staff chat.
		return type == CHAT_TYPE_MULTIPLE && schoolUserId != null && schoolUserId.length() > 0
				&& (clsUserId == null || clsUserId.length() == 0);
	}

	/**
	 * 是否属于班级消息
	 */
	public boolean isClassChat() {
		return type == CHAT_TYPE_MULTIPLE && clsUserId != null && clsUserId.length() > 0;
	}

	// 取群里前几位用户的姓名作为群名
	private String getMultiNameByMembers(int numberForShowName) {
		String nameString;

		if (members == null || members.size() <= 0) {
			return "";
		}
		// Only the first numberForShowName members are tried, and users that are unresolved or
		// lack doudouNo are skipped without being replaced. For five members and a limit of 3, up
		// to three names are joined by the localized comma, followed by '...'.
		int MAX_NUM_GROUP_NAME = numberForShowName;
		StringBuffer sbuf = new StringBuffer();
		String commaString = HztApp.context.getString(R.string.common_comma);
		int user_num = members.size();
		if (user_num > MAX_NUM_GROUP_NAME) {
			user_num = MAX_NUM_GROUP_NAME;
		}
		for (int i = 0; i < user_num; i++) {
			String userId = members.get(i);
			User user = UserDao.getUserByID(userId);
			if (user == null || user.doudouNo == null) {
				continue;
			}
			sbuf.append(user.getFullName()).append(commaString);
		}
		// Removes the final separator; a buffer holding nothing but one separator is left
		// unchanged.
		if (sbuf.length() > commaString.length()) {
			sbuf.delete(sbuf.length() - commaString.length(), sbuf.length());
		}
		if (members.size() > MAX_NUM_GROUP_NAME) {
			sbuf.append("...");
		}
		nameString = sbuf.toString();
		return nameString;
	}

	public String getChatDisplayName(){
		StringBuffer chatDisplayName = new StringBuffer();
		if (type == Chat.CHAT_TYPE_MULTIPLE) {
			if (name != null && name.length() > 0) {
				chatDisplayName.append(name);
			} else {
				chatDisplayName.append(getMultiNameByMembers(3));
			}
		}else{
			// The first member other than accountId gives the name, and the loop stops there even
			// when that user is unknown, which leaves an empty result.
			for(String member : members){
				if(member.equals(accountId)){
					continue;
				}
				User stu = UserDao.getUserByID(member);
				if(stu != null){
					chatDisplayName.append(stu.getFullName());
				}
				break;
			}
		}
		return chatDisplayName.toString();
	}

	public List<User> getMembers() {
		List<User> userList = new ArrayList<User>();
		if (members != null) {
			for (String userId : members) {
				User u = UserDao.getUserByID(userId);
				if (u != null && u.doudouNo != null) {
					userList.add(u);
				}
			}
		}
		// In single chats the owner is dropped once at least two users have resolved; if the owner
		// is not among them, remove(null) leaves the list unchanged.
		if (Chat.CHAT_TYPE_SINGLE == type && userList.size() >= 2) {
			User me = null;
			for (User u : userList) {
				if (u.id.equals(accountId)) {
					me = u;
				}
			}
			userList.remove(me);
		}
		return userList;
	}


	/**
	 * Returns the UserDao lookup, possibly null, for the first member other than accountId;
	 * returns null for multi-user chats or when every member is the owner.
	 */
	public User getOther() {
		if (type != Chat.CHAT_TYPE_SINGLE) {
			return null;
		}
		for (String jid : members) {
			if (jid.equals(accountId)) {
				continue;
			}
			return UserDao.getUserByID(jid);
		}
		return null;
	}
}
