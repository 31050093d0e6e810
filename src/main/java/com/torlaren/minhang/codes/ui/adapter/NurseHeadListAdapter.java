/*
 * Shows one row per NurseHeadList entry: a title made of the name and the count of its food ids,
 * plus an inner list of recipes. Each bind looks up every id through RecipeDetailDao, sizes the
 * inner list to its content, and gives it a fresh RecipeDetailAdapter. A FoodItemClickListener on
 * the inner list opens a tapped recipe through this adapter's activity.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.MyListView;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.database.dao.RecipeDetailDao;
import com.torlaren.minhang.database.entity.NurseHeadList;
import com.torlaren.minhang.database.entity.RecipeDetail;

import java.util.ArrayList;
import java.util.List;

public class NurseHeadListAdapter extends BaseAdapter {

    private static final String TAG = NurseHeadListAdapter.class
            .getSimpleName();
    /**
     * Package-private so FoodItemClickListener can start the detail activity from it.
     */
    Activity activity;
    private LayoutInflater inflater;

    // 营养师列表
    private List headList = new ArrayList();

    public NurseHeadListAdapter(Activity activity, List headList) {
        super();
        this.activity = activity;
        this.headList = headList;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NurseHeadListViewHolder viewHolder;

        // Views are looked up once per inflated row and kept in its tag for reuse.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.nurse_head_layout, null);
            viewHolder = new NurseHeadListViewHolder(this);

            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.title_text);
            viewHolder.foodList = (MyListView) convertView
                    .findViewById(R.id.nurse_list);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NurseHeadListViewHolder) convertView.getTag();
        }

        // Elements are cast here, so headList must hold only NurseHeadList objects.
        final NurseHeadList httpHead = (NurseHeadList) headList.get(position);
        Log.e("abc", "" + headList.size());

        // 营养师姓名(推荐数量)
        viewHolder.titleText.setText(httpHead.name + "(" + httpHead.nurseFoodIdsList.size() + ")");

        // 该营养师推荐的菜品列表
        List foodList = new ArrayList();

        if (httpHead.nurseFoodIdsList.size() > 0) {

            for (int i = 0; i < httpHead.nurseFoodIdsList.size(); i++) {

                // Ids are cast to String; each lookup result is added as returned, so foodList has
                // one entry per id.
                RecipeDetail recipeDetail = RecipeDetailDao.findById((String) httpHead.nurseFoodIdsList.get(i));

                foodList.add(recipeDetail);

            }

        }

        // 菜品列表
        ViewUtils.setListViewHeightToContent(viewHolder.foodList);

        if (foodList != null && foodList.size() > 0) {
            // The listener gets the same list the inner adapter shows, so tapped positions match
            // the recipes.
            viewHolder.foodList.setOnItemClickListener(new FoodItemClickListener(this, foodList));
        }
        // A new adapter is built on every bind, replacing the one left by a recycled row.
        viewHolder.foodList.setAdapter(new RecipeDetailAdapter(activity, foodList));

        return convertView;
    }

    @Override
    public int getCount() {
        return headList.size();
    }

    @Override
    public Object getItem(int position) {
        return headList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
