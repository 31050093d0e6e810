/*
 * Builds the requests for two flows: sending a verification code to a mobile number, and then
 * submitting that code, either to bind the number to the profile or to verify a password reset.
 * Two fields choose the endpoint: mCode is null for a send-code request and set for a submit
 * request, and mIsResetPwd picks the reset-password pair of endpoints. Only a submit request reads
 * the response body. When a submit request's JSON is handled, the number is stored through
 * ProfileDao. Server failures are turned into HztException codes in handleError.
 */
package com.torlaren.minhang.jia.protocol;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.exception.HztException;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class MobileBindProtocol extends JSONProtocol {

	private static final String URL_BIND_MOBILE = "s/me/mobile";
	private static final String URL_SEND_VCODE = "s/me/vcode";
	private static final String URL_RESET_PWD_VERIFY_VCODE = "reset/password/verify/vcode";
	private static final String URL_RESET_PWD_VCODE = "reset/password/mobile/vcode";


	
	private String mMobile;
	private String mCode;
	private boolean mIsResetPwd = false;

	/**
	 * Used by the factories that can target the reset-password endpoints; a null code makes this a
	 * send-code request.
	 */
	private MobileBindProtocol(String mobile, boolean IsRestPwd, String code) {
		super();
		this.mMobile = mobile;
		this.mIsResetPwd = IsRestPwd;
		this.mCode = code;
	}
	
	/**
	 * mIsResetPwd keeps its default of false, so a protocol built here uses either the bind
	 * endpoint (code set) or the plain send-code endpoint (code null).
	 */
	private MobileBindProtocol (String mobile, String vcode) {
		super();
		this.mMobile = mobile;
		this.mCode = vcode;
	}
	
	private MobileBindProtocol (String mobile) {
		this(mobile, null);
	}
	
	public static MobileBindProtocol sendSMS(String mobile) {
		return new MobileBindProtocol(mobile);
	}
	
	public static MobileBindProtocol sendSMS(String mobile, boolean IsResetPwd) {
		return new MobileBindProtocol(mobile, IsResetPwd, null);
	}
	public static  MobileBindProtocol bindMobile(String mobile, String vcode) {
		return new MobileBindProtocol(mobile, vcode);
	}
	
	public static MobileBindProtocol verifyCode(String mobile, boolean IsResetPwd, String vcode) {
		return new MobileBindProtocol(mobile, IsResetPwd, vcode);
	}


	/**
	 * The stream goes to the base class only when a code is being submitted; for a send-code
	 * request the response body is not read at all.
	 */
	@Override
	protected void handleResponse(InputStream is) throws Exception {
		if (mCode != null) {
			super.handleResponse(is);
		}		
	}

	@Override
	protected void handleJson(JSONObject json) throws Exception {
		// The same null check as in handleResponse, so only a code submission writes mMobile to
		// the local profile.
		if (mCode != null) {
			ProfileDao.updateMobile(mMobile);
		}
	}




	@Override
	protected String getURL() {
		String url = null;
		// Example: verifyCode(m, true, "1234") has a code and the reset flag, so it resolves to
		// URL_RESET_PWD_VERIFY_VCODE; sendSMS(m) has neither, so it resolves to URL_SEND_VCODE.
		if (mCode == null) {
			if (mIsResetPwd) {
				url = URL_RESET_PWD_VCODE;
			} else {
				url = URL_SEND_VCODE;
			}
		} else {
			if (mIsResetPwd) {
				url = URL_RESET_PWD_VERIFY_VCODE;
			} else {
				url = URL_BIND_MOBILE;
			}
			
		}
		return HztApp.SYSTEM_HOST + url;
	}


	@Override
	protected void getParams(Map<String, Object> params) {
		params.put("mobile", mMobile);
		if (mCode != null) {
			params.put("vcode", mCode);
		}
		
	}


	// maps the server's status and error codes to app error codes
	@Override
	protected boolean handleError(int statusCode, int errorCode, String message) throws Exception {
		// 403 and any status other than 400 always throw. Server error 12 and every status that is
		// not 400 or 403 both map to app error 20009.
		if (statusCode == 403) {
			  throw new HztException(20010);
		}else if (statusCode == 400) {
			switch (errorCode) {
			case 11:
				throw new HztException(20011);
			case 12:
				throw new HztException(20009);
			case 21:
				throw new HztException(20012);
			case 22:
				throw new HztException(20013);
			case 23:
				throw new HztException(20014);
			// A 400 with an unlisted error code returns true instead of throwing.
			default:
				return true;
			}
		}else {
			throw new HztException(20009);
		}
	}

}
