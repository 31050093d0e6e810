/*
 * Carries one user's star rating and comment on a book, with the poster's name, icon and gender,
 * the up-vote count, and whether the current user has upped it. The fields marked FieldBinding are
 * the persisted ones. isContentPickupLabelClosed has no binding, so it is not stored and starts
 * true on every new object. Only star, comment and upCount have setters, so a screen can change a
 * rating, its text or the count after a vote while the rest stays as loaded.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

/**
 * A rating and comment on an electronic book. Parsed from the server with fastjson and stored as
 * "book_comment_info" (public bound fields).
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
    /**
     * star and upCount are plain ints, so they read 0 when the source omits them.
     */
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
    /**
     * updateAt stays null when no time is given, so code formatting it must check for null.
     */
    @FieldBinding
    public Calendar updateAt;

    /**
     * View state only: true while a long comment is shown folded.
     */
    public boolean isContentPickupLabelClosed = true;

    public String getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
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

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public boolean isUpped() {
        return isUpped;
    }

    public Calendar getUpdateAt() {
        return updateAt;
    }
}
