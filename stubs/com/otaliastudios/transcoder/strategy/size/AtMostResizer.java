// Stand-in for the transcoder library: asks that no side of the video exceed the size (no frames are scaled here).
package com.otaliastudios.transcoder.strategy.size;

public class AtMostResizer implements Resizer {

    public AtMostResizer(int atMostSize) {
    }
}
