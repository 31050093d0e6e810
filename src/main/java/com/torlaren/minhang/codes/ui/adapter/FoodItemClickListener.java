/*
 * Opens RecipeDetailActivity when a row in one nurse's inner food list is tapped, using the owning
 * adapter's activity as context and the tapped RecipeDetail's id as an extra.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.activity.RecipeDetailActivity;
import com.torlaren.minhang.database.entity.RecipeDetail;

import java.util.List;

class FoodItemClickListener implements AdapterView.OnItemClickListener {
    final NurseHeadListAdapter adapter;
    /**
     * Must be in the same order as the rows of the list view it is attached to, because the tapped
     * position indexes straight into it.
     */
    final List items;

    FoodItemClickListener(NurseHeadListAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(adapter.activity, RecipeDetailActivity.class);
        // "mRecipeId" is the extra key the detail screen reads to know which recipe to show.
        intent.putExtra("mRecipeId", ((RecipeDetail) items.get(position))._id);
        adapter.activity.startActivity(intent);
    }
}
