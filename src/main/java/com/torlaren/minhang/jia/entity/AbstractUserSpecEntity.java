/*
 * Base for per-user entities: the constructor fills accountId once from AccountDao's current user
 * id, so each instance keeps the account that was current when it was created.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.dao.AccountDao;

/**
 * 有实例跟当前用户的抽象类
 */
public class AbstractUserSpecEntity extends AbstractEntity {
	public static final String ACCOUNT_IDENTITY_COLUMN = "account_id";
	
	@Column
	public String accountId;
	
	protected AbstractUserSpecEntity() {
		accountId = buildAccountIdentity();
	}

	/**
	 * 通过当前登录用户来构造
	 */
	public static String buildAccountIdentity() {
		String accountId = AccountDao.getCurrentUserId();
		return accountId;
	}
}
