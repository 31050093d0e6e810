/*
 * Reads and writes User rows, with ObjectCache in front of the database for single lookups by id.
 * Most readers go through getUserByID(String, boolean), which tries the cache, then the database,
 * then optionally a fake user from User.getFakeUser. Other methods build selection strings with ?
 * placeholders for the generic getAll and read the org hierarchy through the JSON text in
 * charge_of_string. On insert, a stored user is overwritten only when the incoming version is
 * newer.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.ClassEntity;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.cache.ObjectCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserDao extends AbstractDao {

    /**
     * 通过ID获取用户信息，如果数据库中不存在则自动创建临时用户
     */
    public static User getUserByID(String userID) {
        if (null != userID) {
            return getUserByID(userID, true);
        } else {
            return null;
        }
    }

    /**
     * 通过ID获取用户信息，如果数据库中不存在，则返回为null
     */
    public static User getUserByIdIfExist(String num){
        return getUserByID(num, false);
    }

    /**
     * 根据用户ID获取用户，数据库中没有时，ifNotExistAndCreate 为true时候，将自动创建
     */
    public static User getUserByID(String userID, boolean ifNotExistAndCreate) {
        ObjectCache objectCache = ObjectCache.getInstance();
        // Only users found in the database are put into the cache. A fake user is built afresh on
        // each call and never cached, so once the user is stored a later lookup reads the stored
        // row.
        User user = (User) objectCache.get(User.class, userID);
        if (user == null) {
            user = getObject(User.class, "id=?", new String[] { "" + userID });
            if (user == null) {
                // With false the caller gets null for an unknown id; with true it gets a fake user
                // for that id.
                if (ifNotExistAndCreate) {
                    user = User.getFakeUser(userID);
                }else {
                    return null;
                }
            } else {
                objectCache.set(User.class, userID, user);
            }
        }

        return user;
    }

    public static List<User> getAll(){
        return getAll(User.class, false, null, null, null, null, null, null);
    }

    public static List<User> getUserListByIds(final List<String> ids) {

        // Null or empty input returns null rather than an empty list.
        if (ids == null || ids.size() == 0) {
            return null;
        }

        // Builds "id in(?,?,?)" with one placeholder per id and the ids as bound args, so for ids
        // a, b and c, args is [a, b, c].
        int usersize = ids.size();
        String selection = "id in";
        String param = "";
        String[] args = new String[usersize];
        for (int index = 0; index < usersize; index++) {
            if (index == 0) {
                param += "(";
            }
            param += "?";
            args[index] = String.valueOf(ids.get(index));
            if (index == usersize - 1) {
                param += ")";
            } else {
                param += ",";
            }
        }

        selection += param;

        return getAll(User.class, false, selection, args, null, null, null, null);
    }

    public static boolean exists(final String id) {
        User user = getUserByID(id,false);
        return user != null;
    }

    public static String getUserNameById(String userId) {
        User user = getUserByID(userId, true);
        return user.getFullName();
    }

    public static String getUserNameAndMemoNameById(String userId) {
        User user =  getUserByID(userId, true);
        return user.getFullNameAndMemoName();
    }

    public static String getUserIconUrlById(String userId) {
         // Unknown users are not faked here. The user_name_not_exist string resource is returned
         // in place of an icon URL.
         User user = getUserByID(userId,false);

        if (user == null) {
            return HztApp.context.getResources().getString(R.string.user_name_not_exist);
        } else {
            return user.icon;
        }
    }

    public static int getUserGenderById(String userId) {
        User user = getUserByID(userId,false);

        if (user != null) {
            return user.gender;
        } else {
            // 0 is returned for a user that is not stored.
            return 0;
        }
    }

    public static List<User> getUserInCharge(String orgUserId){
        // charge_of_string holds the JSON array text, e.g. ["12","123"]; matching the id with its
        // quotes finds "12" as a whole entry, not inside "123".
        List<User> users =  getAll(User.class, false, "charge_of_string LIKE ?",
                new String[]{"%\"" + orgUserId + "\"%"}, null, null,
                null, null);
        return users;
    }

    public static List<User> getUserInSchool(){
        // The school comes from the stored or fake user matching the current profile's id.
        String schoolId = UserDao.getUserByID(ProfileDao.getCurrent().id).schoolId;//学校id
        return  UserDao.getAll(User.class, false, "school_id=?",
                new String[]{schoolId}, null, null,
                null, null);
    }

    public  static List<User> getUsersInGrade(String gradeUserId) {

        // Classes belonging to the grade are found by grade_user_id. Then the users in charge of
        // the grade itself and of each class are collected.
        List<ClassEntity> classEntityList = getAll(ClassEntity.class,
                false, "grade_user_id=?", new String[]{gradeUserId}, null, null, null, null);

        // A set merges users who are in charge of several of these units, by User's own equality,
        // and the order of the result is not defined.
        Set<User> userList = new HashSet<User>();
        userList.addAll(UserDao.getUserInCharge(gradeUserId));

        for (ClassEntity classEntity : classEntityList) {
            userList.addAll(UserDao.getUserInCharge(classEntity.userId));
        }
        return new ArrayList<User>(userList);
    }

    public static boolean updateCover(String userId, String url){
        // Only a stored user is changed; an unknown id returns false without creating a row.
        User entity = getUserByIdIfExist(userId);

        if(entity==null){
            return false;
        }
        entity.cover = url;
        update(entity);

        return true;
    }

    public static boolean updateIcon(String userId, String url){
        User entity = getUserByIdIfExist(userId);

        if(entity==null){
            return false;
        }
        entity.icon = url;
        update(entity);

        return true;
    }

    public static long insert(User user) {
        long identity;
        HztApp.database.beginTransaction();
        try {
            // The lookup goes through the cache and then the database, without creating a fake
            // user.
            User old = getUserByID(user.id, false);
            if (old == null) {
                identity = AbstractDao.insert(user);
            } else {
                identity = old.identity;
                // The incoming object takes the stored identity whether or not it is written, so
                // the caller's object holds the row's identity.
                user.identity = identity;
                // 仅在版本更新时覆盖本地数据
                if (user.version > old.version) {
                    update(user);
                }
            }
            HztApp.database.setTransactionSuccessful();
        } finally {
            HztApp.database.endTransaction();
        }
        return identity;
    }

}
