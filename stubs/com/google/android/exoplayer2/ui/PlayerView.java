// Stand-in for ExoPlayer's PlayerView: the stand-in player renders no frames, so the view holds the player and stays empty.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /** No frames are drawn, so there is nothing to fit or crop. */
    public void setResizeMode(int resizeMode) {
    }
}
