/*
 * Handles several profile operations, with type choosing which one. The factory sets type, HTTP
 * method and payload. getUrl always targets myProfile, adding an xrep query only when fetching a
 * user. fillBodyParams sends the fields that fit the type. onContent splits the flow: fetch types
 * pass the response on to be parsed, which reaches parseResponse, while update types write their
 * own values to local storage without reading the response. parseResponse stores the returned
 * profile, keeps the identity already stored for it, syncs the cached user's desc, removes push
 * tags, and fetches every related user.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ProfileRequest extends BaseRequest {
    
    private static final int TYPE_UNKOWN            = 0;
    private static final int TYPE_UPDATE_PROFILE    = 1;
    private static final int TYPE_UPDATE_SETTINGS   = 2;
    private static final int TYPE_UPDATE_COVER      = 3;
    private static final int TYPE_GET_USER          = 4;
    private static final int TYPE_UPDATE_PROFILE_USING_IDENTITY = 5;
    private static final int TYPE_UPDATE_EMAIL      = 6;
    
    private int type;
    private Profile profile;
    /**
     * In fetch mode this is the user id sent as the xrep query. In cover and identity updates it
     * is the id of the target user.
     */
    private String xrep;
    private String cover;
    
    
    /**
     * With an unknown type the request is a GET, and onContent treats its response like a fetch.
     */
    private ProfileRequest() {
        this.method = HttpMethod.GET;
        this.type = TYPE_UNKOWN;
        this.profile = null;
    }
    
    /**
     * Only a user fetch or a cover update sets method and a field here. For a cover update the
     * string goes into cover, not xrep. Any other type sets neither.
     */
    private ProfileRequest(int type, String xrep) {
        this.type = type;
        switch (this.type) {
        case TYPE_GET_USER:
            this.method = HttpMethod.GET;
            this.xrep = xrep;
            break;
        case TYPE_UPDATE_COVER:
            this.method = HttpMethod.POST;
            this.cover = xrep;
            break;
        case TYPE_UNKOWN:
        default:
            // Do nothing here
        }
    }
    
    /**
     * Every type built through this constructor is sent as a POST.
     */
    private ProfileRequest(int type, Profile profile) {
        this.method = HttpMethod.POST;
        this.type = type;
        this.profile = profile;
    }
    
    private ProfileRequest(int type, Profile profile, String xrep) {
        this(type, profile);
        this.xrep = xrep;
    }
    
    public static ProfileRequest createEmpty() {
        return new ProfileRequest();
    }
    
    public static ProfileRequest forProfileUpdate(Profile profile) {
        return new ProfileRequest(TYPE_UPDATE_PROFILE, profile);
    }
    
    public static ProfileRequest forSettingsUpdate(Profile profile) {
        return new ProfileRequest(TYPE_UPDATE_SETTINGS, profile);
    }
    
    public static ProfileRequest forUserFetch(String userId) {
        return new ProfileRequest(TYPE_GET_USER, userId);
    }
    
    public static ProfileRequest forProfileUpdateWithXrep(Profile profile, String xrep) {
        return new ProfileRequest(TYPE_UPDATE_PROFILE_USING_IDENTITY, profile, xrep);
    }
    
    /**
     * Sends and stores the email alone, so the other profile fields keep their values.
     */
    public static ProfileRequest forEmailUpdate(String email) {
        Profile newProfile = new Profile();
        newProfile.email = email;
        return new ProfileRequest(TYPE_UPDATE_EMAIL, newProfile);
    }

    /**
     * Returns the profile given to the factory until parseResponse replaces it with the one the
     * server returned.
     */
    public Profile getProfile() {
        return profile;
    }
    
    
    @Override
    protected void parseResponse(JSONObject jsonObject) {
        Profile newProfile = parseProfile(jsonObject.optJSONObject("data"));
        
        this.profile = newProfile;
        
        // The stored identity is copied onto the new profile, so syncProfile keeps it. When no
        // profile with that id is stored, insertProfile stores the new one instead.
        Profile oldProfile = ProfileDao.getProfileById(newProfile.id);
        if (oldProfile != null) {
            newProfile.identity = oldProfile.identity;
            ProfileDao.syncProfile(newProfile);
            
            // The user record is loaded after the profile sync, and desc is copied onto it so that
            // the cached user matches the profile.
            User user = UserRepository.loadUser(this.profile.id, false);
            if (user != null) {
                user.desc = this.profile.desc;
                UserRepository.saveUser(user);
            }
            
        } else {
            ProfileDao.insertProfile(newProfile);
        }
        
        PushHelper.removeTags(newProfile.pushTags);
        
        // Collects the profile's own id, its four linked user ids and xrep, skipping any that are
        // null or empty. The set merges duplicates: if xrep equals the profile id, that user is
        // fetched only once.
        Set userIds = new HashSet();
        if (newProfile.id != null && newProfile.id.length() > 0) {
            userIds.add(newProfile.id);
        }
        if (newProfile.dadUserId != null && newProfile.dadUserId.length() > 0) {
            userIds.add(newProfile.dadUserId);
        }
        if (newProfile.momUserId != null && newProfile.momUserId.length() > 0) {
            userIds.add(newProfile.momUserId);
        }
        if (newProfile.kidUserId != null && newProfile.kidUserId.length() > 0) {
            userIds.add(newProfile.kidUserId);
        }
        if (newProfile.clsUserId != null && newProfile.clsUserId.length() > 0) {
            userIds.add(newProfile.clsUserId);
        }
        if (xrep != null && xrep.length() > 0) {
            userIds.add(xrep);
        }
        if (userIds.size() > 0) {
            UserRequest.fetchUsers(userIds, false);
        }
        
    }
    
    @Override
    protected void onContent(InputStream is) {
        // Only a user fetch and the unknown type read the response body. The update types ignore
        // it and apply the values this request already holds.
        switch (this.type) {
        case TYPE_GET_USER:
        case TYPE_UNKOWN:
            super.onContent(is);
            break;
        case TYPE_UPDATE_PROFILE:
        case TYPE_UPDATE_SETTINGS:
            ProfileDao.updateProfile(this.profile);
            break;
        case TYPE_UPDATE_EMAIL:
            // The stored own profile takes only the new email. If no own profile is stored,
            // nothing is written.
            Profile own = ProfileDao.getProfile();
            if (own != null) {
                own.email = this.profile.email;
                ProfileDao.syncProfile(own);
            }
            break;
        case TYPE_UPDATE_COVER:
            if (xrep != null && xrep.length() > 0) {
                // When setUserCover returns false, that user is fetched with the flag set to true.
                if (UserRepository.setUserCover(xrep, cover) == false) {
                    Set userIds = new HashSet();
                    userIds.add(xrep);
                    UserRequest.fetchUsers(userIds, true);
                }
            } else {
                ProfileDao.setCover(cover);
            }
            break;
        case TYPE_UPDATE_PROFILE_USING_IDENTITY:
            // The identity comes from the stored profile with id xrep. If none is stored, nothing
            // is synced, but the user is still fetched. An empty xrep does nothing.
            if (xrep != null && xrep.length() > 0) {
                Profile oldProfile = ProfileDao.getProfileById(xrep);
                if (oldProfile != null) {
                    this.profile.identity = oldProfile.identity;
                    ProfileDao.syncProfile(this.profile);
                }
                
                Set userIds = new HashSet();
                userIds.add(xrep);
                UserRequest.fetchUsers(userIds, false);
            }
            break;
        default:
            // Every type constant is handled above, so this is reached only for a value outside
            // them.
            throw new RuntimeException("Wrong profile type");
        }
        
    }

    @Override
    protected String getUrl() {
        if (type == TYPE_GET_USER) {
            // For example, xrep "42" gives myProfile + "?xrep=42", with no URL encoding. Every
            // other type posts to the bare endpoint.
            return String.format("%s?xrep=%s", ApiEndpoints.myProfile, xrep);
        }
        return ApiEndpoints.myProfile;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void fillBodyParams(Map params) {
        // gender, lunar and lbs are always sent, with lbs as "1" or "0". The other fields go only
        // when they are not null. birthDay also needs non-zero milliseconds, and xrep is sent only
        // when it is not empty.
        if (type == TYPE_UPDATE_PROFILE || type == TYPE_UPDATE_PROFILE_USING_IDENTITY) {
            params.put("gender", profile.gender);
            params.put("lunar", profile.lunar);
            if (profile.email != null) {
                params.put("email", profile.email);
            }
            if (profile.birthDay != null && 
                    profile.birthDay.getTimeInMillis() != 0) {
                params.put("birthDay", String.valueOf(profile.birthDay.getTimeInMillis()));
            }
            if (profile.lbs) {
                params.put("lbs", "1");
            } else {
                params.put("lbs", "0");
            }
            if (profile.area != null) {
                params.put("area", profile.area);
            }
            if (profile.url != null) {
                params.put("url", profile.url);
            }
            if (profile.desc != null) {
                params.put("desc", profile.desc);
            }
            if (profile.mobile != null) {
                params.put("mobile", profile.mobile);
            }
            if (xrep != null && xrep.length() > 0) {
                params.put("xrep", xrep);
            }
            
        } else if (type == TYPE_UPDATE_SETTINGS) {
            // All seven notification flags are sent every time, whether or not they changed.
            params.put("notification[friendRequest]", profile.notificationFriendRequest);
            params.put("notification[note]", profile.notificationNote);
            params.put("notification[noteWithMe]", profile.notificationNoteWithMe);
            params.put("notification[comment]", profile.notificationComment);
            params.put("notification[emotion]", profile.notificationEmotion);
            params.put("notification[chat]", profile.notificationChat);
            params.put("notification[fromYuanToJia]", profile.notificationYuan);
            
        } else if (type == TYPE_UPDATE_EMAIL) {
            params.put("email", profile.email);
        } else if (type == TYPE_UPDATE_COVER) {
            // cover is always sent, and xrep is added only for a user other than the caller's own
            // profile.
            params.put("cover", cover);
            if (xrep != null && xrep.length() > 0) {
                params.put("xrep", xrep);
            }
        }
    }


}
