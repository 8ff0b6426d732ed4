package com.branovan.audiotrimmer.utils;

/**
 * Background tasks of the trimmer, each under an id, so that a view can cancel its own tasks.
 * The trimmer queues none, so there is nothing to cancel.
 */
public final class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static void cancelAll(String id, boolean mayInterruptIfRunning) {
    }
}
