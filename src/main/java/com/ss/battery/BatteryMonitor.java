/*
 * Polls battery readings on a dedicated HandlerThread and pushes them to one BatteryCallback. All
 * state is static, so one monitor runs at a time, and start replaces any earlier one. The first
 * message carries the application context and a what code. Each handled message posts the same
 * code again after the interval, forming a loop. The loop ends when stop quits the thread or
 * clears the listener.
 */
package com.ss.battery;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public final class BatteryMonitor {
    private static BatteryCallback listener;
    private static SamplingHandler handler;
    private static int interval;
    private static HandlerThread handlerThread;
    private static AtomicInteger counter = new AtomicInteger(0);

    /**
     * Starts sampling on the "battery_monitor" thread: what picks the readings (see
     * SamplingHandler), and each sample is followed by the next after intervalMillis. A monitor
     * already running is stopped first.
     */
    public static void start(Context context, BatteryCallback callback, int what, int intervalMillis) {
        stop();
        listener = callback;
        interval = intervalMillis;
        handlerThread = new HandlerThread("battery_monitor");
        handlerThread.start();
        handler = new SamplingHandler(handlerThread.getLooper());
        // Sending the application context keeps the repeating messages from holding the context
        // the caller passed in.
        handler.sendMessage(handler.obtainMessage(what, context.getApplicationContext()));
    }

    public static void stop() {
        /**
         * quit before release
         */
        if (handlerThread != null) {
            // Quitting drops queued messages, so no later sample reaches the listener after
            // release.
            handlerThread.quit();
            listener.release();
            handlerThread = null;
            handler = null;
            listener = null;
        }

    }

    private static final class SamplingHandler extends Handler {
        SamplingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // A null listener means the monitor was stopped, so the loop ends here without
            // rescheduling.
            if (listener == null) {
                return;
            }
            int what = msg.what;
            Context context = (Context) msg.obj;
            // Each case passes -1 for any reading it does not take. A what value outside 1 to 5
            // sends nothing but is still rescheduled. The catches cover BatteryUtils hitting a
            // null BatteryManager below Lollipop; that tick is skipped, but the next one is still
            // scheduled.
            switch (what) {
                case 1:
                    try {
                        listener.onSample(BatteryUtils.getCurrentMilliAmps(context), -1L);
                    } catch (NullPointerException ignored) {
                    }
                    break;
                case 2:
                    try {
                        BatteryUtils.getVoltage(context);
                        listener.onSample(-1.0F, -1L);
                    } catch (NullPointerException ignored) {
                    }
                    break;
                case 3:
                    try {
                        listener.onSample(-1.0F, BatteryUtils.getChargeCounter(context));
                    } catch (NullPointerException ignored) {
                    }
                    break;
                case 4:
                    try {
                        float current = BatteryUtils.getCurrentMilliAmps(context);
                        BatteryUtils.getVoltage(context);
                        listener.onSample(current, -1L);
                    } catch (NullPointerException ignored) {
                    }
                    break;
                // Only code 5 reports both current and capacity percentage in one sample.
                case 5:
                    try {
                        float current = BatteryUtils.getCurrentMilliAmps(context);
                        BatteryUtils.getVoltage(context);
                        long chargeCounter = BatteryUtils.getChargeCounter(context);
                        listener.onSample(current, chargeCounter);
                    } catch (NullPointerException ignored) {
                    }
                    break;
            }
            /**
             * schedule the next sample after the interval
             */
            sendMessageDelayed(obtainMessage(what, context), interval);
        }
    }

}
