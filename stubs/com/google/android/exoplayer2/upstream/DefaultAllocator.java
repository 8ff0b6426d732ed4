// Stand-in for ExoPlayer's DefaultAllocator: buffer memory, which the stand-in player does not use.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
