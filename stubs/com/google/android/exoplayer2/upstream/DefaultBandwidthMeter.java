// Stand-in for ExoPlayer's DefaultBandwidthMeter: the stand-in player measures no bandwidth.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
