/*
 * Builds and runs requests against the profile endpoint for seven operations, each picked by a
 * private type code that a static factory sets. getURL and getParams shape the request from that
 * type and from the stored profile, cover or xrep value, and handleResponse then applies the
 * outcome locally. Only the two fetch types read the response body: handleJson parses the returned
 * profile, merges it into the profile store, copies its description to the matching user, sets
 * push tags and fetches related users. The modifying types write the values they were built with
 * to the local store.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.util.push.AbstractPushManager;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ProfileProtocol extends JSONProtocol {

	private static final int TYPE_FETCH = 0;
	private static final int TYPE_MODIFY = 1;
	private final static int TYPE_MODIFY_NOTIFICATION = 2;
	private static final int TYPE_MODIFY_SYSTEM_COVER = 3;
	private static final int TYPE_FETCH_XREP = 4;
	private static final int TYPE_MODIFY_XREP = 5;
	private static final int TYPE_BIND_EMAIL = 6;
	
	/**
	 * Holds the profile sent by the update, notification, xrep-update and email-binding requests;
	 * after a fetch, handleJson replaces it with the parsed server profile, which getXrepProfile
	 * returns.
	 */
	private Profile mProfile;
	private String mCoverUrl;
	
	private static final String PROFILE_URL = "s/me/profile";
	
	private int type;
	
	/**
	 * Id of another user the request acts on; when non-empty it goes into the URL, the params or
	 * the set of users to fetch, depending on the type.
	 */
	private String xrep;
	private ProfileProtocol() {
		method = Method.GET;
		type = TYPE_FETCH;
		mProfile = null;
	}
	
	/**
	 * Only the cover and xrep-fetch types are handled here: the cover type posts and keeps param
	 * as the cover URL, and the xrep-fetch type uses GET and keeps param as the xrep id.
	 */
	private ProfileProtocol(int type, String param) {
		this.type = type;
		switch (type) {
		case TYPE_MODIFY_SYSTEM_COVER: {
			method = Method.POST;
			mCoverUrl = param;
			break;
		}
		case TYPE_FETCH_XREP: {
			method = Method.GET;
			xrep = param;
			break;
		}
		}
	}
	
	/**
	 * Chains to the cover constructor so the request posts, then adds the xrep id, which makes
	 * handleResponse update that user's cover instead of the own profile.
	 */
	private ProfileProtocol(String cover, String xrep) {
		this(TYPE_MODIFY_SYSTEM_COVER, cover);
		this.xrep = xrep;
	}
	
	private ProfileProtocol(int type, Profile profile) {
		method = Method.POST;
		mProfile = profile;
		this.type = type;
	}
	
	private ProfileProtocol(int type, Profile profile, String xrep) {
		this(type, profile);
		this.xrep = xrep;
	}
	
	public static ProfileProtocol getFetchProtocol() {
		return new ProfileProtocol();
	}
	
	public static ProfileProtocol getUpdateProtocol(Profile profile) {
		return new ProfileProtocol(TYPE_MODIFY, profile);
	}
	
	public static ProfileProtocol getChangeNotifyProtocol(Profile profile) {
		return new ProfileProtocol(TYPE_MODIFY_NOTIFICATION, profile);
	}
	
	public static ProfileProtocol getChangeCoverProtocol(String newCover) {
		return new ProfileProtocol(TYPE_MODIFY_SYSTEM_COVER, newCover);
	}
	
	public static ProfileProtocol getChangeCoverProtocolXrep(String newCover, String xrep) {
		return new ProfileProtocol(newCover, xrep);
	}
		
	public static ProfileProtocol getXrepProtocol(String xrep) {
		return new ProfileProtocol(TYPE_FETCH_XREP, xrep);
	}
	
	public static ProfileProtocol getXrepUpdateProtocol(Profile profile, String xrep) {
		return new ProfileProtocol(TYPE_MODIFY_XREP, profile, xrep);
	}
	
	/**
	 * Wraps the email in an otherwise empty Profile so getParams and handleResponse read it from
	 * mProfile like the other posting types.
	 */
	public static ProfileProtocol bindEmailProtocol(String email)
	{
		Profile profile = new Profile();
		profile.email = email;
		return new ProfileProtocol(TYPE_BIND_EMAIL, profile);
	}
	
	public Profile getXrepProfile() {
		return mProfile;
	}
	
	@Override
	protected void handleJson(JSONObject json) throws Exception {
		JSONObject data = json.optJSONObject("data");
		Profile profile = parseProfile(data);
		mProfile = profile;

		// An existing row keeps its locally stored identity, which overwrites the parsed one
		// before the update; a new profile is inserted as parsed.
		Profile exist = ProfileDao.getProfileById(profile.id);
		if(exist != null)
		{
			// Keep the stored identity
			profile.identity = exist.identity;
			ProfileDao.update(profile);
			
			// The user row with the same id gets the fresh description so both stores agree;
			// without such a row nothing is written.
			User user = UserDao.getUserByID(mProfile.id, false);
			if(user != null)
			{
				user.desc = mProfile.desc;
				UserDao.update(user);
			}
		}
		else
		{
			ProfileDao.insert(profile);
		}
		
		AbstractPushManager.setTags(profile.pushTags);
		
		// A set, so an id that appears in several fields is fetched once; null or empty ids are
		// skipped.
		Set<String> userIds = new HashSet<String>();
		
		if (profile.id != null && profile.id.length() > 0) {
			userIds.add(profile.id);
		}
		
		if (profile.dadUserId != null && profile.dadUserId.length() > 0) {
			userIds.add(profile.dadUserId);
		}
		
		if (profile.momUserId != null && profile.momUserId.length() > 0) {
			userIds.add(profile.momUserId);
		}
		
		if (profile.kidUserId != null && profile.kidUserId.length() > 0) {
			userIds.add(profile.kidUserId);
		}
		
		if (profile.clsUserId != null && profile.clsUserId.length() > 0) {
			userIds.add(profile.clsUserId);
		}
		
		if (xrep != null && xrep.length() > 0) {
			userIds.add(xrep);
		}
		
		// Fetch all related users
		if (userIds.size() > 0) {
			UserProtocol.fetchUsers(userIds, false);
		}
	}

	@Override
	protected void handleResponse(InputStream is) throws Exception {
		// The fetch types pass the stream to the JSON base class; every other branch acts only on
		// fields set at construction.
		if (type == TYPE_FETCH || type == TYPE_FETCH_XREP) {
			super.handleResponse(is);
		}
		else if (type == TYPE_MODIFY || type == TYPE_MODIFY_NOTIFICATION) {
			ProfileDao.updateNewProfile(mProfile);
		}
		else if (type == TYPE_BIND_EMAIL) {
			// only the email is stored, so lbs and the notification flags keep their values
			Profile current = ProfileDao.getCurrent();
			if (current != null) {
				current.email = mProfile.email;
				ProfileDao.update(current);
			}
		}
		else if (type == TYPE_MODIFY_SYSTEM_COVER) {
			// With an xrep id the cover belongs to that user; if updating the local user row
			// returns false, that user is fetched again with the second argument true.
			if (xrep != null && xrep.length() > 0) {
				boolean result = UserDao.updateCover(xrep, mCoverUrl);
				if (!result) {
					Set<String> userids = new HashSet<String>();
					userids.add(xrep);
					UserProtocol.fetchUsers(userids, true);
				}
			}
			else {
				ProfileDao.updateCover(mCoverUrl);
			}
		}
		else if (type == TYPE_MODIFY_XREP) {
			if (xrep != null && xrep.length() > 0) {
				// The stored profile for xrep lends its identity to the sent profile before
				// saving; with no stored profile nothing is saved, but the user is still fetched.
				Profile oldProfile = ProfileDao.getProfileById(xrep);
				if (oldProfile != null) {
					mProfile.identity = oldProfile.identity;
					ProfileDao.update(mProfile);
				}
				
				Set<String> userIds = new HashSet<String>();
				userIds.add(xrep);
				UserProtocol.fetchUsers(userIds, false);
			}	
		}
		else {
			// Reached only for a type value outside the seven constants.
			throw new RuntimeException("Wrong profile type");
		}
	}
	
	@Override
	protected String getURL() {
		// Only the xrep fetch adds a query string, so the id "42" gives the path plus "?xrep=42";
		// all other types use the bare profile path.
		if (type == TYPE_FETCH_XREP) {
			return HztApp.SYSTEM_HOST + PROFILE_URL + "?xrep=" + xrep;	
		}
		
		return HztApp.SYSTEM_HOST + PROFILE_URL;
	}

	@Override
	protected void getParams(Map<String, Object> params) {
		// Fetch types add no parameters; the two modify types send the full editable set, leaving
		// out null text fields.
		if (type == TYPE_MODIFY || type == TYPE_MODIFY_XREP) {
			params.put("gender", mProfile.gender);
			params.put("lunar", mProfile.lunar);
			if(mProfile.email != null)params.put("email", mProfile.email);
			// A birthday is sent only when set and not at epoch zero, as its millisecond value in
			// decimal text.
			if(mProfile.birthDay != null && mProfile.birthDay.getTimeInMillis() != 0)params.put("birthDay", String.valueOf(mProfile.birthDay.getTimeInMillis()));
			if(mProfile.lbs)
				params.put("lbs", "1");
			else
				params.put("lbs", "0");
			if(mProfile.area != null) params.put("area", mProfile.area);
			if(mProfile.url != null) params.put("url", mProfile.url);
			if (mProfile.desc != null) params.put("desc", mProfile.desc);
			if (mProfile.mobile != null) params.put("mobile", mProfile.mobile);
			if (xrep != null && xrep.length() > 0) params.put("xrep", xrep);
		}
		else if (type == TYPE_BIND_EMAIL) {
			if (mProfile.email != null) params.put("email", mProfile.email);
		}
		else if (type == TYPE_MODIFY_SYSTEM_COVER) {
			params.put("cover", mCoverUrl);
			if (xrep != null && xrep.length() > 0) params.put("xrep", xrep);			
		}
		else if (type == TYPE_MODIFY_NOTIFICATION) {
			params.put("notification[friendRequest]", mProfile.notificationFriendRequest);
			params.put("notification[note]", mProfile.notificationNote);
			params.put("notification[noteWithMe]", mProfile.notificationNoteWithMe);
			params.put("notification[comment]", mProfile.notificationComment);
			params.put("notification[emotion]", mProfile.notificationEmotion);
			params.put("notification[chat]", mProfile.notificationChat);
			params.put("notification[fromYuanToJia]", mProfile.notificationYuan);
		}
	}
	
}
