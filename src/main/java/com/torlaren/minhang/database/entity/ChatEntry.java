/*
 * Models one chat message as a bound entity and turns it into display text. A stored `type`
 * selects how `getChatEntryContent` renders the entry. Media types map to fixed resource strings.
 * System types (100 to 103, which `isSystemChatEntry` groups) fill a localized template with the
 * acting user's name, and for invite and kick also with the names from `extUserIds`.
 * `buildSubFields` must have split `extUserId` into that list before those names can appear.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;

import java.util.Calendar;
import java.util.List;

@TypeBinding(value = "chat_entry")
public class ChatEntry extends AbstractEntity{
	
	public static final int TYPE_TEXT      = 1;
	public static final int TYPE_VOICES    = 2;
	public static final int TYPE_IMAGE     = 3;
	public static final int TYPE_VIDEO     = 4;
	
	public static final int TYPE_INVITE    = 100;
	public static final int TYPE_KICKED    = 101;
	public static final int TYPE_QUIT      = 102;
	public static final int TYPE_MODIFY    = 103;
	
	@FieldBinding
	public String id;
	
	@FieldBinding
	public String chatId;
	
	@FieldBinding
	public String userId;
	
	@FieldBinding
	public String extUserId;
	
	@FieldBinding
	public int type;
	
	@FieldBinding
	public String content;
    
	@FieldBinding
	public String loc;
	
	@FieldBinding
    public int len;
	
	@FieldBinding
    public Calendar createAt;
	
	/**
	 * Not bound; derived from `extUserId` by `buildSubFields`, and null until then.
	 */
	public List<String> extUserIds;
	
	/**
	 * user login id
	 */
	@FieldBinding
	public String accountId;

	/**
	 * `extUserIds` is left untouched when `extUserId` is null, so an entry without extra users
	 * yields an empty name string later.
	 */
	@Override
	public void buildSubFields() {
		if(extUserId != null) {
			extUserIds = BaseRequest.splitIds(extUserId);
		}
	}
	
	/**
	 * A non-empty `accountId` stored on the entry takes precedence over the currently logged-in
	 * user when deciding whether the sender is the viewer.
	 */
	public boolean isSelf() {
		if(accountId != null && accountId.length() > 0) {
			return userId.equals(accountId);
		} else {
			return userId.equals(AccountDao.getCurrentUserId());
		}
	}
	
	/**
	 * Each id is resolved through `UserRepository`, and ids with no user are skipped. Each name is
	 * followed by the separator, and one trailing separator is cut at the end. With separator s
	 * and users Li and Wang, the buffer "LisWangs" becomes "LisWang". Returns "" when the list is
	 * null, empty or nothing resolves.
	 */
	public String getExtUsersNameString() {
		StringBuffer sb = null;
		if(extUserIds != null && extUserIds.size() > 0) {
			sb = new StringBuffer();
			String sepDot = HztApp.appContext.getResources().getString(R.string.dot);
			String userSelf = HztApp.appContext.getResources().getString(R.string.user_self);
			for(String uid : extUserIds) {
				User u = UserRepository.getUser(uid);
				if(u != null) {
					if(u.isSelf()) {
						sb.append(userSelf).append(sepDot);
					} else {
						sb.append(u.getFullName()).append(sepDot);
					}
				}
			}
			// Trimming only when the buffer is longer than one separator leaves a buffer that is
			// exactly one separator as it is.
			if(sb.length() > sepDot.length()) {
				sb.delete(sb.length() - sepDot.length(), sb.length());
			}
		}
		return sb != null ? sb.toString() : "";
	}
	
	public String getChatEntryContent() {
		String ret = "";
		String userSelf = HztApp.appContext.getResources().getString(R.string.user_self);
		// For text entries the raw `content` is returned and may be null. Every other known type
		// returns a resource-based string, and unlisted types fall to `msg_entry_unkown`.
		switch (type) {
		case TYPE_TEXT:
			ret = content;
			break;
		case TYPE_VOICES:
			ret += HztApp.appContext.getResources().getString(R.string.msg_entry_voice);
			break;
		case TYPE_IMAGE:
			ret = HztApp.appContext.getResources().getString(R.string.msg_entry_pic);
			break;
		case TYPE_VIDEO:
			ret += HztApp.appContext.getResources().getString(R.string.msg_entry_vedio);
			break;
		case TYPE_INVITE:		// 加入群通知
			// The actor is shown as the `user_self` string when `isSelf` holds, otherwise by full
			// name, or as "" if the user is not in the repository. The other three system cases
			// repeat this.
			String u = userSelf;
			if(!isSelf()) {
				User currUser = UserRepository.getUser(userId);
				if(currUser != null) {
					u = currUser.getFullName();
				} else {
					u = "";
				}
			}
			String extInvite = getExtUsersNameString();
			ret = String.format(HztApp.appContext.getResources().getString(R.string.msg_entry_invite), u, extInvite);
			break;
		case TYPE_KICKED:		// 被踢
			String u1 = userSelf;
			if(!isSelf()) {
				User currUser = UserRepository.getUser(userId);
				if(currUser != null) {
					u1 = currUser.getFullName();
				} else {
					u1 = "";
				}
			}
			String extKicked = getExtUsersNameString();
			ret = String.format(HztApp.appContext.getResources().getString(R.string.msg_entry_kicked), u1, extKicked);
			break;
		case TYPE_QUIT:			//删除群
			String u2 = userSelf;
			if(!isSelf()) {
				User currUser = UserRepository.getUser(userId);
				if(currUser != null) {
					u2 = currUser.getFullName();
				} else {
					u2 = "";
				}
			}
			ret = String.format(HztApp.appContext.getResources().getString(R.string.msg_entry_quit), u2);
			break;
		case TYPE_MODIFY:		//群组名称修改
			String u3 = userSelf;
			if(!isSelf()) {
				User currUser = UserRepository.getUser(userId);
				if(currUser != null) {
					u3 = currUser.getFullName();
				} else {
					u3 = "";
				}
			}
			// For a modify entry, `content` fills the template's second slot.
			ret = String.format(HztApp.appContext.getResources().getString(R.string.msg_entry_modify), u3, content);
			break;
		default:
			ret = HztApp.appContext.getResources().getString(R.string.msg_entry_unkown);
			break;
		}
		return ret;
	}
	
	public boolean isSystemChatEntry() {
		return (type == TYPE_INVITE || type == TYPE_KICKED
				|| type == TYPE_QUIT  || type == TYPE_MODIFY);
	}
}
