/*
 * Two TextView helpers that rebuild the view's text from tv.getText() as a SpannableString, with
 * its spans, and set it back. One adds web links with Linkify; the other swaps each URLSpan for a
 * PlainURLSpan.
 */
package com.torlaren.minhang.Tool.util;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Link handling for text views that show user text (emoji spans already set are kept).
 */
public class URLSpanUtil {

    /**
     * Turns the web addresses in the view's text into links. Only touches on a link are taken
     * (LinkTouchListener), so the view's own clicks still work elsewhere.
     */
    public static void wrapUrls(TextView tv) {
        SpannableString text = SpannableString.valueOf(tv.getText());
        // addLinks returns false when it finds no URL. In that case the text and the touch
        // listener are left as they were.
        if (Linkify.addLinks(text, Linkify.WEB_URLS)) {
            tv.setText(text);
            tv.setOnTouchListener(new LinkTouchListener());
        }
    }

    /**
     * Replaces every link span in the view's text with one drawn without underline.
     */
    public static void removeUnderlineFromLinks(TextView tv) {
        SpannableString text = SpannableString.valueOf(tv.getText());
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        if (spans.length == 0) {
            return;
        }
        for (URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            // Start, end and flags are copied so the new span covers the same range with the same
            // behavior.
            text.setSpan(new PlainURLSpan(span.getURL()), start, end, flags);
        }
        tv.setText(text);
    }

    static class PlainURLSpan extends URLSpan {
        PlainURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link color and underline, and the underline is then turned off. The
            // span still inherits URLSpan's click handling.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
