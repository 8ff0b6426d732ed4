// Stand-in for the transcoder library: a source with time cut from its start and its end.
package com.otaliastudios.transcoder.source;

import java.io.IOException;
import java.io.InputStream;

/** trimStartUs is cut from the start and trimEndUs from the end (not an end position). */
public class TrimDataSource implements DataSource {

    private final DataSource source;
    private final long trimStartUs;
    private final long trimEndUs;

    public TrimDataSource(DataSource source, long trimStartUs, long trimEndUs) {
        if (trimStartUs < 0 || trimEndUs < 0) {
            throw new IllegalArgumentException("Trim values cannot be negative.");
        }
        this.source = source;
        this.trimStartUs = trimStartUs;
        this.trimEndUs = trimEndUs;
    }

    @Override
    public long getDurationUs() {
        long duration = source.getDurationUs();
        return duration < 0 ? duration : Math.max(0, duration - trimStartUs - trimEndUs);
    }

    /** No frames are cut: the source's bytes are written as they are. */
    @Override
    public InputStream openStream() throws IOException {
        return source.openStream();
    }
}
