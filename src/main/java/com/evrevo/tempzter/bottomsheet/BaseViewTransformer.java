/*
 * Supplies a default dim-layer alpha for sheet transformers and leaves transformView to
 * subclasses.
 */
package com.evrevo.tempzter.bottomsheet;

import android.view.View;

/**
 * Base ViewTransformer implementation. {@see ViewTransformer}
 **/
public abstract class BaseViewTransformer implements ViewTransformer {

    public static final float MAX_DIM_ALPHA = .7f;

    @Override public float getDimAlpha(float sheetY, float maxSheetY, float peekSheetY,
                                        BottomSheetLayout parent, View sheetView) {
        // Scales linearly with the sheet position: sheetY 300 of max 600 gives .7 * .5 = .35.
        return MAX_DIM_ALPHA * (sheetY / maxSheetY);
    }

}
