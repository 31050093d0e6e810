/*
 * Tracks which app user the push channel is bound to and keeps the server and the push SDK in
 * step. The channel id, push user id, bound app user id and last tag string live in the
 * "baidu_push_pref" preferences. setCurrentUser compares the stored user with the new one. It
 * signs the old user out through PushSigninProtocol, then signs the new one in on a PushSigninTask
 * thread; if no channel is stored yet, it starts the SDK instead. At most one sign-in thread
 * exists at a time, guarded by LOCK. Tag clearing and applyProfileTags share the clearingTags
 * flag, so the first applyProfileTags call after a clear only resets the flag.
 */
package com.torlaren.minhang.codes.request.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class PushHelper {

    /**
     * Guards signInTask; PushSigninTask clears the handle under this same lock when it ends.
     */
    static final Object LOCK = new Object();
    static PushSigninTask signInTask; // Handle to the push signin thread

    private static boolean pushEnabled;
    private static boolean pushStarted;

    /**
     * Set by clearTags when it deletes stored tags; the next applyProfileTags call then only
     * resets it instead of applying tags.
     */
    private static boolean clearingTags = false;

    private static final SharedPreferences prefs = HztApp.appContext.getSharedPreferences("baidu_push_pref", Context.MODE_PRIVATE);

    private static String apiKey = null;
    
    /**
     * Reads the API key once from manifest meta-data and caches it. If the package lookup fails,
     * the key stays null and the lookup is retried on the next call.
     */
    private static String getApiKey() {
    	if (apiKey == null) {
    		try {
				ApplicationInfo app = HztApp.appContext.getApplicationContext().getPackageManager().getApplicationInfo(AppInfo.getPackageName(), PackageManager.GET_META_DATA);
			     
				apiKey = app.metaData.getString("BAIDU_PUSH_APIKEY");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    	}
    	
    	return apiKey;
    }


    public static void setPushEnabled(boolean newStatus) {
        LogUtils.i("Set push status - " + newStatus);
        pushEnabled = newStatus;
        // Resetting this lets the next startPush call PushManager.startWork again, even if push
        // was already started.
        pushStarted = false;
    }

    public static boolean isPushEnabled() {
        return pushEnabled;
    }

    public static void initPush() {
        LogUtils.i("Push init called.");
        
        PushSettings.enableDebugMode(HztApp.appContext, AppInfo.isDebug());
    }

    public synchronized static void startPush() {
        LogUtils.i("Push start called.");
        
        // The synchronized method makes this check-and-set atomic, so concurrent callers start
        // work only once.
        if (!pushStarted) {
        	LogUtils.i("Push starting...");
            pushStarted = true;
            PushManager.startWork(HztApp.appContext, 0, getApiKey());
        }
    }

    public static void setCurrentUser(String newUserId) {
    	String channelId = "", bd_userId = "";
        String oldUserId = "";
 
        if (prefs != null) {
            oldUserId = prefs.getString("com.torlaren.minhang.baiduPush.kmx_user_id", "");
            channelId = prefs.getString("com.torlaren.minhang.baiduPush.channelId", "");
            bd_userId = prefs.getString("com.torlaren.minhang.baiduPush.bd_userId", "");
        }

        LogUtils.i("old user is " + oldUserId + ", setCurrentUser - " + newUserId);
        // Without both a stored channel id and a push user id there is nothing to bind, so the SDK
        // is started instead.
        if (channelId.length() > 0 && bd_userId.length() > 0) {
        	if (!oldUserId.equals(newUserId)) {
                if (oldUserId.length() > 0) {
                    // Sign-in for the new user waits for the server to accept the sign-out;
                    // SignOutCallback starts it only on status 0.
                    TaskUtils.start(PushSigninProtocol.signOut(channelId, bd_userId, oldUserId), 
                            new SignOutCallback(channelId, bd_userId, newUserId));
                } else {
                    LogUtils.i("setCurrentUser old is empty, no need to sign out");
                    startSignIn(channelId, bd_userId, newUserId);
                }
            } else {
                LogUtils.i("setCurrentUser User not changed.");
            }
        } else {
            startPush();
        }
    }

    /**
     * Reuses the stored channel, push user and app user and replaces only the tags, e.g. a list of
     * a and b is sent as ["a","b"].
     */
    public static void signInWithTags(List tags) {
        String channelId = "", bd_userId = "";
        String oldUserId = "";
        
        if (prefs != null) {
            oldUserId = prefs.getString("com.torlaren.minhang.baiduPush.kmx_user_id", "");
            channelId = prefs.getString("com.torlaren.minhang.baiduPush.channelId", "");
            bd_userId = prefs.getString("com.torlaren.minhang.baiduPush.bd_userId", "");
        }
        
        startSignInTask(channelId, bd_userId, oldUserId, new JSONArray(tags).toString());
    }
    
    public static void applyProfileTags(List tags) {
        if (!clearingTags) {
        	Profile profile = ProfileDao.getProfile();
            if (profile != null) {
            	List<String> profileTags = profile.pushTags;
            	// Stored profile tags go to the SDK. With no tags, it signs in with an empty list,
            	// which is sent and saved as "[]".
            	if (profileTags != null && profileTags.size() > 0) {
            		PushManager.setTags(HztApp.appContext, profileTags);
            	} else {
            		signInWithTags(new ArrayList());
            	}
            }
        } else {
            // Swallows the single call that follows clearTags; later calls act normally.
            clearingTags = false;
        }
    }
   
    static void startSignIn(String channelId, String bd_userId, String newUserId) {
        // A non-empty id signs in only if it matches the current account. An empty or null id
        // deletes the stored tags and saves the state with "[]" as the tag string.
        if (newUserId != null && newUserId.length() > 0) {
            // See a new user, let's get started
            LogUtils.i("start to set user " + newUserId + " " + channelId + " " + bd_userId);
            
            Account account = AccountDao.getCurrentAccount();
            
            if (account != null && account.userid.equals(newUserId)) {
            	startSignInTask(channelId, bd_userId, newUserId, null);
            }
        } else {
            clearTags();
            
            saveSignInState(channelId, bd_userId, newUserId, "[]");
        }
    }
    
    /**
     * Takes both the class lock and LOCK. A call made while a task is running is dropped, not
     * queued.
     */
    public synchronized static void startSignInTask(String channelId, String bd_userId, String newUserId, String tagStr) {
        synchronized (LOCK) {
            if (signInTask == null) {
                signInTask = new PushSigninTask(channelId, bd_userId, newUserId, tagStr);
                signInTask.start();
            }
        }
    }
    
    static void saveSignInState(String channelId, String bd_userId, String newUserId, String tagStr) {
        LogUtils.e("signIn finished " + newUserId + " " + channelId + " " + bd_userId + "\ntags: " + tagStr);

        // commit writes synchronously, so the values are stored before the sign-in thread clears
        // signInTask.
        prefs.edit()
        .putString("com.torlaren.minhang.baiduPush.channelId", channelId)
        .putString("com.torlaren.minhang.baiduPush.bd_userId", bd_userId)
        .putString("com.torlaren.minhang.baiduPush.kmx_user_id", newUserId)
        .putString("com.torlaren.minhang.baiduPush.bd_tag_string", tagStr)
        .commit();
    }

    /**
     * Deletes stored tags that are not in the given list; with a null or empty list, every stored
     * tag is deleted.
     */
    public static void removeTags(List tags) {
        if (tags == null) 
            tags = new ArrayList();
        
        List oldTags = BaseRequest.parseStringJson(prefs.getString("com.torlaren.minhang.baiduPush.bd_tag_string", "[]"));
        if (oldTags.size() > 0 || tags.size() > 0) {
            if (tags.size() > 0) {
                // delta
                List delTags = new ArrayList(oldTags);
                
                // Example: with [a,b,c] stored and [b] passed in, [a,c] are deleted.
                delTags.removeAll(tags);
                
                if (delTags.size() > 0) {
                    PushManager.delTags(HztApp.appContext, delTags);
                } else { // empty delta
                    // When nothing is left to delete, the profile's tags are applied instead.
                    applyProfileTags(delTags);
                }
            } else { // all
                PushManager.delTags(HztApp.appContext, oldTags);
            }
        }
    }

    private static void clearTags() {
        String tagStr = prefs.getString("com.torlaren.minhang.baiduPush.bd_tag_string", "[]");
        
        List oldTags = BaseRequest.parseStringJson(tagStr);
        
        LogUtils.i("Clearing tags: " + tagStr);
        
        // With no stored tags the flag stays unset, so applyProfileTags keeps working normally.
        if (oldTags != null && oldTags.size() > 0) {
            clearingTags = true;
            
            PushManager.delTags(HztApp.appContext, oldTags);            
        }
    }
}
