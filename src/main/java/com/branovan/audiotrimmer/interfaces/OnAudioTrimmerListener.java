package com.branovan.audiotrimmer.interfaces;

/**
 * Events of AudioTrimmer. onCompletedTrim receives {start, end} in milliseconds.
 */
public interface OnAudioTrimmerListener {

    void onAudioPrepared();

    void onAudioStartPlaying();

    void onAudioStopPlaying();

    void onCompletedTrim(long[] durationInfo);

    void onExitedTrim();

    void onStartSeek();

    void onStopSeek();

    void onError(String message);
}
