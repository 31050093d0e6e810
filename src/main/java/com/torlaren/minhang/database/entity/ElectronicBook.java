/*
 * Describes one electronic book: its type, name, description, cover and rating, plus the owner's
 * id, school, name and profile fields, all marked @FieldBinding under "electronic_book". The two
 * times are held as Calendar objects, but their getters return epoch milliseconds, so getUpdateAt
 * and getCreateAt do not return what their setters took. Both time getters and toString
 * dereference updateAt and createAt, so those must be set before any of them is called.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.util.Calendar;

@TypeBinding(value = "electronic_book")
public class ElectronicBook extends AbstractEntity {

    @FieldBinding
    public String id;
    @FieldBinding
    public Calendar updateAt;
    @FieldBinding
    public Calendar createAt;
    /* 书籍类型 */
    @FieldBinding
    public int type;

    /*书籍的名称*/
    @FieldBinding
    public String bookName;

    /*描述*/
    @FieldBinding
    public String desc;

    /*封面*/
    @FieldBinding
    public String coverUrl;

    /*用户的id*/
    @FieldBinding
    public String ownerUserId;
    /*用户所在学校的id*/
    @FieldBinding
    public String ownerSchoolId;
    // 用户的详细用户名字
    @FieldBinding
    public String ownerName;

    /*该书籍的评级*/
    @FieldBinding
    public float star;

    /**
     * Strings held apart from ownerUserId, ownerSchoolId and ownerName; each of the three has its
     * own getter and setter with the same spelling, such as getOwerGender.
     */
    @FieldBinding
    public String owerGender;
    @FieldBinding
    public String owerWho;
    @FieldBinding
    public String owerIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns updateAt.getTimeInMillis(), so a null updateAt throws NullPointerException here. For
     * example, a Calendar one second after the epoch yields 1000.
     */
    public long getUpdateAt() {
        return updateAt.getTimeInMillis();
    }

    public void setUpdateAt(Calendar updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Uses the same conversion as getUpdateAt: the stored Calendar becomes milliseconds, and a
     * book without createAt throws NullPointerException here.
     */
    public long getCreateAt() {
        return createAt.getTimeInMillis();
    }

    public void setCreateAt(Calendar createAt) {
        this.createAt = createAt;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getOwnerSchoolId() {
        return ownerSchoolId;
    }

    public void setOwnerSchoolId(String ownerSchoolId) {
        this.ownerSchoolId = ownerSchoolId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Stored and returned as a float with no range check, so any value set is kept.
     */
    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getOwerGender() {
        return owerGender;
    }

    public void setOwerGender(String owerGender) {
        this.owerGender = owerGender;
    }

    public String getOwerWho() {
        return owerWho;
    }

    public void setOwerWho(String owerWho) {
        this.owerWho = owerWho;
    }

    public String getOwerIcon() {
        return owerIcon;
    }

    public void setOwerIcon(String owerIcon) {
        this.owerIcon = owerIcon;
    }

    @Override
    public String toString() {
        // Builds one bracketed string from every field, with both times shown as milliseconds, so
        // this throws NullPointerException if either Calendar is null.
        return "ElectronicBook [id = " + id + ", updateAt = " + updateAt.getTimeInMillis() + ", createAt = "
                + createAt.getTimeInMillis() + ", type = " + type + ", , bookName = " + bookName + ", , desc = "
                + desc + ", , cover = " + coverUrl + ", , ownerUserId = " + ownerUserId + ", , ownerSchoolId = "
                + ownerSchoolId + ", , ownerSchoolId = " + owerGender + ", , ownerSchoolId = " + owerWho + ", , ownerSchoolId = " + owerIcon
                + ", , ownerName = " + ownerName + ", , star = " + star + ";]";
    }
}
