// Stand-in for com.otaliastudios:transcoder 0.10.3: picks the output video size.
package com.otaliastudios.transcoder.resize;

public interface Resizer {
}
