// Stand-in for the transcoder library: a source read from a file path.
package com.otaliastudios.transcoder.source;

import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the duration from the file's metadata when it is made. */
public class FilePathDataSource implements DataSource {

    private final String path;
    private long durationUs = -1;

    public FilePathDataSource(String path) {
        this.path = path;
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
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(path);
    }
}
