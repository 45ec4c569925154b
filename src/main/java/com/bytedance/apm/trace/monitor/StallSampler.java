/*
 * Collects durations, each computed as end minus start, into a bounded queue and remembers the
 * first start time it sees. A BlockMonitor can be stored statically for the class.
 */
package com.bytedance.apm.trace.monitor;

import com.bytedance.apm.block.lifecycle.BlockMonitor;

import java.util.LinkedList;

public final class StallSampler {

    private static BlockMonitor blockMonitor;

    private static final Long shortDelayMillis = 200L;
    private static final Long longDelayMillis = 1000L;
    private LinkedList<Integer> samples = new LinkedList<>();
    private long startTime;


    public static void setBlockMonitor(BlockMonitor mBlockMonitor) {
        blockMonitor = mBlockMonitor;
    }


    public final void recordSample(long start, long end){
        long cost = end - start;
        // startTime is taken from the first call even when that sample's cost is negative and the
        // sample is dropped.
        if(startTime  == 0){
            startTime = start;
        }

        if(cost < 0){
            return;
        }

        synchronized (this){
            // keep at most about 20000 samples, dropping the oldest
            if(samples.size() > 20000){
                samples.poll();
            }
            // The cast binds before the multiplication, so a cost of 5 is stored as 500.
            samples.add((int) cost * 100);
        }

    }

}
