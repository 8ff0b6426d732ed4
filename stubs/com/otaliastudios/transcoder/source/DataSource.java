// Stand-in for com.otaliastudios:transcoder 0.10.3: a media source, initialized lazily as in 0.10.
package com.otaliastudios.transcoder.source;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    void initialize();

    void deinitialize();

    boolean isInitialized();

    /** Duration in microseconds; -1 while the source is not initialized or has none. */
    long getDurationUs();

    /** Stand-in only: the bytes the transcode writes out. */
    InputStream openStream() throws IOException;
}
