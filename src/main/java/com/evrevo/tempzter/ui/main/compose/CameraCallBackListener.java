/*
 * Callbacks for camera capture: a picture bitmap, a video file, recording start, progress, resume,
 * stop, completion, cancellation, and camera-facing toggles.
 */
package com.evrevo.tempzter.ui.main.compose;

import android.graphics.Bitmap;

import java.io.File;

public interface CameraCallBackListener {
    void onTakenPicture(Bitmap bitmap);

    void onTakenVideo(File file);

    void onRecordCancelled();

    void onRecordComplete();

    void onRecordProgress(int time);

    void onRecordStart();

    void onRecordResume();

    void onRecordStop();

    void toggleCameraFacing();
}
