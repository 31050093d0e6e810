/*
 * Turns server error codes and client-side transport codes into localized descriptions for the
 * user. The three-argument constructor takes a server code pair and looks up its message in a JSON
 * table; the table is read from shared preferences once and then cached in a static field. The
 * other constructor maps a status or transport code to a fixed string resource. Both can broadcast
 * RESIGN_IN_ACTION for 401 cases, gated by signInFinished and whether the app is in the
 * foreground. The static initializer reads resources from AppGlobals.context, so this class must
 * not load before that context is set.
 */
package com.torlaren.minhang.Tool.exception;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.util.AppInfo;
import com.torlaren.minhang.modules.logger.LogUtils;

public class ServerException extends ApiException {

    public static final String RESIGN_IN_ACTION = AppGlobals.context.getPackageName() + ".broadcast.resignin";

    private static Resources resources = null;
	/**
	 * Nothing in this class writes it. While it is false, sendResignInBroadcast sends nothing.
	 */
	public static boolean signInFinished = true;

	/**
	 * Cached once found. While nothing is stored in preferences it stays null, and each
	 * construction reads preferences again.
	 */
	public static String errorCodeJson = null;

	static {
		resources = AppGlobals.context.getResources();
	}

	public ServerException(int code, int subCode, String message) {
		// With a null cause, codes 30000 and 10001 only log the line in ApiException and print no
		// stack trace.
		super(code, subCode, (Exception) null, true);

        String msg = null;
		setDescription(message);

		if (errorCodeJson == null) {
			SharedPreferences sp = AppGlobals.context.getSharedPreferences("com.torlaren.minhang.errorcode", Context.MODE_PRIVATE);
			if (sp != null) {
				errorCodeJson = sp.getString("com.torlaren.minhang.errorcode", null);
				if (errorCodeJson != null) {
					msg = parseErrorMessage(code, subCode, message, errorCodeJson);
				}
			}
		} else {
			msg = parseErrorMessage(code, subCode, message, errorCodeJson);
		}

		// For 400/1000 the table entry is used as a format string and filled with the server
		// message. Without a table entry the raw server message is kept.
		if ((code == 400) && (subCode == 1000)) {
			if (msg != null) {
				setDescription(String.format(msg, message));
			}
		} else if ((code == 400) && (subCode == 1001)) {
			setDescription(message);
		} else if (code == 403) {
			setDescription(resources.getString(R.string.error_no_privileges));
		} else if (code == 404) {
			setDescription(resources.getString(R.string.error_does_not_exist));
		} else if (code == 413) {
			setDescription(resources.getString(R.string.error_out_of_limits));
		} else {
			// Sub-code 2010 keeps the raw server message set above. Other cases take the table
			// text, which is null when no table is stored.
			if (subCode != 2010) {
				setDescription(msg);
			}

			if ((code == 401) && ((subCode == 1100) || (subCode == 1101) || (subCode == 1102) || (subCode == 1103)) ) {
				sendResignInBroadcast();
			}
		}
	}

	/**
	 * Returns errorCodeJson[code][subCode].msg; for example, code 401 with sub-code 1100 reads
	 * {"401":{"1100":{"msg":...}}}. A missing code or sub-code yields a fallback text holding both
	 * numbers, such as (404,7), and an entry without msg yields null. Malformed JSON surfaces as
	 * ApiException 40000, thrown out of the constructor.
	 */
	private String parseErrorMessage(int code, int subCode, String message, String errorCodeJson) {
        String ret;
        try {
            JSONObject jsonObject = JSON.parseObject(errorCodeJson);

            ret = "未知错误: (" + code + "," + subCode + ")";
            JSONObject jsonObjectLevel2 = jsonObject.getJSONObject(String.valueOf(code));
            if (jsonObjectLevel2 != null) {
                JSONObject jsonObjectLevel3 = jsonObjectLevel2.getJSONObject(String.valueOf(subCode));
                if (jsonObjectLevel3 != null) {
                    ret = jsonObjectLevel3.getString("msg");
                }
            }

        } catch (JSONException e) {
            throw new ApiException(40000, e, -1);
        }
        return ret;
    }

	/**
	 * Maps a status or transport code, such as the 10002–10007 codes wrapException assigns, to a
	 * string resource.
	 */
	public ServerException(int statusCode, Exception cause) {
		super(statusCode, -1, cause, true);
		switch (statusCode) {
		case 400:
			// Bad client request
			setDescription(resources.getString(R.string.error_bad_response));
			break;
		case 401:
			setDescription(resources.getString(R.string.error_authentication));
			sendResignInBroadcast();
			break;
		case 403:
			setDescription(resources.getString(R.string.error_no_privileges));
			break;
		case 404:
			setDescription(resources.getString(R.string.error_does_not_exist));
			break;
		case 413:
			setDescription(resources.getString(R.string.error_out_of_limits));
			break;
		case 500:
		case 502:
		case 503:
		case 10003:
			// SSLException
			setDescription(resources.getString(R.string.error_server));
			break;
		case 10000:
		case 10001:
		case 10002:
		case 10004:
			// ConnectTimeoutException/InterruptedIOException/SocketTimeoutException
		case 10005:
		case 10006:
			// ClientProtocolException/IOException
		case 10007: // SocketException
			setDescription(resources.getString(R.string.error_no_connection));
			break;
		default:
			// Unlisted codes of 400 or above get the plain text. Lower ones get the code appended,
			// e.g. 302 gives the error_bad_response text followed by "(302)".
			if (statusCode >= 400)
				setDescription(resources.getString(R.string.error_bad_response));
			else {
				setDescription(resources.getString(R.string.error_bad_response) + "(" + String.valueOf(statusCode) + ")");
			}
			break;
		}
	}

	/**
	 * The broadcast goes out only when signInFinished is true and AppInfo says the app is not in
	 * the background. Otherwise the 401 is only described.
	 */
	private void sendResignInBroadcast() {
        boolean isFinishSignIn = signInFinished;
        boolean isAppRunningForeground = !AppInfo.isAppInBackground(AppGlobals.context);
        LogUtils.d("isFinishSignIn: " + isFinishSignIn + " isAppRunningForeground: " + isAppRunningForeground);
        if (isFinishSignIn && isAppRunningForeground) {
            Intent broadCastIntent = new Intent(RESIGN_IN_ACTION);
            AppGlobals.context.sendBroadcast(broadCastIntent);
        }
    }

}
