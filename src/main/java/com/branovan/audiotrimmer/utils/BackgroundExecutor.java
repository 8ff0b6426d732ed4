package com.branovan.audiotrimmer.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs tasks on a background thread, each under an id, so that a view can cancel its own tasks.
 */
public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final List<Task> TASKS = new ArrayList<>();

    private BackgroundExecutor() {
    }

    public static synchronized void execute(String id, Runnable runnable) {
        TASKS.add(new Task(id, EXECUTOR.submit(runnable)));
    }

    /**
     * Cancels every task queued or running under id.
     */
    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        Iterator<Task> iterator = TASKS.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (task.future.isDone() || id.equals(task.id)) {
                task.future.cancel(mayInterruptIfRunning);
                iterator.remove();
            }
        }
    }

    private static final class Task {
        final String id;
        final Future<?> future;

        Task(String id, Future<?> future) {
            this.id = id;
            this.future = future;
        }
    }
}
