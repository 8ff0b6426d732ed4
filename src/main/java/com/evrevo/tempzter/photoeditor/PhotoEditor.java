/*
 * Each addText creates a centred TextView, adds it to the PhotoEditorView and to addedViews, and
 * gives it its own OverlayTouchListener. The colour is also stored as the view's tag, so a tap can
 * report it back for editing. addedViews records the overlays this editor owns: editText touches
 * only views in it, removeView acts only when it held the view, and the counts given to the
 * listener are its size. saveAsFile renders the whole PhotoEditorView, image and overlays, into an
 * ARGB bitmap and writes it as a PNG, then reports either onSuccess or onFailure.
 */
package com.evrevo.tempzter.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds text overlays to a PhotoEditorView and saves the result as an image file. A text is moved by
 * dragging, scaled by pinching (when enabled), edited by a tap and removed by a long press.
 */
public class PhotoEditor {

    private final Context context;
    private final PhotoEditorView parentView;
    /**
     * Set once when the editor is built. When it is false the scale detector is never fed, so a
     * pinch leaves the text size as it is.
     */
    private final boolean isTextPinchZoomable;
    private final List<View> addedViews = new ArrayList<>();
    private OnPhotoEditorListener mOnPhotoEditorListener;

    private PhotoEditor(Builder builder) {
        this.context = builder.context;
        this.parentView = builder.parentView;
        this.isTextPinchZoomable = builder.isTextPinchZoomable;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        this.mOnPhotoEditorListener = onPhotoEditorListener;
    }

    public void addText(String text, int colorCodeTextView) {
        final TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(colorCodeTextView);
        // Sized in sp, so the text follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        textView.setGravity(Gravity.CENTER);
        // The tag holds the colour as an Integer. onSingleTapConfirmed casts it back, and editText
        // updates it along with the text colour.
        textView.setTag(colorCodeTextView);
        textView.setOnTouchListener(new OverlayTouchListener(textView));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        parentView.addView(textView, params);
        addedViews.add(textView);
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onAddViewListener(ViewType.TEXT, addedViews.size());
        }
    }

    public void editText(View view, String inputText, int colorCode) {
        // Views this editor didn't add are ignored, as is any view that isn't a TextView.
        if (view instanceof TextView && addedViews.contains(view)) {
            TextView textView = (TextView) view;
            textView.setText(inputText);
            textView.setTextColor(colorCode);
            textView.setTag(colorCode);
        }
    }

    private void removeView(TextView textView) {
        // remove returns false for a view that is already gone, so a repeated long press doesn't
        // notify twice.
        if (addedViews.remove(textView)) {
            parentView.removeView(textView);
            if (mOnPhotoEditorListener != null) {
                // The count is taken after removal, e.g. 0 when the last overlay goes.
                mOnPhotoEditorListener.onRemoveViewListener(addedViews.size(), textView.getText().toString());
            }
        }
    }

    /**
     * Draws the editor (source image and overlays) into a PNG at imagePath and reports the path.
     */
    public void saveAsFile(String imagePath, OnSaveListener onSaveListener) {
        int width = parentView.getWidth();
        int height = parentView.getHeight();
        // A view that hasn't been laid out has no size. It is then measured and laid out at the
        // source drawable's own size so it can be drawn offscreen. A drawable without an intrinsic
        // size reports -1, which the next check rejects.
        if (width <= 0 || height <= 0) {
            Drawable source = parentView.getSource().getDrawable();
            if (source != null) {
                width = source.getIntrinsicWidth();
                height = source.getIntrinsicHeight();
                parentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                parentView.layout(0, 0, width, height);
            }
        }
        if (width <= 0 || height <= 0) {
            onSaveListener.onFailure(new IllegalStateException("Nothing to save"));
            return;
        }
        // try-with-resources closes the stream on both paths. Any exception while opening, drawing
        // or writing goes to onFailure and skips onSuccess.
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            parentView.draw(new Canvas(bitmap));
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            onSaveListener.onFailure(e);
            return;
        }
        onSaveListener.onSuccess(imagePath);
    }

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    /**
     * Moves, scales, edits and removes one text overlay.
     */
    private class OverlayTouchListener implements View.OnTouchListener {
        private final TextView textView;
        private final GestureDetector gestureDetector;
        private final ScaleGestureDetector scaleDetector;
        /**
         * The last raw pointer position. Screen coordinates are used because the view's own
         * coordinates shift as it is translated.
         */
        private float lastX, lastY;

        OverlayTouchListener(final TextView textView) {
            this.textView = textView;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (mOnPhotoEditorListener != null) {
                        mOnPhotoEditorListener.onEditTextChangeListener(textView,
                                textView.getText().toString(), (Integer) textView.getTag());
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    removeView(textView);
                }
            });
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The scale is clamped to 0.5..5 of the original size, and the X scale is
                    // applied to both axes so they stay equal.
                    float scale = Math.max(0.5f, Math.min(textView.getScaleX() * detector.getScaleFactor(), 5f));
                    textView.setScaleX(scale);
                    textView.setScaleY(scale);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The gesture detector sees every event whatever its action, so taps and long presses
            // are detected alongside dragging.
            gestureDetector.onTouchEvent(event);
            if (isTextPinchZoomable) {
                scaleDetector.onTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (mOnPhotoEditorListener != null) {
                        mOnPhotoEditorListener.onStartViewChangeListener(ViewType.TEXT);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only single-finger moves translate the view. During a pinch, lastX and lastY
                    // still follow the pointer, so the next one-finger move doesn't jump.
                    if (event.getPointerCount() == 1) {
                        // Moves by the change since the last event; e.g. translationX 10 with raw
                        // x going from 200 to 215 gives 25.
                        v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                        v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mOnPhotoEditorListener != null) {
                        mOnPhotoEditorListener.onStopViewChangeListener(ViewType.TEXT);
                    }
                    break;
            }
            // Returning true claims the whole gesture, so later MOVE and UP events come to this
            // listener.
            return true;
        }
    }

    /**
     * Pinch scaling is on unless setPinchTextScalable(false) is called before build().
     */
    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        private boolean isTextPinchZoomable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        public Builder setPinchTextScalable(boolean textPinchZoomable) {
            this.isTextPinchZoomable = textPinchZoomable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
