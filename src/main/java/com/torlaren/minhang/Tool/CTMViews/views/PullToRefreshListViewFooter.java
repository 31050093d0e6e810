/*
 * Footer row for a pull-up list: it shows either a progress view or a single hint text, chosen by
 * setState from four integer states. It exposes the bottom margin of its content view, so a caller
 * can stretch the footer while the user drags and shrink it back afterwards. init inflates the
 * layout and looks up the content, progress and hint views once, and every other method relies on
 * them existing.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class PullToRefreshListViewFooter extends LinearLayout {
    // 没有更多数据
    public static final int FOOTER_STATE_NOMORE = 3;
    // 正在加载
    public static final int FOOTER_STATE_LOADING = 2;
    /**
     * Any value other than READY (1) or LOADING (2), NOMORE and NORMAL included, makes setState
     * show an empty hint text.
     */
    public static final int FOOTER_STATE_READY = 1;
    // 普通状态
    public static final int FOOTER_STATE_NORMAL = 0;
    private String footerHint;
    private Context context;
    private View contentView;
    private View loadingView;
    private TextView hintText;

    public PullToRefreshListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Hides both views first, so that exactly one of them is visible when the method returns.
     */
    public void setState(int state) {
        hintText.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        if (state == FOOTER_STATE_READY) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.xlistview_header_hint_ready);
        } else if (state == FOOTER_STATE_LOADING) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("");
        }
    }

    /**
     * Negative heights are ignored, so the margin never drops below zero. The cast needs the
     * content view's parent in the inflated layout to be a LinearLayout.
     */
    public void setBottomMargin(int height) {
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    public void setFooterHint(String hint) {
        footerHint = hint;
    }

    public void setFooterTextLargerFont(float textSize) {
        // Adds textSize to the current size on every call, both in pixels as getTextSize reports.
        float size = hintText.getTextSize() + textSize;
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void init(Context context) {
        this.context = context;
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        // Replaces the default params given by addView, so the inflated row spans the footer's
        // full width.
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerHint = context.getResources().getString(R.string.xlistview_footer_on_loading);
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        loadingView = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintText = (TextView) moreView.findViewById(R.id.xlistview_nomore_footer_hint_textview);
    }

}
