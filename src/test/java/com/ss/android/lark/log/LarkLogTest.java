/*
 * Runs the log facade through both of its back ends, chosen by the useNewLogger flag in the
 * config. The file logger must write a daily CSV journal named from the date and the display
 * version, and echo to the Android console under a prefixed tag. The other logger must write
 * tab-separated lines to rlog.log carrying the level, pid, thread name and a JSON field built from
 * the namespace. Both tests read files through waitFor, because writes reach disk asynchronously.
 */
package com.ss.android.lark.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.ss.android.lark.fastlogger.FastLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LarkLogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls for up to 100 × 50 ms = 5 s and flushes before each read, since text can sit in the
     * logger's buffer. It returns the whole file once it contains the text, and otherwise fails
     * with the file name and the missing text.
     */
    private static String waitFor(File file, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            FastLogger.flush();
            if (file.exists()) {
                String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (content.contains(text)) {
                    return content;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(file + " never got " + text);
    }

    private static LogConfig config(File dir, boolean rlogger) {
        LogConfig config = new LogConfig();
        config.setLogName(dir.getAbsolutePath());
        // INFO is the threshold, so the d call in the first test must be filtered out and the i
        // call kept.
        config.logLevel = LogLevel.INFO.getNumber();
        config.suffix = "";
        config.namespace = "3.1";
        // true selects the logger that writes rlog.log, and false selects the CSV journal writer.
        config.useNewLogger = rlogger;
        return config;
    }

    @Test
    public void fileLoggerWritesDailyJournalAndConsoleAtOrAboveLevel() throws Exception {
        // The display version ends up in the journal name, giving "journals_<yyyyMMdd>_v2.2.csv".
        Log.displayAppVersionName = "2.2";
        File dir = tmp.newFolder("logs");
        Log.init(config(dir, false));
        Log.i("Sync", "saved doc");
        Log.d("Sync", "hidden detail");

        // The day is formatted here the same way and in the default time zone, so a run that
        // crosses midnight could look for the wrong file.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File journal = new File(dir, "journals_" + today + "_v2.2.csv");
        String text = waitFor(journal, "saved doc");
        assertTrue(text, text.contains(",INFO,Sync,saved doc,Pid[" + Process.myPid() + "],Tid["));
        assertFalse(text.contains("hidden detail"));
        boolean onConsole = false;
        // ShadowLog keeps every Log call, and the OR means any single matching entry is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            onConsole |= item.tag.equals("Lark-Sync") && item.msg.contains("saved doc");
        }
        assertTrue(onConsole);
    }

    @Test
    public void rloggerStampsPidAndThread() throws Exception {
        File dir = tmp.newFolder("rlog");
        Log.init(config(dir, true));
        // The thread is renamed before logging, because the thread field is expected to end with
        // ":worker".
        Thread.currentThread().setName("worker");
        Log.w("Net", "timeout");

        String text = waitFor(new File(dir, "rlog.log"), "timeout");
        // Goes back from the message to the previous newline. If the message is on the first line,
        // lastIndexOf gives -1 and the +1 gives 0.
        String line = text.substring(text.lastIndexOf('\n', text.indexOf("timeout")) + 1);
        String[] fields = line.split("\t");
        // Fields are tab-separated: field 1 must be "4" for this w call, field 2 the pid, field 3
        // the thread, and field 7 the namespace as JSON.
        assertEquals("4", fields[1]);
        assertEquals(String.valueOf(Process.myPid()), fields[2]);
        assertTrue(fields[3], fields[3].endsWith(":worker"));
        assertEquals("{\"version\":\"3.1\"}", fields[7].trim());
    }
}
