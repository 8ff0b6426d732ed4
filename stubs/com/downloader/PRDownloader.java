// Stand-in for PRDownloader (not served here): downloads a URL to a file on a background thread.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * download(url, dir, name).build().start(listener) copies the URL's body into dir/name. Progress
 * and the outcome are reported on the main thread; a cancelled download deletes its partial file
 * and reports nothing.
 */
public final class PRDownloader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<Request> RUNNING = Collections.synchronizedSet(new HashSet<Request>());
    private static int nextId;

    private PRDownloader() {
    }

    /** Nothing to set up: each download opens its own connection. */
    public static void initialize(Context context) {
    }

    public static RequestBuilder download(String url, String dirPath, String fileName) {
        return new RequestBuilder(url, new File(dirPath, fileName));
    }

    /**
     * Only cancelling everything is offered here, while the library also pauses, resumes and
     * cancels a single download by its id.
     */
    public static void cancelAll() {
        synchronized (RUNNING) {
            for (Request request : RUNNING) {
                request.cancelled = true;
            }
        }
    }

    public static final class RequestBuilder {
        private final String url;
        private final File file;

        RequestBuilder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Request build() {
            return new Request(url, file);
        }
    }

    public static final class Request {
        private final String url;
        private final File file;
        private final int id;
        private OnProgressListener progressListener;
        volatile boolean cancelled;

        Request(String url, File file) {
            this.url = url;
            this.file = file;
            synchronized (RUNNING) {
                // Ids here simply count up, so downloading the same URL to the same file twice
                // gives two different ids, unlike the library, which derives the id from the url,
                // directory and file name.
                this.id = ++nextId;
            }
        }

        public Request setOnProgressListener(OnProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public int start(final OnDownloadListener listener) {
            RUNNING.add(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Error error = fetch();
                        if (!cancelled) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (error == null) listener.onDownloadComplete();
                                    else listener.onError(error);
                                }
                            });
                        }
                    } finally {
                        RUNNING.remove(Request.this);
                    }
                }
            }, "PRDownloader-" + id).start();
            return id;
        }

        /** Returns null on success, or the error to report. */
        private Error fetch() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code >= 400) {
                    return new Error(false, code + " " + connection.getResponseMessage());
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) dir.mkdirs();
                final long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) break;
                        out.write(buffer, 0, n);
                        done += n;
                        reportProgress(done, total);
                    }
                }
                if (cancelled) {
                    file.delete();
                }
                return null;
            } catch (IOException e) {
                file.delete();
                return new Error(true, String.valueOf(e.getMessage()));
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        private void reportProgress(long current, long total) {
            final OnProgressListener listener = progressListener;
            if (listener == null) return;
            final Progress progress = new Progress(current, total);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress);
                }
            });
        }
    }
}
