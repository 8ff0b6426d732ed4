// Stand-in for com.otaliastudios:transcoder 0.10.3: scales the video down so no side exceeds the size.
package com.otaliastudios.transcoder.resize;

public class AtMostResizer implements Resizer {

    private final int atMostMajor;

    public AtMostResizer(int atMostSize) {
        this.atMostMajor = atMostSize;
    }
}
