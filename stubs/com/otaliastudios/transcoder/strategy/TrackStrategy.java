// Stand-in for the transcoder library: how a track is encoded.
package com.otaliastudios.transcoder.strategy;

public interface TrackStrategy {
}
