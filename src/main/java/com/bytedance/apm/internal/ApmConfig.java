/*
 * GPU sampling values for the whole process, kept in volatile statics so a value set on one thread
 * is seen by the monitor's thread; zero, the starting value, means unset.
 */
package com.bytedance.apm.internal;

/**
 * APM settings that the monitors read. The GPU loop stays off until its interval and sample
 * duration (milliseconds) are set.
 */
public final class ApmConfig {
    private static volatile long gpuLoopInterval;
    private static volatile long gpuSampleDuration;

    private ApmConfig() {
    }

    public static long getGpuLoopInterval() {
        return gpuLoopInterval;
    }

    public static long getGpuSampleDuration() {
        return gpuSampleDuration;
    }

    public static void setGpuSampling(long loopInterval, long sampleDuration) {
        gpuLoopInterval = loopInterval;
        gpuSampleDuration = sampleDuration;
    }
}
