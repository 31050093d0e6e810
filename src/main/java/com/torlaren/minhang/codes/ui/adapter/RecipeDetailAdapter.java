/*
 * Shows one recipe per row: its name, a comma-joined line of material names and a thumbnail. For
 * each bind it loads the recipe's materials by id through RecipeMaterialDosageDao, stores them on
 * the recipe and in the adapter's materials field, then builds the text. Views are found once per
 * inflated row and kept in a DetailViewHolder tag.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.dao.RecipeMaterialDosageDao;
import com.torlaren.minhang.database.entity.RecipeDetail;
import com.torlaren.minhang.database.entity.RecipeMaterialDosage;

import java.util.ArrayList;
import java.util.List;

public class RecipeDetailAdapter extends BaseAdapter {

    private static final String TAG = RecipeDetailAdapter.class
            .getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;

    // 菜品列表
    private List details = new ArrayList();

    // 菜品配菜列表
    List materials = new ArrayList();

    /**
     * The given list replaces the empty default, so getCount and getItem read the caller's list
     * directly.
     */
    public RecipeDetailAdapter(Activity activity, List details) {
        super();
        this.activity = activity;
        this.details = details;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DetailViewHolder viewHolder;

        // Only a new row is inflated and searched for views; recycled rows reuse the holder in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recipe_detail_layout, null);
            viewHolder = new DetailViewHolder(this);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.name_text);
            viewHolder.materialsText = (TextView) convertView
                    .findViewById(R.id.materials_text);
            viewHolder.detailImage = (ImageView) convertView
                    .findViewById(R.id.detail_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();

        }

        // Elements are cast to RecipeDetail; a null element leaves the row as inflated or as last
        // bound.
        RecipeDetail detail = (RecipeDetail) details.get(position);

        // 获取配菜信息
        if (detail != null) {
            // Materials are loaded on every bind and kept both in the shared field and on the
            // recipe itself.
            materials = RecipeMaterialDosageDao.getByRecipeId(detail._id); // 获取配方信息
            detail.recipeMaterialListItem = materials; // 获取配方信息

            // 名称
            viewHolder.nameText.setText(detail.name);

            // 食材
            StringBuffer sb = new StringBuffer();
            // Example: materials named A, B and C give "A,B,C"; with no materials the text is set
            // empty.
            for (int i = 0; i < detail.recipeMaterialListItem.size(); i++) {

                // 组装食材名称
                if (i == 0) {
                    sb.append(((RecipeMaterialDosage) detail.recipeMaterialListItem
                            .get(i)).name);
                } else {
                    sb.append(",").append(
                            ((RecipeMaterialDosage) detail.recipeMaterialListItem
                                    .get(i)).name);
                }
            }

            // 菜品图片
            viewHolder.detailImage.setVisibility(View.VISIBLE);
            // The thumbnail is loaded by the icon value, with recipe_more_icon passed as the
            // fallback image.
            ImageLoader.display(DownloadedImageCache.getImageDirName(),
                    detail.icon, ImageSize.THUMBNAIL,
                    viewHolder.detailImage, activity,
                    R.drawable.recipe_more_icon);

            // Set after the image request, so both parts of the row are refreshed on each bind.
            viewHolder.materialsText.setText(sb);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
