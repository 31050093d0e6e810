/*
 * Base for entities tied to one user: each new instance takes its accountId from the current user
 * when it is constructed, so the value reflects whoever is signed in at creation.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.database.dao.AccountDao;

public class AbstractUserSpecEntity extends AbstractEntity {

    public static final String ACCOUNT_IDENTITY_COLUMN = "account_id";

    @FieldBinding
    public String accountId = buildAccountIdentity();

    public static String buildAccountIdentity() {
        return AccountDao.getCurrentUserId();
    }

    protected AbstractUserSpecEntity() {
    }

}
