/*
 * EditText that guards measuring, gravity changes, text setting and key handling against
 * IndexOutOfBoundsException. Each override runs the framework method first. If that exception
 * occurs, it removes all spans from the current editable text through clearEditableSpans and sets
 * the resulting plain string back as the text. It then calls the same framework method once more,
 * so a second failure propagates to the caller.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 捕获IndexOutOfBoundsException
 */
public class KEditText extends EditText {

    public KEditText(Context context) {
        super(context);
    }

    public KEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only IndexOutOfBoundsException is caught; any other exception from measuring passes
        // through unchanged.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException ex) {
            // getEditableText returns null when the text is not held as an Editable;
            // clearEditableSpans then also returns null and the view is reset to an empty string.
            Editable editable = this.clearEditableSpans(this.getEditableText());
            // Reset the text without spans
            String text = "";
            if (editable != null) {
                text = editable.toString();
            }
            // This call goes through this class's own setText override, so the reset is guarded as
            // well before measuring is tried again.
            this.setText(text);
            // Call onMeasure() again
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (IndexOutOfBoundsException ex) {
            Editable editable = this.clearEditableSpans(this.getEditableText());
            // Reset the text without spans
            String text = "";
            if (editable != null) {
                text = editable.toString();
            }
            this.setText(text);
            // Call setGravity() again
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException ex) {
            // The current content is first replaced by its span-free copy, then the caller's text
            // is applied again with the same buffer type; a failure in that second super call is
            // not caught.
            Editable editable = this.clearEditableSpans(this.getEditableText());
            String mText = "";
            if (editable != null) {
                mText = editable.toString();
            }
            // Reset the text without spans
            this.setText(mText, type);
            // Call setText() again
            super.setText(text, type);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        try {
            // After a caught exception the key event is handed to the framework a second time, and
            // that second call's result is returned.
            result = super.onKeyDown(keyCode, event);
        } catch (IndexOutOfBoundsException ex) {
            Editable editable = this.clearEditableSpans(this.getEditableText());
            String mText = "";
            if (editable != null) {
                mText = editable.toString();
            }
            this.setText(mText);
            // Call onKeyDown() again
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        try {
            // Same recovery as onKeyDown: reset to plain text, then the key-up event is delivered
            // once more.
            result = super.onKeyUp(keyCode, event);
        } catch (IndexOutOfBoundsException ex) {
            Editable editable = this.clearEditableSpans(this.getEditableText());
            String mText = "";
            if (editable != null) {
                mText = editable.toString();
            }
            this.setText(mText);
            // Call onKeyUp() again
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Clear the spans of the editable
     * @param editable An instance of Editable
     * @return The same instance of Editable, or null
     */
    private Editable clearEditableSpans(Editable editable) {
        // Returns the same instance after clearSpans, which removes every span but keeps the
        // characters; null passes through so callers fall back to an empty string.
        if (editable == null) {
            return null;
        } else {
            editable.clearSpans();
            return editable;
        }
    }

}
