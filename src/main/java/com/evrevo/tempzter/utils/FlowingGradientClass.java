/*
 * Sets a drawable resource as a LinearLayout's background and, if that drawable is an
 * AnimationDrawable, gives it the configured fade time and starts it. The three setters only store
 * values and return this for chaining, so start() must come last; a setter called after start()
 * does not change an animation already running.
 */
package com.evrevo.tempzter.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * Animates a layout's background through the gradients of an animation-list drawable, fading
 * from one to the next: setBackgroundResource(..).onLinearLayout(..).setTransitionDuration(..).start().
 */
public class FlowingGradientClass {

    private int backgroundResource;
    private LinearLayout linearLayout;
    /**
     * Milliseconds, used for both the enter and the exit fade; it stays 4000 unless
     * setTransitionDuration is called.
     */
    private int transitionDuration = 4000;

    public FlowingGradientClass setBackgroundResource(int resId) {
        this.backgroundResource = resId;
        return this;
    }

    public FlowingGradientClass onLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
        return this;
    }

    public FlowingGradientClass setTransitionDuration(int duration) {
        this.transitionDuration = duration;
        return this;
    }

    public FlowingGradientClass start() {
        // With no layout, or with resource id 0, there is nothing to load, so start() returns
        // without doing anything.
        if (linearLayout == null || backgroundResource == 0) return this;
        linearLayout.setBackgroundResource(backgroundResource);
        Drawable background = linearLayout.getBackground();
        // Any other drawable type stays a plain background with no animation.
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) background;
            animation.setEnterFadeDuration(transitionDuration);
            animation.setExitFadeDuration(transitionDuration);
            animation.start();
        }
        return this;
    }
}
