/*
 * RelativeLayout whose visibility follows the ViewAnimationSet it runs. startAnimation records the
 * animation, the start callback makes the layout VISIBLE, and the end callback makes it GONE when
 * the set's direction is Direction.OUT. Other animation types leave visibility alone.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class InOutRelativeLayout extends RelativeLayout {

    private Animation currentAnimation;

    public InOutRelativeLayout(Context context) {
        super(context);
    }

    public InOutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAnimationEnd() {
        try {
            // A NullPointerException from super is swallowed once visibility is applied. Any other
            // Throwable is rethrown only for a ViewAnimationSet, after visibility is applied, and
            // swallowed otherwise; onAnimationStart follows the same pattern.
            super.onAnimationEnd();
        } catch (NullPointerException e) {
            if (currentAnimation instanceof ViewAnimationSet && ((ViewAnimationSet) currentAnimation).direction == Direction.OUT) {
                setVisibility(GONE);
            }
            return;
        } catch (Throwable e) {
            if (currentAnimation instanceof ViewAnimationSet) {
                if (((ViewAnimationSet) currentAnimation).direction == Direction.OUT) {
                    setVisibility(GONE);
                }
                throw e;
            }
            return;
        }
        if (currentAnimation instanceof ViewAnimationSet && ((ViewAnimationSet) currentAnimation).direction == Direction.OUT) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAnimationStart() {
        try {
            super.onAnimationStart();
        } catch (NullPointerException e) {
            if (currentAnimation instanceof ViewAnimationSet) {
                setVisibility(VISIBLE);
            }
            return;
        } catch (Throwable e) {
            if (currentAnimation instanceof ViewAnimationSet) {
                setVisibility(VISIBLE);
                throw e;
            }
            return;
        }
        if (currentAnimation instanceof ViewAnimationSet) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        // Stored after super.startAnimation for the two callbacks to read. The whole root view,
        // not just this layout, is then asked to redraw.
        this.currentAnimation = animation;
        getRootView().postInvalidate();
    }
}
