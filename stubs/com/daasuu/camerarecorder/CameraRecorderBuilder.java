// Stand-in for CameraRecorder (not served here): the recorder's settings.
package com.daasuu.camerarecorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;

public class CameraRecorderBuilder {

    private CameraRecordListener listener;

    /** No frames are drawn, so the preview view is left as it is. */
    public CameraRecorderBuilder(Activity activity, GLSurfaceView glSurfaceView) {
    }

    public CameraRecorderBuilder cameraRecordListener(CameraRecordListener listener) {
        this.listener = listener;
        return this;
    }

    public CameraRecorderBuilder recordNoFilter(boolean recordNoFilter) {
        return this;
    }

    public CameraRecorderBuilder videoSize(int width, int height) {
        return this;
    }

    public CameraRecorderBuilder lensFacing(LensFacing lensFacing) {
        return this;
    }

    public CameraRecorder build() {
        return new CameraRecorder(listener);
    }
}
