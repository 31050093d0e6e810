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

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Calendar getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Calendar updateAt) {
        this.updateAt = updateAt;
    }

    public String getToCommentId() {
        return toCommentId;
    }

    public void setToCommentId(String toCommentId) {
        this.toCommentId = toCommentId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserIcon() {
        return toUserIcon;
    }

    public void setToUserIcon(String toUserIcon) {
        this.toUserIcon = toUserIcon;
    }
}
