// Stand-in for the transcoder library: the options builder that runs the transcode.
package com.otaliastudios.transcoder;

import android.os.Handler;
import android.os.Looper;

import com.otaliastudios.transcoder.source.DataSource;
import com.otaliastudios.transcoder.strategy.TrackStrategy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Nothing is decoded or re-encoded: the sources' bytes are joined unchanged into the output file,
 * so several sources do not make one playable video.
 */
public class TranscoderOptions {

    private TranscoderOptions() {
    }

    public static class Builder {
        private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

        private final String outPath;
        private final List<DataSource> dataSources = new ArrayList<>();
        private TranscoderListener listener;

        Builder(String outPath) {
            this.outPath = outPath;
        }

        public Builder addDataSource(DataSource dataSource) {
            dataSources.add(dataSource);
            return this;
        }

        /** No frames are encoded, so the strategy (size, frame rate) changes nothing. */
        public Builder setVideoTrackStrategy(TrackStrategy trackStrategy) {
            return this;
        }

        public Builder setListener(TranscoderListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * On a background thread: writes the bytes of the sources, in order, to the output path.
         * The listener hears progress 1.0 and completion, or the failure, on the caller's looper.
         */
        public Future<Void> transcode() {
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            final Handler handler = new Handler(looper);
            // Cancelling the returned Future never reaches onTranscodeCanceled in this stub,
            // unlike the library.
            return EXECUTOR.submit(() -> {
                try {
                    if (dataSources.isEmpty()) throw new IllegalStateException("No data sources");
                    try (OutputStream out = new FileOutputStream(outPath)) {
                        for (DataSource source : dataSources) {
                            try (InputStream in = source.openStream()) {
                                byte[] buffer = new byte[8192];
                                int n;
                                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                            }
                        }
                    }
                    handler.post(() -> {
                        if (listener == null) return;
                        // Progress jumps straight to 1.0, with no steps between.
                        listener.onTranscodeProgress(1.0);
                        listener.onTranscodeCompleted(Transcoder.SUCCESS_TRANSCODED);
                    });
                } catch (IOException | RuntimeException e) {
                    handler.post(() -> {
                        if (listener != null) listener.onTranscodeFailed(e);
                    });
                }
                return null;
            });
        }
    }
}
