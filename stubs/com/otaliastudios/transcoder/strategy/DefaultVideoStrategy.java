// Stand-in for com.otaliastudios:transcoder 0.10.3: the video size and frame rate to encode to.
package com.otaliastudios.transcoder.strategy;

import com.otaliastudios.transcoder.resize.Resizer;

import java.util.ArrayList;
import java.util.List;

public class DefaultVideoStrategy implements TrackStrategy {

    private final List<Resizer> resizers;
    private final int frameRate;

    private DefaultVideoStrategy(List<Resizer> resizers, int frameRate) {
        this.resizers = resizers;
        this.frameRate = frameRate;
    }

    public static class Builder {
        private final List<Resizer> resizers = new ArrayList<>();
        private int frameRate = 30;

        public Builder() {
        }

        public Builder addResizer(Resizer resizer) {
            resizers.add(resizer);
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public DefaultVideoStrategy build() {
            return new DefaultVideoStrategy(resizers, frameRate);
        }
    }
}
