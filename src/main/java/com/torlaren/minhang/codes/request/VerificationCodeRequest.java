/*
 * Requests a verification code for a mobile number, or submits a code to verify it, in either the
 * normal flow or the reset-password flow. Whether vcode is null and the isRegister flag together
 * pick one of four endpoints. The mobile is always sent and the code only when present. Only a
 * submission parses its response, and then stores the mobile as the profile's number.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.ProfileDao;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class VerificationCodeRequest extends BaseRequest
{
    private String mobile;
    private String vcode;
    private boolean isRegister = false;

    /**
     * Used by forMobile and forMobileAndCode; isRegister stays false, so these take the non-reset
     * endpoints.
     */
    private VerificationCodeRequest(String mobile, String vcode)
    {
        this.mobile = mobile;
        this.vcode = vcode;
    }

    private VerificationCodeRequest(String mobile, boolean isRegister,
            String vcode)
    {
        this.mobile = mobile;
        this.isRegister = isRegister;
        this.vcode = vcode;
    }

    private VerificationCodeRequest(String mobile)
    {
        this(mobile, null);
    }

    public static VerificationCodeRequest forMobile(String mobile)
    {
        return new VerificationCodeRequest(mobile);
    }

    public static VerificationCodeRequest forMobileFlag(String mobile,
            boolean isregister)
    {
        return new VerificationCodeRequest(mobile, isregister, null);
    }

    public static VerificationCodeRequest forMobileAndCode(String mobile,
            String vcode)
    {
        return new VerificationCodeRequest(mobile, vcode);
    }

    public static VerificationCodeRequest forVerification(String mobile,
            boolean isRegister, String vcode)
    {
        return new VerificationCodeRequest(mobile, isRegister, vcode);
    }

    @Override
    protected void onContent(InputStream data)
    {
        // A code request (vcode null) ignores the response body, so parseResponse is reached only
        // for a code submission.
        if (vcode != null)
            super.onContent(data);
    }

    @Override
    protected void parseResponse(JSONObject json)
    {
        // The profile's mobile is saved once a submitted code is answered.
        if (vcode != null)
            ProfileDao.setMobile(mobile);
    }

    @Override
    protected String getUrl()
    {
        String url = null;

        // Four cases: no code with isRegister false asks myVcode, no code with true asks
        // resetPasswordMobileVcode, a code with false goes to myMobile, and a code with true goes
        // to resetPasswordVerifyVcode.
        if (vcode == null)
        {
            if (isRegister)
            {
                url = ApiEndpoints.resetPasswordMobileVcode;
            } else
            {
                url = ApiEndpoints.myVcode;
            }
        } else
        {
            if (isRegister)
            {
                url = ApiEndpoints.resetPasswordVerifyVcode;
            } else
            {
                url = ApiEndpoints.myMobile;
            }
        }
        return url;
    }

    @Override
    protected void fillBodyParams(Map data)
    {
        data.put("mobile", mobile);
        // The vcode key is sent only when a code was given.
        if (vcode != null)
            data.put("vcode", vcode);
    }

}
