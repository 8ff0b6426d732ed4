package com.branovan.audiotrimmer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Posts tasks to the main thread under an id, so that a view can cancel its own pending tasks.
 */
public final class UiThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    public static void runTask(String id, Runnable runnable, long delayMs) {
        HANDLER.postAtTime(runnable, id, SystemClock.uptimeMillis() + delayMs);
    }

    /**
     * Drops every pending task posted under id.
     */
    public static void cancelAll(String id) {
        HANDLER.removeCallbacksAndMessages(id);
    }
}
