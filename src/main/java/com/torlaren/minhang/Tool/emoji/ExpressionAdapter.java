/*
 * Supplies pages of expression cells. Each page is an ExpressionLayout grid of numRows rows,
 * filled with image or text cells for the current mode. Each cell gets a click listener that calls
 * the shared listener. mode is set to 5 in the constructor and chooses both the item source in
 * EmojiUtils and the column count. Page 0 in mode 5 returns the layout passed in instead of
 * building a new one.
 */
package com.torlaren.minhang.Tool.emoji;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.CTMViews.ExpressionLayout;

public class ExpressionAdapter extends BaseAdapter {
    public int type;
    public int mode;

    private int numRows = 4;
    private int emojiColumns = 5;
    private int defaultColumns = 7;

    private ExpressionLayout layout;
    OnExpressionSelectedListener listener;
    private LayoutInflater inflater = LayoutInflater.from(AppGlobals.context);

     /**
     * 构造函数
     * 
     * @param listener
     * @param type 用来标识选中哪个页面的图片
     * @param gitlayout 第一页使用的layout
     */
    public ExpressionAdapter(OnExpressionSelectedListener listener, int type, ExpressionLayout gitlayout) {
        super();

        this.listener = listener;
        this.type = type;
        // mode, not type, decides what is shown; type only picks the cell background.
        mode = 5;

        this.layout = gitlayout;
    }

    @Override
    public int getCount() {
        int count = EmojiUtils.getCount(mode);
        int total = defaultColumns;

        if (mode == 3) {
            total = emojiColumns;
        }
        // The page count is rounded up. With 7 columns and 4 rows, 30 items give 30/28 = 1 with
        // remainder 2, so 2 pages; 28 items give exactly 1 page, and 0 items give 0.
        int size = count / (numRows * total);
        
        if (count % (total * numRows) == 0) {
            return size;
        } else {
            return size + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Types 1 and 2 get bg_post_emotion; any other type gets white_bg.
     */
    private Drawable getItemBackground() {
        Drawable drawable = null;

        switch (type) {
        case 1:
        case 2:
            drawable = AppGlobals.context.getResources().getDrawable(R.drawable.bg_post_emotion);
            break;
        default:
        	drawable = AppGlobals.context.getResources().getDrawable(R.drawable.white_bg);
            break;
        }

        return drawable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressionLayout layoutExpressionGridView = null;
        // A local copy, so switching to emojiColumns for mode 3 leaves the field unchanged for
        // later pages.
        int defaultColumns = this.defaultColumns;

        // Page 0 in mode 5 returns the supplied layout as it is, without adding cells here;
        // convertView is never reused.
        if (position == 0 && mode == 5) {
            layoutExpressionGridView = layout;
        } else {
            layoutExpressionGridView = (ExpressionLayout) inflater.inflate(R.layout.expression_list_item, parent, false);

            if (mode == 3) {
                defaultColumns = emojiColumns;
            }
            layoutExpressionGridView.setNumColumns(defaultColumns);
            layoutExpressionGridView.setNumRows(numRows);

            int limit = defaultColumns * numRows;

            // Fills this page with items from position*limit up to one page or the item count.
            // Page 1 with limit 28 covers 28 to 55 and stops earlier if fewer items exist.
            for (int i = position * limit; i < EmojiUtils.getCount(mode) && i < position * limit + limit; i++) {
                String codeText = EmojiUtils.getEmotionCode(mode, i);

                // Mode 3 shows the emotion string as text; every other mode shows the drawable
                // from getResourceId.
                if (mode == 3) {
                    View emotionView = inflater.inflate(R.layout.expression_list_item_emotion_textview, layoutExpressionGridView, false);
                    emotionView.setBackgroundDrawable(getItemBackground());

                    TextView tv = (TextView) emotionView.findViewById(R.id.textview);

                    String text = EmojiUtils.getEmotionText(i);
                    tv.setText(text);

                    emotionView.setOnClickListener(new EmojiClickListener(ExpressionAdapter.this, codeText));
                    layoutExpressionGridView.addView(emotionView);
                } else {
                    View view = inflater.inflate(R.layout.expression_list_item_imageview, layoutExpressionGridView, false);
                    view.setBackgroundDrawable(getItemBackground());

                    int id = EmojiUtils.getResourceId(mode, i);

                    ImageView iv = (ImageView) view.findViewById(R.id.imageview);
                    iv.setImageResource(id);

                    view.setOnClickListener(new ImageClickListener(ExpressionAdapter.this, codeText, id));
                    layoutExpressionGridView.addView(view);
                }
            }
        }

        return layoutExpressionGridView;
    }
}
