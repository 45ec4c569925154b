/*
 * Times each looper message from the Looper's message-logging lines. The dispatch line stamps the
 * start and, with stack sampling on, schedules a stack sample on the daemon watchdog thread for
 * when the block threshold is reached. The finish line cancels that sample, feeds the StallSampler
 * and files a record if the threshold was reached. The message timing fields are touched only by
 * println on the looper thread, while the config and the sampled stack cross threads and so are
 * volatile.
 */
package com.bytedance.apm.block.lifecycle;

import android.os.Looper;
import android.util.Printer;

import com.bytedance.apm.report.ReportDataManager;
import com.bytedance.apm.trace.monitor.StallSampler;
import com.bytedance.apm.transport.core.header.HeaderUtils;
import com.bytedance.monitor.collector.CollectorConfig;
import com.bytedance.monitor.collector.MonitorCollector;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "proc_monitor" collector: watches the messages of a looper (the main thread's in the app)
 * through its message logging. A message that runs at least the block threshold is recorded as a
 * "block_monitor" record, one that runs at least the serious threshold as
 * "serious_block_monitor". With stack sampling on, the looper thread's stack is sampled when a
 * message passes the block threshold, and goes with the record. Every message's run time goes to
 * the StallSampler. It starts watching when the first config arrives.
 */
public final class BlockMonitor extends MonitorCollector implements Printer {
    private final Looper looper;
    private final StallSampler sampler = new StallSampler();
    private final ScheduledExecutorService watchdog = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "block_watchdog");
        thread.setDaemon(true);
        return thread;
    });
    private volatile CollectorConfig config;
    private long dispatchStart;
    private ScheduledFuture<?> pendingSample;
    private volatile String sampledStack;

    public BlockMonitor(Looper looper) {
        super("proc_monitor");
        this.looper = looper;
    }

    @Override
    public void onConfig(CollectorConfig config) {
        this.config = config;
        // Setting the same printer again on a later config changes nothing; before the first
        // config no printer is set and nothing is timed.
        looper.setMessageLogging(this);
    }

    @Override
    public void println(String line) {
        CollectorConfig current = config;
        if (current == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The Looper logs a line starting ">>>>> Dispatching" before each message and one starting
        // "<<<<< Finished" after it.
        if (line.startsWith(">>>>> Dispatching")) {
            dispatchStart = now;
            sampledStack = null;
            if (current.stackSampling) {
                pendingSample = watchdog.schedule(new Runnable() {
                    @Override
                    public void run() {
                        sampledStack = stackOf(looper.getThread());
                    }
                }, current.blockThreshold, TimeUnit.MILLISECONDS);
            }
        } else if (line.startsWith("<<<<< Finished") && dispatchStart != 0) {
            if (pendingSample != null) {
                // cancel(false) leaves a sample that has already run in sampledStack, where the
                // record picks it up; a message that ends under the threshold cancels its sample
                // before it is taken.
                pendingSample.cancel(false);
                pendingSample = null;
            }
            sampler.recordSample(dispatchStart, now);
            long cost = now - dispatchStart;
            // With blockThreshold 200 and seriousBlockThreshold 1000, a 350 ms message gives a
            // block_monitor record, a 1200 ms one a serious_block_monitor record, and a 150 ms one
            // only a sampler entry.
            if (cost >= current.blockThreshold) {
                record(cost >= current.seriousBlockThreshold ? "serious_block_monitor" : "block_monitor", cost, current);
            }
            // Reset only after record, which reads dispatchStart as the record's timestamp.
            dispatchStart = 0;
        }
    }

    private void record(String logType, long cost, CollectorConfig current) {
        try {
            JSONObject block = new JSONObject();
            block.put("log_type", logType);
            block.put("timestamp", dispatchStart);
            block.put("block_duration", cost);
            block.put("threshold", current.blockThreshold);
            if (sampledStack != null) {
                block.put("stack", sampledStack);
            }
            ReportDataManager.getInstance().record(logType, HeaderUtils.getDefaultKey(), block);
        } catch (JSONException ignored) {
        }
    }

    /**
     * One "at <frame>" line per frame, with the top of the stack first.
     */
    private static String stackOf(Thread thread) {
        StringBuilder stack = new StringBuilder();
        for (StackTraceElement element : thread.getStackTrace()) {
            stack.append("at ").append(element).append('\n');
        }
        return stack.toString();
    }
}
