// Stand-in for ExoPlayer's TrackSelectionArray: the argument type of Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
