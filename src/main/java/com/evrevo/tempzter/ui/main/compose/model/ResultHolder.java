/*
 * Process-wide static slots for a captured image's bytes, a video file and an image path, shared
 * between whoever sets and reads them. The stored array and File are the caller's own references,
 * and dispose clears only the path.
 */
package com.evrevo.tempzter.ui.main.compose.model;

import java.io.File;

public class ResultHolder {
    private static byte[] image;
    private static File video;
    private static String imagePath;

    public static byte[] getImage() {
        return image;
    }

    public static void setImage(byte[] image) {
        ResultHolder.image = image;
    }

    public static File getVideo() {
        return video;
    }

    public static void setVideo(File video) {
        ResultHolder.video = video;
    }

    public static String getImagePath() {
        return imagePath;
    }

    public static void setImagePath(String imagePath) {
        ResultHolder.imagePath = imagePath;
    }

    public static void dispose() {
        setImagePath(null);
    }
}
