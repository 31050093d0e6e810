/*
 * Keeps requests that use the file server working after an authorization failure. On a 401
 * sub-code it clears the cached host, runs a SettingsRequest and then fails with code 10008.
 * apiBaseUrl and altApiBaseUrl build the two base URLs from HztApp hosts.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.HztApp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthRequest extends BaseRequest {
	protected static String apiBaseUrl() {
		// Adds the http scheme and the /2/ path segment around the stored host.
		return "http://" + HztApp.getFileServerHost() +"/2/";
	}

	protected static String altApiBaseUrl() {
		// Adds no scheme here: the host string is used exactly as HztApp returns it, with /1/
		// appended.
		return HztApp.getNewFileServerHost()  + "/1/";
	}

	@Override
	public void execute() {
		try {
			super.execute();
		} catch (ApiException e) {
			// Only 401 takes this path. If SettingsRequest itself throws, that exception reaches
			// the caller instead of the 10008 one.
			if (e.getSubCode() == 401) {
				// Forget file server host
				HztApp.clearFileServer();
				new SettingsRequest().execute();
				throw new ApiException(10008,
						e.getSubCodeValue());
			} else {
				throw e;
			}
		}
	}
	@Override
	protected abstract void fillBodyParams(Map params);
	@Override
	protected abstract void parseResponse(JSONObject response) throws JSONException;
	@Override
	protected abstract String getUrl();

}
