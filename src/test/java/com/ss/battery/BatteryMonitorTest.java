/*
 * Checks with Robolectric that BatteryMonitor, started with a callback, reports battery current
 * and capacity read from the shadow BatteryManager, and calls the callback's release once stopped.
 * The test fakes the battery readings and a sticky battery-changed broadcast, and collects samples
 * through a blocking queue. It then steps the paused clock until a second sample arrives, and
 * finally stops the monitor.
 */
package com.ss.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
    @Test
    public void reportsCurrentAndCapacityUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // The assertions expect 450000 here to arrive as 450f, so the reported current is this
        // property divided by 1000; capacity 80 arrives unchanged as the charge.
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 450000L);
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80L);
        // Sticky, so a receiver registered after this call still gets it; the voltage extra is
        // never asserted.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 3850));

        LinkedBlockingQueue<float[]> samples = new LinkedBlockingQueue<>();
        CountDownLatch released = new CountDownLatch(1);
        BatteryMonitor.start(app, new BatteryCallback() {
            @Override
            public void onSample(float ampere, long charge) {
                samples.add(new float[]{ampere, charge});
            }

            @Override
            public void release() {
                released.countDown();
            }
        }, 5, 10);

        float[] first = samples.poll(5, TimeUnit.SECONDS);
        float[] second = null;
        // At most 100 rounds of a 10 ms clock advance and a 50 ms real wait: about 1 s of clock
        // time and 5 s of real time before second stays null.
        for (int i = 0; i < 100 && second == null; i++) {
            // the next sample is due one interval later on the (paused) system clock
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            second = samples.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(450f, first[0], 0.01f);
        assertEquals(80f, first[1], 0.01f);
        assertEquals(450f, second[0], 0.01f);
        BatteryMonitor.stop();
        assertTrue(released.await(1, TimeUnit.SECONDS));
    }
}
