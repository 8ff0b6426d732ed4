/*
 * Every constructor runs init(), which adds one ImageView that is centred and fills the width.
 * getSource exposes it, so callers can set the picture and PhotoEditor can read the drawable's
 * size when saving.
 */
package com.evrevo.tempzter.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Holds the source image; PhotoEditor adds its text overlays on top of it.
 */
public class PhotoEditorView extends RelativeLayout {

    private ImageView mImgSource;

    public PhotoEditorView(Context context) {
        super(context);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mImgSource = new ImageView(getContext());
        // Lets the WRAP_CONTENT height follow the drawable's aspect ratio instead of leaving empty
        // space above and below the picture.
        mImgSource.setAdjustViewBounds(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mImgSource, params);
    }

    public ImageView getSource() {
        return mImgSource;
    }
}
