/*
 * Loads one check-in detail with a GET whose URL is formatted from the check-in id and timestamp.
 * It saves the result locally as a CheckInEnity, which also becomes the request result.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.api.ApiEndpoints;
import com.torlaren.minhang.database.dao.CheckInDao;
import com.torlaren.minhang.database.entity.CheckInEnity;

import java.util.Map;

import org.json.JSONObject;

public class CheckInRequest extends BaseRequest {

    long timestamp;
    String checkInId;

    /** 查看打卡详情
     * @param timestamp  时间戳
     */
    public CheckInRequest(String checkInId, long timestamp) {
        this.checkInId = checkInId;
        this.timestamp = timestamp;
        method = HttpMethod.GET;
    }

    @Override
    protected void parseResponse(JSONObject json) {
        // The stored time is the timestamp passed in, not a value from the response. The data,
        // stuInfo and items objects must all be present for parsing to finish.
        CheckInEnity entity = new CheckInEnity();
        JSONObject object = json.optJSONObject("data");
        entity.setDayCount(object.optInt("day"));
        entity.setTime(timestamp);
        JSONObject userInfo = object.optJSONObject("stuInfo");
        entity.setUserId(userInfo.optString("userId"));
        entity.setUserName(userInfo.optString("userName"));
        entity.setUserIcon(userInfo.optString("userIcon"));
        // The items array is stored as its JSON text, not as parsed rows.
        entity.setItemsMsg(object.optJSONArray("items").toString());
        // saveCheckIn
        CheckInDao.saveCheckIn(entity);
        result = entity;
    }

    @Override
    protected String getUrl() {
         // The id and timestamp fill the template in that order. The body stays empty.
         return String.format(ApiEndpoints.nurseStudentDetailByMonth, checkInId, timestamp);
    }

    @Override
    protected void fillBodyParams(Map params) {

    }

}
