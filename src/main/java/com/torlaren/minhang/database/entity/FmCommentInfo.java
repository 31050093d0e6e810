/*
 * Holds one comment on a recording or video as loaded: who wrote it (id, name, icon, gender), the
 * text, and when it was last updated. For a reply, it also holds the comment and user it answers.
 * It exposes getters only, with no setters, though the fields themselves are public and bound for
 * storage.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

/**
 * A comment on a recording or video, possibly a reply to another comment (toCommentId,
 * toUserName, toUserIcon). Parsed with fastjson and stored as "fm_comment_info".
 */
@TypeBinding(value = "fm_comment_info")
public class FmCommentInfo extends AbstractEntity {
    @FieldBinding
    public String id;
    @FieldBinding
    public String userId;
    @FieldBinding
    public String userName;
    @FieldBinding
    public String userIcon;
    @FieldBinding
    public int userGender;
    @FieldBinding
    public String comment;
    /**
     * updateAt stays null when the source gives no time, so callers that format it must check
     * first.
     */
    @FieldBinding
    public Calendar updateAt;
    @FieldBinding
    public String toCommentId;
    @FieldBinding
    public String toUserName;
    @FieldBinding
    public String toUserIcon;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getUserGender() {
        return userGender;
    }

    public String getComment() {
        return comment;
    }

    public Calendar getUpdateAt() {
        return updateAt;
    }

    public String getToCommentId() {
        return toCommentId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getToUserIcon() {
        return toUserIcon;
    }
}
