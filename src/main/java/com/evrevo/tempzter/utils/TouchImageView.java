/*
 * Combines a base fit-center matrix with a separate zoom matrix whenever the zoom is above 1.
 * Pinching scales the zoom matrix around the fingers' focus, a one-finger move pans it while
 * zoomed, and a double tap resets it. Every path ends in applyMatrix, which falls back to the
 * FIT_CENTER scale type at scale 1. The scale field holds the total zoom, so each pinch step can
 * be clamped against it.
 */
package com.evrevo.tempzter.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can zoom (pinch, 1x to 4x), move while zoomed, and reset with a double
 * tap. Unzoomed it shows the image like FIT_CENTER.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Previous touch point; ACTION_MOVE subtracts it to get the pan distance.
     */
    private final PointF last = new PointF();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the total scale stays within 1..MAX_SCALE: at scale 3, a step
                // of 2 is cut to 4/3 so the scale ends at 4; at scale 1, a step of 0.5 becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Values just above 1, left by float rounding, snap back to exactly unzoomed, and
                // any pan is dropped so the image is centered again.
                if (scale <= 1.01f) {
                    scale = 1f;
                    zoomMatrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = 1f;
                zoomMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before panning is handled; always returning true keeps
        // the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        PointF current = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(current);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while a pinch is in progress, so two-finger moves only zoom;
                // last is still updated so the next pan does not jump.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(current.x - last.x, current.y - last.y);
                    applyMatrix();
                }
                last.set(current);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When one of two fingers lifts, the remaining finger becomes the reference: if
                // pointer 0 lifts, pointer 1's position is kept, otherwise pointer 0's, so the
                // next move does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(keep), event.getY(keep));
                break;
            }
        }
        return true;
    }

    private void applyMatrix() {
        if (scale <= 1f) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // Needs a drawable and a laid-out view; until then the matrix is not computed and the
        // current scale type stays.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) return;
        float dw = getDrawable().getIntrinsicWidth(), dh = getDrawable().getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return;
        // Gives the same result as FIT_CENTER: a 1000x500 image in a 500x500 view gets fit 0.5,
        // becomes 500x250, and is moved down 125 to center it.
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        baseMatrix.reset();
        baseMatrix.postScale(fit, fit);
        baseMatrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        Matrix m = new Matrix(baseMatrix);
        // The zoom is applied after the base, so zoom and pan work in view coordinates, which
        // match the focus points and touch distances given to zoomMatrix.
        m.postConcat(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }
}
