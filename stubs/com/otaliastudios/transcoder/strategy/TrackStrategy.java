// Stand-in for com.otaliastudios:transcoder 0.10.3: how a track is encoded.
package com.otaliastudios.transcoder.strategy;

public interface TrackStrategy {
}
