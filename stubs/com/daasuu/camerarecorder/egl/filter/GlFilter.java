// Stand-in for CameraRecorder's GlFilter (not served here): the filter a recording is drawn through; the stand-in draws no frames.
package com.daasuu.camerarecorder.egl.filter;

public class GlFilter {
}
