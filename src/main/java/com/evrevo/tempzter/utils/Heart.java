/*
 * Toggles two overlapping heart images and uses the red one's visibility as the liked state.
 * Unliking shrinks the red heart first and only then, in the end action, swaps visibility. Liking
 * swaps visibility first and then grows the red heart from 0.1 with an overshoot, so it pops. Both
 * animations take DURATION milliseconds.
 */
package com.evrevo.tempzter.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

/**
 * The like button: a white (not liked) and a red (liked) heart in the same place. toggleLike()
 * swaps them with a short pop.
 */
public class Heart {

    private static final long DURATION = 200;

    private final ImageView heartWhite;
    private final ImageView heartRed;

    public Heart(ImageView heartWhite, ImageView heartRed) {
        this.heartWhite = heartWhite;
        this.heartRed = heartRed;
    }

    public void toggleLike() {
        if (heartRed.getVisibility() == View.VISIBLE) {
            heartRed.animate().scaleX(0.1f).scaleY(0.1f).setDuration(DURATION)
                    .setInterpolator(new AccelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Visibility changes wait for the shrink to end; otherwise the red heart would
                    // disappear before its animation could be seen.
                    heartRed.setVisibility(View.GONE);
                    heartWhite.setVisibility(View.VISIBLE);
                }
            }).start();
        } else {
            // The small scale is set before the view is shown, so the first visible frame is not
            // full size.
            heartRed.setScaleX(0.1f);
            heartRed.setScaleY(0.1f);
            heartRed.setVisibility(View.VISIBLE);
            heartWhite.setVisibility(View.GONE);
            heartRed.animate().scaleX(1f).scaleY(1f).setDuration(DURATION)
                    .setInterpolator(new OvershootInterpolator()).start();
        }
    }
}
