/*
 * Signs in to the file server through the main host and hands the reply's data object to HztApp
 * for the file-server requests to use.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;

import java.util.Map;

import org.json.JSONObject;

public class FileServerProtocol extends JSONProtocol {

	private static final String URL = "s/file/server/signin";

	public FileServerProtocol() {
		super();
		method = Method.GET;
	}

	@Override
	protected void getParams(Map<String, Object> params) {
	}

	@Override
	protected String getURL() {
		return HztApp.SYSTEM_HOST + URL;
	}

	@Override
	protected void handleJson(JSONObject object) {
		JSONObject data = object.optJSONObject("data");
		// A reply without data leaves the earlier stored values as they were.
		if (data != null) {
			HztApp.setFileServerData(data);
		}
	}

}
