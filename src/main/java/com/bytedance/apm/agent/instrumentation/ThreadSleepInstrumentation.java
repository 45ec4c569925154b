/*
 * Forwards to Thread.sleep unchanged, giving instrumented call sites one hook; an interruption
 * propagates to the caller as usual.
 */
package com.bytedance.apm.agent.instrumentation;

/**
 * Thread.sleep as the instrumented code calls it; a sleep on the main thread shows up in the block
 * monitor as the run time of the message that sleeps.
 */
public final class ThreadSleepInstrumentation {
    private ThreadSleepInstrumentation() {
    }

    public static void sleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
