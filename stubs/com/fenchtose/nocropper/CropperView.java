// Stand-in for nocropper's CropperView (not served here): an image the user drags and pinches inside the view; the view's area is the crop.
package com.fenchtose.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoom is view pixels per image pixel, kept between the minimum and maximum zoom. The image starts
 * scaled to fill the view and centred. getCroppedBitmap returns the part of the image the view
 * shows.
 */
public class CropperView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector pinch;
    private Bitmap bitmap;
    private float minZoom = 0f;
    private float maxZoom = Float.MAX_VALUE;
    private boolean gestureEnabled = true;
    private boolean inGesture;
    private float lastX, lastY;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = zoom();
                float target = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                matrix.postScale(target / zoom, target / zoom, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Nothing extra is drawn in debug mode here. */
    public void setDebug(boolean debug) {
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public BitmapResult getCroppedBitmap() {
        if (inGesture) return new BitmapResult(CropState.FAILURE_GESTURE_IN_PROCESS, null);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return new BitmapResult(CropState.SUCCESS, null);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(area);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return new BitmapResult(CropState.SUCCESS, null);
        }
        int left = Math.round(area.left), top = Math.round(area.top);
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        if (width <= 0 || height <= 0) return new BitmapResult(CropState.SUCCESS, null);
        return new BitmapResult(CropState.SUCCESS, Bitmap.createBitmap(bitmap, left, top, width, height));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled || bitmap == null) return super.onTouchEvent(event);
        pinch.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                inGesture = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pinch.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inGesture = false;
                break;
        }
        return true;
    }

    private float zoom() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float zoom = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        matrix.setScale(zoom, zoom);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * zoom) / 2f, (getHeight() - bitmap.getHeight() * zoom) / 2f);
        setImageMatrix(matrix);
    }
}
