/*
 * Reads users through ObjectCache before the user table, so a row loaded once is served from
 * memory afterward. loadUser is the shared path: on a cache miss it queries by id and caches any
 * row found. Otherwise it returns User.getFakeUser or null, depending on getFake. The name helpers
 * use the fake fallback, while the icon and gender helpers use null with their own defaults. The
 * setters and saveUser write back through update or insert.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.database.entity.cache.ObjectCache;

public class UserRepository extends EntityDao {

	public static User getUser(String id) {
		if (id != null) {
			// A null id returns null here, whereas loadUser itself would query with the text
			// "null".
			return loadUser(id, true);
		}
		return null;
	}

	public static User findUser(String id) {
		return loadUser(id, false);
	}

	public static User loadUser(String userId, boolean getFake) {
		ObjectCache cache = ObjectCache.getInstance();
		User user = (User) cache.get(User.class, userId);
		if (user == null) {
			// "" + userId turns a null id into "null".
			user = (User) queryFirst(User.class, "id=?", new String[] { "" + userId });
			if (user == null) {
				if (getFake) {
					// Fake users are never put in the cache, so once the real row is saved the
					// next call finds it.
					user = User.getFakeUser(userId);
				} else {
					user = null;
				}
			} else {
				cache.set(User.class, userId, user);
			}
		}
		return user;
	}

	public static boolean hasUser(String userId) {
		User user = loadUser(userId, false);
		return user != null;
	}

	public static String getUserFullName(String id) {
		User user = loadUser(id, true);
		// With getFake true, an unknown id reads its name from the getFakeUser result instead of
		// getting null.
		return user.getFullName();
	}

	public static String getUserFullNameAndMemoName(String id) {
		User user = loadUser(id, true);
		return user.getFullNameAndMemoName();
	}

	public static String getUserIcon(String id) {
		User user = loadUser(id, false);
		// An unknown user gets the app's default icon string resource.
		return user == null ? HztApp.appContext.getResources().getString(R.string.user_ico_default) : user.icon;
	}

	public static int getUserGender(String id) {
		User user = loadUser(id, false);
		// Returns 0 when the user is unknown.
		return user != null ? user.gender : 0;
	}

	public static boolean setUserCover(String id, String cover) {
		User user = findUser(id);
		if (user == null) {
			return false;
		}
		user.cover = cover;
		update(user);
		return true;
	}

	public static boolean setUserIcon(String id, String icon) {
		User user = findUser(id);
		if (user == null) {
			return false;
		}
		user.icon = icon;
		update(user);
		return true;
	}

	public static long saveUser(User user) {
		HztApp.database.beginTransaction();
		try {
			long identity = 0;
			// With getFake false, a fake user never counts as stored, so an unknown id is
			// inserted.
			User instance = loadUser(user.id, false);
			if (instance == null) {
				identity = insert(user);
			} else {
				user.identity = instance.identity;
				// The stored identity is returned whether or not the update runs.
				identity = instance.identity;
				// only overwrite the stored row with a newer version
				if (user.version > instance.version) {
					update(user);
				}
			}
			// The insert or update commits only if this line is reached; otherwise endTransaction
			// in finally rolls it back.
			HztApp.database.setTransactionSuccessful();
			return identity;
		} finally {
			HztApp.database.endTransaction();
		}
	}

}
