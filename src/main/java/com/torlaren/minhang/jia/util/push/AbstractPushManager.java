/*
 * Registers the device with the push service and keeps the app server told which signed-in user
 * and tag set belong to the push channel. The channel id, push user id, app user id and tag JSON
 * from the last successful sign-in are stored in a private preferences file. setCurrentUser
 * compares against these stored values, signs the old user out through PushSigninProtocol, then
 * hands off to a single background thread that posts the sign-in and retries every two minutes
 * until it succeeds. Tag changes go to the push SDK; onTagsDeleted and onTagsSet continue the flow
 * afterwards. Static flags shared by all methods coordinate starting, tag clearing and the one
 * sign-in thread.
 */
package com.torlaren.minhang.jia.util.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.exception.HztNetworkException;
import com.torlaren.minhang.jia.exception.HztProtocolAbortedException;
import com.torlaren.minhang.jia.protocol.JSONProtocol;
import com.torlaren.minhang.jia.system.XThread;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.SystemUtil;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

abstract public class AbstractPushManager {
	private static final String PREF_KEY_KMX_USER_ID     = "com.torlaren.minhang.baiduPush.kmx_user_id";
	private static final String PREF_KEY_CHANNEL_ID   = "com.torlaren.minhang.baiduPush.channelId";
	private static final String PREF_KEY_BD_USER_ID      = "com.torlaren.minhang.baiduPush.bd_userId";

	private static final String PREF_KEY_BD_TAG_STRING      = "com.torlaren.minhang.baiduPush.bd_tag_string";
  /**
   * 1000 * 60 * 2 = 120000 ms, the pause between failed sign-in attempts.
   */
  private static final long NETWORK_ERROR_DELAY = 1000 * 60 * 2;

	/**
	 * Guards signInThread so that at most one sign-in thread exists at a time; the field is
	 * cleared only after a successful sign-in.
	 */
	private static final Object LOCK = new Object();

	/**
	 * isStarting stops repeated startWork calls until setStarted resets it.
	 */
	private static boolean isStarting;
	private static boolean isStarted;
	private static EnsureSignInThread signInThread;

	/**
	 * Set by clearTags so that the next onTagsDeleted only resets the flag instead of re-applying
	 * the profile's tags.
	 */
	private static boolean isClearingTag = false;
	private static final SharedPreferences mPref = HztApp.context.getSharedPreferences("baidu_push_pref", Context.MODE_PRIVATE);
  private static String mCurAPIKey = null;

  /**
   * Reads the key from the manifest metadata once and caches it. If the lookup fails, the key
   * stays null and the lookup is tried again on the next call.
   */
  private static String getApiKey() {
    if (mCurAPIKey == null) {
      try {
        mCurAPIKey = HztApp.context.getApplicationContext().getPackageManager().getApplicationInfo(
            SystemUtil.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("BAIDU_PUSH_APIKEY");
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    return mCurAPIKey;
  }

  /**
   * Clearing isStarting lets a later start() call startWork again.
   */
  public static void setStarted(boolean started) {
    LogUtils.i("Set push status - " + started);
    isStarted = started;
    isStarting = false;
  }

  public static boolean isStarted() {
    return isStarted;
  }

  public static void init() {
    LogUtils.i("Push init called.");
    PushSettings.enableDebugMode(HztApp.context, SystemUtil.isBeta());
  }

	public static synchronized void start() {
		LogUtils.i("Push start called.");
		if (!isStarting) {
			LogUtils.i("Push starting...");
			isStarting = true;
			PushManager.startWork(HztApp.context, 0, getApiKey());
		}
	}

	/**
	 * Setting the user to "" first signs out the stored user and clears tags while the channel ids
	 * are still known, and only then stops the service.
	 */
	public static void stop() {
		LogUtils.i("Push stop called.");
		setCurrentUser("");
		PushManager.stopWork(HztApp.context);
	}

	/**
	 * Until a channel id and push user id are stored, this only starts the service and does not
	 * record newUserId. Once they are stored, a changed user is signed out on the server before
	 * the new one is applied; the same user does nothing.
	 */
	public static void setCurrentUser(final String newUserId) {
		String bdChannelId = "";
		String bdUserId = "";
		String oldUserId = "";

		if (mPref != null) {
			oldUserId 		= mPref.getString(PREF_KEY_KMX_USER_ID,     "");
			bdChannelId     = mPref.getString(PREF_KEY_CHANNEL_ID,      "");
      bdUserId        = mPref.getString(PREF_KEY_BD_USER_ID,      "");
		}
		LogUtils.i("old user is " + oldUserId + ", setCurrentUser - " + newUserId);
		if (bdChannelId.length() <= 0 || bdUserId.length() <= 0) {
			start();
		} else {
			final String fChannelId = bdChannelId;
			final String fBdUserId = bdUserId;
			if (!oldUserId.equals(newUserId)) {
				if (oldUserId.length() > 0) {
					// The switch happens only when sign-out returns status 0. On any other status
					// nothing is stored, so the next call still compares against the old user.
					TaskUtil.executeProtocol(PushSigninProtocol.getBDSignOut(bdChannelId, bdUserId, oldUserId), new TaskUtil.ProtocolCompletion() {
						@Override
						public void onComplete(int statusCode, HztException exception) {
							LogUtils.i("setCurrentUser sign out onComplete " + statusCode);
							if (statusCode == 0) {
								setCurrentUser(fChannelId, fBdUserId, newUserId);
							}
						}
					});
				} else {
					LogUtils.i("setCurrentUser old is empty, no need to sign out");
					setCurrentUser(fChannelId, fBdUserId, newUserId);
				}
			} else {
				LogUtils.i("setCurrentUser User not changed.");
			}
		}
	}

	/**
	 * The tags are sent as a JSON array string, e.g. ["a","b"] becomes "[\"a\",\"b\"]", with the
	 * stored channel and user ids.
	 */
	public static void onTagsSet(List<String> tags) {
		String bdChannelId = "";
		String bdUserId = "";
		String userId = "";

		if (mPref != null) {
			userId 		= mPref.getString(PREF_KEY_KMX_USER_ID,       "");
			bdChannelId = mPref.getString(PREF_KEY_CHANNEL_ID,        "");
			bdUserId    = mPref.getString(PREF_KEY_BD_USER_ID,        "");
		}
		JSONArray array = new JSONArray(tags);
		ensureSignIn(bdChannelId, bdUserId, userId, array.toString());
	}

	/**
	 * After a deletion started by clearTags, this only resets the flag. Otherwise it re-applies
	 * the profile's tags, or signs in with "[]" when the profile has none.
	 */
	public static void onTagsDeleted(List<String> tags) {
		if (!isClearingTag) {
			Profile profile = ProfileDao.getCurrent();
			if (profile != null) {
				List<String> desiredTags = profile.pushTags;
				if (desiredTags != null && desiredTags.size() > 0) {
					PushManager.setTags(HztApp.context, desiredTags);
				} else {
					onTagsSet(new ArrayList<String>());
				}
			}
		} else {
			isClearingTag = false;
		}
	}

	/**
	 * An empty user clears the tags and stores "[]" locally without a server call. A non-empty
	 * user proceeds only if it matches the current account; the null tag string means no tag
	 * parameter is sent.
	 */
	private static void setCurrentUser(String bdChannelId, String bdUserId, String userId) {
		if (userId == null || userId.length() <= 0) {
			clearTags();
			onSignIn(bdChannelId, bdUserId, userId, "[]");
		} else {
			LogUtils.i("start to set user " + userId + " " + bdChannelId + " " + bdUserId);
			Account acct = AccountDao.getCurrent();
			if (acct != null && acct.userid.equals(userId)) {
				ensureSignIn(bdChannelId, bdUserId, userId, null);
			}
		}
	}

	/**
	 * While a sign-in thread is running, further calls are dropped, including their arguments.
	 */
	public static synchronized void ensureSignIn(String channelId, String baiduUserId, String userId, String tagString) {
	  Log.e("pushdbg", "ensureSignIn...");
		synchronized (LOCK) {
			if (signInThread == null) {
				signInThread = new EnsureSignInThread(channelId, baiduUserId, userId, tagString);
				signInThread.start();
			}
		}
	}

	/**
	 * commit() writes synchronously, so the next read of these keys sees the new values.
	 */
	private static void onSignIn(String bdChannelId, String bdUserId, String userId, String tagString) {
		LogUtils.e("signIn finished " + userId + " " + bdChannelId + " " + bdUserId + "\ntags: "  + tagString);
		mPref.edit()
		.putString(PREF_KEY_CHANNEL_ID,       bdChannelId)
		.putString(PREF_KEY_BD_USER_ID,       bdUserId)
		.putString(PREF_KEY_KMX_USER_ID,      userId)
		.putString(PREF_KEY_BD_TAG_STRING,    tagString)
		.commit();
	}

	/**
	 * Deletes only the stored tags missing from the new list. For example, stored ["a","b"] and
	 * new ["b","c"] delete ["a"]. Stored ["b"] and new ["b","c"] leave nothing to delete, so
	 * onTagsDeleted runs directly. An empty new list deletes all stored tags, and two empty lists
	 * do nothing.
	 */
	public static void setTags(List<String> tags) {
		if (tags == null) {
			tags = new ArrayList<String>();
		}
		String tagString = mPref.getString(PREF_KEY_BD_TAG_STRING, "[]");
		List<String> curTags = JSONProtocol.parseStringArray(tagString);
		if (curTags.size() > 0 || tags.size() > 0) {
			if (tags.size() > 0) {
				List<String> removingTags = new ArrayList<String>(curTags);
				removingTags.removeAll(tags);
				if (removingTags.size() > 0) {
					PushManager.delTags(HztApp.context, removingTags);
				} else {
					onTagsDeleted(removingTags);
				}
			} else {
				PushManager.delTags(HztApp.context, curTags);
			}
		}
	}

	private static void clearTags() {
		String tagToClear = mPref.getString(PREF_KEY_BD_TAG_STRING, "[]");
		List<String> tags = JSONProtocol.parseStringArray(tagToClear);
		LogUtils.i("Clearing tags: " + tagToClear);
		if (tags != null && tags.size() > 0) {
			isClearingTag = true;
			PushManager.delTags(HztApp.context, tags);
		}
	}


	private static class EnsureSignInThread extends XThread {
		private String mChannelId;
		private String mBdUserId;
		private String mUserId;
		private String mTagString;

		/**
		 * The second argument is the push user id and the third is the app user id. The third is
		 * stored after sign-in but is not sent in the request.
		 */
		public EnsureSignInThread(String channelId, String userId, String kmxUserId, String tagString) {
			this.mChannelId = channelId;
			this.mBdUserId = userId;
			this.mUserId = kmxUserId;
			this.mTagString = tagString;
		}

		@Override
		public void run() {
			// Only a successful sign-in stores the values and frees the slot for a new thread.
			if (ensureTokenSignedIn()) {
				onSignIn(mChannelId, mBdUserId, mUserId, mTagString);
				synchronized (LOCK) {
					signInThread = null;
				}
			}
		}

		/**
		 * Returns false when there is no current account, on interruption, abort or unexpected
		 * errors, and for every Hzt error; each false makes the caller sleep and retry.
		 */
		private boolean signinTokenSync() {
			boolean success = false;

			Account acct = AccountDao.getCurrent();
			Log.e("pushdbg", "startpush");
			if (acct != null) {
	      Log.e("pushdbg", "startpush look in");
	      PushSigninProtocol protocol;
				protocol = PushSigninProtocol.getBDPush(mChannelId, mBdUserId, mTagString);
				try {
					protocol.execute();
					success = true;

				} catch (InterruptedException e) {
					LogUtils.i("PushSigninProtocol cancelled" + e);

				} catch (HztProtocolAbortedException e) {
					LogUtils.i("PushSigninProtocol cancelled" + e);

				} catch (HztNetworkException e) {
					LogUtils.e("Encountered HztNetworkException: " + e);
					// With isLogonCall true, handleException returns false for every code, and
					// codes that are not listed are also sent to analytics.
					return handleException(e, true);

				} catch (HztException e) {
					LogUtils.e("Execute PushSigninProtocol error" + e);
					return handleException(e, true);

				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("Execute PushSigninProtocol error" + e);
				}
			} else {
        Log.e("pushdbg", "startpush look out");
			}
			return success;
		}


		/**
		 * Loops until sign-in succeeds. An interrupt during the sleep ends the loop with false.
		 * failCount is only logged.
		 */
		private boolean ensureTokenSignedIn() {
			int failCount = 0;
		while (!signinTokenSync()) {
	    LogUtils.i("ensureTokenSignedIn + " + failCount);
			failCount++;
			LogUtils.e("Sign in failed, no one tells to quit, sleep then retry");
			try {
				sleep(NETWORK_ERROR_DELAY);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
		}

		/**
		 * Retry is true only when isLogonCall is false: codes 0, 10004 and 70000 retry directly,
		 * while 401 and 403 first run a full sign-in loop. 404 and the listed server codes never
		 * retry.
		 */
		private boolean handleException(HztException e, boolean isLogonCall) {
      boolean shouldRetry  = false;
      int statusCode = e.getCode();

      switch (statusCode) {
      case 404:
        LogUtils.e("Push 404 Not Found, will not retry, stop the thread and return");
        break;

      case 0:
      case 10004:
      case 70000:
        if (!isLogonCall) {
          shouldRetry = true;
        }
        break;

      case 401:
        if (!isLogonCall) {
          LogUtils.e("Push 401 Unauthorized, not signing in, retry to sign in");
          shouldRetry = ensureTokenSignedIn();
        } else {
          LogUtils.e("Push 401 Unauthorized, signing in, will not retry, stop the thread and return");
        }
        break;

      case 403:
        if (!isLogonCall) {
          LogUtils.e("403 Forbidden, retry to sign in");
          shouldRetry = ensureTokenSignedIn();
        } else {
          LogUtils.e("Push 403 Forbidden, signing in, will not retry, stop the thread and return");
        }
        break;

      case 500:
      case 503:
      case 502:
      case 10002:
      case 10006:
      case 10007:
      case 10009:
        break;

      default:
        // For unexpected error, do not retry. Report instead.
        UmengAnalyticsUtil.errorReport("[UM_ERROR]: ", "KPush", e);
      }
      return shouldRetry;
    }
  }
}
