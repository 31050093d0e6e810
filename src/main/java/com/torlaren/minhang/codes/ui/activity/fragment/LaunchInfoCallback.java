/*
 * Stores launch entries from a successful server response. Each element of data.infos becomes an
 * AppLaunchInfo saved through AppLaunchInfoDao. Non-zero error codes are ignored.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.database.dao.AppLaunchInfoDao;
import com.torlaren.minhang.database.entity.AppLaunchInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LaunchInfoCallback extends LegacyResultCallback {
    final MainActivity activity;

    LaunchInfoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int error_code, ApiException exception) {
        if (error_code == 0) {
            // The response is read from the inherited result field and cast to JSONObject.
            JSONObject json = (JSONObject) result;
            try {
                // A missing data object or infos array throws JSONException, so nothing is saved;
                // for example, data with an infos array of two objects saves two records.
                JSONArray jsonArray = json.getJSONObject("data").getJSONArray("infos");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not an object throws ClassCastException, which the
                    // JSONException catch does not handle.
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    AppLaunchInfo launchInfo = new AppLaunchInfo();
                    // The opt getters fill absent fields with defaults, empty strings for text and
                    // 0 for the start and end times, so even an empty object still saves a record.
                    launchInfo.id = object.optString("id", "");
                    launchInfo.startTime = object.optLong("startTime", 0);
                    launchInfo.endTime = object.optLong("endTime", 0);
                    launchInfo.picUrl = object.optString("picUrl", "");
                    launchInfo.linkUrl = object.optString("linkUrl", "");
                    launchInfo.linkAppType = object.optString("linkAppType", "");
                    AppLaunchInfoDao.saveAppLaunchInfo(launchInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
