package com.evrevo.tempzter.utils;

import android.content.Context;

/**
 * Facts about the device's screen.
 */
public class DeviceConstants {

    private DeviceConstants() {
    }

    /** Screen width in pixels. */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
