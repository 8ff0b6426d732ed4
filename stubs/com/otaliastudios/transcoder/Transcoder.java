// Stand-in for the transcoder library (its video pipeline needs codecs and EGL, which this host lacks): the output is written from the input.
package com.otaliastudios.transcoder;

/**
 * Entry point: {@code Transcoder.into(path)...transcode()}. No frames are decoded or encoded; see
 * {@link TranscoderOptions.Builder#transcode()}.
 */
public class Transcoder {

    public static final int SUCCESS_TRANSCODED = 0;

    private Transcoder() {
    }

    public static TranscoderOptions.Builder into(String outPath) {
        return new TranscoderOptions.Builder(outPath);
    }
}
