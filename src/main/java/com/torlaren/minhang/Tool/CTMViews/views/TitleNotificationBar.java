/*
 * Notification strip with a message and an optional close button; message and closability come
 * from the tnbMessage and tnbClosable XML attributes and can be changed later through setText and
 * setClosable, while hide sets the whole bar GONE.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class TitleNotificationBar extends RelativeLayout {
	private String message;
	private boolean closable;

	private TextView messageView;
	private ImageView closeButton;

	public TitleNotificationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleNotificationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// closable defaults to true. Without attributes the message is null and closable stays
		// false.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleNotificationBar);
			if (array != null) {
				this.message = array.getString(R.styleable.TitleNotificationBar_tnbMessage);
				this.closable = array.getBoolean(R.styleable.TitleNotificationBar_tnbClosable, true);
			} else {
				this.message = null;
				this.closable = true;
			}
		}

		LayoutInflater.from(context).inflate(R.layout.view_title_notification, this);

		messageView = (TextView) findViewById(R.id.title_notification_message);
		closeButton = (ImageView) findViewById(R.id.title_notification_close_button);

		closeButton.setOnClickListener(new TitleBarClickListener(this));

		// Applies what the attributes gave, so a bar built without attributes has its close button
		// hidden.
		messageView.setText(message);
		setClosable(closable);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Stores the flag and shows the close button, or hides it with GONE.
	 */
	public void setClosable(boolean closable) {
		this.closable = closable;

		if (closable) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * null is ignored, keeping the current message in both the field and the view.
	 */
	public void setText(String text) {
		if (text != null) {
			this.message = text;
			messageView.setText(text);
		}
	}
}
