package com.evrevo.tempzter.widgets.GLViews;

import android.content.Context;

import com.daasuu.camerarecorder.egl.filter.GlFilter;

/**
 * The camera filters the compose screen lists, in swipe order: NORMAL, the sepia tones and the
 * V1-V20 looks.
 */
public enum Filters {
    NORMAL, SEPIA, SEPIA2, SEPIA3, SEPIA4, SEPIA5, SEPIA6,
    V1, V2, V3, V4, V5, V6, V7, V8, V9, V10,
    V11, V12, V13, V14, V15, V16, V17, V18, V19, V20;

    /**
     * The recorder filter for an entry. The camera stand-in has a single filter type (it draws no
     * frames), so every entry maps to a plain GlFilter.
     */
    public static GlFilter getFilterInstance(Filters filter, Context context) {
        return new GlFilter();
    }
}
