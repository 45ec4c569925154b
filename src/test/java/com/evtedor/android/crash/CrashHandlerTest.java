/*
 * Checks that CrashHandler, once initialised, writes a crash file and passes the crash on to the
 * handler installed before it. It also checks how the RxJava error handler behaves for each value
 * of the init flag. restore resets both the default handler and RxJavaPlugins so each test starts
 * from the platform state.
 */
package com.evtedor.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        RxJavaPlugins.reset();
    }

    @Test
    public void anUncaughtExceptionIsRecordedAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Set before init so that CrashHandler picks it up as the handler to pass crashes to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), true);

        // Earlier files are deleted so that exactly one file is counted after this crash.
        // listFiles returns null when the directory does not exist, hence the empty-array
        // fallback.
        File[] earlier = CrashHandler.getInstance().getCrashDir().listFiles();
        for (File file : earlier == null ? new File[0] : earlier) {
            file.delete();
        }
        IllegalStateException crash = new IllegalStateException("list index gone");
        // Calls the installed handler directly on the test thread, passing an unstarted thread
        // named worker. The file must take the thread name from this argument, not from the thread
        // that is running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), crash);

        assertEquals(List.of(crash), handedOn);
        File[] files = CrashHandler.getInstance().getCrashDir().listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("thread: worker"));
        assertTrue(text.contains("IllegalStateException: list index gone"));
    }

    @Test
    public void anUnhandledRxErrorIsOnlyReportedInProduction() throws Exception {
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), true);
        // With true, the handler accepts the error without throwing.
        RxJavaPlugins.getErrorHandler().accept(new RuntimeException("late"));

        // Initialising again with false replaces the Rx handler, and now accept throws with the
        // original error as the cause. AssertionError is an Error, so catching Exception does not
        // swallow it, and the test fails if nothing was thrown.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), false);
        try {
            RxJavaPlugins.getErrorHandler().accept(new RuntimeException("late"));
            throw new AssertionError("rethrown outside production");
        } catch (Exception expected) {
            assertEquals("late", expected.getCause().getMessage());
        }
    }
}
