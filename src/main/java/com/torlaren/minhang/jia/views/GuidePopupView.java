/*
 * A RelativeLayout overlay that inflates a guide message with one or two buttons. setContent fills
 * in the text and wires up the buttons, and isShowing reports plain visibility.
 */
package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class GuidePopupView extends RelativeLayout {
	private TextView mText;
	private Button mBtn;
	private Button mBtn2;

	public GuidePopupView(Context context) {
		this(context, null);
	}

	public GuidePopupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuidePopupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as root returns this view, so the click listener below is set on the
		// whole popup.
		View view = LayoutInflater.from(context).inflate(
				R.layout.guide_popup_dialog, this);
		mText = (TextView) findViewById(R.id.guide_message);
		mBtn = (Button) findViewById(R.id.guide_button);
		mBtn2 = (Button) findViewById(R.id.guide_button2);

		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 不处理事件，避免背景被点击
			}
		});
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public void setContent(String s, String btn, OnClickListener btnListener,
			String btn2, OnClickListener btnListener2) {
		mText.setText(s);
		mBtn.setText(btn);
		mBtn.setOnClickListener(btnListener);
		// A null second label hides the second button with GONE so it takes no space; the first
		// button is shown and wired on every call.
		if (btn2 != null) {
			mBtn2.setVisibility(View.VISIBLE);
			mBtn2.setText(btn2);
			mBtn2.setOnClickListener(btnListener2);
		} else {
			mBtn2.setVisibility(View.GONE);
		}
	}
}
