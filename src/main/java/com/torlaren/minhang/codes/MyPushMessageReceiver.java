package com.torlaren.minhang.codes;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Baidu push callbacks. Only callbacks with errorCode 0 change push state or start
 * sign-in.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    /**
     * Binding
     * 
     * @param context
     *            BroadcastReceiver's context
     * @param errorCode
     *            If binding is successful，errorCode equals 0
     * @param appid
     *            Application Id
     * @param userId
     *            Allocated userId
     * @param channelId
     *            Allocated channelId
     * @param requestId
     *            Request ID
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        LogUtils.d("BaiduPushReceiver", "onBind " + "errorCode=" + errorCode + " appid=" + appid +
                " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId);
        if (errorCode == 0) {
            boolean hadPush = PushHelper.isPushEnabled();
            // The flag is set before sign-in, so a repeated successful bind does not sign in
            // again. Ids come from the bind result together with the current account id.
            if (!hadPush) {
                PushHelper.setPushEnabled(true);
                PushHelper.startSignInTask(channelId, userId, AccountDao.getCurrentUserId(), null);
            }
        }
    }

    /**
     * Unbind
     * 
     * @param context
     *            BroadcastReceiver's context
     * @param errorCode
     *            If unbinding is successful，errorCode equals 0
     * @param requestId
     *            Request ID
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        if (errorCode == 0) {
            // Push is marked disabled only on a successful unbind; failures just log.
            PushHelper.setPushEnabled(false);
        }
        LogUtils.d("BaiduPushReceiver", responseString);
    }
    
    /**
     * Receive functional information
     * 
     * @param context
     *            Context
     * @param message
     *            The message
     * @param customContentString
     *            custom content string
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        LogUtils.d("BaiduPushReceiver", " message=" + message + " customContentString=" + customContentString);
        // Null or empty messages are ignored. Malformed JSON is logged and dropped, so nothing is
        // broadcast.
        if (message != null && message.length() > 0) {
            try {
                JSONObject json = new JSONObject(message);
                NotificationHelper.broadcastPush(PushNotification.fromJSON(json));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set tags
     * 
     * @param context
     *            Context
     * @param errorCode
     *            if 0 call success
     * @param successTags
     *            the successful tags collection
     * @param failTags
     *            the fail tags collection
     * @param requestId
     *            request id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId) {

        LogUtils.d("BaiduPushReceiver", "onSetTags " + "errorCode=" + errorCode + " successTags=" + successTags
                + " failTags=" + failTags + " requestId=" + requestId);
        if (errorCode == 0) {
            // Only tags the server confirmed are passed on; failed tags are logged only.
            PushHelper.signInWithTags(successTags);
        }
    }
    
    /**
     * delete tag
     * 
     * @param context
     *            Context
     * @param errorCode
     *            if 0 call success
     * @param successTags
     *            the successful tag collection
     * @param failTags
     *            the fail tag collection
     * @param requestId
     *            request id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId) {

        LogUtils.d("BaiduPushReceiver", "onDelTags errorCode=" + errorCode + " successTags=" + successTags +
                " failTags=" + failTags + " requestId=" + requestId);
        if (errorCode == 0) {
            // Only the tags that were actually deleted are passed to applyProfileTags.
            PushHelper.applyProfileTags(successTags);
        }
    }

    /**
     * initiative to list tags
     * 
     * @param context
     *            Context
     * @param errorCode
     *            if 0 call success
     * @param tags
     *            TagS collection
     * @param requestId
     *            request id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        LogUtils.d("BaiduPushReceiver", "onListTags" + " errorCode=" + errorCode + " tags=" + tags);
    }

    /**
     * The push message，when the notification is clicked，execute onNotificationClicked
     * 
     * @param context
     *            Context
     * @param title
     *            title
     * @param description
     *            description
     * @param customContentString
     *            custom content string
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        LogUtils.d("BaiduPushReceiver", "title=" + title + " description=" + description + " customContent="
                + customContentString);
        if (customContentString != null && customContentString.length() > 0) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
    }
}
