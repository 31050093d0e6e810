/*
 * Vertical index bar of 26 letters plus #. onDraw spreads the labels evenly down the view, and
 * onTouch, registered on the view itself, maps the touch y to one of 27 equal slots. A
 * KeyInputListener gets onKeyDown when a press begins or the slot changes, and onKeyUp when the
 * gesture ends.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.modules.logger.LogUtils;

public class LettersSelectionBar extends View implements View.OnTouchListener {

    /**
     * onSizeChanged and onTouch hard-code 27 slots, so this array must keep 27 entries.
     */
    String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private KeyInputListener letterListener;
    private Paint textPaint;
    private int textColor;

    private int barWidth;
    private int barHeight;
    /**
     * 0 means no letter is active; it stops repeat onKeyDown calls while the finger stays in one
     * slot.
     */
    private char currentLetter = 0;
    private int letterHeight = 0;

    public LettersSelectionBar(Context context) {
        super(context);
        initialize();
    }

    public LettersSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the touch listener and creates the paint.
        initialize();
    }

    public LettersSelectionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setOnTouchListener(this);
        barWidth = getWidth();
        barHeight = getHeight();
        textPaint = new Paint();
    }

    /**
     * Until this is called textColor is 0, a fully transparent colour; no redraw is requested.
     */
    public void setBarTextColor(int color) {
        textColor = color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barWidth = w;
        barHeight = h;
        // Integer division: a 540 px bar gives 20 px slots, and a bar under 27 px gives 0, so
        // onTouch ignores touches.
        letterHeight = barHeight / 27;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (letterHeight == 0) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtils.v("LetterBar", x + " " + y);
        int ac = event.getAction();
        if (x >= 0 && x <= barWidth && y >= 0 && y <= this.barHeight) {
            // Example: letterHeight 20 and y 250 give index 12, so 'A'+12 = 'M'. In a 550 px bar,
            // y 545 gives index 27, which the range check drops.
            int index = y / letterHeight;
            if (index >= 0 && index < 27) {
                char ch;
                if (index == 0) {
                    ch = 'A';
                } else if (index == 26) {
                    // 'A'+26 would run past 'Z', so the last slot maps to '#' directly.
                    ch = '#';
                } else {
                    ch = (char) ('A'+index);
                }
                if ((currentLetter != ch) || ac == MotionEvent.ACTION_DOWN) {
                    currentLetter = ch;
                    if (letterListener != null) {
                        letterListener.onKeyDown(currentLetter, y);
                    }
                }
            }
        }
        // Runs even if the finger ends outside the bar, and currentLetter is reset first, so
        // onKeyUp always receives 0.
        if (ac == MotionEvent.ACTION_UP || ac == MotionEvent.ACTION_CANCEL) {
            currentLetter = 0;
            if (letterListener != null) {
                letterListener.onKeyUp(currentLetter, y);
            }
        }
        return true;
    }

    public void setOnLetterSelectedListener(KeyInputListener listener) {
        letterListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#00000000"));
        int height = getHeight();
        int width = getWidth();
        // Same slot height as letterHeight. Each baseline sits at the bottom of its slot, for
        // example y 20 for slot 0 of 20 px.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            textPaint.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.text_15));
            textPaint.setColor(textColor);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setAntiAlias(true);
            float xPos = width / 2 - textPaint.measureText(letters[i]) / 2;
            canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, textPaint);
            // reset clears size, colour, typeface and antialiasing, so they are set again on each
            // pass.
            textPaint.reset();
        }
    }
}
