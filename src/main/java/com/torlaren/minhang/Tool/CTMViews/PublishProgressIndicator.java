/*
 * Displays upload progress as one of a fixed series of images in a single ImageView inflated from
 * a layout. setProgress maps a 0 to 100 value onto the 26 table entries, four percent per step,
 * and clamps out-of-range values to the first or last entry. The view starts with no image.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaren.minhang.jia.R;

/**
 * A view that shows upload progress.
 *
 */
public class PublishProgressIndicator extends RelativeLayout {

    private ImageView imageView;

    // 所有的进度点的状态图，序号0为无进度，应该显示空白，序号r直接对应于进度百分比为r*4的状态所要显示的图片。
    private static final int[] progressImages = new int[]{0,
            R.drawable.drawable_7f020930, R.drawable.drawable_7f020931,
            R.drawable.drawable_7f020932, R.drawable.drawable_7f020933,
            R.drawable.drawable_7f020934, R.drawable.drawable_7f020935,
            R.drawable.drawable_7f020936, R.drawable.drawable_7f020937,
            R.drawable.drawable_7f020938, R.drawable.drawable_7f020939,
            R.drawable.drawable_7f02093a, R.drawable.drawable_7f02093b,
            R.drawable.drawable_7f02093c, R.drawable.drawable_7f02093d,
            R.drawable.drawable_7f02093e, R.drawable.drawable_7f02093f,
            R.drawable.drawable_7f020940, R.drawable.drawable_7f020941,
            R.drawable.drawable_7f020942, R.drawable.drawable_7f020943,
            R.drawable.drawable_7f020944, R.drawable.drawable_7f020945,
            R.drawable.drawable_7f020946, R.drawable.drawable_7f020947,
            R.drawable.drawable_7f020948};

    /**
     * Constructor.
     *
     * @param context The context.
     */
    public PublishProgressIndicator(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context The context.
     * @param attrs   Attributes.
     */
    public PublishProgressIndicator(Context context, AttributeSet attrs) {
        // All constructors end in the three-argument one, which gets -1 as defStyle from here.
        this(context, attrs, -1);
    }

    /**
     * Constructor.
     *
     * @param context  The context.
     * @param attrs    Attributes.
     * @param defStyle The styles.
     */
    public PublishProgressIndicator(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.publish_progress_indicator, this);

        imageView = (ImageView) view.findViewById(R.id.img_progress);
        imageView.setImageBitmap(null);
    }

    /**
     * Set progress to be displayed.
     *
     * @param value The value in the range of [0, 100]
     */
    public void setProgress(int value) {

        // Integer division truncates, so 3 gives index 0, the blank entry, 50 gives 12, 99 gives
        // 24 and 100 gives 25, the last entry.
        int imgIndex = value / 4;
        // Values from -1 to -3 already truncate to 0; -4 and below give a negative index and are
        // clamped to 0 here.
        if (imgIndex < 0) {
            imgIndex = 0;
        }
        // Values from 104 up would run past the 26-entry table and are clamped to index 25.
        if (imgIndex >= progressImages.length) {
            imgIndex = progressImages.length - 1;
        }
        imageView.setImageResource(progressImages[imgIndex]);

    }
}
