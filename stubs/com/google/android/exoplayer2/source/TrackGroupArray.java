// Stand-in for ExoPlayer's TrackGroupArray: the argument type of Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
