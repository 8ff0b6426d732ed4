package com.evrevo.tempzter.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image view (the circleimageview library's view under the app's widgets package).
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
