/*
 * Tracks runnables from start to end and reports one that has run too long. recordStart, recordEnd
 * and checkBlockedRunnables only post work to a dedicated background HandlerThread. The
 * unsynchronized map is therefore touched from that one thread, and updates apply in the order
 * they were posted. Runnables are keyed by hashCode, so a later start with an equal hash replaces
 * the earlier entry, and either end removes it.
 */
package com.bytedance.ee.bear.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import com.bytedance.ee.log.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ThreadMonitor {

    public static String TAG = "ThreadMonitor";

    private Handler handler;
    /**
     * Maps a runnable's hashCode to its start record, read and written only on the monitor thread;
     * recordStart caps it at 500 entries.
     */
    private final Map<Integer, RunnableInfo> runnableInfos;

    ThreadMonitor() {
        HandlerThread monitorThread = new HandlerThread("thread_monitor", Process.THREAD_PRIORITY_BACKGROUND);
        monitorThread.start();
        handler = new Handler(monitorThread.getLooper());
        runnableInfos = new HashMap<>();
    }

    // Logs the longest-running tracked runnable if it has been running for more than 10 seconds.
    final void checkBlockedRunnables() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator<Map.Entry<Integer, RunnableInfo>> it = runnableInfos.entrySet().iterator();
                RunnableInfo maxInfo = null;
                long maxTime = 0;
                // Example: an entry started at 2000 ms and checked at 14500 ms has run 12500 ms,
                // which is above the 10000 ms limit, so it is logged. An entry of 0 ms never beats
                // the initial maxTime.
                long capturedTime = SystemClock.elapsedRealtime();
                while (it.hasNext()) {
                    Map.Entry<Integer, RunnableInfo> runnableInfo = it.next();
                    long executeTime = capturedTime - runnableInfo.getValue().startTime;
                    if (executeTime > maxTime) {
                        maxInfo = runnableInfo.getValue();
                        maxTime = executeTime;
                    }
                }
                if (maxTime > 10 * 1000) {
                    Logger2.error(TAG, "It seems one runnable is blocked, it runs " + maxTime + "ms! " + maxInfo);
                }
            }
        });
    }

    final void recordStart(Executor executor, Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                RunnableInfo info = new RunnableInfo();
                // The time is taken when the monitor thread handles this post, so a backlog on
                // that thread makes the recorded start later than the real one.
                info.startTime = SystemClock.elapsedRealtime();
                info.runnableName = runnable.toString();
                info.executorName = executor.toString();
                // Once 500 entries are open, new starts are dropped rather than evicting older
                // ones; their recordEnd then removes an entry only if its hash matches one already
                // tracked.
                if (runnableInfos.size() < 500) {
                    runnableInfos.put(runnable.hashCode(), info);
                }
            }
        });
    }

    final void recordEnd(Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                runnableInfos.remove(runnable.hashCode());
            }
        });
    }

    private static final class RunnableInfo {

        public long startTime;
        public String runnableName;
        public String executorName;

        @Override
        public final String toString() {
            return "[ Runable Info : " + runnableName + " ,start time = " + startTime
                    + ", executor = " + executorName + " ]";
        }
    }
}
