package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

/**
 * A rating and comment on an electronic book. Parsed from the server with fastjson (bean
 * accessors) and stored as "book_comment_info" (public bound fields).
 */
@TypeBinding(value = "book_comment_info")
public class BookCommentInfo extends AbstractEntity {
    @FieldBinding
    public String id;
    @FieldBinding
    public String bookId;
    @FieldBinding
    public String userId;
    @FieldBinding
    public String userName;
    @FieldBinding
    public String userIcon;
    @FieldBinding
    public int userGender;
    @FieldBinding
    public int star;
    @FieldBinding
    public String comment;
    @FieldBinding
    public int type;
    @FieldBinding
    public int upCount;
    @FieldBinding
    public boolean isUpped;
    @FieldBinding
    public Calendar updateAt;

    /**
     * View state only: true while a long comment is shown folded.
     */
    public boolean isContentPickupLabelClosed = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public boolean isUpped() {
        return isUpped;
    }

    public void setIsUpped(boolean isUpped) {
        this.isUpped = isUpped;
    }

    public Calendar getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Calendar updateAt) {
        this.updateAt = updateAt;
    }
}
