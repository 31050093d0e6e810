/*
 * Builds one of eight account-related API calls, chosen by a request type fixed at construction
 * through the static factories. getUrl maps the type to an endpoint, fillBodyParams picks the body
 * fields and the question/answer list to send, and onContent and parseResponse decide what to do
 * with the reply. Depending on the type, the reply handling stores fetched questions in qaList,
 * activates a returned account, refetches the profile or removes a stored preference. The type
 * never changes after construction, so an instance always uses one URL and one body layout.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Account;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountRequest extends BaseRequest {
    /**
     * Request type codes. Each factory below sets exactly one of them, and getUrl, fillBodyParams,
     * onContent and parseResponse all branch on it.
     */
    static final int INITIAL_PASSWORD_QA = 0;
    static final int MY_PASSWORD_QA = 1;
    static final int LOGIN_NAME_QA = 2;
    static final int PASSWORD_QA = 3;
    static final int PASSWORD_CHANGE = 4;
    static final int PASSWORD_CHANGE_LOGIN = 5;
    static final int LOGIN_NAME_BY_SCHOOL_USER = 6;
    static final int REGISTER_BY_MOBILE = 7;

    private int requestType;
    private String oldPassword;
    private String password;
    private String loginName;
    private String vcode;
    /**
     * Starts empty. For the write types it holds the caller's questions; for INITIAL_PASSWORD_QA,
     * LOGIN_NAME_BY_SCHOOL_USER and MY_PASSWORD_QA, parseResponse appends the fetched entries to
     * it, and getQaList returns this same list.
     */
    private List qaList = new ArrayList();

    /**
     * This is the only GET constructor. It is used by forInitial and by the one-argument
     * forLoginNameQuery, and it leaves both password fields null.
     */
    private AccountRequest(int requestType, String loginName) {
        this.method = HttpMethod.GET;
        this.requestType = requestType;
        this.loginName = loginName;
    }

    private AccountRequest(int requestType, String loginName, String vcode, String password) {
        this.method = HttpMethod.POST;
        this.requestType = requestType;
        this.loginName = loginName;
        this.password = password;
        this.vcode = vcode;
    }

    private AccountRequest(int requestType, String loginName, String password, List qaList) {
        this.method = HttpMethod.POST;
        this.requestType = requestType;
        this.loginName = loginName;
        this.password = password;
        this.qaList = qaList;
    }

    /**
     * Used only for PASSWORD_CHANGE_LOGIN. loginName stays null and qaList stays empty, so the
     * body carries only the old and new password.
     */
    private AccountRequest(String oldPassword, String newPassword) {
        this.method = HttpMethod.POST;
        this.requestType = PASSWORD_CHANGE_LOGIN;
        this.password = newPassword;
        this.oldPassword = oldPassword;
    }

    static public AccountRequest forInitial() {
        return new AccountRequest(INITIAL_PASSWORD_QA, null);
    }

    static public AccountRequest forPasswordQa(String loginName) {
        return new AccountRequest(MY_PASSWORD_QA, null, loginName, new ArrayList());
    }

    static public AccountRequest forLoginNameQuery(String loginName, List qaList) {
        return new AccountRequest(LOGIN_NAME_QA, null, loginName, qaList);
    }

    static public AccountRequest forQaUpdate(String loginName, List qaList) {
        return new AccountRequest(PASSWORD_QA, loginName, null, qaList);
    }

    static public AccountRequest forLogin(String loginName, String password, List qaList) {
        return new AccountRequest(PASSWORD_CHANGE, loginName, password, qaList);
    }

    static public AccountRequest forRegister(String phoneNumber, String vCode, String password) {
        return new AccountRequest(REGISTER_BY_MOBILE, phoneNumber, vCode, password);
    }

    static public AccountRequest forPasswordChange(String oldPassword, String password) {
        return new AccountRequest(oldPassword, password);
    }

    static public AccountRequest forLoginNameQuery(String identifier) {
        return new AccountRequest(LOGIN_NAME_BY_SCHOOL_USER, identifier);
    }

    @Override
    protected String getUrl() {
        switch (requestType) {
        case INITIAL_PASSWORD_QA:
            return ApiEndpoints.securityQuestions;
        case MY_PASSWORD_QA:
            return ApiEndpoints.mySecurityQuestions;
        case LOGIN_NAME_QA:
            return ApiEndpoints.changeMySecurityQuestions;
        case PASSWORD_QA:
            return ApiEndpoints.verifySecurityQuestions;
        case PASSWORD_CHANGE:
            return ApiEndpoints.resetPasswordBySecurityQuestions;
        case PASSWORD_CHANGE_LOGIN:
            return ApiEndpoints.changeMyPassword;
        case LOGIN_NAME_BY_SCHOOL_USER:
            // The login name is appended as given, with no URL encoding; for example, "s123"
            // yields the userSecurityQuestions endpoint followed by "?loginName=s123".
            return ApiEndpoints.userSecurityQuestions + "?loginName=" + loginName;
        case REGISTER_BY_MOBILE:
            return ApiEndpoints.resetPasswordByMobile;
        }
        // Reached only for a type code outside the eight above, which none of the factories
        // produce.
        return null;
    }

    @Override
    protected void fillBodyParams(Map params) {
        List qaToSend = new ArrayList();
        // 只提取先三个问题就好了
        if (requestType != PASSWORD_CHANGE_LOGIN && requestType != MY_PASSWORD_QA && requestType != REGISTER_BY_MOBILE) {
            // For these types qaList must hold at least three entries, or qaList.get throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < 3; i++) {
                qaToSend.add(qaList.get(i));
            }
        }

        switch (requestType) {
        case PASSWORD_CHANGE:
            params.put("password", password);
            params.put("loginName", loginName);
            break;
        case LOGIN_NAME_QA:
        case MY_PASSWORD_QA:
            params.put("password", password);
            break;
        case PASSWORD_QA:
            params.put("loginName", loginName);
            break;
        case PASSWORD_CHANGE_LOGIN:
            params.put("password", password);
            params.put("oldPassword", oldPassword);
            break;
        case REGISTER_BY_MOBILE:
            // For registration, the loginName field holds the phone number passed to forRegister.
            params.put("mobile",loginName);
            params.put("vcode",vcode);
            params.put("password",password);
            break;
        }

        // REGISTER_BY_MOBILE still sends "qa", as an empty list, because qaToSend is never filled for
        // it.
        if (requestType != PASSWORD_CHANGE_LOGIN && requestType != MY_PASSWORD_QA) {
            params.put("qa", qaToSend);
        }

    }

    public List getQaList() {
        return qaList;
    }

    @Override
    protected void onContent(InputStream in) {
        // For these two types the base content handling is skipped and the stream is not passed to
        // super. LOGIN_NAME_QA only triggers a profile refetch. PASSWORD_CHANGE_LOGIN removes the
        // init_password preference entry, and commit writes that change synchronously.
        switch (requestType) {
        case LOGIN_NAME_QA:
            ProfileRequest request = ProfileRequest.createEmpty();
            request.execute();
            break;
        case PASSWORD_CHANGE_LOGIN:
            HztApp.preferences.edit().remove("com.torlaren.minhang.init_password").commit();
            break;
        default:
            super.onContent(in);
        }
    }

    @Override
    protected void parseResponse(JSONObject json) {
        if (requestType == LOGIN_NAME_QA) {
            ProfileRequest request = ProfileRequest.createEmpty();
            request.execute();
        } else if (requestType == INITIAL_PASSWORD_QA || requestType == LOGIN_NAME_BY_SCHOOL_USER) {
            // Expects "data" to be an array of question strings. Each string is appended to qaList
            // in order, after any entries already there.
            JSONArray qaArr = json.optJSONArray("data");
            for (int i = 0, len = qaArr.length(); i < len; i++) {
                qaList.add(qaArr.optString(i));
            }
        } else if (requestType == MY_PASSWORD_QA) {
            JSONArray ar = json.optJSONArray("data");
            int length = ar.length();
            for (int i = 0; i < length; i++) {
                JSONObject qaJson = ar.optJSONObject(i);
                String q = qaJson.optString("q");
                String a = qaJson.optString("a");
                // Each entry becomes question and answer joined by a newline; for example,
                // {"q":"City?","a":"Paris"} becomes "City?\nParis". A missing key contributes an
                // empty string.
                qaList.add(q + "\n" + a);
            }
        } else if (requestType == PASSWORD_CHANGE || requestType == REGISTER_BY_MOBILE) {
            // userId and token from the reply are copied into a fresh Account, which is activated
            // before the profile is fetched.
            JSONObject data = json.optJSONObject("data");
            Account account = new Account();
            account.userid = data.optString("userId");
            account.token = data.optString("token");
            account.activate();
            ProfileRequest request = ProfileRequest.createEmpty();
            request.execute();
            // Push is started only after throwIfCancelled returns, that is, after the account and
            // profile steps above have run.
            throwIfCancelled();
            HztApp.startPush();
        }

    }
}
