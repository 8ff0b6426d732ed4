// Stand-in for ExoPlayer's PlaybackParameters: the argument type of Player.EventListener.onPlaybackParametersChanged.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
