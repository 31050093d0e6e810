/*
 * Names the two modes of the account screen: signing in to an account, and adding a login account.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

public enum LoginMode {
    LOGIN_ACCOUNT,
    ADD_LOGIN_ACCOUNT
}
