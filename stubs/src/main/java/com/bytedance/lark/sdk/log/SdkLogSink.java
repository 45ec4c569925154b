package com.bytedance.lark.sdk.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the SDK log sink, whose native library is not here: it writes each record as one
 * tab-separated line to "rlog[_suffix].log" in the log directory given to init.
 */
public final class SdkLogSink {
    private static File logFile;

    private SdkLogSink() {
    }

    public static synchronized void init(String suffix, String logDir, boolean debugMode) {
        File dir = new File(logDir);
        dir.mkdirs();
        logFile = new File(dir, "rlog" + (suffix == null || suffix.isEmpty() ? "" : "_" + suffix) + ".log");
    }

    public static synchronized void write(String module, long timestamp, String threadName, String tag, String message,
                                          String processName, int pid, String methodName, int level, String className,
                                          int lineNumber, String extrasJson) {
        if (logFile == null) {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(timestamp).append('\t').append(level).append('\t').append(pid).append('\t')
                .append(threadName).append('\t').append(module).append('\t').append(tag).append('\t')
                .append(message).append('\t').append(extrasJson).append('\n');
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(line.toString());
        } catch (IOException ignored) {
        }
    }
}
