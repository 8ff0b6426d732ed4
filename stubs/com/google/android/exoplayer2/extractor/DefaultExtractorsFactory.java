// Stand-in for ExoPlayer's DefaultExtractorsFactory: the stand-in player parses no containers.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
