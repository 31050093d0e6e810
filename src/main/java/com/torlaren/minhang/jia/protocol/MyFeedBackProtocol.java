/*
 * Sends user feedback as a POST with the content, an email and a mobile number as form parameters,
 * and takes nothing from the reply. The URL is a fixed path on HztApp.SYSTEM_HOST, and it is
 * written to the error log each time it is built.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public class MyFeedBackProtocol extends JSONProtocol {
	private static final String FEEDBACK_URL = "s/feedback/create";
	private String mContent;
	private String mEail;
	private String mPhone;
	private int type;

	public static MyFeedBackProtocol feedback(String content, String email, String phone){
		return new MyFeedBackProtocol(content, email,phone);
	}

	private MyFeedBackProtocol(String content, String email, String phone) {
		super();
		this.mContent = content;
		this.mEail = email;
		this.mPhone = phone;
		method = Method.POST;
	}

	@Override
	protected void handleJson(JSONObject json) throws Exception {
		// The data object is looked up but the result is discarded, so nothing from the reply is
		// stored.
		json.optJSONObject("data");
	}


	@Override
	public void execute() throws Exception {
		// checkCancel runs before the base execution starts.
		checkCancel();
		super.execute();
	}

	
	@Override
	protected String getURL() {
		StringBuffer sb = new StringBuffer();
		String leftPath = FEEDBACK_URL;
		sb.append(leftPath);
		LogUtils.e(HztApp.SYSTEM_HOST
				+ sb.toString());
		return HztApp.SYSTEM_HOST + leftPath;
	}
	@Override
	protected void getParams(Map<String, Object> params) {
		// A null map is skipped silently. Null fields are still put, with their keys.
		if (params != null) {
			params.put("content", mContent);
			params.put("email", mEail);
			params.put("mobile", mPhone);
		}

	}
}
