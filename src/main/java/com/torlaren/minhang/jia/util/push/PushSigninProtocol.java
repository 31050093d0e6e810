/*
 * Builds the server requests that register or unregister a push channel for a user. The two
 * factories create a POST sign-in request or a DELETE sign-out request without auth, and both are
 * typed "baidu". The JSONProtocol base uses getURL and getParams, and only a "kpush" request
 * parses its response body into host and port.
 */
package com.torlaren.minhang.jia.util.push;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.JSONProtocol;
import com.torlaren.minhang.jia.util.LogUtils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class PushSigninProtocol extends JSONProtocol {
  private static final String URL_SIGN_IN = "s/push/signin";
  private static final String URL_SIGN_OUT  = "push/signout";

  private static final String TYPE_KPUSH    = "kpush";
  private static final String TYPE_BDPUSH   = "baidu";
  private static final String TYPE_JPUSH    = "jpush";

  private static final int PROTOCOL_TYPE_SIGN_IN    = 1;
  private static final int PROTOCOL_TYPE_SIGN_OUT   = 2;

  /**
   * Selects both the URL and the HTTP method. A value other than 1 or 2 gives a null URL.
   */
  private int mProtocolType = 0;

  private String mPushType = null;
  private String mBdChannelId;
  private String mBdUserId;
  private String host;
  private int port;
  private String mUserId;
  private String mToken = null;
  private String mTagString;

  private PushSigninProtocol(int protocolType, String pushType, String bdChannelId, String bdUserId,
      String userId, String tagString) {
    mProtocolType = protocolType;
    mPushType     = pushType;
    mBdChannelId  = bdChannelId;
    this.mBdUserId     = bdUserId;
    this.mUserId       = userId;
    this.mTagString    = tagString;
    if (mProtocolType == PROTOCOL_TYPE_SIGN_IN) {
      this.method = AbstractProtocol.Method.POST;
    } else {
      this.method = AbstractProtocol.Method.DELETE;
      this.needAuth = false;
    }
  }

  @Override
  protected boolean isGetParamsForPostMethodOnly() {
    return false;
  }

  public static PushSigninProtocol getBDPush(String channelId, String userId, String tagString) {
    LogUtils.d("DEBUGTAG", "Baidu Push Sign in: " + channelId + " " + userId);
    // The app user id is passed as null, so the "u" parameter is left out of sign-in.
    return new PushSigninProtocol(PROTOCOL_TYPE_SIGN_IN, TYPE_BDPUSH, channelId, userId, null, tagString);
  }

  public static PushSigninProtocol getBDSignOut(String bdChannelId, String bdUserId, String userId) {
    LogUtils.d("DEBUGTAG", "Baidu Push Sign out: " + userId + " " + bdChannelId + " " + bdUserId);
    // The tag string is null, so sign-out sends no "tag" parameter.
    return new PushSigninProtocol(PROTOCOL_TYPE_SIGN_OUT, TYPE_BDPUSH, bdChannelId, bdUserId, userId, null);
  }

  @Override
  protected String getURL() {
    if (mProtocolType == PROTOCOL_TYPE_SIGN_IN) {
      return HztApp.SYSTEM_HOST + URL_SIGN_IN;
    } else if (mProtocolType == PROTOCOL_TYPE_SIGN_OUT) {
      if (mPushType.equals(TYPE_BDPUSH)) {
        return HztApp.SYSTEM_HOST + URL_SIGN_OUT;
      }
    }
    return null;
  }


  @Override
  protected void getParams(Map<String, Object> p) {
    p.put("type", mPushType);
    if (mPushType.equals(TYPE_JPUSH)) {
      p.put("ptoken", mToken);
    } else if (mPushType.equals(TYPE_BDPUSH)) {
      p.put("channelId", mBdChannelId);
      p.put("userId",  this.mBdUserId);
      if (mTagString != null && mTagString.length() > 0) {
        p.put("tag",  mTagString);
      }
      if (mUserId != null) {
        p.put("u", mUserId);
      }
    }
  }

  @Override
  protected void handleJson(JSONObject jo) throws Exception {
    if (mPushType.equals(TYPE_KPUSH)) {
      JSONObject data = jo.getJSONObject("data");
      host = data.getString("host");
      port = data.getInt("port");
    }
  }

  @Override
  protected void handleResponse(InputStream responseStream) throws Exception {
    // For every other type the body is never parsed, so handleJson does not run through this path.
    if (mPushType.equals(TYPE_KPUSH)) {
      super.handleResponse(responseStream);
    }
  }


  /**
   * Both factories build baidu requests, so on any instance created here both getters throw.
   */
  public String getHost() {
    if (mPushType.equals(TYPE_KPUSH)) {
      return host;
    } else {
      throw new UnsupportedOperationException("Only KPush needs to getHost()");
    }
  }

  public int  getPort() {
    if (mPushType.equals(TYPE_KPUSH)) {
      return port;
    } else {
      throw new UnsupportedOperationException("Only KPush needs to getPort()");
    }
  }

}
