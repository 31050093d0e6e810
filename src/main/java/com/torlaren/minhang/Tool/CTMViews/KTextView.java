/*
 * TextView that catches exceptions from measuring, drawing, gravity changes, text setting and key
 * handling, and recovers by resetting its text to a span-free copy. On IndexOutOfBoundsException,
 * onMeasure, setGravity, onKeyDown and onKeyUp strip spans via clearEditableSpans, set the plain
 * string back and call the framework method once more, letting a second failure propagate. setText
 * and onDraw only reset the text without repeating the failed call. A NullPointerException during
 * measuring is reported to CrashReporter and not rethrown.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torlaren.minhang.Tool.util.CrashReporter;

/**
 * The class of the modified version of TextView <br/>
 * <p/>
 * This version catches IndexOutOfBoundsException and NullPointerException
 */
public class KTextView extends TextView {

    public KTextView(Context context) {
        super(context);
    }

    public KTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException ex) {
            // getEditableText returns null unless the text is held as an Editable; in that case
            // the text is reset to an empty string.
            Editable editable = this.clearEditableSpans(this.getEditableText());
            // Reset the text without spans
            String text = "";
            if (editable != null) {
                text = editable.toString();
            }
            // This goes through the guarded setText override below before measuring is tried
            // again.
            this.setText(text);
            // Call onMeasure() again
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            // The exception is reported with these two tags, printed, and not rethrown; no text
            // reset or second measure is attempted on this path.
            CrashReporter.reportException("[UM_ERROR]: ", "TextViewOnMeasure", e);
            e.printStackTrace();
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
            // Unlike the other handlers, the requested text is not applied again: after a failure
            // the view keeps its current characters without spans, and the text passed in is not
            // shown.
            Editable editable = this.clearEditableSpans(this.getEditableText());
            String mText = "";
            if (editable != null) {
                mText = editable.toString();
            }
            // Reset the text without spans
            this.setText(mText, type);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        try {
            // Same recovery as onMeasure; the key event is then passed to the framework again and
            // that second result is returned.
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
            // Key-up follows the same reset-and-retry path as onKeyDown.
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

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Only NullPointerException is caught here; the failed draw is not repeated in this
            // call, and the text is replaced by its span-free copy.
            super.onDraw(canvas);
        } catch (NullPointerException ex) {
            Editable editable = this.clearEditableSpans(this.getEditableText());
            // Reset the text without spans
            String text = "";
            if (editable != null) {
                text = editable.toString();
            }
            this.setText(text);
        }
    }

    /**
     * Clear the spans of the editable
     *
     * @param editable An instance of Editable
     * @return The same instance of Editable, or null
     */
    private Editable clearEditableSpans(Editable editable) {
        if (editable == null) {
            return null;
        } else {
            editable.clearSpans();
            return editable;
        }
    }

}
