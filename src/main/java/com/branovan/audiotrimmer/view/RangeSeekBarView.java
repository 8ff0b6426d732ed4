/*
 * Turns touches into two percentage values and draws them. A DOWN near a thumb makes it
 * currentThumb. Each MOVE maps the x position to 0..100, holds that thumb against the other thumb
 * and against mMaxSpan, and reports the change. An UP or CANCEL reports the stop. Every event is
 * passed to all registered listeners as onSeekStart, onSeek or onSeekStop. onDraw reads the same
 * thumb values through xOf, so the drawing matches the values the listeners were given. The host
 * places the thumbs with setThumbValue, then fixes the widest span with initMaxWidth.
 */
package com.branovan.audiotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branovan.audiotrimmer.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with a start thumb (index 0) and an end thumb (index 1). Values are percentages 0..100 of
 * the track, which runs between one thumb width from each edge. After initMaxWidth the span
 * between the thumbs can not grow past the span at that moment: the other thumb follows.
 */
public class RangeSeekBarView extends View {

    /**
     * Holds exactly two entries, made in the constructor: index 0 is the start and 1 the end. Both
     * get the same width, and the code reads the start thumb's width for either.
     */
    private final List<Thumb> mThumbs = new ArrayList<>();
    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();
    private final Paint mThumbPaint = new Paint();
    private final Paint mShadowPaint = new Paint();
    /**
     * The widest allowed end minus start, in percent. It stays 100 until initMaxWidth runs, and
     * since values are clamped to 0..100 the limit can't take effect before then.
     */
    private float mMaxSpan = 100f;
    /**
     * Index of the thumb being dragged, or -1 when no gesture owns one. MOVE and UP are ignored
     * while it is -1.
     */
    private int currentThumb = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 12 dp thumb width in pixels, rounded up; e.g. at density 2.75 this is ceil(33.0) = 33
        // px.
        int width = (int) Math.ceil(12 * context.getResources().getDisplayMetrics().density);
        mThumbs.add(new Thumb(0f, width));
        mThumbs.add(new Thumb(100f, width));
        mThumbPaint.setColor(Color.WHITE);
        mShadowPaint.setColor(0xB1000000);
        setFocusable(true);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
    }

    public List<Thumb> getThumbs() {
        return mThumbs;
    }

    public void setThumbValue(int index, float value) {
        // Only clamps to 0..100. The thumbs' order and mMaxSpan aren't applied here, and no
        // listener is told.
        mThumbs.get(index).val = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    /**
     * Takes the current span between the thumbs as the widest allowed, and reports both thumbs as
     * stopped.
     */
    public void initMaxWidth() {
        // Call this after both thumbs are placed. E.g. start 10 and end 40 give a span limit of
        // 30, and a later drag that would widen the range pulls the other thumb along.
        mMaxSpan = mThumbs.get(1).val - mThumbs.get(0).val;
        // Both values are reported as stops, so listeners get the final start and end as if each
        // thumb had been released.
        onSeekStop(0, mThumbs.get(0).val);
        onSeekStop(1, mThumbs.get(1).val);
    }

    private float trackWidth() {
        // The track is the width between the two thumb margins. It is at least 1, so the division
        // in onTouchEvent has a nonzero divisor before layout or on a very narrow view.
        return Math.max(1, getWidth() - 2 * mThumbs.get(0).widthBitmap);
    }

    private float xOf(float val) {
        // Maps a percentage to a pixel x. E.g. a width of 300 and a thumb of 20 give a track of
        // 260, so value 50 sits at 20 + 130 = 150.
        return mThumbs.get(0).widthBitmap + val / 100f * trackWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        // The pointer x as a clamped percentage of the track, the inverse of xOf. Touches in the
        // margins map to 0 or 100.
        float val = Math.max(0f, Math.min(100f, (x - mThumbs.get(0).widthBitmap) * 100f / trackWidth()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float d0 = Math.abs(x - xOf(mThumbs.get(0).val));
                float d1 = Math.abs(x - xOf(mThumbs.get(1).val));
                // A DOWN counts only within two thumb widths of a thumb's position. Returning
                // false otherwise means the view gets none of the rest of that gesture.
                float slop = mThumbs.get(0).widthBitmap * 2f;
                if (Math.min(d0, d1) > slop) {
                    return false;
                }
                // On a tie, for example both thumbs at the same value, the start thumb is picked.
                currentThumb = d0 <= d1 ? 0 : 1;
                onSeekStart(currentThumb, mThumbs.get(currentThumb).val);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (currentThumb == -1) {
                    return false;
                }
                Thumb start = mThumbs.get(0);
                Thumb end = mThumbs.get(1);
                if (currentThumb == 0) {
                    // The start thumb can't pass the end thumb, and if the span grows past
                    // mMaxSpan the end thumb moves to start + mMaxSpan. E.g. with a limit of 30
                    // and end at 40, dragging start to 5 moves end to 35.
                    start.val = Math.min(val, end.val);
                    if (end.val - start.val > mMaxSpan) {
                        end.val = start.val + mMaxSpan;
                        onSeek(1, end.val);
                    }
                } else {
                    // The mirror case: the end thumb can't pass the start thumb, and the start
                    // thumb is pulled to end - mMaxSpan when the span grows too wide.
                    end.val = Math.max(val, start.val);
                    if (end.val - start.val > mMaxSpan) {
                        start.val = end.val - mMaxSpan;
                        onSeek(0, start.val);
                    }
                }
                // A thumb that was pushed along is reported before the dragged one.
                onSeek(currentThumb, mThumbs.get(currentThumb).val);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (currentThumb == -1) {
                    return false;
                }
                onSeekStop(currentThumb, mThumbs.get(currentThumb).val);
                currentThumb = -1;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float left = xOf(mThumbs.get(0).val);
        float right = xOf(mThumbs.get(1).val);
        int w = mThumbs.get(0).widthBitmap;
        // Shadows cover the track outside the selected range. The start thumb is drawn just left
        // of its position and the end thumb just right of its position, so both thumbs sit outside
        // the range.
        canvas.drawRect(w, 0, left, h, mShadowPaint);
        canvas.drawRect(right, 0, getWidth() - w, h, mShadowPaint);
        canvas.drawRect(left - w, 0, left, h, mThumbPaint);
        canvas.drawRect(right, 0, right + w, h, mThumbPaint);
    }

    private void onSeekStart(int index, float value) {
        for (OnRangeSeekBarListener listener : mListeners) {
            listener.onSeekStart(this, index, value);
        }
    }

    private void onSeek(int index, float value) {
        for (OnRangeSeekBarListener listener : mListeners) {
            listener.onSeek(this, index, value);
        }
    }

    private void onSeekStop(int index, float value) {
        for (OnRangeSeekBarListener listener : mListeners) {
            listener.onSeekStop(this, index, value);
        }
    }

    /**
     * One thumb's value in percent and its pixel width. val is written only by the enclosing view.
     */
    public static class Thumb {
        private float val;
        private final int widthBitmap;

        Thumb(float val, int widthBitmap) {
            this.val = val;
            this.widthBitmap = widthBitmap;
        }

        public int getWidthBitmap() {
            return widthBitmap;
        }
    }
}
