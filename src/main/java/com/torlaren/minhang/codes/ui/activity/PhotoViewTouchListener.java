/*
 * Turns raw touches on the photo screen into image-view gestures. ACTION_DOWN records the start
 * point and marks the touch as a possible tap. A second pointer switches to multi-touch mode.
 * Moves are forwarded as single or multi drags, and the final lift either swipes between photos or
 * ends the gesture. touchMode, downX/downY and the activity's selectable flag carry state across
 * these events. The activity's selectable flag decides whether the event is consumed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.MotionEvent;
import android.view.View;

public class PhotoViewTouchListener implements View.OnTouchListener
{
    final PhotoViewActivity activity;

    /**
     * The three modes are fixed at 0, 1 and 2 in the constructor; touchMode always holds one of
     * them.
     */
    private final int MODE_NONE, MODE_SINGLE, MODE_MULTI; // 触摸模式0：无，1：单点，2：多点

    int touchMode; // 触摸模式

    int downX; // 记录按下的坐标

    int downY;

    /**
     * Counts ACTION_UP events since the last reset. It is cleared after a single-touch end or
     * after a multi-touch end once it exceeds 1.
     */
    private int tapCount; // 连击次数

    /**
     * width and height are accepted here, but the constructor stores neither of them.
     */
    public PhotoViewTouchListener(final PhotoViewActivity activity , int width , int height)
    {
        this.activity = activity;
        
        MODE_NONE = 0;
        MODE_SINGLE = 1;
        MODE_MULTI = 2;
        touchMode = MODE_NONE;
        downX = 0;
        downY = 0;
        tapCount = 0;
        tapCount = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        boolean ret = false;
        switch(event.getAction()) 
        {
        // 主点按下
        case MotionEvent.ACTION_DOWN:
            // A new touch starts as a possible tap (selectable true). Returning false leaves the
            // event to the view's own handling.
            touchMode = MODE_SINGLE;
            downX = (int)event.getX();
            downY = (int)event.getY();
            this.activity.imageView.onTouchDown(event);
            this.activity.selectable = true;
            return ret;
            
        // 第二个点按下
        case 261:
            // 261 is ACTION_POINTER_DOWN (5) with pointer index 1 in the index byte (1 << 8 =
            // 256), so only a second finger going down lands here. A pinch is never treated as a
            // tap.
            touchMode = MODE_MULTI;
            this.activity.selectable = false;
            this.activity.imageView.onPointerDown(event);
            break;
            
        // 主点按下后移动
        case MotionEvent.ACTION_MOVE:
            if(touchMode == MODE_SINGLE)
            {
                int dx = (int)event.getX();
                int dy = (int)event.getY();
                // A 6-pixel slop in both axes. For example, down at (100,100) and moving to
                // (104,103) still counts as no move, so selectable stays true. Moving to (108,100)
                // starts a drag.
                if(Math.abs(dx - downX) < 6 && Math.abs(dy - downY) < 6) 
                {
                    // 认为没有移动
                } 
                else 
                {
                    this.activity.imageView.cancelLongPress();
                    this.activity.imageView.onSingleMove(event);
                    this.activity.selectable = false;
                }
            } 
            else if(touchMode == MODE_MULTI) 
            {
                // Any move with two fingers cancels a pending long press and counts as a pinch,
                // not a tap.
                this.activity.imageView.cancelLongPress();
                this.activity.imageView.onMultiMove(event);
                this.activity.selectable = false;
            }
            break;
            
        // 最后一个点抬起
        case MotionEvent.ACTION_UP:
            // 判断是否拖动了图片
            if(touchMode == MODE_SINGLE) 
            {
                // Swiping only applies in multiple-photo mode with more than one photo. For
                // example, down at x=300 and up at x=120 gives -180, which is at most -150, so the
                // next photo is shown. A drag of +150 or more shows the previous photo.
                if(this.activity.multiple && (this.activity.photos != null) && (this.activity.photos.size() > 1))
                {
                    int moveXLength = (int)event.getX() - downX;
                    if(moveXLength >= 150) 
                    {
                        this.activity.showPreviousPhoto();
                    }
                    else if(moveXLength <= -150) 
                    {
                        this.activity.showNextPhoto();
                    }
                }
            }

            // 记录连击次数
            tapCount ++;

            // The start point is cleared so the next gesture begins fresh from ACTION_DOWN.
            downX = 0;
            downY = 0;
            // A lift with no move and no second finger is a tap. The flag is cleared and false is
            // returned, so the view's own handling still gets the event.
            if(this.activity.selectable) 
            {
                this.activity.selectable = false;
                return ret;
            }

            if(touchMode == MODE_MULTI) 
            {
                // In multi mode, the gesture is only finished and reset once at least two lifts
                // have been counted. Otherwise control falls to onTouchEnd below and touchMode
                // stays MODE_MULTI.
                if(tapCount > 1)
                {
                    this.activity.imageView.onTouchEnd(touchMode);
                    touchMode = MODE_NONE;
                    tapCount = 0;
                    break;
                }
            }
            else if(touchMode == MODE_SINGLE)
            {
                tapCount = 0;
            }
            // A single-touch end also reaches here, with tapCount already reset to 0.
            this.activity.imageView.onTouchEnd(touchMode);
            return true;

        default:
            break;
        }
        // Any event not returning early is consumed unless the touch is still a possible tap.
        if(!this.activity.selectable) 
        {
            ret = true;
        }
        return ret;
    }

}
