// Stand-in for nocropper (not served here): the cropped bitmap and how the crop ended.
package com.fenchtose.nocropper;

import android.graphics.Bitmap;

public final class BitmapResult {

    private final CropState state;
    private final Bitmap bitmap;

    BitmapResult(CropState state, Bitmap bitmap) {
        this.state = state;
        this.bitmap = bitmap;
    }

    public CropState getState() {
        return state;
    }

    /** Null when the crop failed or no image is shown. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
