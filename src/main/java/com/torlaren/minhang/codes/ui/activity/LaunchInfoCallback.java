/*
 * Parses launch-page info from a request result and stores each entry through AppLaunchInfoDao.
 * Only errorCode 0 is handled. The response is read from the inherited result field.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.AppLaunchInfoDao;
import com.torlaren.minhang.database.entity.AppLaunchInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析并保存应用启动页信息
 */
class LaunchInfoCallback extends LegacyResultCallback {
    final SplashActivity activity;

    LaunchInfoCallback(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    public void onComplete(int errorCode, ApiException e) {
        if (errorCode == 0) {
            // Expects result to be a JSONObject that holds an array at data.infos.
            JSONObject jsonResult  = (JSONObject) result;
            try {
                JSONObject jsonDataObject = jsonResult.getJSONObject("data");
                JSONArray jsonArray = jsonDataObject.getJSONArray("infos");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    AppLaunchInfo info = new AppLaunchInfo();
                    // Missing fields fall back to empty strings and zero times instead of failing.
                    info.id = jsonObject.optString("id", "");
                    info.startTime = jsonObject.optLong("startTime", 0);
                    info.endTime = jsonObject.optLong("endTime", 0);
                    info.picUrl = jsonObject.optString("picUrl", "");
                    info.linkUrl = jsonObject.optString("linkUrl", "");
                    info.linkAppType = jsonObject.optString("linkAppType", "");
                    AppLaunchInfoDao.saveAppLaunchInfo(info);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
