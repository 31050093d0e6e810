/*
 * Handles sign-in, sign-out and password-reset requests, with type 1, 2 or 3 set by the private
 * constructors behind the static factories. getUrl and fillBodyParams pick the endpoint and body
 * for that type. parseResponse stores the signed-in account and loads its profile, or clears the
 * local session on logout. execute makes logout clear the session locally even when the server
 * call fails.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.Tool.exception.ApiException;

import java.util.Map;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

	private String account;
	private String password;
	private int type;

    public static LoginRequest forEmailVerify(String userName) {
        return new LoginRequest(userName);
    }

    public static LoginRequest forLogout() {
		return new LoginRequest();
	}

	public static LoginRequest forLogin(String userName, String password) {
		return new LoginRequest(userName, password);
	}
	
	private LoginRequest(String userName, String password) {
		this.account = userName;
		this.password = password;
		type = 1;
		method = HttpMethod.POST;
	}

    /**
    退出注销
    */
	private LoginRequest() {
		type = 2;
        method = HttpMethod.POST;
	}

    /**
    邮箱重置
    */
    private LoginRequest(String userName) {
        type = 3;
        this.account = userName;
        method = HttpMethod.POST;
    }

	@Override
	protected void parseResponse(JSONObject payload) {
		JSONObject data = payload.optJSONObject("data");
		String token = null;
        // Reset (type 3) stores nothing; only login reaches the account branch.
        if(type == 2) {
			Account.logoff();
		} else if(type != 3){
			String id = data.optString("userId");
			token = data.optString("token");
			Account oldUser = AccountDao.findAccountByUserId(id);
			Account account = new Account();
			account.userid = id;
			account.token = token;
			account.accountString = this.account;
			account.status = 1;
			// After this, the new account is the only active one.
			AccountDao.deactivateAllAccounts();
			AccountDao.saveAccount(account);
            DictionaryDao.setFirstTime(data.optBoolean("firstSignIn",false));

			LogUtils.i("ACCOUNT Info", id);
			
			// If the profile cannot be loaded and none is stored, the account just saved is
			// removed before rethrowing, so no account is left without a profile.
			try {
				ProfileRequest.createEmpty().execute();
			}catch(Exception e) {
				if(ProfileDao.getProfile() == null) {
					AccountDao.deleteAccount(id);
				}
				throw e;
			}
			
			// Signing in with the same token already stored for this user raises error 20020,
			// after the account and profile have been saved.
			if(oldUser != null && (oldUser.token != null && oldUser.token.equals(token))) {
				throw new ApiException(20020, -1);
			}
			
			throwIfCancelled();
			
			HztApp.startPush();
		}
        // Login and reset both restart the app; logout stops push instead.
        if(type != 2) {
			NotificationHelper.restartApp();
		} else {
            HztApp.stopPush();
		}
	}

	@Override
	public void execute() {
		try {
			throwIfCancelled();
			super.execute();
		} catch(ApiException e) {
			// Logout errors are swallowed and the session is still cleared locally.
			if(type != 2) {
				throw e;
			} else {
				Account.logoff();
			}
		}
	}

	@Override
	protected String getUrl() {
		String url="";
		switch (type) {
		case 1:
            url=ApiEndpoints.signIn;
			break;
		case 2:
            url=ApiEndpoints.signOut;
			break;
        case 3:
            url=ApiEndpoints.reset;
            break;
		// An unknown type yields an empty URL.
		default:
			LogUtils.w("Warning: Wrong request type!");
		}
		return url;
	}

	@Override
	protected void fillBodyParams(Map params) {
		if(params != null) {
			if(type == 1) {
				params.put("loginName", account);
                params.put("passwd", password);
			} else if(type == 3){
                params.put("email", account);
            }

		}
	}
}
