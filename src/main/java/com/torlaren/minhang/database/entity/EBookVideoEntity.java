/*
 * Describes one video or voice item attached to an electronic book: its url, cover, length and
 * md5, the uploader, and like and comment counts. Every field carries @FieldBinding and has a
 * plain getter and setter, so the public fields and the accessors read and write the same state.
 * Times are kept here as long values, while ElectronicBook keeps its times as Calendar objects.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "e_book_video_entity")
public class EBookVideoEntity extends AbstractEntity {
    @FieldBinding
    public String id;
    //所属的电子书id
    @FieldBinding
    public String bookId;
    @FieldBinding
    public String userId;//上传者的id
    @FieldBinding
    public String url;
    /**
     * No constants for the codes are declared in this class; the int is stored as given.
     */
    @FieldBinding
    public int type; // 类型视频或语音
    /**
     * Set and returned as a raw int; this class converts no unit.
     */
    @FieldBinding
    public int len;// 时长
    @FieldBinding
    public String md5;
    @FieldBinding
    public String cover;

    /**
     * The uploader's display fields are held directly on each item rather than looked up from
     * userId, so each item carries its own copy alongside the id.
     */
    @FieldBinding
    public String userName;
    @FieldBinding
    public String userIcon;

    @FieldBinding
    public int userGender;
    @FieldBinding
    public int userWho;
    @FieldBinding
    public int upCount;
    /**
     * Both isIsUpped and isUpped return this one field, and setIsUpped writes it, so the two
     * getters always agree.
     */
    @FieldBinding
    public boolean isUpped;
    @FieldBinding
    public int commentCount;

    /**
     * A plain long that setCreateAt and getCreateAt pass through unchanged, so its unit is
     * whatever the writer used; updateAt works the same way.
     */
    @FieldBinding
    public long createAt;
    @FieldBinding
    public long updateAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public void setUserWho(int userWho) {
        this.userWho = userWho;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public void setIsUpped(boolean isUpped) {
        this.isUpped = isUpped;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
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

    public int getUserWho() {
        return userWho;
    }

    public int getUpCount() {
        return upCount;
    }

    public boolean isIsUpped() {
        return isUpped;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getLen() {
        return len;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isUpped() {
        return isUpped;
    }
    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
