// Stand-in for ExoPlayer's Timeline: the argument type of Player.EventListener.onTimelineChanged.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
