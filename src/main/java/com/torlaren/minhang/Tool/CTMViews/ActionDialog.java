/*
 * A centred dialog with a title, a message, an optional custom layout and up to two buttons. Each
 * text slot is a ButtonHolder that pairs a pending string with its view. The setters setMessage,
 * setButtonTexts and setCustomLayout only store values, so they must run before the dialog is
 * first shown. onCreate then binds the views, decides what is visible and calls applyContent,
 * which puts the stored strings into the views and sizes the window and buttons. A button click
 * goes to the optional OnButtonClickListener and then closes the dialog.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class ActionDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Builds a dialog with no listener, so the back key closes it as usual and a button click only
     * dismisses it.
     */
    public static ActionDialog create(Context context) {
        return new ActionDialog(context, null);
    }

    public ActionDialog(Context context, OnButtonClickListener listener) {
        super(context, R.style.style_7f0900ba);
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a listener set, the back key is consumed, so the user can only close the dialog
        // through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public ActionDialog setMessage(Object msg) {
        // msg must not be null. An Integer is read as a string resource ID and resolved; any other
        // object uses its toString.
        String str = msg.toString();
        if (msg instanceof Integer)
            str = getContext().getString((Integer) msg);
        messageHolder = ensureHolder(messageHolder);
        messageHolder.text = str;
        return this;
    }

    /**
     * Only stores the four texts. Once onCreate runs, a null or empty cancel text hides the cancel
     * button and a null or empty title hides the title.
     */
    public void setButtonTexts(String title, String msg, String ok, String cancel) {
        titleHolder = ensureHolder(titleHolder);
        titleHolder.text = title;
        messageHolder = ensureHolder(messageHolder);
        messageHolder.text = msg;
        positiveButton = ensureHolder(positiveButton);
        positiveButton.text = ok;
        negativeButton = ensureHolder(negativeButton);
        negativeButton.text = cancel;
    }

    /**
     * Only stores the layout ID and button texts, so the call must come before the first show;
     * onCreate inflates the layout.
     */
    public void setCustomLayout(int layoutId, String ok, String cancel) {
        customLayoutId = layoutId;
        positiveButton = ensureHolder(positiveButton);
        positiveButton.text = ok;
        negativeButton = ensureHolder(negativeButton);
        negativeButton.text = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        // The holders may already exist from earlier setters, so ensureHolder keeps their stored
        // text and only attaches the views.
        titleHolder = ensureHolder(titleHolder);
        titleHolder.textView = (TextView) findViewById(R.id.tv_title);
        messageHolder = ensureHolder(messageHolder);
        messageHolder.textView = (TextView) findViewById(R.id.tv_msg);

        positiveButton = ensureHolder(positiveButton);
        positiveButton.textView = (TextView) findViewById(R.id.ok);
        positiveButton.textView.setOnClickListener(this);
        negativeButton = ensureHolder(negativeButton);
        negativeButton.textView = (TextView) findViewById(R.id.cancel);
        negativeButton.textView.setOnClickListener(this);
        dividerView = findViewById(R.id.divider);
        container = (LinearLayout) findViewById(R.id.container);
        // -1 means no custom layout. Any other ID hides the title and message and adds the
        // inflated view to the container.
        if (customLayoutId > -1) {
            titleHolder = ensureHolder(titleHolder);
            titleHolder.textView.setVisibility(View.GONE);
            messageHolder = ensureHolder(messageHolder);
            messageHolder.textView.setVisibility(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            customView = inflater.inflate(customLayoutId, null, false);
            container.addView(customView);
        }
        // The divider group hides only when both button texts are null; empty strings still count
        // as present here.
        boolean isDivierGone = (positiveButton.text == null && negativeButton.text == null);
        View divider = findViewById(R.id.divider_group);
        divider.setVisibility(isDivierGone ? View.GONE : View.VISIBLE);
        // Only the cancel button can be hidden this way; the ok button stays visible even with
        // null text.
        isDivierGone = (negativeButton.text == null || 0 >= negativeButton.text.length());
        negativeButton.textView.setVisibility(isDivierGone ? View.GONE : View.VISIBLE);
        // This runs after the custom-layout branch, so a non-empty title is shown again even when
        // a custom layout is used.
        isDivierGone = (titleHolder.text == null || 0 >= titleHolder.text.length());
        titleHolder.textView.setVisibility(isDivierGone ? View.GONE : View.VISIBLE);
        // Must come after every holder has a view, because applyContent calls setText on all four.
        applyContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView textView = null;
        if (messageHolder != null)
            textView = messageHolder.textView;
        if (textView != null) {
            TextPaint p = textView.getPaint();
            int width = 0;
            if (messageHolder.text != null && 0 < messageHolder.text.length())
                width = (int) p.measureText(messageHolder.text);
            if (this.width - 20 > width) {
            }
            // The message is centred whenever its view exists, whatever the measured text width.
            textView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click only dismisses the dialog.
        if (null != listener) {
            switch (v.getId()) {
            case R.id.ok:
                listener.onButtonClick(DialogInterface.BUTTON_POSITIVE);
                break;
            case R.id.cancel:
                listener.onButtonClick(DialogInterface.BUTTON_NEGATIVE);
                break;
            }
        }
        // The dialog closes after either button, once the listener has returned.
        if (isShowing())
            dismiss();
    }

    protected void applyContent() {
        // onCreate has set all four holders and their views before this runs; a null text gives an
        // empty view.
        ButtonHolder[] holders = new ButtonHolder[] { titleHolder, messageHolder, positiveButton, negativeButton };
        for (int i = 0; i < holders.length; i++) {
            ButtonHolder holder = holders[i];
            holder.textView.setText(holder.text);
        }
        // For example, a 1080 px wide display gives a 972 px window and 388 px buttons, since 2 *
        // 972 / 5 rounds down.
        width = computeWidth();
        setButtonWidths(width);
    }

    protected int computeWidth() {
        // Returns 0 when there is no window, and then setButtonWidths leaves the buttons at their
        // layout widths.
        Window window = getWindow();
        if (null == window)
            return 0;
        DisplayMetrics display = new DisplayMetrics();
        Display d = window.getWindowManager().getDefaultDisplay();
        d.getMetrics(display);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The window takes 90 percent of the display width and is centred.
        params.width = (int) (display.widthPixels * 0.9);
        window.setAttributes(params);
        return params.width;
    }

    protected void setButtonWidths(int max) {
        if (0 < max) {
            int width = 2 * max / 5;
            positiveButton = ensureHolder(positiveButton);
            positiveButton.textView.setWidth(width);
            negativeButton = ensureHolder(negativeButton);
            negativeButton.textView.setWidth(width);
        }
    }

    /**
     * Returns the given holder, or a new empty one owned by this dialog when it is null; callers
     * assign the result back to the field.
     */
    protected ButtonHolder ensureHolder(ButtonHolder holder) {
        return holder == null ? new ButtonHolder(this) : holder;
    }

    /**
     * Null keeps the back key active and makes button clicks only dismiss.
     */
    protected OnButtonClickListener listener;

    /**
     * Window width from the last applyContent; it is 0 before that call or when there is no
     * window.
     */
    protected int width;

    /**
     * -1 means the standard title and message are used.
     */
    protected int customLayoutId = -1;

    protected LinearLayout container;

    protected View customView;

    protected View dividerView;

    protected ButtonHolder titleHolder;

    protected ButtonHolder messageHolder;

    protected ButtonHolder positiveButton;

    protected ButtonHolder negativeButton;
}
