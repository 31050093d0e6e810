/*
 * Sends user feedback as a POST whose body holds the content, email and mobile passed to
 * forFeedback. Before delegating to the base request, execute checks for cancellation. The
 * response's data object is read but nothing from it is kept.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public class FeedbackRequest extends BaseRequest
{
    private String content;
    private String email;
    private String mobile;

    public static FeedbackRequest forFeedback(String content, String email,
            String mobile)
    {
        return new FeedbackRequest(content, email, mobile);
    }

    private FeedbackRequest(String content, String email, String mobile)
    {
        this.content = content;
        this.email = email;
        this.mobile = mobile;
        method = HttpMethod.POST;
    }

    @Override
    protected void parseResponse(JSONObject json)
    {
        json.optJSONObject("data");
    }

    @Override
    public void execute()
    {
        // The cancel check runs before the base execute on every call.
        throwIfCancelled();
        super.execute();
    }

    @Override
    protected String getUrl()
    {
        String url = ApiEndpoints.feedbackCreate;
        // The endpoint is logged at error level each time the URL is built, then returned
        // unchanged.
        LogUtils.e(url.toString());
        return url;
    }

    @Override
    protected void fillBodyParams(Map data)
    {
        // A null map leaves the body unfilled instead of throwing. When the map exists, all three
        // fields are put even if they are null.
        if (data != null)
        {
            data.put("content", content);
            data.put("email", email);
            data.put("mobile", mobile);
        }
    }

}
