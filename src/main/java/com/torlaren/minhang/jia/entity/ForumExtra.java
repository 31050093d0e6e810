/*
 * Per-user forum side row: type tells whether it holds an unread count (TYPE_UNREAD) or
 * forum-level data (TYPE_FORUM), with a version number kept alongside.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table("forum_extra")
public class ForumExtra extends AbstractUserSpecEntity {
    
    public static final int TYPE_UNREAD = 1;
    public static final int TYPE_FORUM = 2;
    
    @Column
    public int type;
    
    @Column
    public int unread;
    
    @Column
    public String forumId;
    
    @Column
    public int version;
}
