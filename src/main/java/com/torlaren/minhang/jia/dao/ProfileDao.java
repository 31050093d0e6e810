/*
 * Keeps the signed-in account's Profile cached in memory and persists changes to it. getCurrent
 * loads the row whose id matches the current account's userid and reuses it until the dirty flag
 * is set again. Every insert, update and delete clears that cache, so the next getCurrent reads
 * fresh data. update also copies the name, icon and cover onto the matching User row, so both
 * tables show the same values.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;

public class ProfileDao extends AbstractDao {

	/**
	 * Cached profile of the current account; null until the first successful load or after any
	 * write.
	 */
	private static Profile mProfile = null;
	private static boolean dirty = true; // need to load from database
	
	/**
	 * Returns null without touching the cache when there is no current account.
	 */
	public static Profile getCurrent() {

		if (dirty || mProfile == null) {
			Account account = AccountDao.getCurrent();
			if(account == null){
				return null;
			}
			mProfile = getObject(Profile.class, "id=?", new String[]{account.userid});
			dirty = false;
		}

		return mProfile;
	}

	public static void updateNewProfile(Profile newProfile){
		// update and merge profile
		dirty = true;
		Profile curProfile = ProfileDao.getCurrent();

		// With no stored profile, the incoming object is inserted as is, with no merge.
		if(curProfile == null){
			insert(newProfile);
		}
		else{
			if (newProfile.name != null && newProfile.name.length() > 0)
				curProfile.name = newProfile.name;
			// lbs is always overwritten, even with an empty value, unlike the text fields, which
			// keep their old value when the new one is null or empty.
			curProfile.lbs = newProfile.lbs;
			if (newProfile.mobile != null && newProfile.mobile.length() > 0)
				curProfile.mobile = newProfile.mobile;
			if(newProfile.birthDay != null){
				curProfile.birthDay = newProfile.birthDay;
			}

			if(newProfile.area != null && newProfile.area.length() != 0){
				curProfile.area = newProfile.area;
			}

			if(newProfile.url != null && newProfile.url.length() != 0){
				curProfile.url = newProfile.url;
			}

			if(newProfile.email != null && newProfile.email.length() != 0){
				curProfile.email = newProfile.email;
			}

			if(newProfile.desc != null && newProfile.desc.length() != 0){
				curProfile.desc = newProfile.desc;
			}

			// Notification switches are copied without checks, so the caller must supply the full
			// set of settings.
			curProfile.notificationFriendRequest = newProfile.notificationFriendRequest;
			curProfile.notificationNote = newProfile.notificationNote;
			curProfile.notificationNoteWithMe = newProfile.notificationNoteWithMe;
			curProfile.notificationComment = newProfile.notificationComment;
			curProfile.notificationEmotion = newProfile.notificationEmotion;
			curProfile.notificationChat = newProfile.notificationChat;
			curProfile.notificationYuan = newProfile.notificationYuan;

			update(curProfile);
		}
	}

	/**
	 * The single-field updates below do nothing when there is no current profile.
	 */
	public static void updateIcon(String newIconUrl){
		// only update profile's icon
		Profile pro = ProfileDao.getCurrent();
		if(pro != null){
			pro.icon = newIconUrl;
			update(pro);
		}
	}

	public static void updateMobile(String newMobile) {
		// only update profile's mobile
		Profile pro = ProfileDao.getCurrent();
		if(pro != null){
			pro.mobile = newMobile;
			update(pro);
		}
	}

	public static void updateCover(String newCoverUrl){
		// only update profile's cover
		Profile pro = ProfileDao.getCurrent();
		if(pro != null){
			pro.cover = newCoverUrl;
			update(pro);
		}
	}

	public static void insert(Profile profile) {

		AbstractDao.insert(profile);
		mProfile = null;
		dirty = true;

	}

	/**
	 * After the profile row is written, a User row with the same id, if there is one, gets the
	 * profile's name, icon and cover.
	 */
	public static void update(Profile profile) {

		AbstractDao.update(profile);
		
		User user = UserDao.getUserByIdIfExist(profile.id);
		if(user != null){
			user.name = profile.name;
			user.icon = profile.icon;
			user.cover = profile.cover;
			AbstractDao.update(user);
		}

		// Clearing the cache forces the next getCurrent to reread the row just written.
		mProfile = null;
		dirty = true;
	}

	public static void delete(Profile profile) {

		AbstractDao.delete(profile);
		mProfile = null;
		dirty = true;

	}

	/**
	 * Only the cached object is dropped, but getCurrent still reloads because it also checks for a
	 * null cache.
	 */
	public static void clean() {
		mProfile = null;
	}

	/**
	 * Returns null when there is no current profile or its kidUserId is null or empty.
	 */
	public static Profile getKidProfile() {
		Profile mine = getCurrent();
		Profile profile = null;

		if (mine != null) {
			String kidId = mine.kidUserId;
			if (kidId != null && kidId.length() > 0)
				profile = getObject(Profile.class, "id=?", new String[]{kidId});
		}

		return profile;
	}

	/**
	 * A null or empty id returns null without querying.
	 */
	public static Profile getProfileById(String userId) {
		Profile profile = null;
		if (userId != null && userId.length() > 0) {
			profile = getObject(Profile.class, "id=?", new String[]{userId});
		}
		return profile;
	}

	/**
	 * Turns an empty tag string into null, so callers need only one check.
	 */
	public static String getCurrentProfileTagString() {
		Profile profile = getCurrent();

		if (profile == null || profile.pushTagString == null
				|| profile.pushTagString.length() <= 0)
			return null;

		return profile.pushTagString;
	}
}
