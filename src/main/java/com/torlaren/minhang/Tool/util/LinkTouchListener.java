/*
 * A TextView touch listener that works out which character was touched and runs the first
 * ClickableSpan found there. On a link, it consumes both ACTION_DOWN and ACTION_UP but clicks only
 * on UP. Any other touch is left to the view.
 */
package com.torlaren.minhang.Tool.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlaren.minhang.modules.logger.LogUtils;

/** 文本中的链接点击事件 */
final class LinkTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CharSequence text = ((TextView)v).getText();
        // Wraps the text in a Spannable so getSpans can be called on it even when the view's text
        // is plain.
        Spannable sText = Spannable.Factory.getInstance().newSpannable(text);
        TextView widget = (TextView)v;
        int action = event.getAction();
        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            int x = (int)event.getX();
            int y = (int)event.getY();

            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the scroll offset. Example: a touch at x=50 with left padding 10 and scrollX 0 maps
            // to layout x=40.
            x = x - widget.getTotalPaddingLeft();
            y = y - widget.getTotalPaddingTop();

            x = x + widget.getScrollX();
            y = y + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = sText.getSpans(off, off, ClickableSpan.class);

            if(link.length != 0) {
                if(action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                }
                LogUtils.e("wrapUrl: has link!! " + "");
                // DOWN must also return true on a link, otherwise the view does not receive the
                // matching UP and the click never fires.
                return true;
            }

        }
        // Touches that miss a link, and actions other than DOWN and UP, fall through so the
        // TextView handles them normally.
        return false;
    }
}
