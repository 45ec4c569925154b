/*
 * Captures recent logcat output from a child process into one list, up to count lines at a chosen
 * minimum priority. readLogcat starts the logcat command, and two StreamDrainer threads copy its
 * stdout and stderr into the shared list. A ProcessKiller thread destroys the process after 3000
 * ms, while the caller waits on the process, joins both drainers and returns the list.
 */
package com.evtedor.app.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class LogcatReader {
    /**
     * @param count 读取 logcat 的行数
     */
    public static List<String> readLogcat(int count, int level) {
        Process process = null;
        // Copy-on-write because both drainer threads append to this list at the same time.
        final List<String> caches = new CopyOnWriteArrayList<>();
        String logcatLevel = "*:V";
        String[] levels = new String[]{"*:V", "*:D", "*:I", "*:W", "*:E", "*:F"};
        // level indexes levels from 0 (verbose) to 5 (fatal), e.g. level 3 gives "*:W"; any value
        // outside 0 to 5 keeps "*:V".
        if (level >= 0 && level < levels.length) {
            logcatLevel = levels[level];
        }
        // -t prints only the most recent count lines and exits, reading the main, system, crash
        // and events buffers together.
        String[] cmd = new String[]{"logcat", "-t", String.valueOf(count), logcatLevel, "-b", "main,system,crash,events"};
        try {
            process = Runtime.getRuntime().exec(cmd);
            StreamDrainer outDrainer = new StreamDrainer(process.getInputStream(), caches);
            StreamDrainer errDrainer = new StreamDrainer(process.getErrorStream(), caches);
            outDrainer.start();
            errDrainer.start();
            new ProcessKiller(process).start();
            // The timed waitFor exists only from API 26; older versions wait without a limit until
            // the killer thread destroys the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                process.waitFor(3000, TimeUnit.MILLISECONDS);
            } else {
                process.waitFor();
            }
            // The killer destroys the process after its timeout, which ends both drainers.
            outDrainer.join();
            errDrainer.join();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Drainer threads are joined on the normal path; if an error occurred, lines may still be
        // appended after the list is returned.
        return caches;
    }

    private final static class StreamDrainer extends Thread {
        private InputStream stream;
        private List<String> lines;

        StreamDrainer(InputStream stream, List<String> lines) {
            this.stream = stream;
            this.lines = lines;
        }

        @Override
        public final void run() {
            // Each drainer has its own 512000-byte budget, so stdout and stderr can each
            // contribute up to that much.
            long MAX_SIZE = 500 * 1024;
            BufferedReader reader = null;
            // remaining byte budget for collected lines
            long readBytes = MAX_SIZE;
            try {
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("---------")) {
                        // skip separator line
                        continue;
                    }
                    // For example, a 100-byte line leaves 511900 of the budget; the line that
                    // drives it below zero is dropped and reading stops.
                    readBytes -= line.getBytes("UTF-8").length;
                    if (readBytes < 0) {
                        break;
                    }
                    lines.add(line);
                }
            } catch (Throwable ignore) {
                //ignore it
            } finally {
                com.ss.android.agilelogger.f.b_2.a(reader);
            }
        }
    }

    private final static class ProcessKiller extends Thread {
        private Process process;
        private long timeoutMs;

        /**
         * Fixed at 3000 ms, the same limit readLogcat waits for on API 26 and later.
         */
        public ProcessKiller(Process process) {
            this.process = process;
            this.timeoutMs = 3000;
        }

        @Override
        public final void run() {
            try {
                sleep(timeoutMs);
            } catch (InterruptedException e) {
                // Interruption only cuts the sleep short; the process is still destroyed right
                // after.
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
