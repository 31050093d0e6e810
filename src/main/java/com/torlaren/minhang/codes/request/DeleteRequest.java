/*
 * Sends a DELETE for a resource id, formatted into the noteImage endpoint, with the given url
 * passed as the "url" query parameter; the response body is ignored.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;

import java.util.Map;

import org.json.JSONObject;

public class DeleteRequest extends BaseRequest {
    String resourceId;
    String url;
    public DeleteRequest(String resourceId, String url) {
        this.resourceId = resourceId;
        this.url = url;
        method = HttpMethod.DELETE;
    }

    public static DeleteRequest create(String resourceId, String url) {
        return new DeleteRequest(resourceId, url);
    }

    @Override
    protected void parseResponse(JSONObject response) {

    }

    @Override
    protected String getUrl() {
        // The url value is put into the query as it is, with no encoding.
        return String.format(ApiEndpoints.noteImage, resourceId) + "?"+String.format("url=%s", url);
    }

    @Override
    protected void fillBodyParams(Map params) {

    }
}
