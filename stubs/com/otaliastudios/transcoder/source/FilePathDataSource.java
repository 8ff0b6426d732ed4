// Stand-in for com.otaliastudios:transcoder 0.10.3: a source read from a file path.
package com.otaliastudios.transcoder.source;

import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the duration from the file's metadata in initialize(), like the library. */
public class FilePathDataSource implements DataSource {

    private final String path;
    private boolean initialized;
    private long durationUs = -1;

    public FilePathDataSource(String path) {
        this.path = path;
    }

    @Override
    public void initialize() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        } catch (RuntimeException e) {
            durationUs = -1;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        initialized = true;
    }

    @Override
    public void deinitialize() {
        initialized = false;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public long getDurationUs() {
        return initialized ? durationUs : -1;
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(path);
    }
}
