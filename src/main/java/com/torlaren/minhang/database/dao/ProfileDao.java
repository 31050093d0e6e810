/*
 * Keeps the signed-in account's Profile row in a static cache and writes changes back to the
 * database. getProfile loads the row whose id equals the current account's userid and reuses it
 * until notLoaded is set again or the cache is emptied. insertProfile and syncProfile both end by
 * invalidating the cache, so the next read comes fresh from the table. syncProfile also copies
 * name, icon and cover onto the User row with the same id, keeping the two tables in step.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

public class ProfileDao extends EntityDao {
    /**
     * Shared instance handed to every caller of getProfile, so edits made to it are seen by all
     * callers until the next reload.
     */
    private static Profile kiProfile;
    
    private static boolean notLoaded = true;
    
    public static Profile getProfile() {
        // A query that found no row leaves kiProfile null, so the lookup is retried on the next
        // call even though notLoaded is false.
        if (notLoaded || kiProfile == null) {
            Account account = AccountDao.getCurrentAccount();
            if (account == null) {
                return null;
            }
            kiProfile = (Profile) queryFirst(Profile.class, "id=?", new String[] {
                account.userid
            });
            notLoaded = false;
        }
        return kiProfile;
    }
    
    public static void updateProfile(Profile rhs) {
        // Forces getProfile to reread the stored row, so the merge below starts from the database
        // and not from a cached object a caller may have edited.
        notLoaded = true;
        Profile lhs = getProfile();
        if (lhs == null) {
            insertProfile(rhs);
            return;
        }
        // Text fields are taken from rhs only when non-empty and birthDay only when non-null, so
        // blanks keep the stored value; lbs and the notification flags are always overwritten.
        if (rhs.name != null && rhs.name.length() > 0) {
            lhs.name = rhs.name;
        }
        lhs.lbs = rhs.lbs;
        if (rhs.mobile != null && rhs.mobile.length() > 0) {
            lhs.mobile = rhs.mobile;
        }
        if (rhs.birthDay != null) {
            lhs.birthDay = rhs.birthDay;
        }
        if (rhs.area != null && rhs.area.length() != 0) {
            lhs.area = rhs.area;
        }
        if (rhs.url != null && rhs.url.length() != 0) {
            lhs.url = rhs.url;
        }
        if (rhs.email != null && rhs.email.length() != 0) {
            lhs.email = rhs.email;
        }
        if (rhs.desc != null && rhs.desc.length() != 0) {
            lhs.desc = rhs.desc;
        }
        lhs.notificationFriendRequest = rhs.notificationFriendRequest;
        lhs.notificationNote = rhs.notificationNote;
        lhs.notificationNoteWithMe = rhs.notificationNoteWithMe;
        lhs.notificationComment = rhs.notificationComment;
        lhs.notificationEmotion = rhs.notificationEmotion;
        lhs.notificationChat = rhs.notificationChat;
        lhs.notificationYuan = rhs.notificationYuan;
        syncProfile(lhs);
    }
    
    public static void setIcon(String url) {
        Profile p = getProfile();
        if (p != null) {
            p.icon = url;
            syncProfile(p);
        }
    }
    
    public static void setMobile(String mobile) {
        Profile p = getProfile();
        if (p != null) {
            p.mobile = mobile;
            syncProfile(p);
        }
    }
    
    public static void setCover(String cover) {
        Profile p = getProfile();
        if (p != null) {
            p.cover = cover;
            syncProfile(p);
        }
    }
    
    public static void insertProfile(Profile p) {
        EntityDao.insert(p);
        kiProfile = null;
        notLoaded = true;
    }
    
    public static void syncProfile(Profile p) {
        EntityDao.update(p);
        User u = UserRepository.findUser(p.id);
        if (u != null) {
            u.name = p.name;
            u.icon = p.icon;
            u.cover = p.cover;
            EntityDao.update(u);
        }
        kiProfile = null;
        notLoaded = true;
    }
    
    public static void clearCache() {
    	kiProfile = null;
    }
    
    /**
     * Returns null when there is no current profile or its kidUserId is empty; otherwise the
     * result of querying the profile whose id is that kidUserId.
     */
    public static Profile getKidProfile() {
        Profile profile = null;
        Profile p = getProfile();
        if (p != null) {
            String kId = p.kidUserId;
            if (kId != null && kId.length() > 0) {
                profile = (Profile) queryFirst(Profile.class, "id=?", new String[] {
                    kId
                });
            }
        }
        return profile;
    }
    
    public static Profile getProfileById(String id) {
        Profile p = null;
        if (id != null && id.length() > 0) {
            p = (Profile) queryFirst(Profile.class, "id=?", new String[] {
                id
            });
        }
        return p;
    }
}
