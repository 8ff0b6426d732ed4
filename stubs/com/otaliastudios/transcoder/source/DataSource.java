// Stand-in for the transcoder library: a media source.
package com.otaliastudios.transcoder.source;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    /** Duration in microseconds; -1 when the source has none. */
    long getDurationUs();

    /** Stand-in only: the bytes the transcode writes out. */
    InputStream openStream() throws IOException;
}
