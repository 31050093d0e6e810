/*
 * Binds one card by POSTing its id in the body. The response is not parsed, so no result is set.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定card的request
 * 
 */
final class CardRequest extends BaseRequest {

    private String cardId;
    
    private String forBodyCardId;
    
    
    CardRequest(String cardId) {
        super();
        this.cardId = cardId;
        // The body sends this copy, so the value posted is always the id given at construction.
        this.forBodyCardId = this.cardId;      
    }

    @Override
    protected void parseResponse(JSONObject json) {

    }

    @Override
    protected String getUrl() {
        method = HttpMethod.POST;
        return ApiEndpoints.nurseBindCard;
    }

    @Override
    protected void fillBodyParams(Map params) {
        // The body holds only cardId. No other parameter is sent.
        params.put("cardId", forBodyCardId);
    }

}
