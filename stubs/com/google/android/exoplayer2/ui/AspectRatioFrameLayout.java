// Stand-in for ExoPlayer's AspectRatioFrameLayout: the resize mode the app passes to PlayerView.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_ZOOM = 4;

    private AspectRatioFrameLayout() {
    }
}
