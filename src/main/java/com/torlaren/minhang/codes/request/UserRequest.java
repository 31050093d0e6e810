/*
 * Serves several user endpoints from one class, with the integer type choosing both the URL in
 * getUrl and the handling in parseResponse. List types store each returned user, keeping a stored
 * row's identity and counts. Types 7, 9 and 11 also rebuild the UserManager rows for the org id,
 * with roles 1, 3 and 2. Count types write their counts onto a stored user. The static fetchUsers
 * path is separate: it expands composite ids, keeps only stale ones and loads them through
 * BatchUserRequest in chunks of at most 150.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.adapter.InviteAdapter;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserManagerDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.database.entity.UserManager;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRequest extends BaseRequest {

    private List emails;

    Boolean secret = false;
	private int type;
	private Boolean note;
	private Boolean friend;
	private Boolean teacher;
	private Boolean student;
	private Boolean all;
	String id;
    String keyword;
	
	private UserRequest () {
		method = HttpMethod.GET;
        type = 3;
	}

    /**
     * param becomes the search keyword for type 2 and the target id for types 4, 7, 9 and 11; any
     * other type ignores it.
     */
    private UserRequest(int type, String param){
        method = HttpMethod.GET;
        this.type = type;
        if (this.type == 2) {
            this.keyword = param;
        } else if (this.type == 4 || this.type == 7 || this.type == 9
                || this.type == 11) {
            this.id = param;
        }
    }

    /**
     * Type 10 request; its flags choose which counts go into the query and are written back.
     */
    private UserRequest(String userId,
                        Boolean note, Boolean friend, Boolean teacher, Boolean student, Boolean all) {
        method = HttpMethod.GET;
        type = 10;
        this.id = userId;
        this.note = note;
        this.friend = friend;
        this.student = student;
        this.teacher = teacher;
        this.all = all;
    }
	
	public static UserRequest search(String keyword) {
		return new UserRequest(2, keyword);
	}

	public static UserRequest newDefault() {
		return new UserRequest();
	}


    public static UserRequest ofStaff(String id){
        return new UserRequest(11, id);
    }

    /**
    @param userId 师生ID
     * @param note 动态
     * @param friend 好友
     * @param teacher 老师
     * @param student 学生
     * @param all 全部
    */
    public static UserRequest ofCounts(String userId, Boolean note, Boolean friend,
                                               Boolean teacher, Boolean student, Boolean all){
        return new UserRequest(userId, note, friend, teacher,  student, all);
    }


    /**
     * Null input, or input that expands to no ids, does nothing. forceUpdate is allowed only when
     * the ids expand to exactly one, so a single composite id that expands to two ids throws
     * IllegalArgumentException.
     */
    public static void fetchUsers(final Set userIds, boolean forceUpdate) {
        if(userIds == null) return;
        Set validated = expandIds(userIds);
        if(validated.size() == 0) return;
        if(forceUpdate && (validated.size() != 1)) {
            throw new IllegalArgumentException("userIds.length must equal to 1 if forceUpdate is true");
        }
        fetchInBatches(filterStale(validated, forceUpdate), forceUpdate);
    }

    /**
     * Splits the ids into requests of at most 150. For example, 320 ids give sublists 0-150,
     * 150-300 and a remainder 300-320; exactly 300 gives two full sublists and no remainder, since
     * 300-150-150 is 0.
     */
    private static void fetchInBatches(final List stale, final boolean forceUpate) {
        if(stale.size() == 0) return;
        if(stale.size() > 0 && stale.size() < 150) {
            new BatchUserRequest(stale, forceUpate).execute();
        } else if(stale.size() >= 150) {
            int multiple = stale.size()/150;
            int startIndex = 0;
            for(int i=0;i<multiple;i++) {
                startIndex = i*150;
                new BatchUserRequest(stale.subList(startIndex, startIndex+150), forceUpate).execute();
            }
            // startIndex holds the start of the last full chunk, so the leftover begins at
            // startIndex+150.
            if((stale.size()-startIndex-150) > 0) {
                new BatchUserRequest(stale.subList(startIndex+150, stale.size()), forceUpate).execute();
            }
        }
    }

    /**
     * A user is stale when it is not stored, has no lastModified, or forceUpdate is set; otherwise
     * only when it was last modified over an hour ago, so 61 minutes counts as stale and 59 does
     * not.
     */
    private static List filterStale(final Set ids, boolean forceUpdate) {
        List stale = new ArrayList();
        for(Object userId: ids) {
            String uId = (String) userId;
            boolean isStale = false;
            User u = UserRepository.getUser(uId);
            if(u == null || u.lastModified == null) {
                isStale = true;
            } else {
                if(forceUpdate || ((System.currentTimeMillis() - u.lastModified.getTimeInMillis()) > 3600000)) {
                    //consider user modified longer than 60min as stale
                    isStale = true;
                }
            }
            if(isStale) {
                stale.add(uId);
            }
        }
        return stale;
    }

    /**
     * Null and empty ids are skipped. An id longer than 24 characters is expanded by
     * parseStringJson into several ids. Results go into a set, so duplicates collapse.
     */
    private static Set expandIds(final Set compositedIds) {
        Set validated = new HashSet();
        for(Object userId: compositedIds) {
            String id = (String) userId;
            if(id == null || id.length() == 0) continue;
            if(id.length() > 24) { //More than one customized id
                validated.addAll(parseStringJson(id));
            } else { //only one user id
                validated.add(id);
            }
        }
        return validated;
    }

    @Override
    protected String getUrl() {
        // Types with no case below keep this default.
        String url = HztApp.systemHost + "11111111";
        switch (type) {
            case 2:
                String encodedKeyword = keyword;
                try {
                    // The keyword is URL-encoded in UTF-8 before it goes into the search path, so
                    // a space becomes '+'.
                    encodedKeyword = URLEncoder.encode(keyword, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // fall back to the raw keyword
                }
                url = String.format(ApiEndpoints.searchUser, encodedKeyword);
                break;

            case 3:
                url = ApiEndpoints.suggestedUsers;
                break;

            case 13:
                url = String.format(ApiEndpoints.userNotesCount, id) + "?entry=" + String.valueOf(entry);
                break;

            case 4:
                url = String.format(ApiEndpoints.userById, id);
                break;

            case 5:
                url = String.format(ApiEndpoints.userNotesCount, id);
                // When secret is set, "?secret=1" is appended.
                if (secret) {
                    url += "?secret=" + String.valueOf(1);
                }
                break;

            case 6:
                url = ApiEndpoints.syncContact;
                break;

            case 7:
                url = String.format(ApiEndpoints.userStudents, id);
                break;

            case 8:
                url = String.format(ApiEndpoints.userNoteCount, id, page);
                break;

            case 9:
                url = String.format(ApiEndpoints.userStaff, id);
                break;
            case 10:
                url = String.format(ApiEndpoints.userCount, id);
                // Each true flag adds "item[name]=1&", then the last character is dropped. Note
                // and friend give "?item[note]=1&item[friend]=1"; with no flag set, only "?" is
                // added and then removed, leaving the bare path.
                StringBuffer query = new StringBuffer();
                query.append("?");
                if (note == true) {
                    query.append("item[note]=" + String.valueOf(1)).append("&");
                }
                if (friend == true) {
                    query.append("item[friend]=" + String.valueOf(1)).append("&");
                }
                if (student == true) {
                    query.append("item[student]=" + String.valueOf(1)).append("&");
                }
                if (teacher == true) {
                    query.append("item[teacher]=" + String.valueOf(1)).append("&");
                }

                query.deleteCharAt(query.length() - 1);
                url += query.toString();
                break;
            case 11:
                url = String.format(ApiEndpoints.userTeachers, id);
                break;
            case 12:
                url = ApiEndpoints.myKidNotesCount;
                break;
        }
        return url;
    }

    @Override
    protected void fillBodyParams(Map params) {
        // Only type 6 (syncContact) sends a body, under the key "c".
        if (type == 6) {
            params.put("c", toEmailArray(emails));
        }
    }

    /**
     * Wraps each entry in an object with one email field, so ["p","q"] becomes
     * [{"email":"p"},{"email":"q"}].
     */
    private JSONArray toEmailArray(List figures) {
        int count = figures.size();
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject email = new JSONObject();
            try {
                email.put("email", figures.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArr.put(email);
        }
        return jsonArr;
    }

    /**
     * Results kept for callers: count from types 5 and 13 and users from the list types. page and
     * entry feed the URLs of types 8 and 13.
     */
    private int page;
    private int entry;
    private List users;
    private int count;

    @Override
    protected void parseResponse(JSONObject payload) {
        if (type == 5) {
            JSONObject data = payload.optJSONObject("data");
            if (data != null) {
                count = data.optInt("count");
                // The count is written only onto a user already stored; for an unknown id only the
                // count field is set.
                User owner = UserRepository.findUser(id);
                if (owner != null) {
                    owner.notesCount = count;
                    UserRepository.update(owner);
                }
            }
        } else if (type == 13) {
            JSONObject data = payload.optJSONObject("data");
            if (data != null) {
                count = data.optInt("count");
            }
        } else if (type == 12) {
            JSONObject data = payload.optJSONObject("data");
            // Sets the notes count of the profile's kid user, using 0 when the response has no
            // count.
            User owner = UserRepository.getUser(ProfileDao.getProfile().kidUserId);
            owner.notesCount = data.optInt("count", 0);
            UserRepository.update(owner);
        } else if (type == 8) {
            JSONObject data = payload.optJSONObject("data");
            if (data != null) {
                int photosCount = data.optInt("count");
                User owner = UserRepository.findUser(id);
                if (owner != null) {
                    owner.photosCount = photosCount;
                    UserRepository.update(owner);
                }
            }
        } else if (type == 10) {

            JSONObject data = payload.optJSONObject("data");
            if (data != null) {
                User owner = UserRepository.findUser(id);
                // Counts for a user not stored locally are dropped.
                if (owner == null) return;
                // Only the flagged counts are overwritten; the others keep their stored values.
                if (teacher == true){
                    owner.teacherCount = data.optInt("teacher");
                }
                if (student){
                    owner.studentCount = data.optInt("student");
                }
                if (friend){
                    owner.friendCount = data.optInt("friend");
                }
                if (note){
                    owner.notesCount = data.optInt("note");
                }
                UserRepository.update(owner);
            }
        } else {
            // For manager lists, the org's stored rows of that role are deleted before the new
            // ones are inserted.
            if (type == 7) {
                UserManagerDao.deleteUserManagers(id, 1);
            } else if (type == 9) {
                UserManagerDao.deleteUserManagers(id, 3);
            } else if (type == 11) {
                UserManagerDao.deleteUserManagers(id, 2);
            }
            JSONArray values = payload.optJSONArray("data");

            if (values != null) {
                // Search and suggestions each replace their shared InviteAdapter list; contact
                // sync parses nothing here.
                if (type == 2) {
                    InviteAdapter.cachedFriends.clear();
                } else if (type == 3) {
                    InviteAdapter.sortedFriends.clear();
                } else if (type == 6) {
                    return;
                }

                users = new ArrayList();
                for (int i = 0; i < values.length(); i++) {
                    JSONObject json = values.optJSONObject(i);
                    User user = this.parseUser(json);
                    if (user.icon != null && user.icon.length() > 0) {
                        ImageLoader.queueDownload(DownloadedImageCache.getImageDirName(), user.icon, ImageSize.THUMBNAIL);
                    }
                    if (user.cover != null && user.cover.length() > 0) {
                        ImageLoader.queueDownload(DownloadedImageCache.getImageDirName(), user.cover, ImageSize.MEDIUM);
                    }
                    if (type == 2) {
                        // A cancelled search stops partway through the list: users added so far
                        // stay in cachedFriends, and the rest are not saved.
                        if (isCancelled()) return;
                        InviteAdapter.cachedFriends.add(user);
                    } else if (type == 3) {
                        InviteAdapter.sortedFriends.add(user);
                    } else if (type == 7) {
                        UserManager admin = new UserManager();
                        admin.orgUserId = id;
                        admin.roleType = 1;
                        admin.userId = user.id;
                        UserManagerDao.insert(admin);
                    } else if (type == 9) {
                        UserManager admin = new UserManager();
                        admin.orgUserId = id;
                        admin.roleType = 3;
                        admin.userId = user.id;
                        UserManagerDao.insert(admin);
                    } else if (type == 11) {
                        UserManager admin = new UserManager();
                        admin.orgUserId = id;
                        admin.roleType = 2;
                        admin.userId = user.id;
                        UserManagerDao.insert(admin);
                    }

                    // An existing row keeps its identity and locally held counts; only new users
                    // are inserted.
                    User existentUser = UserRepository.findUser(user.id);
                    if (existentUser == null) {
                        UserRepository.saveUser(user);
                    } else {
                        user.identity = existentUser.identity;
                        user.notesCount = existentUser.notesCount;
                        user.photosCount = existentUser.photosCount;
                        user.friendCount = existentUser.friendCount;
                        user.teacherCount = existentUser.teacherCount;
                        user.studentCount = existentUser.studentCount;
                        UserRepository.update(user);
                    }

                    users.add(user);
                }
            }
        }
    }

}
