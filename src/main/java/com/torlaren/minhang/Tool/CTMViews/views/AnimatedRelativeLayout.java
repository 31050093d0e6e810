/*
 * Shows and hides itself with animations set by the caller. show makes the layout visible and then
 * plays the in animation, while hide only plays the out animation. Each out animation gets the one
 * AnimatedRelativeLayoutHideListener this layout creates. The resource-ID setters load animations
 * with the stored context and pass them on to the Animation setters.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class AnimatedRelativeLayout extends RelativeLayout {

    private Context context;
    private Animation inAnimation;
    private Animation outAnimation;
    private Animation.AnimationListener animationListener = new AnimatedRelativeLayoutHideListener(this);

    public AnimatedRelativeLayout(Context context) {
        this(context, null, 0);

    }

    public AnimatedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Visibility is set first so the in animation plays on a view that is drawn.
        startAnimation(inAnimation);
    }

    public void hide() {
        startAnimation(outAnimation);
    }

    /**
     * IDs of zero or below are ignored, and so is a null Animation, so the earlier animation stays
     * in place.
     */
    public void setInAnimation(int resID) {
        if (resID > 0) {
            setInAnimation(AnimationUtils.loadAnimation(context, resID));
        }
    }

    public void setOutAnimation(int resID) {
        if (resID > 0) {
            setOutAnimation(AnimationUtils.loadAnimation(context, resID));
        }
    }

    public void setInAnimation(Animation inAnimation) {
        if (null != inAnimation) {
            this.inAnimation = inAnimation;
        }
    }

    public void setOutAnimation(Animation outAnimation) {
        if (null != outAnimation) {
            this.outAnimation = outAnimation;
            this.outAnimation.setAnimationListener(animationListener);
        }
    }

}
