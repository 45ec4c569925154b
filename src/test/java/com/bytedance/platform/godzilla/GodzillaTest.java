/*
 * Checks two Godzilla behaviours under Robolectric. First, the QueuedWork plugin stops
 * waitToFinish from running queued finishers. Second, the uncaught-exception guard swallows
 * crashes that a registered plugin accepts and passes all others on to the handler installed
 * before it. Crashes are raised on real threads so they go through the default handler; each test
 * installs its own default handler, and restore puts the original back afterwards.
 */
package com.bytedance.platform.godzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;
import android.os.Handler;
import android.os.HandlerThread;

import com.bytedance.platform.godzilla.logging.Logger2;
import com.bytedance.platform.godzilla.plugin.UncaughtExceptionPlugin;
import com.bytedance.platform.godzilla.queuework.QueuedWorkPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GodzillaTest {
    /**
     * Captured when the test instance is created, before any test replaces it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void queuedWorkPluginKeepsWaitToFinishFromRunningFinishers() {
        List<String> printed = new ArrayList<>();
        // Printer output is recorded as "tag:msg:level", the form the last assertion searches for.
        Logger2.setPrinter((tag, msg, level) -> printed.add(tag + ":" + msg + ":" + level));
        Godzilla.init(new Godzilla.Builder(RuntimeEnvironment.getApplication())
                .addPlugin(new QueuedWorkPlugin()).build()).start();

        boolean[] ran = {false};
        QueuedWork.addFinisher(() -> ran[0] = true);
        // With the plugin started, waitToFinish returns without calling the finisher, so ran stays
        // false. If the expected error line is missing, the recorded log list is printed as the
        // failure message.
        QueuedWork.waitToFinish();
        assertFalse(ran[0]);
        assertTrue(printed.toString(), printed.contains("SpPlugin:start:ERROR"));
    }

    /**
     * Throws the given crash on a new thread named worker. The default handler runs on that thread
     * before it dies, and join waits for its death, so the crash has been handled when this
     * returns. Anything that is not an Error must be a RuntimeException, or the cast fails.
     */
    private static Throwable crashOnThread(Throwable crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            if (crash instanceof Error) {
                throw (Error) crash;
            }
            throw (RuntimeException) crash;
        }, "worker");
        thread.start();
        thread.join();
        return crash;
    }

    /** A crash filter that swallows the crashes whose message says "timed out". */
    private static UncaughtExceptionPlugin timeoutFix() {
        return new UncaughtExceptionPlugin() {
            @Override
            public String getName() {
                return "timeout";
            }

            @Override
            public boolean shouldHandle(Thread t, Throwable e) {
                // String.valueOf turns a null message into "null" instead of throwing.
                return String.valueOf(e.getMessage()).contains("timed out");
            }
        };
    }

    @Test
    public void crashGuardSwallowsFilteredCrashesAndForwardsOthers() throws Exception {
        List<Throwable> forwarded = new ArrayList<>();
        // Installed before start so the guard has this handler to forward to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.add(e));
        Godzilla godzilla = Godzilla.init(new Godzilla.Builder(RuntimeEnvironment.getApplication()).build());
        godzilla.start(StartType.REGISTER_EXCEPTION);
        UncaughtExceptionPlugin timeoutFix = timeoutFix();
        godzilla.register(timeoutFix);

        // The first crash matches the filter and is swallowed. The second has another message, and
        // the OutOfMemoryError is forwarded even though its message matches. Once the filter is
        // unregistered, a crash like the first is forwarded too, and the forwarded list must keep
        // this order.
        crashOnThread(new IllegalStateException("timed out"));
        Throwable other = crashOnThread(new IllegalArgumentException("bad"));
        Throwable oom = crashOnThread(new OutOfMemoryError("timed out"));
        godzilla.unregister(timeoutFix);
        Throwable after = crashOnThread(new IllegalStateException("timed out"));

        assertEquals(List.of(other, oom, after), forwarded);
    }

    @Test
    public void aLooperThreadThatSurvivedACrashEndsWhenItsLooperQuits() throws Exception {
        // A no-op default handler, so a forwarded crash does not end the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        // The thread name given here is the one the HandlerThread below is created with.
        Godzilla godzilla = Godzilla.init(new Godzilla.Builder(RuntimeEnvironment.getApplication())
                .addLooperThread("InputConnectionHandlerThread").build());
        godzilla.start(StartType.REGISTER_EXCEPTION);
        UncaughtExceptionPlugin timeoutFix = timeoutFix();
        godzilla.register(timeoutFix);

        HandlerThread thread = new HandlerThread("InputConnectionHandlerThread");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        // The first task throws a crash the filter accepts. The latch task queued behind it runs
        // only if the looper kept serving after the crash.
        handler.post(() -> {
            throw new IllegalStateException("timed out");
        });
        CountDownLatch served = new CountDownLatch(1);
        handler.post(served::countDown);
        assertTrue(served.await(5, TimeUnit.SECONDS));
        // quit must still end the thread that survived the crash; join waits at most five seconds
        // before isAlive is checked.
        thread.quit();
        thread.join(5000);
        godzilla.unregister(timeoutFix);
        assertFalse(thread.isAlive());
    }
}
