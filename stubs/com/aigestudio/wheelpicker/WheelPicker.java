// Stand-in for WheelPicker (not served here): a vertical wheel of items; dragging it selects the item that settles in the middle.
package com.aigestudio.wheelpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items come from the android:entries attribute. Five rows show; the middle one is the
 * selected item, drawn darker. Releasing a drag snaps to the nearest item and reports it.
 */
public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /**
     * Fixed at five rows in this stub, unlike the library, whose visible item count can be set.
     */
    private static final int VISIBLE_ROWS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final List<Object> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;
    private int selected;
    private float scrollY;
    private float lastY;
    private ValueAnimator snap;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) Collections.addAll(data, (Object[]) entries);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        rowHeight = paint.getTextSize() * 2;
    }

    public List<Object> getData() {
        return data;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        setMeasuredDimension(resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float textOffset = (paint.descent() + paint.ascent()) / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * rowHeight - scrollY;
            if (y < -rowHeight || y > getHeight() + rowHeight) continue;
            paint.setColor(Math.abs(y - centerY) < rowHeight / 2 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (snap != null) snap.cancel();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                stateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollY = Math.max(0, Math.min((data.size() - 1) * rowHeight, scrollY + lastY - event.getY()));
                lastY = event.getY();
                if (wheelChangeListener != null) wheelChangeListener.onWheelScrolled((int) scrollY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the nearest row with no fling, unlike the library, which keeps
                // scrolling with the drag's velocity before it settles.
                snapTo(Math.round(scrollY / rowHeight));
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void snapTo(final int position) {
        stateChanged(SCROLL_STATE_SCROLLING);
        snap = ValueAnimator.ofFloat(scrollY, position * rowHeight).setDuration(150);
        snap.addUpdateListener(animation -> {
            scrollY = (float) animation.getAnimatedValue();
            invalidate();
        });
        snap.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                stateChanged(SCROLL_STATE_IDLE);
                if (position != selected) {
                    selected = position;
                    if (wheelChangeListener != null) wheelChangeListener.onWheelSelected(position);
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(WheelPicker.this, data.get(position), position);
                    }
                }
            }
        });
        snap.start();
    }

    private void stateChanged(int state) {
        if (wheelChangeListener != null) wheelChangeListener.onWheelScrollStateChanged(state);
    }
}
