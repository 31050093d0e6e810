/*
 * Keeps an ordered list of recently chosen user ids in the in-memory savedUserIds and in a private
 * SharedPreferences file, with the count under one key and each id under its index as a string.
 * readRecentlyWithUsers refills savedUserIds from the file and turns each id that resolves through
 * UserDao into a UserUnionContact. combainSavedIds moves newly used ids to the front, and
 * writeRecentlyWithUsers writes the list back. The list should be read before it is combined, so
 * that stored ids are not lost when it is written.
 */
package com.torlaren.minhang.jia.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.ui.adapter.PeopleAdapter;
import com.torlaren.minhang.jia.util.HanziToPinyin;
import com.torlaren.minhang.jia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentlyWithUserDao {
    private static final String TAG = RecentlyWithUserDao.class.getSimpleName();
    private static final String RECENTLY_WITH_USER_PREFERENCES = "recently_with_user.preferences";
    private static final String RECENTLY_WITH_USER_KEY = "recently_with_user_count";
    /**
     * Shared in-memory list, ordered most recent first after combainSavedIds; it is public and can
     * be changed from anywhere.
     */
    public static List<String> savedUserIds = new ArrayList<>();

    /**
     * Opened when the class loads, so HztApp.context must already be set by then.
     */
    private static  SharedPreferences prefWithUser = HztApp.context.getSharedPreferences(
            RECENTLY_WITH_USER_PREFERENCES, Context.MODE_PRIVATE);

    public static List<PeopleAdapter.UserUnionContact> readRecentlyWithUsers() {
        int userCount = prefWithUser.getInt(RECENTLY_WITH_USER_KEY, 0);
        ArrayList<PeopleAdapter.UserUnionContact> recentWithUsesList = new ArrayList<>();
        // A stored count of zero returns early and leaves savedUserIds as it was.
        if (userCount == 0) {
            return recentWithUsesList;
        } else {
            savedUserIds .clear();
            for (int i = 0; i < userCount; i++) {
                // A missing index key reads as "", which is still added to savedUserIds but
                // skipped below.
                String userID = prefWithUser.getString(String.valueOf(i), "");
                savedUserIds .add(userID);
                PeopleAdapter.UserUnionContact user;
                if (userID == null || userID.equals("")) {
                    continue;
                }
                // Ids with no matching User are left out of the result but stay in savedUserIds,
                // so they are written back.
                User munner = UserDao.getUserByID(userID);
                if (munner != null) {
                    user = transUserToUserUnionContact(munner);
                    recentWithUsesList.add(user);
                }
            }

            return recentWithUsesList;
        }
    }

    /**
     * Example: saved [a,b,c] combined with [c,d] removes c and gives [c,d,a,b]; duplicates inside
     * the argument itself are kept.
     */
    public static void combainSavedIds(ArrayList<String> RecentWithUserids){
        List<String> removeIds = new ArrayList<>();
        for(String addedId: RecentWithUserids){
            for(String savedId: savedUserIds){
                if(savedId.equals(addedId)){
                    removeIds.add(savedId);
                }
            }
        }
        for(String removeId: removeIds){
            savedUserIds.remove(removeId);
        }
        savedUserIds.addAll(0,RecentWithUserids);
    }

    public static void clean() {
        savedUserIds.clear();
        // commit returns false if the write fails, and that is only logged.
        if (!prefWithUser.edit().clear().commit()) {
            LogUtils.e(TAG, "Failed to clean Account");
        }
    }

    public static void writeRecentlyWithUsers() {
        // An empty list leaves the stored data as it is, so only clean erases it.
        if (savedUserIds.size() == 0) {
            return;
        }else {
            SharedPreferences.Editor editor = prefWithUser.edit();
            // The old entries are cleared and committed first, so index keys beyond the new size
            // do not survive.
            editor.clear();
            editor.commit();

            int size = savedUserIds.size();
            editor.putInt(RECENTLY_WITH_USER_KEY, size);
            for (int i = 0; i < size; i++) {
                editor.putString(String.valueOf(i), savedUserIds.get(i));
            }
            editor.commit();
        }
    }

    private static PeopleAdapter.UserUnionContact transUserToUserUnionContact(User user) {
        if (user == null) {
            return null;
        }else {
            PeopleAdapter.UserUnionContact item = new PeopleAdapter.UserUnionContact();
            item.icon = user.icon;
            item.id = user.id;
            item.type = 0;
            item.name = user.getMemoName();  //显示（备注）名字
            // tokenStr is the lowercase token string that HanziToPinyin builds from the display
            // name.
            item.tokenStr = HanziToPinyin.getFullTokenLowerString(item.name);
            return item;
        }
    }
}
