// Stand-in for the transcoder library: the video size and frame rate to encode to; no frames are encoded here, so it keeps neither.
package com.otaliastudios.transcoder.strategy;

import com.otaliastudios.transcoder.strategy.size.Resizer;

public class DefaultVideoStrategy implements TrackStrategy {

    private DefaultVideoStrategy() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder addResizer(Resizer resizer) {
            return this;
        }

        public Builder frameRate(int frameRate) {
            return this;
        }

        public DefaultVideoStrategy build() {
            return new DefaultVideoStrategy();
        }
    }
}
