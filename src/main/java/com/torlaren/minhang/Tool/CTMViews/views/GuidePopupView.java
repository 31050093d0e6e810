/*
 * Guide popup that inflates popview_guide into itself and keeps references to its message text and
 * its confirm and cancel buttons. It also sets a GuideClickListener, built with this view, on the
 * inflated root. The shorter constructors chain to the three-argument one with defStyle 0.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;

public class GuidePopupView extends RelativeLayout {

    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    public GuidePopupView(Context context) {
        this(context, null, 0);
    }

    public GuidePopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.popview_guide, this);
        messageView = (TextView) findViewById(R.id.guide_message);
        confirmButton = (Button) findViewById(R.id.guide_confirm);
        cancelButton = (Button) findViewById(R.id.guide_cancel);
        // Since inflate was given this as root, view is this layout itself.
        view.setOnClickListener(new GuideClickListener(this));
    }
}
