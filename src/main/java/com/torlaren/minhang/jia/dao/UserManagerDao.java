/*
 * Queries and deletes UserManager rows, which link a user to an org user with a role_type. Lookups
 * go through the AbstractDao helpers with bound ? arguments. The delete writes raw SQL against the
 * table name from PersistenceHelper, also with bound arguments.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.UserManager;

import java.util.List;

public class UserManagerDao extends AbstractDao{

    public static UserManager getUserManagerByOrgIdAndUserId(String orgId,String userId){
        UserManager user =  AbstractDao.getObject(UserManager.class, "org_user_id=? and user_id=?", new String[]{orgId,userId});
        return user;
    }

    public static List<UserManager> getUsersManagerByOrgIdAndType(String orgId,int type){
        final List<UserManager> UserMs =  getAll(UserManager.class, false, "org_user_id=? and role_type=?",
                new String[]{orgId, String.valueOf(type)}, null, null,
                null, null);
        return UserMs;
    }

    public static List<UserManager> getUsersManagerByOrgIdAndTypeWithoutSelf(String orgId,int type){
        // The current account's user id is excluded, leaving the other users with that role in the
        // org.
        final List<UserManager> UserMs =  getAll(UserManager.class, false, "org_user_id=? and role_type=? and user_id<>?",
                new String[]{orgId, String.valueOf(type),AccountDao.getCurrentUserId()}, null, null,
                null, null);
        return UserMs;
    }

    public static void deleteUserManagerByOrgId(String orgId,int type){
        // Rows are deleted only where both the org and the role type match.
        String string = " where org_user_id=? and role_type=?";
        String[] param = {String.valueOf(orgId),String.valueOf(type)};
        HztApp.database.execSQL(
                "delete from " + PersistenceHelper.getTableName(UserManager.class) + string,param);
    }
}
