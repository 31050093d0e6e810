package com.torlaren.minhang.Tool.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An {@link ImageSpan} which draws its drawable at the bottom of the line,
 * raised by the font descent when baseline-aligned text contains a letter or
 * digit.
 * 
 * @see ImageSpan
 */
public class VerticallyCenteredImageSpan extends ImageSpan {
    private Drawable drawable;

    public VerticallyCenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
        // Kept so that draw and getDrawable use the drawable whose bounds the caller set.
        drawable = b;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
       Drawable b = drawable;
       // save/restore brackets the translate so that later drawing on the canvas is not offset.
       canvas.save();

       // Puts the drawable's bottom on the line bottom: bottom 60 with bounds bottom 42 gives 18.
       int adjustedY = bottom - b.getBounds().bottom;

       if (mVerticalAlignment == ALIGN_BASELINE) {
          // shift up by the descent if the text contains a letter or digit
          int totalLength = text.length();
          // Scans the whole text, not just start to end, so one letter or digit anywhere raises
          // every emoji in it.
          for (int i = 0; i < totalLength; i++) {
              if(Character.isLetterOrDigit(text.charAt(i))) {
                  adjustedY -= paint.getFontMetricsInt().descent; 
                  
                  // we just wanted one character to tell us to shift up
                  break;
              }
          }
       }

       canvas.translate(x, adjustedY);
       b.draw(canvas);
       canvas.restore();
    }
}
