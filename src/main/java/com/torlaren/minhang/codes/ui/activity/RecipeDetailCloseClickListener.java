/*
 * Click handler that closes the recipe detail screen by finishing RecipeDetailActivity without
 * setting a result.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

class RecipeDetailCloseClickListener implements View.OnClickListener {

    final RecipeDetailActivity activity;

    RecipeDetailCloseClickListener(RecipeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
