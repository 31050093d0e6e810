/*
 * Holds one recorded entry with Shanghainese and Mandarin text, an owner, and like and comment
 * counts; it is bound as "f_m_record_entry" and marked Serializable. fmRecordItem and extUserIds
 * carry no @FieldBinding, so only code that sets them directly fills them.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

import java.io.Serializable;
import java.util.List;

@TypeBinding(value = "f_m_record_entry")
public class FMRecordEntry extends AbstractEntity implements Serializable {
    @FieldBinding
    public String id;
    @FieldBinding
    public String accountId;
    @FieldBinding
    public long updateAt;// 最后修改时间
    @FieldBinding
    public long createAt;
    @FieldBinding
    public int type;
    @FieldBinding
    public String shanghainese;
    @FieldBinding
    public String mandarin;
    /**
     * A plain nested holder with three string fields; buildSubFields, which is empty here, does
     * not fill it.
     */
    public FMRecordItem fmRecordItem;

    @FieldBinding
    public String bookid;
    @FieldBinding
    public String cover;
    @FieldBinding
    public String userId;
    @FieldBinding
    public String userName;
    @FieldBinding
    public String userIcon;
    @FieldBinding
    public String userGender;
    @FieldBinding
    public int upCount;
    @FieldBinding
    public boolean isUpped; // 是否已经赞
    @FieldBinding
    public int commentCount;
    @FieldBinding
    public String commentCoun;

    /* 扩展信息的用户id */
    public List extUserIds;

    public boolean isUpped() {
        return isUpped;
    }
    public void setIsUpped(boolean isUpped) {
        this.isUpped = isUpped;
    }
    /**
     * Overrides the inherited method with an empty body and never calls super, so nothing the
     * parent version does runs for this type.
     */
    @Override
    public void buildSubFields() {

    }
    public static class FMRecordItem {
        public String size;
        public String update;
        public String url;
    }
}
