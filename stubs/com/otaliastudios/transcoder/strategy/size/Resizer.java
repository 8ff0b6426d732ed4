// Stand-in for the transcoder library: picks the output video size.
package com.otaliastudios.transcoder.strategy.size;

public interface Resizer {
}
