/*
 * Builds an expression picker inside a given parent view: a hidden panel holding a paged gallery
 * fed by an adapter, a dot page indicator and three tabs. Picks made in the adapter's pages and in
 * a fixed 28-cell grid both reach the owner's ExpressionListener through small bridge classes. The
 * gallery, adapter, indicator drawable and callbacks are package-visible fields. The listener
 * classes read and replace them when clicked, so the panel and its listeners share that state. The
 * constructor does all setup, and the panel stays hidden until show is called.
 */
package com.torlaren.minhang.Tool.expression;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.CTMViews.DotLevelDrawable;
import com.torlaren.minhang.Tool.CTMViews.ExpressionGallery;
import com.torlaren.minhang.Tool.CTMViews.ExpressionLayout;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.emoji.ExpressionAdapter;
import com.torlaren.minhang.Tool.emoji.OnExpressionSelectedListener;

public class ExpressionPanel
{

    private View rootView;

    private View tabOne;

    private View tabFive;

    private View tabThree;

    private ExpressionLayout gridLayout;

    private ViewGroup parentView;

    private int panelType;

    ExpressionGallery gallery;

    ExpressionAdapter adapter;

    ImageView pageIndicator;

    DotLevelDrawable levelDrawable;

    OnExpressionSelectedListener selectionCallback;

    ExpressionListener listener;

    /**
     * Order matters here. The grid must exist before the adapter that receives it, and the adapter
     * before the indicator that is sized from its page count. selectTab(5) runs last so tab 5 is
     * drawn as chosen. gridType goes to every tab listener, and a value of 0 there makes the close
     * tab notify the owner.
     */
    public ExpressionPanel(final ExpressionListener listener,
            final ViewGroup parentView, final int gridType)
    {
        this.parentView = parentView;
        this.listener = listener;
        panelType = gridType;

        rootView = LayoutInflater.from(AppGlobals.context).inflate(
                R.layout.include_expression, parentView, false);
        // The panel is added to the parent while hidden, so it takes no space until show is
        // called.
        rootView.setVisibility(View.GONE);
        parentView.addView(rootView);

        tabOne = rootView.findViewById(R.id.tabOne);
        tabFive = rootView.findViewById(R.id.tabFive);
        tabThree = rootView.findViewById(R.id.tabThree);
        gallery = (ExpressionGallery) rootView.findViewById(R.id.gallery);

        buildGrid();

        adapter = new ExpressionAdapter(new ExpressionSelectionBridge(this,
                listener), gridType, gridLayout);
        gallery.setAdapter(adapter);
        // Starting on page 0 keeps the gallery in line with the indicator level 0 set below.
        gallery.setSelection(0);
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));

        pageIndicator = (ImageView) rootView.findViewById(R.id.pages);
        // One dot per adapter page; level 0 marks the first page as current.
        levelDrawable = new DotLevelDrawable(adapter.getCount());
        levelDrawable.setLevel(0);
        pageIndicator.setImageDrawable(levelDrawable);

        // The delete button steps the gallery back one page and the send button steps it forward.
        rootView.findViewById(R.id.delete).setOnClickListener(
                new PrevClickListener(this));
        rootView.findViewById(R.id.send).setOnClickListener(
                new NextClickListener(this));

        tabOne.setOnClickListener(new TabClickListener(this,
                1, gridType));
        tabFive.setOnClickListener(new TabClickListener(this,
                5, gridType));
        tabThree.setOnClickListener(new TabClickListener(this,
                3, gridType));

        // This is assigned after buildGrid, but grid cells read the field only when clicked, so
        // they see it once construction has finished.
        selectionCallback = new PanelSelectionBridge(this);

        selectTab(5);
    }

    /**
     * Panel types 1 and 2 use the alternate item selector; every other type uses the default one.
     */
    private Drawable itemBackground()
    {
        Drawable drawable = null;
        switch (panelType)
        {
        case 1:
        case 2:
            drawable = AppGlobals.context.getResources().getDrawable(
                    R.drawable.selector_emoji_1);
            break;
        default:
            drawable = AppGlobals.context.getResources().getDrawable(
                    R.drawable.selector_emoji);
            break;
        }
        return drawable;
    }

    /**
     * Fills one page with 28 cells, index i from 0 to 27. Each cell shows the category-5
     * expression at that index and reports that code and icon when clicked.
     */
    private void buildGrid()
    {
        final LayoutInflater layoutInflater = LayoutInflater
                .from(AppGlobals.context);
        // Inflate the page layout that holds the expression items
        gridLayout = (ExpressionLayout) layoutInflater.inflate(
                R.layout.include_grid_panel, null, false);
        // Seven columns by four rows gives the 28 cells the loop creates, so changing either also
        // means changing the loop bound.
        gridLayout.setNumColumns(7);
        gridLayout.setNumRows(4);

        for (int i = 0; i < 28; i++)
        {
            View view = layoutInflater.inflate(R.layout.vw_grid_num_item,
                    gridLayout, false);
            String expressionCode = EmojiUtils.getEmotionCode(
                    5, i);

            view.setBackgroundDrawable(itemBackground());

            int resId = EmojiUtils.getResourceId(
                    5, i);

            ImageView imageView = (ImageView) view
                    .findViewById(R.id.iv_grid_item);
            imageView.setImageResource(resId);

            view.setOnClickListener(new ExpressionClickListener(this,
                    expressionCode, resId));

            gridLayout.addView(view);
        }
    }

    public void show()
    {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        rootView.setVisibility(View.GONE);
    }

    /** The same as hide. */
    public void hidePanel()
    {
        hide();
    }

    /** The same as getVisibility: VISIBLE (0) while shown. */
    public int getPanelState()
    {
        return getVisibility();
    }

    public int getVisibility()
    {
        return rootView.getVisibility();
    }

    /**
     * Restyles all three tabs for the chosen mode. The chosen tab gets the normal background and
     * white text, and the others get the pressed background and dark text. The blocks run in
     * order: tab one, tab five, tab three. The mode 5 block overwrites tab one's second indicator,
     * and the mode 3 block overwrites tab five's indicator, each set by the block before it, so
     * reordering the blocks changes what is shown.
     */
    final void selectTab(final int mode)
    {
        if (1 == mode)
        {
            setBackgroundAndIcon(tabOne, R.drawable.selector_tab_item_normal,
                    0);
            ((TextView) tabOne.findViewById(R.id.tab_item1))
                    .setTextColor(0xffffffff);

            setBackgroundAndIcon(tabOne.findViewById(R.id.tab_item2), 0,
                    R.drawable.selector_emoji_tab_item_cartoon);
            ((ImageView) tabOne.findViewById(R.id.tab_item2_indacator1))
                    .setImageResource(R.drawable.indicator_tab_item_press);
            ((ImageView) tabOne.findViewById(R.id.tab_item2_indacator2))
                    .setImageResource(R.drawable.indicator_tab_item_press);
        }
        else
        {
            setBackgroundAndIcon(tabOne, R.drawable.selector_tab_item_press, 0);
            ((TextView) tabOne.findViewById(R.id.tab_item1))
                    .setTextColor(0xFF2C4359);

            setBackgroundAndIcon(tabOne.findViewById(R.id.tab_item2), 0,
                    R.drawable.selector_emoji_tab_item_cartoon_press);
            ((ImageView) tabOne.findViewById(R.id.tab_item2_indacator1))
                    .setImageResource(R.drawable.indicator_tab_item);
            ((ImageView) tabOne.findViewById(R.id.tab_item2_indacator2))
                    .setImageResource(R.drawable.indicator_tab_item);
        }

        if (5 == mode)
        {
            setBackgroundAndIcon(tabFive, R.drawable.selector_tab_item_normal,
                    0);
            ((TextView) tabFive.findViewById(R.id.tab_item3))
                    .setTextColor(0xffffffff);

            setBackgroundAndIcon(tabFive.findViewById(R.id.tab_item4), 0,
                    R.drawable.selector_emoji_all_normal);

            ((ImageView) tabOne.findViewById(R.id.tab_item2_indacator2))
                    .setImageResource(R.drawable.indicator_tab_item_press);

            ((ImageView) tabFive.findViewById(R.id.tab_item4_indacator))
                    .setImageResource(R.drawable.indicator_tab_item_press);
        }
        else
        {
            setBackgroundAndIcon(tabFive, R.drawable.selector_tab_item_press, 0);
            ((TextView) tabFive.findViewById(R.id.tab_item3))
                    .setTextColor(0xFF2C4359);

            setBackgroundAndIcon(tabFive.findViewById(R.id.tab_item4), 0,
                    R.drawable.selector_emoji_all_press);

            ((ImageView) tabFive.findViewById(R.id.tab_item4_indacator))
                    .setImageResource(R.drawable.indicator_tab_item);
        }

        if (3 == mode)
        {
            setBackgroundAndIcon(tabThree, R.drawable.selector_tab_item_normal,
                    0);
            ((TextView) tabThree.findViewById(R.id.tab_item5))
                    .setTextColor(0xffffffff);

            final View v = tabThree.findViewById(R.id.tab_item6);

            ((ImageView) tabFive.findViewById(R.id.tab_item4_indacator))
                    .setImageResource(R.drawable.indicator_tab_item_press);

            ((ImageView) tabThree.findViewById(R.id.tab_item6_indacator))
                    .setImageResource(R.drawable.indicator_tab_item_press);

            setBackgroundAndIcon(v, 0,
                    R.drawable.selector_emoji_tab_item_yahoo);
        }
        else
        {
            setBackgroundAndIcon(tabThree, R.drawable.selector_tab_item_press, 0);
            ((TextView) tabThree.findViewById(R.id.tab_item5))
                    .setTextColor(0xFF2C4359);

            setBackgroundAndIcon(tabThree.findViewById(R.id.tab_item6), 0,
                    R.drawable.selector_emoji_tab_item_yahoo_press);

            ((ImageView) tabThree.findViewById(R.id.tab_item6_indacator))
                    .setImageResource(R.drawable.indicator_tab_item);
        }
    }

    // Changing the background resets padding, so it is restored afterwards
    private void setBackgroundAndIcon(final View v, final int backgroundRes,
            final int foregroundRes)
    {
        // A resource of 0 skips that step. A nonzero foreground requires v to be an ImageView, or
        // the cast fails.
        final int pl = v.getPaddingLeft();
        final int pt = v.getPaddingTop();
        final int pr = v.getPaddingRight();
        final int pb = v.getPaddingBottom();
        if (backgroundRes != 0)
        {
            v.setBackgroundResource(backgroundRes);
        }
        if (foregroundRes != 0)
        {
            ((ImageView) v).setImageResource(foregroundRes);
        }
        v.setPadding(pl, pt, pr, pb);
    }
}
