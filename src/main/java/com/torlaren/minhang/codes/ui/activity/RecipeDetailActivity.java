/*
 * Shows one recipe, looked up by the "mRecipeId" extra through RecipeDetailDao: a header image in
 * a collapsing toolbar, the ingredient and step lists, and the name, tips and introduction.
 * onCreate loads the recipe, sets up the toolbar, binds the views, loads the image and fills the
 * lists and texts. onResume then stretches a spacer so the content fills at least the display
 * height. A missing recipe is tolerated, giving empty lists, the default image and no text.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.R;
import com.torlaren.minhang.codes.ui.adapter.RecipeMaterialAdapter;
import com.torlaren.minhang.codes.ui.adapter.RecipeStepsAdapter;
import com.torlaren.minhang.database.dao.RecipeDetailDao;
import com.torlaren.minhang.database.dao.RecipeMaterialDosageDao;
import com.torlaren.minhang.database.dao.RecipeStepsDao;
import com.torlaren.minhang.database.entity.RecipeDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecipeDetailActivity extends AppCompatActivity {

    private ListView ingredientList;
    private ListView stepList;
    private LinearLayout contentLayout;
    private TextView spacerView;
    private TextView tipsView;
    private TextView nameView;
    private TextView titleView;
    private TextView instructionView;
    private RecipeDetail recipe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);

        String recipeId = getIntent().getStringExtra("mRecipeId");
        // The recipe may be null when nothing matches the id; every later use checks for that.
        recipe = RecipeDetailDao.findById(recipeId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The minimum height is in pixels.
        toolbar.setMinimumHeight(90);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        // The toolbar turns white once the header is collapsed.
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.white));

        initViews();

        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        toolbar.setNavigationOnClickListener(new RecipeDetailCloseClickListener(this));

        loadImage();
        populateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spacer is recalculated each time the screen comes back to the foreground, not only
        // on creation.
        adjustSpacerHeight();
    }

    private void initViews() {
        ingredientList = (ListView) findViewById(R.id.view_recipe_ingredient);
        stepList = (ListView) findViewById(R.id.view_recipe_instruction);
        contentLayout = (LinearLayout) findViewById(R.id.view_recipe_content);
        spacerView = (TextView) findViewById(R.id.view_recipe_spacer);
        tipsView = (TextView) findViewById(R.id.view_recipe_tips);
        nameView = (TextView) findViewById(R.id.view_recipe_food_name);
        titleView = (TextView) findViewById(R.id.view_recipe_title);
        instructionView = (TextView) findViewById(R.id.view_recipe_imtroduction);
    }

    /**
     * Each section's header views are shown only when that list has rows. loadIngredients and
     * loadSteps each run a fresh DAO query, so the adapters get lists separate from the ones
     * counted here. ViewUtils then sizes each ListView from its content.
     */
    private void populateViews() {

        List ingredients = loadIngredients();
        if (ingredients.size() > 0) {
            findViewById(R.id.ingredient_title).setVisibility(View.VISIBLE);
            findViewById(R.id.line11).setVisibility(View.VISIBLE);
            findViewById(R.id.id_7f0d004f).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ingredient_title).setVisibility(View.GONE);
            findViewById(R.id.line11).setVisibility(View.GONE);
            findViewById(R.id.id_7f0d004f).setVisibility(View.GONE);
        }
        List steps = loadSteps();
        if (steps.size() > 0) {
            findViewById(R.id.id_7f0d021e).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.id_7f0d021e).setVisibility(View.GONE);
        }

        RecipeMaterialAdapter ingredientAdapter = new RecipeMaterialAdapter(this, loadIngredients());
        RecipeStepsAdapter stepsAdapter = new RecipeStepsAdapter(this, loadSteps());

        ingredientList.setAdapter(ingredientAdapter);
        ViewUtils.setListViewHeightToContent(ingredientList);

        stepList.setAdapter(stepsAdapter);
        ViewUtils.setListViewHeightToContent(stepList);

        // The text fields are filled only when the recipe was found.
        if (recipe != null) {
            nameView.setText(recipe.name);
            titleView.setText(recipe.name);
            tipsView.setText(recipe.tips);
            instructionView.setText(recipe.instruction);
        }
    }

    /**
     * Measures the content with no size limits. If it is shorter than the display, the spacer
     * takes up the difference. For example, a 1920-pixel display with 1500 pixels of content gives
     * a 420-pixel spacer. Taller content leaves the spacer as it is.
     */
    private void adjustSpacerHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentLayout.measure(widthMeasureSpec, heightMeasureSpec);
        int h = contentLayout.getMeasuredHeight();
        if (h < height) {
            int spacerHeight = height - h;
            ViewGroup.LayoutParams layoutParams = spacerView.getLayoutParams();
            layoutParams.height = spacerHeight;
            Log.e("qxf", spacerHeight + "");
            spacerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    /**
     * Returns an empty list when there is no recipe; otherwise it returns the DAO result as is.
     */
    private List loadIngredients() {
        List ingredients = new ArrayList<>();
        if (recipe != null) {
            ingredients = RecipeMaterialDosageDao.getByRecipeId(recipe._id);
        }
        return ingredients;
    }

    private List loadSteps() {
        List steps = new ArrayList<>();
        if (recipe != null) {
            steps = RecipeStepsDao.getByRecipeId(recipe._id);
        }
        return steps;
    }


    private void loadImage() {

        ImageView image = (ImageView) findViewById(R.id.view_image);
        // pickThumbnail is called twice, and each call makes its own random pick; the first only
        // decides whether a non-empty thumbnail comes back.
        if (recipe != null && !TextUtils.isEmpty(pickThumbnail())) {
            String thumbnail = pickThumbnail();
            Glide.with(this)
                    .load(thumbnail)
                    .centerCrop()
                    .placeholder(R.drawable.recipe_detail_default)
                    .into(image);
        } else {
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.recipe_detail_default))
                    .centerCrop()
                    .into(image);
        }
    }

    /**
     * Picks one entry of thumbailsList uniformly at random; for 3 entries, nextInt(3) gives an
     * index from 0 to 2. Returns an empty string when there is no recipe or the list is empty.
     */
    private String pickThumbnail() {
        String thumbnail = "";
        List<String> thumbnaills = new ArrayList<>();
        if (recipe != null) {
            thumbnaills = recipe.thumbailsList;
            if (thumbnaills.size() > 0) {
                Random random = new Random();
                thumbnail = thumbnaills.get(random.nextInt(thumbnaills.size()));
            }
        }
        return thumbnail;
    }


}
