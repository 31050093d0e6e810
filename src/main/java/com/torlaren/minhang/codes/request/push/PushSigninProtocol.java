/*
 * Builds the push sign-in (POST) and sign-out (DELETE) requests through two factory methods. type
 * picks the URL and HTTP method, and platform picks the body fields. Both factories set platform
 * to baidu, and for that platform onContent does not pass the response body on to parsing.
 */
package com.torlaren.minhang.codes.request.push;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.codes.request.HttpMethod;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSigninProtocol extends BaseRequest {
    private String channelId;
    private String userId;
    private String signOutUserId;
    private String tag;
    
    private int type = 0; // 1 for sign in, 2 for sign out
    private String platform = null;
    private String pushToken = null;
    private String host;
    private int port;

    @Override
    protected boolean needsAuth() {
        return false;
    }

    @Override
    protected String getUrl() {
        // Sign-in uses one URL for every platform, while sign-out has one only for baidu; any
        // other type or platform yields null.
        if (type == 1) return ApiEndpoints.pushSignIn;
        if (type == 2 && platform.equals("baidu")) return ApiEndpoints.pushSignOut;
        return null;
    }
    
    public static PushSigninProtocol signIn(String channelId, String userId, String tag) {
        LogUtils.d("DEBUGTAG", "Baidu Push Sign in: " + channelId + " " +userId);
        
        // tag is a JSON array string or null; signOutUserId stays null, so no "u" field is sent.
        return new PushSigninProtocol(1, "baidu", channelId, userId, null, tag);
    }

    public static PushSigninProtocol signOut(String channelId, String userId, String new_userId) {
        LogUtils.d("DEBUGTAG", "Baidu Push Sign out: " + new_userId + " " + channelId + " " + userId);
        
        // The third argument is the app user being signed out (setCurrentUser passes the old one)
        // and is sent as "u".
        return new PushSigninProtocol(2, "baidu", channelId, userId, new_userId, null);
    }

    private PushSigninProtocol(int type, String platform, String channelId, String userId, String new_userId, String tag) {
        super();

        this.type = type;
        this.platform = platform;
        this.channelId = channelId;
        this.userId = userId;
        this.signOutUserId = new_userId;
        this.tag = tag;
        if (this.type == 1)
            method = HttpMethod.POST;
        else {
            method = HttpMethod.DELETE;
            // Sign-out requests are marked not cacheable; sign-in leaves cacheable at the base
            // default.
            cacheable = false;
        }
    }

    @Override
    protected void fillBodyParams(Map params) {
        params.put("type", platform);

        if (platform.equals("jpush")) {
            params.put("ptoken", pushToken);
        } else if (platform.equals("baidu")) {
            params.put("channelId", channelId);
            params.put("userId", userId);
            // A null or empty tag string sends no tag field.
            if (tag != null && tag.length() > 0) {
                params.put("tag", tag);
            }
            
            if (signOutUserId != null) {
                params.put("u", signOutUserId);
            }
        }
    }

    @Override
    protected void parseResponse(JSONObject root) throws JSONException {
        if (platform.equals("kpush")) {
            JSONObject data = root.getJSONObject("data");
            
            host = data.getString("host");
            port = data.getInt("port");
        }
    }

    @Override
    protected void onContent(InputStream is) {
        // For every other platform the response content is ignored.
        if (platform.equals("kpush")) {
            super.onContent(is);
        }
    }
}
