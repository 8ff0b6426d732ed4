// Shim for Transcoder 0.9's strategy.size.AtMostResizer: the served 0.10.3 has it as resize.AtMostResizer.
package com.otaliastudios.transcoder.strategy.size;

public class AtMostResizer extends com.otaliastudios.transcoder.resize.AtMostResizer {

    public AtMostResizer(int atMostSize) {
        super(atMostSize);
    }
}
