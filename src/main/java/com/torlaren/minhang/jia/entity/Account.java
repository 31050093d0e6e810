/*
 * Stored login account with user id, token, account string and activation status, plus helpers
 * that end and start a session. logoff runs deactivate first, then clears the current account's
 * token and the publish drafts. activate marks this instance active, persists it through
 * AccountDao, then starts the background services.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.services.PublishService;
import com.torlaren.minhang.jia.util.AlarmUtil;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.push.AbstractPushManager;

@Table("account")
public class Account extends AbstractEntity {
	public static final int STATUS_UNACTIVE = 0;
	public static final int STATUS_ACTIVE = 1;

	@Column
	public String userid = "";

	@Column
	public String token = "";

	@Column
	public String accountString;

	@Column
	public int status;


	public Account() {
	}

	public Account(String userId, String token) {
		this.userid = userId;
		this.token = token;
	}

	/**
	 * Accounts built with this constructor start as STATUS_UNACTIVE until activate() is called;
	 * the other constructors leave status at its default of 0, which is the same value.
	 */
	public Account(String userid, String token, String accountString) {
		this.userid = userid;
		this.token = token;
		this.accountString = accountString;
		this.status = STATUS_UNACTIVE;
	}

	public boolean isDemo() {
		return false;
	}

	// 退出登录: 停服务, 清除令牌和草稿
	public static void logoff() {
		deactivate();
		AccountDao.cleanAccountToken(AccountDao.getCurrent());
		PublishService.cleanDrafts();
	}

	/**
	 * Clears the push user, cancels the guide alarm and all notifications, resets the account and
	 * stops the publish service; it runs alone or as the first step of logoff.
	 */
	public static void deactivate() {
		AbstractPushManager.setCurrentUser("");

		AlarmUtil.cancelGuideNotCompletedAlarm();
		AccountDao.resetAccount();
		HztApp.stopPublishService();

		NotificationUtil.cancelAll();
	}

	public void activate() {
		status = STATUS_ACTIVE;
		AccountDao.updateAccount(this);

		HztApp.startAllBackgroundServices();
	}
}
