// Stand-in for Zoomy (not served here): pinch to zoom a view, which springs back when released; taps and long presses go to a listener.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class Zoomy {

    private static final float MAX_SCALE = 4f;

    private Zoomy() {
    }

    public static final class Builder {
        private final Activity activity;
        private View target;
        private TapListener tapListener;
        private boolean animateZooming = true;
        private boolean immersiveMode = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder tapListener(TapListener tapListener) {
            this.tapListener = tapListener;
            return this;
        }

        public Builder animateZooming(boolean animateZooming) {
            this.animateZooming = animateZooming;
            return this;
        }

        /** Whether the system bars hide while a zoom is in progress. */
        public Builder enableImmersiveMode(boolean immersiveMode) {
            this.immersiveMode = immersiveMode;
            return this;
        }

        /**
         * Takes over the target's touches. Each event still reaches the target's own click and
         * long-click handling, except while two fingers are zooming.
         */
        public void register() {
            final View view = target;
            final TapListener tap = tapListener;
            final boolean animate = animateZooming;
            final boolean immersive = immersiveMode;
            final GestureDetector taps = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (tap != null) tap.onTap(view);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (tap != null) tap.onLongClick(view);
                }
            });
            final ScaleGestureDetector pinch = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    view.setPivotX(detector.getFocusX());
                    view.setPivotY(detector.getFocusY());
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = Math.max(1f, Math.min(MAX_SCALE, view.getScaleX() * detector.getScaleFactor()));
                    // This stub scales the target view itself around the pinch focus, clamped
                    // between 1 and 4 times its size. The Zoomy library instead draws a zoomable
                    // copy of the view over the window, hides the original while the pinch lasts,
                    // and then shows it again.
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                private boolean zooming;
                private int systemUi;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pinch.onTouchEvent(event);
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_POINTER_DOWN && !zooming) {
                        zooming = true;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel);
                        cancel.recycle();
                        if (immersive) {
                            View decor = activity.getWindow().getDecorView();
                            systemUi = decor.getSystemUiVisibility();
                            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        }
                    }
                    if (!zooming) {
                        taps.onTouchEvent(event);
                        v.onTouchEvent(event);
                    }
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        if (zooming) {
                            zooming = false;
                            if (immersive) activity.getWindow().getDecorView().setSystemUiVisibility(systemUi);
                            if (animate) {
                                v.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                            } else {
                                v.setScaleX(1f);
                                v.setScaleY(1f);
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }
}
