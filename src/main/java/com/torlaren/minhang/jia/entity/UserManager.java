/*
 * Links a user (userId) to an organisation user that it manages (orgUserId), with a role from the
 * ROLE_ constants, stored in the user_manager table.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table("user_manager")
public class UserManager extends AbstractEntity {
	
	public static final int ROLE_UNDEFINE = 0;
	
	public static final int ROLE_STUDENT = 1;
	
	public static final int ROLE_TEACHER = 2;
	
	public static final int ROLE_STAFF = 3;
	
	@Column
	public String userId;
	
	/**
	 * [userId]所管理的用户
	 */
	@Column
	public String orgUserId;
	
	@Column
	public int roleType;

}
