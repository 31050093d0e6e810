/*
 * Title bar handler for the recipe list: the left side goes back, and the right side reloads the
 * data and then refreshes the list. Any other alignment is ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class RecipeListTitleBarListener implements AlignChangeListener {

    final RecipeListActivity activity;

    RecipeListTitleBarListener(RecipeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        if (alignment == Alignment.LEFT) {
            activity.onBackPressed();
        } else if (alignment == Alignment.RIGHT) {
            activity.loadData();
            activity.updateList();
        }
    }
}
