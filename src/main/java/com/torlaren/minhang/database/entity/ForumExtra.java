/*
 * Per-forum extra record: a forum id, an int type whose two declared values are TYPE_UNREAD (1)
 * and TYPE_FORUM (2), a version and an unread count.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "forum_extra")
public class ForumExtra extends AbstractUserSpecEntity {

    public static final int TYPE_UNREAD = 1; // 未读数
    public static final int TYPE_FORUM = 2; // 论坛

    @FieldBinding
    public String forumId; // 论坛ID

    @FieldBinding
    public int type; // 类型

    @FieldBinding
    public int version; // 论坛的数据版本号

    @FieldBinding
    public int unread; // 未读数
}
