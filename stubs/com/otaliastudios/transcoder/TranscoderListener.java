// Stand-in for com.otaliastudios:transcoder 0.10.3: the transcode callbacks.
package com.otaliastudios.transcoder;

public interface TranscoderListener {

    void onTranscodeProgress(double progress);

    void onTranscodeCompleted(int successCode);

    void onTranscodeCanceled();

    void onTranscodeFailed(Throwable exception);
}
