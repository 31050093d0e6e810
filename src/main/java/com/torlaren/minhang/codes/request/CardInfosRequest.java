/*
 * Fetches the card id list with a GET and turns the response's data.items array into a list of id
 * strings, which becomes the request result.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 去拿卡id列表的
 * 
 */
final class CardInfosRequest extends BaseRequest {

    @Override
    protected String getUrl() {
        // The HTTP method is assigned inside getUrl, not in a constructor, so it is set whenever
        // the URL is built.
        method = HttpMethod.GET;
        return ApiEndpoints.nurseCardInfos;
    }

    @Override
    protected void fillBodyParams(Map map) {

    }

    @Override
    protected void parseResponse(JSONObject json) {
        if (json != null) {
            LogUtils.i("createProtocolGetCardInfos: " + json.toString());
            List list = new ArrayList();
            try {
                // A missing data or items object throws inside the try. The catch logs it, and
                // result still receives the ids gathered so far, which may be none.
                JSONArray items = json.optJSONObject("data").optJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    String cardId = item.optString("id");
                    list.add(cardId);
                }
            } catch (Exception e) {
                LogUtils.w(e.getMessage(), e);
                e.printStackTrace();
            }
            result = list;
        }
    }

    
}
