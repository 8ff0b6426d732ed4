// Stand-in for CameraRecorder (not served here): which camera records.
package com.daasuu.camerarecorder;

public enum LensFacing {
    FRONT,
    BACK
}
