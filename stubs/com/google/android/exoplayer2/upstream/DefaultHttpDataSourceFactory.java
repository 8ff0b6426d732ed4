// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: the stand-in player reads no data.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
