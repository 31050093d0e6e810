/*
 * Entity bound as user_manager that links a user id to an organisation user id with a role type.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

/**
 * 班级下相关人员
 */
@TypeBinding(value = "user_manager")
public class UserManager extends AbstractEntity {
    /**
     * Values for roleType; ROLE_UNDEFINE is 0, the int default, so an unset role reads as
     * undefined.
     */
    public static final int ROLE_UNDEFINE = 0;
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_TEACHER = 2;
    public static final int ROLE_STAFF = 3;

    @FieldBinding
    public String userId;

    @FieldBinding
    public String orgUserId;

    @FieldBinding
    public int roleType;
}
