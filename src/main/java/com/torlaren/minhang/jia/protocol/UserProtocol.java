/*
 * Builds the HTTP requests the app makes for user data and stores what comes back in the local
 * user cache. Each static factory calls a private constructor that sets getUserType, the HTTP
 * method and the fields that request needs. getURL and handleJson then branch on that type. Count
 * responses update fields of cached User rows. List responses replace UserManager role rows,
 * refill InviteAdapter's shared lists, insert or update users and keep them in mResult. The static
 * fetchUsers path cleans and filters ids, then sends them in chunks through UserBatchProtocol,
 * which also fetches the users they reference and saves everything before reporting failures.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.dao.UserManagerDao;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.UserManager;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.adapter.InviteAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProtocol extends JSONProtocol{
	/**
	 * Request type codes stored in getUserType; each one selects a branch in getURL and in
	 * handleJson.
	 */
	private static final int GET_CHILD_GROWTH_NOTES = 12;
	private static final int GET_CHILD_NEWS_NOTES_COUNT = 13;

	private static final String SYNC_CONTACT_USER_URL = "s/me/syncContact";

	private static final int TYPE_SYNC_CONTACT_USER = 6;

	/**
	 * Paths are relative to HztApp.SYSTEM_HOST, and each %s is filled by String.format in getURL.
	 */
	private static final String USER_GET_NOTE_STATISTICS_URL =
            "s/user/%s/note/count/%s";

    private static final String USER_GET_TEACHER_URL = "s/user/%s/teachers";

    private static final String USER_GET_STATISTICS_URL = "s/user/%s/count";

	private static final String USER_GET_STAFFS_LIST_URL = "s/user/%s/staff";

	private static final String USER_GET_STUDENTS_LIST_URL = "s/user/%s/students";

	private static final String USER_GET_INFO_URL = "s/user/%s";

	private static final String USER_SUGGESTION_URL = "s/suggestion/user";

	private static final String USER_SEARCH_URL = "s/search/user?q=%s";

	private static final String USER_NOTES_COUNTS_URL = "s/user/%s/notesCount";

	private static final String GET_CHILD_GROWTH_NOTES_COUNT_URL =
            "s/me/kid/notesCount";

	private static final int USER_GET_NOTE_STATISTICS = 8;

	private static final int USER_GET_TEACHERS_LIST = 11;

    private static final int USER_GET_STATISTICS = 10;

	private static final int USER_GET_STAFFS_LIST = 9;

	private static final int USER_GET_STUDENTS_LIST= 7;

	private static final int USER_GET_INFO = 4;

	private static final int USER_SEARCH = 2;

	private static final int USER_SUGGESTION = 3;

	/**
	 * Ids longer than this are taken by preprocessUserIds as packed values and expanded with
	 * parseStringArray.
	 */
	private static final int VALID_ID_LENGTH = 24;

	/**
	 * Largest id count sent in one UserBatchProtocol request; getUserFromWeb splits 150 or more
	 * ids into chunks of this size.
	 */
	public static final int MAX_BATCH_COUNT = 150;

	private static final int USER_NOTES_COUNTS = 5;

	/**
	 * Read only for USER_NOTES_COUNTS, where true adds secret=1 to the URL; it is unboxed there,
	 * so that request needs a non-null value.
	 */
	Boolean isSecret = false;
	/**
	 * Defaults to USER_SUGGESTION, so the no-argument constructor builds a suggestion request
	 * without setting the type.
	 */
	private int getUserType = USER_SUGGESTION;
	String q ;
	String userId;
	private List<String> contactsUser ;//contact e-mails to sync
	private int noteType;
	/**
	 * Sent as the entry= query value of a GET_CHILD_NEWS_NOTES_COUNT request.
	 */
	private int entry;

	/**
	 * Statistics flags; getURL and handleJson unbox rNote, rFriend, rStudent and rTeacher
	 * directly, so a statistics request needs all four non-null, while rClass is checked for null.
	 */
	private Boolean rNote;
	private Boolean rFriend ;
	private Boolean rStudent;
	private Boolean rTeacher;
    private Boolean rClass;


	private UserProtocol(){
		method = Method.GET;
	}

	/**
	 * Sets only the type; used for the child growth count, which needs no id.
	 */
	private UserProtocol(int type){
		getUserType = type;
    	method = Method.GET;
	}

    /**
     * param becomes q for a search, or userId for the info and list types; any other type ignores
     * it.
     */
    private UserProtocol(int type ,String param){
        method = Method.GET;
        this.getUserType = type;
        if (type == USER_SEARCH){
            q = param;
        }else if (type == USER_GET_INFO || type == USER_GET_STUDENTS_LIST
                || type == USER_GET_STAFFS_LIST || type == USER_GET_TEACHERS_LIST) {
            userId = param;
        }
    }

    /**
     * Used for note statistics; noteType becomes the last path segment of the URL.
     */
    private UserProtocol(int protocolType, String userId, int noteType) {
        method = Method.GET;
        this.getUserType = protocolType;
        this.noteType = noteType;
        this.userId = userId;
		
	}
	// notes count of a user, optionally only the secret ones
	private UserProtocol(String userId, Boolean isSecret) {
        method = Method.GET;
        this.getUserType = USER_NOTES_COUNTS;
        this.userId = userId;
        this.isSecret = isSecret;
    }

    /**
     * The only constructor that uses POST; getParams sends contactsUser as the body for the
     * contact sync.
     */
    private UserProtocol(int getUserType ,List<String> contactsUser) {
        this.getUserType = getUserType;
        this.contactsUser = contactsUser;
        method = Method.POST;
	}

	/**
	 * Child news count: reuses the notes-count path of userId and adds entry as a query value.
	 */
	private UserProtocol(String userId,int entry){
		this.userId = userId;
		this.getUserType = GET_CHILD_NEWS_NOTES_COUNT;
		this.entry = entry;
		method = Method.GET;
	}

	//user/userId/count
	private UserProtocol(String userId, Boolean rNote,Boolean rFriend,Boolean rTeacher,Boolean rStudent) {
		method = Method.GET;
		this.getUserType = USER_GET_STATISTICS;
		this.userId = userId;
        this.rNote = rNote;
        this.rFriend = rFriend;
		this.rStudent = rStudent;
		this.rTeacher = rTeacher;
	}

    //user/userId/count
    private UserProtocol(String userId, Boolean rNote,Boolean rFriend,Boolean rTeacher,Boolean rStudent , Boolean rClass) {
        method = Method.GET;
        this.getUserType = USER_GET_STATISTICS;
        this.userId = userId;
        this.rNote = rNote;
        this.rFriend = rFriend;
        this.rStudent = rStudent;
        this.rTeacher = rTeacher;
        this.rClass = rClass;
    }

    public static UserProtocol getUserStatistic(String userId, Boolean rNote,Boolean rFriend,Boolean rTeacher,Boolean rStudent) {
		return new UserProtocol(userId,rNote, rFriend, rTeacher, rStudent);
	}

	public static UserProtocol getSearchProtocol(String q) {
		return new UserProtocol(USER_SEARCH,q);
	}

    public static UserProtocol getSuggestionsProtocol() {
        return new UserProtocol();
    }

    public static UserProtocol getUserInfoProtocol(String userId) {
        return new UserProtocol(USER_GET_INFO, userId);
    }

	public static UserProtocol getUserNoteCountProtocol(String userId, Boolean isSecret){
		return new UserProtocol(userId, isSecret);
	}

    public static UserProtocol getOrgStaffProtocol(String userIdOrOrgUserId) {
        return new UserProtocol(USER_GET_STAFFS_LIST, userIdOrOrgUserId);
    }

	public static UserProtocol getNoteStatisticsProtocol(String userId, int type) {
		return new UserProtocol(USER_GET_NOTE_STATISTICS, userId, type);
	}

    public static UserProtocol getClassStudentProtocol(String userIdOrOrgUserId) {
        return new UserProtocol(USER_GET_STUDENTS_LIST, userIdOrOrgUserId);
    }

    public static UserProtocol getOrgTeacherProtocol(String userIdOrOrgUserId) {
        return new UserProtocol(USER_GET_TEACHERS_LIST, userIdOrOrgUserId);
    }

	/**
	 * No id is needed because handleJson finds the child through ProfileDao's current profile and
	 * its kidUserId.
	 */
	public static UserProtocol getChildGrowthNotesCount() {
		return new UserProtocol(GET_CHILD_GROWTH_NOTES);
	}

	public static UserProtocol getChildNewsNotesCount(String userId, int entry) {
		return new UserProtocol(userId,entry);
	}

    public static UserProtocol getUserStatistic(String userId, Boolean rNote,Boolean rFriend,Boolean rTeacher,Boolean rStudent , Boolean rClass) {
        return new UserProtocol(userId,rNote, rFriend, rTeacher, rStudent,rClass);
    }
    
    public static UserProtocol getSyncContactProtocol(List<String> list) {
        return new UserProtocol(TYPE_SYNC_CONTACT_USER,list);
    }

    /**
     * Null until a list-type response with a data array is handled, then replaced by a new list
     * each time; count requests and contact sync leave it null.
     */
    private List<User> mResult;

    public List<User> getUserListResult() {
        return mResult;
    }

    /**
     * Brings the given users into the local cache, making requests only when needed. For example,
     * {"a", "", null} becomes {"a"} after preprocessing, so a forced refresh of one real id passes
     * the size check. Batches run one after another on the calling thread, and any exception they
     * throw reaches the caller.
     */
    public static void fetchUsers(Set<String> userIds, boolean forceUpdate) throws Exception {
        if (userIds == null) {
            return;
        }
        userIds = preprocessUserIds(userIds);
        if (userIds.size() == 0) {
            return ;
        }
        // The check runs after preprocessing, so a set that shrinks to one id may force, but one
        // packed id that expands to several may not.
        if (forceUpdate && userIds.size() != 1) {
            throw new IllegalArgumentException("userIds.length must equal to 1 if forceUpdate is true");
        }
        List<String> resultList = filterUserIds(userIds, forceUpdate);
        getUserFromWeb(resultList, forceUpdate);
    }

    private static void getUserFromWeb(List<String> list, boolean forceUpdate) throws Exception {
        if (list.size() == 0) {
            return;
        }
        if (list.size() > 0 && list.size() < MAX_BATCH_COUNT) {
            new UserBatchProtocol(list, forceUpdate).execute();
        } else if (list.size() >= MAX_BATCH_COUNT) {
            // Example with 320 ids: upgradInt is 320/150-1 = 1, so the loop sends [0,150) and
            // [150,300), leaves fromIndex at 150, and the remainder 320-150-150 = 20 is sent as
            // [300,320). With exactly 300 ids the remainder is 0 and no extra batch is sent. A
            // batch that throws stops the batches after it.
            int upgradInt = list.size() / MAX_BATCH_COUNT - 1;
            int fromIndex = 0;
            for (int i = 0; i < upgradInt+1; i++) {
                fromIndex = i * MAX_BATCH_COUNT;
                new UserBatchProtocol(list.subList(fromIndex, fromIndex+MAX_BATCH_COUNT), forceUpdate).execute();
            }
            if (list.size() - fromIndex - MAX_BATCH_COUNT > 0) {
                new UserBatchProtocol(list.subList(fromIndex+MAX_BATCH_COUNT, list.size()), forceUpdate).execute();
            }

        }
    }

    /**
     * if forceUpdate, every id is returned; otherwise only ids of users that are unknown
     * or were not refreshed within the last hour
     */
    private static List<String> filterUserIds(Set<String> userIds, boolean forceUpdate) {
        List<String> resultList = new ArrayList<String>();
        for (String s : userIds) {
            User u = UserDao.getUserByID(s);
            // A user with no cache row or no lastModified is always requested, whether or not the
            // refresh is forced.
            if (u != null && u.lastModified != null) {
                if (forceUpdate) {
                    resultList.add(s);
                } else {
                    // 1*60*60*1000 is 3,600,000 ms. A user refreshed 61 minutes ago is requested
                    // again, while one refreshed 59 minutes ago is skipped.
                    if ((System.currentTimeMillis() - u.lastModified.getTimeInMillis() > 1*60*60*1000)) {
                        resultList.add(s);
                    }
                }
            } else {
                resultList.add(s);
            }
        }
        return resultList;
    }

    /**
     * Returns a new HashSet, so duplicate ids collapse and the caller's set is left unchanged.
     * Null and empty entries are dropped.
     */
    private static Set<String> preprocessUserIds(Set<String> userIds) {
        Set<String> proprcessSet = new HashSet<String>();
        Iterator<String> it = userIds.iterator();
        while (it.hasNext()) {
            String item = it.next();
            if (item != null && item.length() != 0) {
                if (item.length() > VALID_ID_LENGTH) {
                    proprcessSet.addAll(parseStringArray(item));
                } else {
                    proprcessSet.add(item);
                }
            }
        }
        return proprcessSet;
    }

    @Override
	protected String getURL(){
        String url = null;
        switch (getUserType) {
	        case USER_GET_STATISTICS: {
                String userStatistics = String.format(USER_GET_STATISTICS_URL, userId);
                StringBuffer sbuf = new StringBuffer();
                sbuf.append("?");
                if(rNote){
                    sbuf.append("item[note]="+ String.valueOf(1)).append("&");
                }
                if(rFriend){
                    sbuf.append("item[friend]="+ String.valueOf(1)).append("&");
                }
                if(rStudent){
                    sbuf.append("item[student]="+ String.valueOf(1)).append("&");
                }
                if(rTeacher){
                    sbuf.append("item[teacher]="+ String.valueOf(1)).append("&");
                }
                // rClass is left null by the five-flag factory, which asks for no class count.
                if(rClass != null && rClass){
                    sbuf.append("item[class]="+ String.valueOf(1)).append("&");
                }
                // Removes the trailing '&', or the lone '?' when no flag is set. For example, note
                // and student only give "?item[note]=1&item[student]=1&", trimmed to
                // "?item[note]=1&item[student]=1", while no flags give the bare count path.
                sbuf.deleteCharAt(sbuf.length()-1);
                url = HztApp.SYSTEM_HOST + userStatistics + sbuf.toString();
                break;
            }
			case USER_GET_STUDENTS_LIST: {
				url = HztApp.SYSTEM_HOST + String.format(USER_GET_STUDENTS_LIST_URL, userId);
                break;
            }
			case USER_GET_TEACHERS_LIST:{
				url = HztApp.SYSTEM_HOST + String.format(USER_GET_TEACHER_URL, userId);
				break;
			}
			case USER_GET_STAFFS_LIST:{
				url = HztApp.SYSTEM_HOST + String.format(USER_GET_STAFFS_LIST_URL, userId );
				break;
			}
			case USER_GET_INFO: {
                url = HztApp.SYSTEM_HOST + String.format(USER_GET_INFO_URL, userId);
                break;
            }
			case USER_SUGGESTION:{
				url = HztApp.SYSTEM_HOST + USER_SUGGESTION_URL;
                break;
            }
			// The query is URL-encoded as UTF-8 so spaces and symbols survive in the q parameter.
			case USER_SEARCH: {
                String text = q;
                try {
                    text = URLEncoder.encode(text, "utf-8");
                } catch (UnsupportedEncodingException e) {
                } finally {
                    // Built in finally, so if encoding throws, the URL still uses the raw q.
                    url = HztApp.SYSTEM_HOST + String.format(USER_SEARCH_URL, text);
                }
                break;
            }
			case USER_NOTES_COUNTS:{
				String sub_url = String.format(USER_NOTES_COUNTS_URL, userId);
				if(isSecret){
					String param = "?" + "secret=" + String.valueOf(1);
		        	sub_url = sub_url+ param;
				}
				url = HztApp.SYSTEM_HOST + sub_url;
				break;
			}
			// noteType is an int passed to %s, so it appears as its decimal digits, for example
			// ".../note/count/3".
			case USER_GET_NOTE_STATISTICS: {
                url = HztApp.SYSTEM_HOST
                        + String.format(USER_GET_NOTE_STATISTICS_URL, userId, noteType);
                break;
            }
			case GET_CHILD_GROWTH_NOTES:{
				url = HztApp.SYSTEM_HOST + GET_CHILD_GROWTH_NOTES_COUNT_URL;
				break;
			}
			// Same path as USER_NOTES_COUNTS but always with an entry query, for example
			// "s/user/42/notesCount?entry=2".
			case GET_CHILD_NEWS_NOTES_COUNT:{
				String sub_url = String.format(USER_NOTES_COUNTS_URL, userId);
				String param = "?" + "entry=" + String.valueOf(entry);
				sub_url = sub_url + param;
				url = HztApp.SYSTEM_HOST + sub_url;
				break;
			}
			case TYPE_SYNC_CONTACT_USER:{
				url = HztApp.SYSTEM_HOST + SYNC_CONTACT_USER_URL;
				break;
			}
            default:{
                url = HztApp.SYSTEM_HOST + "11111111";
                break;
            }
		}
		return url;
	}
	@Override
	protected void getParams(Map<String, Object> params) {
		if(getUserType == TYPE_SYNC_CONTACT_USER){
			JSONArray array = listToJSONArray(contactsUser);
			params.put("c", array);
		}
	}
	/**
	 * The count from the last notes-count or child-news response; it stays 0 for other types or
	 * when the response has no data object.
	 */
	private int attachCount;
	public int getAttachCount() {
		return attachCount;
	}
	@Override
	protected void handleJson(JSONObject object) {
		if (getUserType == USER_NOTES_COUNTS) {
			JSONObject dataObj = object.optJSONObject("data");
			if (dataObj != null) {
				int noteCounts = dataObj.optInt("count");
				// Stored before the cache lookup, so callers get the count even when the user is
				// not cached locally.
				attachCount = noteCounts;
				User user = UserDao.getUserByIdIfExist(userId);
				if (user != null) {
					user.notesCount = noteCounts;
					UserDao.update(user);
				}
			}
		}else if(getUserType == GET_CHILD_NEWS_NOTES_COUNT){
			JSONObject dataOb = object.optJSONObject("data");
			if(dataOb != null){
				attachCount = dataOb.optInt("count");
			}
		}else if(getUserType == GET_CHILD_GROWTH_NOTES){
            // Expects a data object and a cached child row for the current profile; the count
            // falls back to 0 only when the key is missing.
            JSONObject dataObj = object.optJSONObject("data");
            User child = UserDao.getUserByID(ProfileDao.getCurrent().kidUserId);
            child.notesCount = dataObj.optInt("count",0);
            UserDao.update(child);
        }else if(getUserType == USER_GET_NOTE_STATISTICS){
			JSONObject dataObj = object.optJSONObject("data");
			if (dataObj != null) {
				int count = dataObj.optInt("count");
				User user = UserDao.getUserByIdIfExist(userId);
				if (user != null) {
					user.photosCount = count;
					UserDao.update(user);
				}
			}
		}else if(getUserType == USER_GET_STATISTICS){
            // Only counts whose flag was requested are overwritten; the others keep their cached
            // values.
            JSONObject dataObj = object.optJSONObject("data");
            if (dataObj != null) {
                User user = UserDao.getUserByIdIfExist(userId);
                if (user != null) {
                    if(rTeacher){
                        user.teacherCount = dataObj.optInt("teacher");
                    }
                    if(rStudent){
                        user.studentCount = dataObj.optInt("student");
                    }
                    if(rFriend){
                        user.friendCount = dataObj.optInt("friend");
                    }
                    if(rNote){
                        user.notesCount = dataObj.optInt("note");
                    }
                    UserDao.update(user);
                }
            }
        }else{
            // Role rows for this org are deleted before data is read, so the list is replaced
            // rather than merged, even when data is missing. Role codes are 1 for students, 3 for
            // staff and 2 for teachers, the same as the inserts below.
            if (getUserType == USER_GET_STUDENTS_LIST) {
                UserManagerDao.deleteUserManagerByOrgId(userId,1);
            } else if (getUserType == USER_GET_STAFFS_LIST) {
                UserManagerDao.deleteUserManagerByOrgId(userId,3);
            } else if (getUserType == USER_GET_TEACHERS_LIST) {
                UserManagerDao.deleteUserManagerByOrgId(userId,2);
            }
            JSONArray array = object.optJSONArray("data");
            if (array != null) {
                // searchItems and suggestItems are static lists shared with InviteAdapter, cleared
                // only when a new data array arrived.
                if (getUserType == USER_SEARCH) {
                    InviteAdapter.searchItems.clear();
                } else if(getUserType == USER_SUGGESTION){
                    InviteAdapter.suggestItems.clear();
                } else if(getUserType == TYPE_SYNC_CONTACT_USER){
					// Contact sync returns before parsing, so nothing is cached and mResult stays
					// null.
					return;
				}
                mResult = new ArrayList<User>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject uObject = array.optJSONObject(i);
                    User user = parseUser(uObject);
                    if (user.icon != null && user.icon.length() > 0) {
                        ImageLoader.downloadImageBackground(
                                DownloadedImageManager.getInstance(), user.icon, ImageProtocol.Shrink.THUMBNAIL);
                    }
                    if (user.cover != null && user.cover.length() > 0) {
                        ImageLoader.downloadImageBackground(
                                DownloadedImageManager.getInstance(), user.cover, ImageProtocol.Shrink.MEDIUM);
                    }
                    // Cancellation is checked for each user, so a canceled search leaves
                    // searchItems and the cache holding only the users parsed before it.
                    if (getUserType == USER_SEARCH) {
                        if (isCanceled()) {
                            return;
                        }
                        InviteAdapter.searchItems.add(user);
                    } else if (getUserType == USER_SUGGESTION) {
                        InviteAdapter.suggestItems.add(user);
                    } else if (getUserType == USER_GET_STUDENTS_LIST) {
                        UserManager um = new UserManager();
                        um.orgUserId = userId;
                        um.roleType = 1;
                        um.userId = user.id;
                        UserManagerDao.insert(um);
                    } else if (getUserType == USER_GET_STAFFS_LIST) {
                        UserManager um = new UserManager();
                        um.orgUserId = userId;
                        um.roleType = 3;
                        um.userId = user.id;
                        UserManagerDao.insert(um);
                    } else if (getUserType == USER_GET_TEACHERS_LIST) {
                        UserManager um = new UserManager();
                        um.orgUserId = userId;
                        um.roleType = 2;
                        um.userId = user.id;
                        UserManagerDao.insert(um);
                    }
                    // The user is inserted when not yet cached. Otherwise identity and counts are
                    // copied from the cached row, so counts fetched by the count requests survive
                    // a list refresh.
                    User userold = UserDao.getUserByIdIfExist(user.id);
                    if (userold == null) {
                        UserDao.insert(user);
                    } else {
                        user.identity = userold.identity;
                        user.notesCount = userold.notesCount;
                        user.photosCount = userold.photosCount;
                        user.friendCount = userold.friendCount;
                        user.teacherCount = userold.teacherCount;
                        user.studentCount = userold.studentCount;
                        UserDao.update(user);
                    }
                    mResult.add(user);
                }
            }
        }
	}
	/**
	 * Wraps each e-mail as an object, so [e1, e2] becomes [{"email":e1},{"email":e2}]. The list
	 * must be non-null.
	 */
	private JSONArray listToJSONArray(List<String> list){
		int size = list.size();
		JSONObject obj = new JSONObject();
		JSONArray contactsArray = new JSONArray();
		for(int i = 0; i < size; i++){
			JSONObject object = new JSONObject();
			try {
				object.put("email", list.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			contactsArray.put(object);
		}
		return contactsArray;
	}

    /**
     * Posts ids with their cached versions to the batch endpoint, parses the returned users,
     * fetches the users they reference, then saves the users and throws if any could not be
     * stored.
     */
    private static class UserBatchProtocol extends JSONProtocol {

        private static final String BATCH_USER_URL = "s/batch/user";

        /** Ids already being fetched further up the current thread's batch chain. */
        private static final ThreadLocal<Set<String>> sFetching = new ThreadLocal<Set<String>>();

        private boolean forceUpdate;

        private List<String> ids;

        /**
         * Filled in getParams with each requested id's sent version and cached identity;
         * handleJson removes every id it saves, so the ids left over were not saved.
         */
        private HashMap<String, UserInfo> tempMap = new HashMap<String, UserInfo>();

        /**
         * Ids that could not be stored; a non-empty set ends handleJson with an HztException.
         */
        private Set<String> failedIds = new HashSet<String>();

        /**
         * ids may be a subList view of the caller's list.
         */
        public UserBatchProtocol(List<String> ids, boolean forceUpdate) {
            this.ids = ids;
            this.forceUpdate = forceUpdate;
            this.method = Method.POST;
        }

        @Override
        protected void handleJson(JSONObject object)  throws Exception {
            JSONArray data = object.optJSONArray("data");
            List<User> userList = new ArrayList<User>();
            Set<String> userSet = new HashSet<String>();
            for (int i = 0; i < data.length(); i++) {
                User u = parseUser(data.optJSONObject(i));
                if (u != null) {
                    // A user with type 2 and orgType other than 1 needs its top org cached. The
                    // top org id is queued for fetching, and a missing id marks the user as
                    // failed.
                    if (u.type == 2&&u.orgType != 1) {
                        if (u.topOrgUserId != null && u.topOrgUserId.length() > 0) {
                            userSet.add(u.topOrgUserId);
                        } else {
                            failedIds.add(u.id);
                        }
                    }
                    if (u.isKid()) {
                        if (u.momUserId != null) {
                            userSet.add(u.momUserId);
                        }
                        if (u.dadUserId != null) {
                            userSet.add(u.dadUserId);
                        }
                    }
                    if (u.chargeOf != null && u.chargeOf.size() > 0) {
                        for (String s : u.chargeOf) {
                            userSet.add(s);
                        }
                    }
                    if (u.icon != null && u.icon.length() > 0) {
                        ImageLoader.downloadImageBackground(
                                DownloadedImageManager.getInstance(), u.icon, ImageProtocol.Shrink.THUMBNAIL);
                    }
                    if (u.cover != null && u.cover.length() > 0) {
                        ImageLoader.downloadImageBackground(
                                DownloadedImageManager.getInstance(), u.cover, ImageProtocol.Shrink.MEDIUM);
                    }
                    userList.add(u);
                }
            }
            // Referenced users (top orgs, parents of kids, chargeOf) are fetched before anything
            // is saved. This call recurses without forceUpdate, so ones refreshed within the hour
            // are not requested again, nor are ids already being fetched on this thread.
            Exception nestedError = null;
            // Ids queued here are fetched through fetchUsers before the loop below saves anything,
            // so the top-org check can find them.
            if (userSet.size() > 0) {
                Set<String> fetching = sFetching.get();
                boolean outermost = fetching == null;
                if (outermost) {
                    fetching = new HashSet<String>();
                    sFetching.set(fetching);
                }
                // Ids fetched higher up the chain on this thread are dropped, and this batch's own
                // ids are then added. For example, when A's parent B references A, the nested
                // batch for B does not ask for A again, so the recursion ends.
                userSet.removeAll(fetching);
                fetching.addAll(tempMap.keySet());
                try {
                    UserProtocol.fetchUsers(userSet, false);
                } catch (Exception e) {
                    nestedError = e;
                } finally {
                    if (outermost) {
                        sFetching.remove();
                    }
                }
            }
            // Each returned id must have been requested, because its tempMap entry is read without
            // a null check.
            Iterator<User> iterator = userList.iterator();
            while (iterator.hasNext()) {
                User u = iterator.next();
                UserInfo ui = tempMap.get(u.id);
                // Users whose top org is still not cached are marked failed and skipped; they stay
                // in tempMap.
                if (u.type == 2&&u.orgType != 1) {
                    User topUser = UserDao.getUserByIdIfExist(u.topOrgUserId);
                    if (topUser == null) {
                        failedIds.add(u.id);
                        continue;
                    }
                }
                updateLastModified(u);
                // An identity other than -1 means the user was cached when the request was built,
                // so it is updated with its cached counts kept; otherwise it is inserted.
                if (ui.identity != -1) {
                    User userold = UserDao.getUserByID(u.id);
                    u.identity = ui.identity;
                    u.notesCount = userold.notesCount;
                    u.photosCount = userold.photosCount;
                    u.friendCount = userold.friendCount;
                    u.teacherCount = userold.teacherCount;
                    u.studentCount = userold.studentCount;
                    UserDao.update(u);
                } else {
                    UserDao.insert(u);
                }
                tempMap.remove(u.id);
            }
            // Ids not returned by the server fail only if they were sent with version 0 (uncached
            // or forced); ids sent with a cached version are left as they are.
            if (tempMap.size() > 0) {
                Iterator<String> keys = tempMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    UserInfo uInfo = tempMap.get(key);
                    if (uInfo.version == 0) {
                        failedIds.add(key);
                    }
                }
            }
            // The message lists ids as " a,  b, ". Failures are thrown in preference to a nested
            // error.
            if (failedIds.size() > 0) {
                Iterator<String> iter = failedIds.iterator();
                String tempString = "";
                while (iter.hasNext()) {
                    String id = iter.next();
                    tempString += " " + id + ", ";
                }
                throw new HztException(20000, "Batch User Failed: " + tempString);
            }
            if (nestedError != null) {
                throw nestedError;
            }
        }

        /**
         * Stamps the current time; filterUserIds compares this against its one-hour window. Only
         * saved users get it.
         */
        private void updateLastModified(User u) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            u.lastModified = cal;
        }

        @Override
        protected String getURL() {
            return String.format("%s%s", HztApp.SYSTEM_HOST, BATCH_USER_URL);
        }

        /**
         * Each id is sent as "id.version". For example, a cached user abc at version 7 gives
         * "abc.7" without force, while a forced or uncached one gives "abc.0".
         */
        @Override
        protected void getParams(Map<String, Object> params) {
            List<String> pathList = new ArrayList<String>();
            String path;
            for (String id : ids) {
                User u = UserDao.getUserByIdIfExist(id);
                UserInfo uInfo= new UserInfo();
                int originV = 0;
                if (u != null) {
                    // version 0 requests a complete refresh of the user
                    if (!forceUpdate) {
                        // Forcing keeps version 0 but still records the cached identity, so the
                        // user is updated rather than inserted.
                        originV = u.version;
                    }
                    uInfo.version = originV;
                    uInfo.identity = u.identity;
                }
                path = String.format("%s.%d", id, originV);
                pathList.add(path);
                tempMap.put(id, uInfo);
            }
            params.put("id", pathList);
        }
        /**
         * The defaults, version 0 and identity -1, describe an id with no cached user.
         */
        private class UserInfo {
            int version = 0;
            long identity = -1;
        }
    }
}
