/*
 * Samples GPU load on a background loop and periodically reports aggregated figures as an event.
 * startMonitor does its work at most once per process, and only while the collector is enabled. It
 * initializes the native hook library, installs the native hook, then starts two schedules. A
 * dedicated thread repeatedly opens a native statistics window, sleeps for the configured sample
 * duration, closes it, and reads three figures: a native counter plus two ratios parsed from sysfs
 * files; valid readings go into three shared lists. Every five minutes an IO task turns each
 * non-empty list into an average and a max, clears it, and reports the JSON.
 */
package com.bytedance.monitor.collector.graphics;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.report.event.EventReporter;
import com.bytedance.android.bytehook.ByteHook;
import com.bytedance.apm.internal.ApmConfig;
import com.bytedance.monitor.util.thread.ExecutorType;
import com.bytedance.monitor.util.thread.MonitorTask;
import com.bytedance.monitor.util.thread.TaskScheduler;
import com.bytedance.monitor.collector.CollectorEnabler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@Keep
public class GraphicsMonitor {

    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000), used as both the initial delay and
     * the period of the report task.
     */
    private static final long GPU_REPORT_INTERVAL = 5 * 60 * 1000;

    /**
     * Written by the loop thread and read and cleared by the report task on another thread;
     * copy-on-write lists let the report iterate over a snapshot while the loop thread keeps
     * adding.
     */
    private static final List<Long> byteGpuList = new CopyOnWriteArrayList<>();

    private static final List<Double> qcmGpuLoadList = new CopyOnWriteArrayList<>();

    private static final List<Double> mtkGpuLoadList = new CopyOnWriteArrayList<>();

    private static final String GPU_BYTE_GPU_MAX = "bytegpu_max";
    private static final String GPU_BYTE_GPU_AVG = "bytegpu_avg";

    private static final String GPU_MTK_GPU_MAX = "mtkgpu_max";
    private static final String GPU_MTK_GPU_AVG = "mtkgpu_avg";

    private static final String GPU_QCM_GPU_MAX = "qcmgpu_max";
    private static final String GPU_QCM_GPU_AVG = "qcmgpu_avg";

    private static final String GPU_REPORT_TASK_NAME = "gpu_load_report";
    private static final String GPU_LOAD_LOOP_THREAD = "gpu_load_loop";

    private static final String EVENT_GPU_MONITOR = "monitor_gpu_load";

    /**
     * Guarded by the class lock of the synchronized startMonitor, and set only after the hook is
     * started, so a disabled collector leaves it false and a later call can try again.
     */
    private static boolean isInit = false;

    static {
        // Loads the native library when the class is first initialized, before any of the native
        // methods below can be called.
        System.loadLibrary("graphics_monitor");
    }

    public synchronized static void startMonitor() {
        if (isInit) {
            return;
        }
        if (!CollectorEnabler.isEnabled()) {
            return;
        }
        // The hook library must be initialized before startHook installs the hook; startHook's
        // result is not checked, so startup is marked done either way.
        ByteHook.init();
        startHook();
        isInit = true;
        startLoopWork();
    }

    @Keep
    private native static boolean startHook();

    @Keep
    private native static long getStatisticData();

    @Keep
    private native static void openStatistical();

    @Keep
    private native static void closeStatistical();

    @SuppressLint("CI_NotAllowInvokeExecutorsMethods")
    private static void startLoopWork() {
        // Both values come from configuration in milliseconds: the loop repeats every loopInterval
        // ms and each sample window stays open for intervalDuration ms.
        long loopInterval = ApmConfig.getGpuLoopInterval();
        long intervalDuration = ApmConfig.getGpuSampleDuration();

        // certain configured values disable the sampling loop
        if (loopInterval == 100000L || loopInterval == 700L || loopInterval == 0L || loopInterval == 2500L ||
                intervalDuration == 0 || intervalDuration == 1001L) {
            return;
        }
        // Report task: first runs five minutes after startup, then every five minutes, on the
        // scheduler's IO executor.
        TaskScheduler.getInstance().schedule(new MonitorTask() {
            @Override
            public ExecutorType getExecutorType() {
                return ExecutorType.IO;
            }

            @Override
            public void run() {
                report();
            }

            @Override
            public String getName() {
                return GPU_REPORT_TASK_NAME;
            }
        }, GPU_REPORT_INTERVAL, GPU_REPORT_INTERVAL);

        // The sampling loop has its own named thread because each run blocks in sleep for the
        // sample duration; with fixed delay, the next run starts loopInterval ms after the
        // previous one ends, so one cycle lasts duration plus interval.
        Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName(GPU_LOAD_LOOP_THREAD);
                return thread;
            }
        }).scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Native counting is active only between openStatistical and closeStatistical, so
                // getStatisticData reads the figure gathered during this sleep.
                openStatistical();
                try {
                    // An interrupt ends the sleep early and is swallowed; the window is still
                    // closed and read.
                    Thread.sleep(intervalDuration);
                } catch (Throwable ignored) {
                }
                closeStatistical();

                final double qcmGpuBusy = getGpuBusyQcm();
                final double mtkGpuBusy = getGpuBusyMtk();
                final long byteGpuBusy = getStatisticData();

                Log.i("atrace_gpu", "bytegpu: " + byteGpuBusy + " qcm: " + qcmGpuBusy + " mtk: " + mtkGpuBusy);

                // -1 is the failure value of both sysfs readers, so it is filtered out; the native
                // counter is kept only when strictly positive, so zero readings are not averaged
                // in.
                if (qcmGpuBusy != -1) {
                    qcmGpuLoadList.add(qcmGpuBusy);
                }
                if (mtkGpuBusy != -1) {
                    mtkGpuLoadList.add(mtkGpuBusy);
                }
                if (byteGpuBusy > 0) {
                    byteGpuList.add(byteGpuBusy);
                }
            }
        }, loopInterval, loopInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs in the report task; each list yields its max and mean, and an empty list adds no keys.
     */
    private static void report() {
        try {
            JSONObject jsonObject = new JSONObject();

            boolean hasData = false;

            if (!byteGpuList.isEmpty()) {
                long average = 0;
                // Max starts at 0, so for positive samples it ends as the largest one. For
                // example, [4, 9, 5] gives max 9 and integer mean 18 / 3 = 6, and [4, 5] gives 9 /
                // 2 = 4.
                long max = 0;
                for (long item : byteGpuList) {
                    if (item > max) {
                        max = item;
                    }
                    average += item;
                }
                average = average / byteGpuList.size();
                jsonObject.put(GPU_BYTE_GPU_AVG, average);
                jsonObject.put(GPU_BYTE_GPU_MAX, max);
                // Clearing after summarizing starts a fresh window for the next five-minute
                // report.
                byteGpuList.clear();

                hasData = true;
            }

            if (!mtkGpuLoadList.isEmpty()) {
                double average = 0;
                double max = 0;
                for (double item : mtkGpuLoadList) {
                    if (item > max) {
                        max = item;
                    }
                    average += item;
                }
                average = average / mtkGpuLoadList.size();
                jsonObject.put(GPU_MTK_GPU_AVG, average);
                jsonObject.put(GPU_MTK_GPU_MAX, max);
                mtkGpuLoadList.clear();

                hasData = true;
            }

            if (!qcmGpuLoadList.isEmpty()) {
                double average = 0;
                double max = 0;
                for (double item : qcmGpuLoadList) {
                    if (item > max) {
                        max = item;
                    }
                    average += item;
                }
                average = average / qcmGpuLoadList.size();
                jsonObject.put(GPU_QCM_GPU_AVG, average);
                jsonObject.put(GPU_QCM_GPU_MAX, max);
                qcmGpuLoadList.clear();

                hasData = true;
            }

            Log.i("atrace_gpu", "gpu report data: " + jsonObject.toString());

            // The event is sent only if at least one list had samples; otherwise the empty JSON is
            // only logged.
            if (hasData) {
                EventReporter.report(EVENT_GPU_MONITOR, jsonObject, null);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs cat on the kgsl gpubusy file and returns busy / total as a fraction. It returns -1 on
     * any stderr line, on no output, on a line that is not two or three space-separated fields, on
     * a zero total, on a negative busy or on a parse error.
     */
    private static double getGpuBusyQcm() {
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/kgsl/kgsl-3d0/gpubusy");
            // stderr is read first; if cat prints any error line, the file is treated as
            // unreadable.
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String errorLine = errorReader.readLine();
            if (errorLine != null) {
                return -1;
            }
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorLine = inputReader.readLine();
            if (errorLine == null) {
                return -1;
            }

            String[] split = errorLine.split(" ");
            if (split == null || (split.length != 2 && split.length != 3)) {
                return -1;
            }

            long busy = 0;
            long total = 0;
            // With two fields they are busy and total; with three, the first field is skipped. For
            // example, "300 1000" and "x 300 1000" both give 0.3.
            if (split.length == 2) {
                busy = Long.parseLong(split[0]);
                total = Long.parseLong(split[1]);
            } else {
                busy = Long.parseLong(split[1]);
                total = Long.parseLong(split[2]);
            }

            if (total == 0 || busy < 0) {
                return -1;
            }
            Log.i("atrace_gpu", "line: " + errorLine);
            // The 1.0 factor forces floating-point division; integer division would give 0
            // whenever busy is below total.
            return 1.0 * busy / total;
        } catch (Throwable throwable) {
            Log.i("atrace_gpu", throwable.getLocalizedMessage());
            return -1;
        }
    }

    /**
     * Works like getGpuBusyQcm but reads the ged gpu_utilization file; the line must have exactly
     * three space-separated fields, and only the first two are used.
     */
    private static double getGpuBusyMtk() {
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/kernel/debug/ged/hal/gpu_utilization");
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String errorLine = errorReader.readLine();
            if (errorLine != null) {
                return -1;
            }
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorLine = inputReader.readLine();
            if (errorLine == null) {
                return -1;
            }

            String[] split = errorLine.split(" ");
            if (split == null || split.length != 3) {
                return -1;
            }

            long busy = Long.parseLong(split[0]);
            long total = Long.parseLong(split[1]);

            if (total == 0 || busy < 0) {
                return -1;
            }
            Log.i("atrace_gpu", "line: " + errorLine);
            // The second field is added to busy to form the denominator. For example, "10 30 0"
            // gives 10 / (30 + 10) = 0.25.
            return 1.0 * busy / (total + 1.0 * busy);
        } catch (Throwable throwable) {
            Log.i("atrace_gpu", throwable.getLocalizedMessage());
            return -1;
        }
    }
}
