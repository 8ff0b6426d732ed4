/*
 * Sizes an image view to the full width it is offered and a height scaled by the drawable's own
 * aspect ratio. When there is no drawable, or it reports no positive intrinsic size, the view
 * falls back to the normal ImageView measurement.
 */
package com.evrevo.tempzter.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that takes the full width it is given and a height that keeps the image's
 * proportions.
 */
public class ProportionalImageView extends AppCompatImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // The multiplication comes before the division, so integer rounding happens once: a
            // 1080 px width with a 400×300 drawable gives 1080*300/400 = 810 px. The height spec
            // and the width spec's mode are both ignored, so an UNSPECIFIED width of 0 measures
            // 0×0.
            int h = w * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
