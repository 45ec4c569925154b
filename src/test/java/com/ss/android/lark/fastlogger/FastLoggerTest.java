/*
 * Drives the memory-mapped file logger through a level filter, a switch of target file and a
 * simulated crash. Lines below the init level are dropped, and logRaw sends later lines to a new
 * path. A line that was never flushed must still land in the file when init is called again on
 * that path.
 */
package com.ss.android.lark.fastlogger;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastLoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void rollsToTheRawPathAndRecoversTheBufferAfterACrash() throws Exception {
        File monday = new File(tmp.getRoot(), "journals_20260105_v1.csv");
        File tuesday = new File(tmp.getRoot(), "journals_20260106_v1.csv");
        // Level 4 is the threshold and the lambda passes each line through unchanged, so each file
        // holds only the raw messages.
        FastLogger.init(monday.getAbsolutePath(), 4, "main", log -> log);
        FastLogger.log(4, "lark", "first");
        // Level 3 is below the threshold of 4, so neither file may contain this line.
        FastLogger.log(3, "lark", "below level");
        // After this call lines go to the second file, while "first" stays in the first file.
        FastLogger.logRaw(tuesday.getAbsolutePath());
        FastLogger.log(6, "lark", "second");
        FastLogger.flush();
        assertEquals("first\n", read(monday));
        assertEquals("second\n", read(tuesday));

        // lines still in the mapped buffer when the process dies reach the file at the next start
        FastLogger.log(5, "lark", "unflushed");
        // A second init without a flush stands in for a restart: the text left in the buffer is
        // appended after the content already on disk.
        FastLogger.init(tuesday.getAbsolutePath(), 4, "main", log -> log);
        assertEquals("second\nunflushed\n", read(tuesday));
    }
}
