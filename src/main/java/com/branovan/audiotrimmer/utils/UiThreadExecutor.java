package com.branovan.audiotrimmer.utils;

/**
 * Main-thread tasks of the trimmer, each under an id, so that a view can drop its own pending tasks.
 * The trimmer posts none, so there is nothing to drop.
 */
public final class UiThreadExecutor {

    private UiThreadExecutor() {
    }

    public static void cancelAll(String id) {
    }
}
