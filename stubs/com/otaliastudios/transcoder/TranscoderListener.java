// Stand-in for the transcoder library: the transcode callbacks.
package com.otaliastudios.transcoder;

public interface TranscoderListener {

    void onTranscodeProgress(double progress);

    void onTranscodeCompleted(int successCode);

    void onTranscodeCanceled();

    void onTranscodeFailed(Throwable exception);
}
