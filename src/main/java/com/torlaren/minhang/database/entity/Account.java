/*
 * Bound account record holding a user id, a token and an active flag, with activation and teardown
 * steps. activate saves the active status and then starts services. deactivate saves the inactive
 * status, then resets the push user, cancels the guide alarm, deactivates every account, stops the
 * publish service and clears the default notification. logoff runs deactivate and then clears the
 * token and the publish queue.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.cache.AlarmScheduler;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.database.dao.AccountDao;

/**
 * 账号信息
 */
@TypeBinding(value = "account")
public class Account extends AbstractEntity {
    /**
     * 状态-未生效
     */
    public static final int STATUS_UNACTIVE = 0;

    /**
     * 状态-生效中
     */
    public static final int STATUS_ACTIVE = 1;

    @FieldBinding
    public String userid;

    @FieldBinding
    public String token;

    @FieldBinding
    public String accountString;

    @FieldBinding
    public int status;

    public Account() {
        // Empty strings rather than null for the id and token.
        userid = "";
        token = "";
    }

    public Account(String userid, String token) {
        this.userid = userid;
        this.token = token;
    }

    public Account(String userId, String token, String accountString) {
        this.userid = userId;
        this.token = token;
        this.accountString = accountString;
        this.status = STATUS_UNACTIVE;
    }

    public boolean isDemo() {
        // Always false for this class.
        return false;
    }

    /**
     * 退出时注销账号、清除Token
     */
    public static void logoff() {
        // Read before deactivate runs, which deactivates every account; the token is then cleared
        // on this instance.
        Account account = AccountDao.getCurrentAccount();
        deactivate();

        AccountDao.clearAccountToken( account);

        PublishService.clearQueue();
    }


    public static void deactivate() {
        Account account = AccountDao.getCurrentAccount();

        // The account returned by getCurrentAccount is dereferenced directly here.
        account.status =  STATUS_UNACTIVE;

        AccountDao.saveAccount(account);

        // 重置 Push 用户
        PushHelper.setCurrentUser("");

        // 取消 Guide alarm
        AlarmScheduler.cancelGuideAlarm();

        // 取消所有 active 帐号
        AccountDao.deactivateAllAccounts();

        HztApp.stopPublishService();

        //清除Notification
        NotificationHelper.cancelDefaultNotification();
    }


    public void activate() {
        status = Account.STATUS_ACTIVE;
        // The active status is saved before the services are started.
        AccountDao.saveAccount(this);

        // 启动 services
        HztApp.startServices();
    }
}
