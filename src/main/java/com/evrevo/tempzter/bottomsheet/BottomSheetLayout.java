/*
 * Manages at most one sheet at a time. showWithSheetView adds a full-size black dim view and the
 * sheet at the bottom, starts the sheet one layout height down, and animates its translationY to 0
 * over 250 ms. On each frame, the visible part of the sheet sets the dim alpha, unless a
 * ViewTransformer is given, in which case it does. dismissSheet clears the fields at once, so
 * isSheetShowing turns false before the slide-out ends. It then animates the sheet down and
 * removes both views when the animation finishes.
 */
package com.evrevo.tempzter.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout over the screen's content that can slide a sheet view up from its bottom, over a
 * dim layer. Tapping the dim layer or dismissSheet() slides the sheet away; the sheet's
 * OnSheetDismissedListener is told, and a host implementing onCancelledBottom gets onDismiss().
 */
public class BottomSheetLayout extends FrameLayout {

    private static final long ANIMATION_DURATION = 250;

    /** Implemented by a host screen that wants to know when a sheet has gone. */
    public interface onCancelledBottom {
        void onDismiss();
    }

    private View sheetView;
    private View dimView;
    private ViewTransformer viewTransformer;
    private OnSheetDismissedListener onSheetDismissedListener;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Slides sheetView up; transformer (may be null) follows its movement and sets the dim. */
    public void showWithSheetView(final View sheetView, ViewTransformer transformer, OnSheetDismissedListener listener) {
        // A new sheet replaces the current one, which slides out and has its listener told.
        if (this.sheetView != null) dismissSheet();
        this.sheetView = sheetView;
        this.viewTransformer = transformer;
        this.onSheetDismissedListener = listener;
        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A view can have only one parent, so it is first detached from any earlier one.
        if (sheetView.getParent() != null) ((ViewGroup) sheetView.getParent()).removeView(sheetView);
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The sheet starts just below the layout's bottom. If the layout has no height yet this is
        // 0, and the sheet appears without sliding.
        sheetView.setTranslationY(getHeight());
        animateSheet(getHeight(), 0, null, sheetView, dimView);
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    public void dismissSheet() {
        if (sheetView == null) return;
        // Copied into locals because the fields are cleared straight away and a new sheet may be
        // shown before this animation ends.
        final View sheet = sheetView;
        final View dim = dimView;
        final OnSheetDismissedListener listener = onSheetDismissedListener;
        sheetView = null;
        dimView = null;
        onSheetDismissedListener = null;
        // Starts from the sheet's current translation, not from 0.
        animateSheet(sheet.getTranslationY(), getHeight(), new Runnable() {
            @Override
            public void run() {
                removeView(sheet);
                removeView(dim);
            }
        }, sheet, dim);
        // Listeners are told when the slide-out starts, not when the views are removed.
        if (listener != null) listener.onDismissed(this);
        if (getContext() instanceof onCancelledBottom) ((onCancelledBottom) getContext()).onDismiss();
    }

    private void animateSheet(float from, float to, final Runnable end, final View sheet, final View dim) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translation = (float) animation.getAnimatedValue();
                sheet.setTranslationY(translation);
                float maxSheetY = sheet.getHeight();
                // The visible height of the sheet. E.g. a 400 px sheet translated by 100 px shows
                // 300 px, so the default dim is MAX_DIM_ALPHA * 0.75.
                float sheetY = Math.max(0, maxSheetY - translation);
                // A sheet not yet measured (height 0) gets the full dim.
                float dimAlpha = BaseViewTransformer.MAX_DIM_ALPHA * (maxSheetY == 0 ? 1 : sheetY / maxSheetY);
                if (viewTransformer != null) {
                    viewTransformer.transformView(sheetY, maxSheetY, maxSheetY, BottomSheetLayout.this, sheet);
                    dimAlpha = viewTransformer.getDimAlpha(sheetY, maxSheetY, maxSheetY, BottomSheetLayout.this, sheet);
                }
                dim.setAlpha(dimAlpha);
            }
        });
        if (end != null) animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }
}
