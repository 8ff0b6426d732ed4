// Stand-in for HoldingButtonLayout (not served here): press and hold to expand, slide left to cancel, release to collapse.
package com.dewarder.holdinglibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A press on the layout that no child takes (the children that handle touches themselves, such
 * as text fields and buttons, keep theirs) starts a hold. Sliding left past half the width marks
 * the hold as cancelled; releasing ends it.
 */
public class HoldingButtonLayout extends FrameLayout {

    private static final float CANCEL_OFFSET = 0.5f;

    private final List<HoldingButtonLayoutListener> listeners = new ArrayList<>();
    private boolean holding;
    private boolean cancel;
    private float downX;

    public HoldingButtonLayout(Context context) {
        super(context);
    }

    public HoldingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(HoldingButtonLayoutListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                holding = true;
                cancel = false;
                downX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                for (HoldingButtonLayoutListener l : listeners) l.onBeforeExpand();
                for (HoldingButtonLayoutListener l : listeners) l.onExpand();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!holding) break;
                float offset = getWidth() == 0 ? 0 : Math.max(0, Math.min(1, (downX - event.getX()) / getWidth()));
                cancel = offset >= CANCEL_OFFSET;
                for (HoldingButtonLayoutListener l : listeners) l.onOffsetChanged(offset, cancel);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!holding) break;
                holding = false;
                boolean cancelled = cancel || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                for (HoldingButtonLayoutListener l : listeners) l.onBeforeCollapse();
                for (HoldingButtonLayoutListener l : listeners) l.onCollapse(cancelled);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
