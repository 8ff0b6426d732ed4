// Stand-in for CameraRecorder (not served here; no camera): reports a recording's start and completion and leaves an empty file at the path given.
package com.daasuu.camerarecorder;

import android.os.Handler;
import android.os.Looper;

import com.daasuu.camerarecorder.egl.filter.GlFilter;

import java.io.File;
import java.io.IOException;

/**
 * Records no frames. start(path) reports onRecordStart; stop() creates an empty file at the path
 * and reports onRecordComplete; release() reports onCameraThreadFinish. The camera reports no flash.
 * Reports arrive on the main thread.
 */
public class CameraRecorder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final CameraRecordListener listener;
    private String recordingPath;

    CameraRecorder(CameraRecordListener listener) {
        this.listener = listener;
        report(() -> listener.onGetFlashSupport(false));
    }

    public void start(String filePath) {
        if (recordingPath != null) return;
        recordingPath = filePath;
        report(listener::onRecordStart);
    }

    public void stop() {
        if (recordingPath == null) return;
        File file = new File(recordingPath);
        recordingPath = null;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            file.createNewFile();
            report(listener::onRecordComplete);
        } catch (final IOException e) {
            report(() -> listener.onError(e));
        }
    }

    public void release() {
        stop();
        report(listener::onCameraThreadFinish);
    }

    /** Frames would be drawn through the filter; there are none. */
    public void setFilter(GlFilter filter) {
    }

    private void report(Runnable report) {
        if (listener != null) main.post(report);
    }
}
