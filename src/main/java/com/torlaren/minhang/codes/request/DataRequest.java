package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET with no body params. Throws JSONException when "data" is missing or is not an object;
 * otherwise the object is kept as result.
 */
public class DataRequest extends BaseRequest {
    public DataRequest() {
        this.method = HttpMethod.GET;
    }

    @Override
    protected void parseResponse(JSONObject json) throws JSONException {
        this.result = json.getJSONObject("data");
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.h5ActivityLinkInfo;
    }

    @Override
    protected void fillBodyParams(Map params) {

    }
}
