/*
 * Shows a recipe's steps one per row: the step text, a number counted from one and an optional
 * thumbnail. Rows are inflated once and then reused through a StepViewHolder kept in the view's
 * tag. The image is hidden when a step has no image value and otherwise loaded through
 * ImageLoader.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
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
import com.torlaren.minhang.database.entity.RecipeSteps;

import java.util.ArrayList;
import java.util.List;

public class RecipeStepsAdapter extends BaseAdapter {

    private static final String TAG = RecipeStepsAdapter.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;

    private List stepList = new ArrayList();

    /**
     * The given list replaces the empty default; getCount and getItem read it directly.
     */
    public RecipeStepsAdapter(Activity activity, List stepList) {
        super();
        this.activity = activity;
        this.stepList = stepList;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StepViewHolder viewHolder;

        // New rows have their three views found once and kept in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recipe_detail_step_layout, null);
            viewHolder = new StepViewHolder(this);
            viewHolder.stepText = (TextView) convertView.findViewById(R.id.step_text);
            viewHolder.stepNumber = (TextView) convertView.findViewById(R.id.step_number);
            viewHolder.stepImage = (ImageView) convertView.findViewById(R.id.step_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StepViewHolder) convertView.getTag();

        }

        // Elements are cast, so stepList must hold only RecipeSteps objects.
        RecipeSteps recipeSteps = (RecipeSteps) stepList.get(position);
        Log.e("abc", "" + stepList.size());

        viewHolder.stepText.setText(recipeSteps.text);

        // Numbers come from the position, not from the step: position 0 shows "1", position 4
        // shows "5".
        viewHolder.stepNumber.setText("" + (position + 1));

        // TextUtils.isEmpty is true for both null and "", so either hides the image.
        if (TextUtils.isEmpty(recipeSteps.image)) {
            viewHolder.stepImage.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE because a recycled row may have been hidden by an
            // earlier step.
            viewHolder.stepImage.setVisibility(View.VISIBLE);
            // recipe_step_img_icon is passed as the fallback image for this load.
            ImageLoader.display(DownloadedImageCache.getImageDirName(),
                    recipeSteps.image, ImageSize.THUMBNAIL,
                    viewHolder.stepImage, activity,
                    R.drawable.recipe_step_img_icon);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return stepList.size();
    }

    @Override
    public Object getItem(int position) {
        return stepList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
