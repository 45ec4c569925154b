/*
 * Holds an immutable snapshot of the block-monitor settings, copied field by field from a Builder
 * whose public fields callers set directly.
 */
package com.bytedance.monitor.collector;

/**
 * Settings of the block monitors: whether a blocked thread's stack is sampled, and the run times
 * (milliseconds) from which a message counts as a block and as a serious block.
 */
public final class CollectorConfig {
    public final boolean stackSampling;
    public final int blockThreshold;
    public final int seriousBlockThreshold;

    public CollectorConfig(Builder builder) {
        this.stackSampling = builder.stackSampling;
        this.blockThreshold = builder.blockThreshold;
        this.seriousBlockThreshold = builder.seriousBlockThreshold;
    }

    public static final class Builder {
        public boolean stackSampling;
        /**
         * Defaults: a message running 200 ms counts as a block and one running 1000 ms as serious;
         * stack sampling stays off unless set.
         */
        public int blockThreshold = 200;
        public int seriousBlockThreshold = 1000;
    }
}
