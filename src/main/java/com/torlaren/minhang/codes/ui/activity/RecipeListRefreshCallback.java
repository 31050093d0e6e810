/*
 * After a successful refresh it submits the current food id string together with the stored
 * keyword. A failed refresh does nothing, so no request or UI change follows it.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class RecipeListRefreshCallback implements TaskListener {

    final RecipeListActivity activity;
    final String keyword;

    RecipeListRefreshCallback(RecipeListActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onComplete(int code, ApiException e) {
        if (code == 0) {
            activity.submitFoods(activity.buildFoodIdString(), keyword);
        }
    }
}
