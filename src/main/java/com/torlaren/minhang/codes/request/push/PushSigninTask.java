/*
 * Runs on a background thread to sign the push channel in for an app user, retrying every minute
 * until the server accepts. run calls signInWithRetry, which loops over trySignIn, and
 * handleSignInError classifies server and API errors. On success the sign-in state is saved to
 * preferences. On every exit the shared signInTask handle is released under PushHelper.LOCK, so a
 * later startSignInTask can start a new thread.
 */
package com.torlaren.minhang.codes.request.push;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.exception.InternalException;
import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.Tool.image.InterruptibleThread;
import com.torlaren.minhang.Tool.util.CrashReporter;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.modules.logger.LogUtils;

class PushSigninTask extends InterruptibleThread {
    /**
     * newUserId is the app user and bd_userId the push SDK's user id.
     */
    private String channelId, bd_userId, newUserId;
    private String tags;
    
    public PushSigninTask(String channelId, String bd_userId, String kmxUserId, String tagStr) {
        this.channelId = channelId;
        this.bd_userId = bd_userId;
        this.newUserId = kmxUserId;
        this.tags = tagStr;
    }

    @Override
    public void run() {
        // State is saved before signInTask is cleared, so a task started right afterwards reads
        // the new user from preferences. An interrupted run clears it too, so later sign-ins
        // are not dropped.
        if (signInWithRetry()) {
            PushHelper.saveSignInState(channelId, bd_userId, newUserId, tags);
        }
        synchronized(PushHelper.LOCK) {
            PushHelper.signInTask = null;
        }
    }

    private boolean trySignIn() {
        boolean success = false;
        
        // Ensure current user is sign-in state
        Account account = AccountDao.getCurrentAccount();
        // With no current account the attempt counts as failed, and the loop sleeps and tries
        // again.
        if (account != null) {
        	// Sends bd_userId as the userId field; the app user id is not part of the sign-in
        	// body.
        	PushSigninProtocol request = PushSigninProtocol.signIn(channelId, bd_userId, tags);
            try {
                request.execute();
                success = true;
            } catch(InternalException e) {
                // Thread stopped
                LogUtils.i("PushSigninProtocol cancelled" + e);
            } catch (ServerException e) {
                LogUtils.e("Encountered HztNetworkException: " + e);
                // trySignIn always passes true for renewTokenFinished, and with that argument
                // handleSignInError returns false for every code, so these errors lead to another
                // attempt.
                success = handleSignInError(e, true);
            } catch (ApiException e) {
                LogUtils.e("Execute PushSigninProtocol error" + e);
                success = handleSignInError(e, true);
            } catch (Exception e) {
                // Any other exception also counts as a failure and leads to another attempt after
                // the sleep.
                e.printStackTrace();
                LogUtils.e("Execute PushSigninProtocol error" + e);
            }
            
        } 
              
        return success;
    }

    /**
     * Loops until one attempt succeeds. An interrupt during the 60000 ms sleep ends the loop with
     * false, so run skips saving state.
     */
    private boolean signInWithRetry() {
        boolean succ = false;
        int retry = 0;
        while (!succ) {
            if (trySignIn()) {
                succ = true;
            } else {
                LogUtils.i("ensureTokenSignedIn + " + retry);
                // retry is used only in the log line.
                retry++;
                LogUtils.e("Sign in failed, no one tells to quit, sleep then retry");
                try {
                    Thread.sleep(60000L);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return succ;
    }

    private boolean handleSignInError(ApiException error, boolean renewTokenFinished) {
        // The result becomes trySignIn's success value. It is true only when renewTokenFinished is
        // false and either the code is 0, 10004 or 70000, or a nested signInWithRetry for 401 or
        // 403 succeeds.
        boolean retry = false;
        switch(error.getSubCode()) {
        case 0:
        case 10004:
        case 70000:
            // Try to sign in again
            if (!renewTokenFinished) retry = true;
            break;

        case 401: // Unauthorized
            if (!renewTokenFinished) {
                LogUtils.e("Push 401 Unauthorized, not signing in, retry to sign in");
                retry = signInWithRetry();
            } else {
                LogUtils.e("Push 401 Unauthorized, signing in, will not retry, stop the thread and return");
            }
            break;

        case 403: // Forbidden
            if (!renewTokenFinished) {
                LogUtils.e("403 Forbidden, retry to sign in");
                retry = signInWithRetry();
            } else {
                LogUtils.e("Push 403 Forbidden, signing in, will not retry, stop the thread and return");
            }
            break;

        case 404: // Not found, not retry to sign in
            LogUtils.e("Push 404 Not Found, will not retry, stop the thread and return");
            break;


            // Following error cases, will cause no retry
        case 500:
        case 502:
        case 503:
        case 10002:
        case 10006:
        case 10007:
        case 10009:
            break;

        default:
            // Codes not listed above are reported to the crash reporter, and the method returns
            // false.
            CrashReporter.reportException("[UM_ERROR]: ", "KPush", error);
            break;
        }
        return retry;
    }
}
