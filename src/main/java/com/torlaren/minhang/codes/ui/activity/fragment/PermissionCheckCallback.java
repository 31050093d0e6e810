/*
 * Caches a successful permission response in shared preferences under the current user's id.
 * Failed and malformed responses leave the cache unchanged.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.modules.logger.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PermissionCheckCallback extends LegacyResultCallback {
    final MainActivity activity;

    PermissionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int error_code, ApiException exception) {
        if (error_code == 0) {
            JSONObject json = (JSONObject) result;
            LogUtils.i("xxxxxxx", "checkoutPermission is " + result.toString());
            try {
                // only cache the response when it carries the expected structure
                json.getJSONObject("data").getJSONArray("infos");
                // The preference file name is fixed and each user id is its own key, so different
                // accounts keep separate cached responses.
                PrefsHelper prefs = new PrefsHelper(activity, "com.torlaren.find_permission");
                // The whole JSON text is stored, not just the infos array.
                prefs.putStringSafe(AccountDao.getCurrentUserId(), json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
