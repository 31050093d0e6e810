/*
 * Models a comment on a note, bound to "comment", with a type, optional voice length and reply
 * target. It can tell whether the current user may answer it. The convenience constructor stamps
 * the creation time with the current clock.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;

import java.util.Calendar;

@TypeBinding(value = "comment")
public class Comment extends AbstractEntity{
	
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_VOICE = 1;
	public static final int TYPE_REPOST = 2;
	//预设评语
	public static final int TYPE_PRESET_NOTE = 3;
	
	
	@FieldBinding
	public String userId; // comment user
	
	@FieldBinding
	public String noteId;
	
	@FieldBinding
	public String text;

	@FieldBinding
	public String location;
	
	@FieldBinding
    public Calendar createAt;
	
	@FieldBinding
	public String replyUserId;
	
	@FieldBinding
	public int type;
	
	@FieldBinding
	public int len;
	
	/**
	 * `operator`, `repostText` and `voiceCmtAttach` carry no `FieldBinding`, so they are not part
	 * of the bound fields.
	 */
	public String operator;
	
	public String repostText;
	
	public String voiceCmtAttach;
	
	/**
	 * whether user can reply this comment
	 * @return true if this comment's user is another, existing user whose type is not 2
	 */
	public boolean canReply() {
		boolean ret = false;
		// A null author or the current user's own comment returns false without querying the
		// repository.
		if(userId != null && !userId.equals(AccountDao.getCurrentUserId())) {
			User commentUser = UserRepository.getUser(userId);
			ret = commentUser != null && commentUser.type != 2;
		}
		return ret;
	}
	
	public Comment() {
	}
	
	/**
	 * `type` and `len` keep their default of 0, which equals `TYPE_TEXT`.
	 */
	public Comment(String noteId, String userId, String text, String location) {
		this.noteId = noteId;
		this.userId = userId;
		this.text = text;
		this.location = location;
		this.createAt = Calendar.getInstance();
		createAt.setTimeInMillis(System.currentTimeMillis());
	}
	
	
}
