/*
 * Persists the in-memory list of recent user entries to a preferences file, storing the count
 * under recently_with_user_count and each entry under its index as a string key.
 */
package com.torlaren.minhang.database.dao;

import android.content.SharedPreferences;

import com.torlaren.minhang.codes.HztApp;

import java.util.ArrayList;
import java.util.List;

public class RecentlyWithUserCache {
    
    private static final String TAG = RecentlyWithUserCache.class.getSimpleName();
    
    public static List recentlyWithUsers = new ArrayList();
    private static SharedPreferences preferences = HztApp.appContext.getSharedPreferences(
       "recently_with_user.preferences", 0);
    
    public static void save() {
        // An empty list returns early, so previously saved entries stay in the file.
        if(RecentlyWithUserCache.recentlyWithUsers.size() == 0)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        //清除所以之前的值
        editor.clear();
        editor.commit();
        int size = RecentlyWithUserCache.recentlyWithUsers.size();
        editor.putInt("recently_with_user_count", size);
        for (int i = 0; i < size; ++i) {
            // Each entry is cast to String, so the list must hold only strings.
            editor.putString(String.valueOf(i), (String) recentlyWithUsers.get(i));
        }
        editor.commit();
    }

}
