/*
 * Comment on a note, of text, voice, repost or preset-note type; canReply decides whether the
 * current user may reply to its author.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.UserDao;

import java.util.Calendar;

@Table("comment")
public class Comment extends AbstractEntity {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_VOICE = 1;
	public static final int TYPE_REPOST = 2;
	public static final int TYPE_PRESET_NOTE = 3;

	@Column
	public int len;

    @Column
	public String replyUserId;
	
	@Column
	public String location;
	
	@Column
	public int type;
	
	@Column
	public String noteId;
	
	@Column
	public Calendar createAt;
	
	@Column
	public String text;
	
	@Column
	public String userId;
	
	/**
	 * repostText, operator and voiceCmtAttach carry no Column annotation, so they live only in
	 * memory.
	 */
	public String repostText;
	
	public String operator;
	
	public String voiceCmtAttach;
	
	public Comment() {}
	
	/**
	 * True only when userId is set, differs from the current user's id, resolves through UserDao,
	 * and that user's type is not 2; every other case returns false.
	 */
	public boolean canReply() {
        if (null != userId && !userId.equals(AccountDao.getCurrentUserId())) {
            User replyUser = UserDao.getUserByID(userId);
            if (null != replyUser && replyUser.type != 2) {
                return true;
            }
        }
        return false;
	}
	
	/**
	 * Builds a new comment stamped with the current time; type stays at its default of 0, which is
	 * TYPE_TEXT.
	 */
	public Comment(String noteId, String userId, String text, String location) {
		this.noteId = noteId;
		this.userId = userId;
		this.text = text;
		this.location = location;
		this.createAt = Calendar.getInstance();
		this.createAt.setTimeInMillis(System.currentTimeMillis());
	}
}
