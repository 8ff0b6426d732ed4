// Stand-in for ExoPlayer's SimpleExoPlayer (no renderer here): a clock that reports ready and ended states to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decodes nothing. prepare() goes to STATE_BUFFERING and then STATE_READY; the media's duration is
 * read with MediaMetadataRetriever on a background thread, and when it is known the position clock
 * reaches it and the player ends (or starts over in REPEAT_MODE_ALL). State changes reach the
 * listeners through the main looper.
 */
public class SimpleExoPlayer implements Player {

    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            onEndOfMedia();
        }
    };

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long durationMs = TIME_UNSET;
    /** Position when the clock last stopped or was set, and the time it last started. */
    private long positionMs;
    private long clockStartMs;
    /** Bumped by prepare, stop and release so that answers for an older source are dropped. */
    private int generation;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * In this stub the player becomes ready on the next main-loop turn without loading anything,
     * and unreadable media only leaves the duration unset. ExoPlayer reports loading through
     * onLoadingChanged and a failed source through onPlayerError.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        final int current = ++generation;
        final Uri uri = mediaSource.getUri();
        durationMs = TIME_UNSET;
        positionMs = 0;
        update(STATE_BUFFERING, playWhenReady);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (current == generation) update(STATE_READY, playWhenReady);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long duration = readDurationMs(uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current == generation && duration > 0) {
                            positionMs = getCurrentPosition();
                            clockStartMs = SystemClock.elapsedRealtime();
                            durationMs = duration;
                            scheduleEnd();
                        }
                    }
                });
            }
        }, "SimpleExoPlayer-duration").start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        update(state, playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return clockRunning();
    }

    /**
     * The mode is stored without telling listeners, whereas ExoPlayer calls onRepeatModeChanged
     * when it changes.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long position = clockRunning() ? positionMs + SystemClock.elapsedRealtime() - clockStartMs : positionMs;
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /**
     * No listener hears of the seek here; ExoPlayer reports it through onPositionDiscontinuity and
     * onSeekProcessed.
     */
    public void seekTo(long positionMs) {
        long position = Math.max(0, positionMs);
        this.positionMs = durationMs > 0 ? Math.min(position, durationMs) : position;
        clockStartMs = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED) {
            update(STATE_READY, playWhenReady);
        } else {
            scheduleEnd();
        }
    }

    public void stop() {
        generation++;
        update(STATE_IDLE, playWhenReady);
        positionMs = 0;
    }

    public void release() {
        generation++;
        main.removeCallbacks(endOfMedia);
        listeners.clear();
        state = STATE_IDLE;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    private boolean clockRunning() {
        return state == STATE_READY && playWhenReady;
    }

    private void update(int newState, boolean newPlayWhenReady) {
        positionMs = getCurrentPosition();
        clockStartMs = SystemClock.elapsedRealtime();
        boolean changed = newState != state || newPlayWhenReady != playWhenReady;
        state = newState;
        playWhenReady = newPlayWhenReady;
        scheduleEnd();
        if (changed) {
            final boolean reportedPlayWhenReady = newPlayWhenReady;
            final int reportedState = newState;
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (Player.EventListener listener : listeners) {
                        listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
                    }
                }
            });
        }
    }

    private void scheduleEnd() {
        main.removeCallbacks(endOfMedia);
        if (clockRunning() && durationMs > 0) {
            main.postDelayed(endOfMedia, Math.max(0, durationMs - positionMs));
        }
    }

    private void onEndOfMedia() {
        // The loop restarts silently here, whereas ExoPlayer reports the wrap back to the start as
        // a position discontinuity.
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            clockStartMs = SystemClock.elapsedRealtime();
            scheduleEnd();
        } else {
            update(STATE_ENDED, playWhenReady);
        }
    }

    /** The duration in ms, or -1 when the media cannot be read. */
    private long readDurationMs(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}
