// Stand-in for mobile-ffmpeg (not served here): the answer of FFmpeg.executeAsync.
package com.arthenica.mobileffmpeg;

/** Called on the main thread once an asynchronous command has ended, with its return code. */
public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
