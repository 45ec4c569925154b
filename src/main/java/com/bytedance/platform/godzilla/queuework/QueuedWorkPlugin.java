/*
 * Plugin whose start replaces the pending-finisher structures of Android's QueuedWork class. Below
 * API 26 it reflectively swaps the static sPendingWorkFinishers queue for a WorkFinisherQueueProxy
 * that wraps the original queue. From API 26 on it delegates to QueuedWorkCompat.hook. The other
 * lifecycle methods only call the base class.
 */
package com.bytedance.platform.godzilla.queuework;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.bytedance.platform.godzilla.plugin.BasePlugin;
import com.bytedance.platform.godzilla.logging.Logger2;
import com.bytedance.platform.godzilla.queuework.proxy.QueuedWorkCompat;
import com.bytedance.platform.godzilla.queuework.proxy.WorkFinisherQueueProxy;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class QueuedWorkPlugin extends BasePlugin {

    @Override
    public final void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
    }

    @Override
    public final void start() {
        super.start();

        // VERSION_CODES.O is API 26; on earlier releases the field is read here as a
        // ConcurrentLinkedQueue.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d("QueuedWkProxyBAndroid0", "start hook, time stamp = " + System.currentTimeMillis());
            Field sPendingWorkFinishers = null;
            ConcurrentLinkedQueue sPendingWorkFinishersInstance = null;
            try {
                Class<?> queuedWorkClass = Class.forName("android.app.QueuedWork");
                sPendingWorkFinishers = queuedWorkClass.getDeclaredField("sPendingWorkFinishers");
                sPendingWorkFinishers.setAccessible(true);
                // The field is static, so the receiver is null; a null queue leaves the field
                // untouched.
                sPendingWorkFinishersInstance = (ConcurrentLinkedQueue) sPendingWorkFinishers.get(null);
                if (sPendingWorkFinishersInstance != null) {
                    // The proxy keeps the original queue, so finishers added before the swap stay
                    // reachable through it.
                    sPendingWorkFinishers.set(null,
                            new WorkFinisherQueueProxy(sPendingWorkFinishersInstance));
                    Log.d("QueuedWkProxyBAndroid0", "Below android 0,replaceQueueWorkPendingWorkFinishers success.");
                }
            } catch (Exception e) {
                //restore pending work finishers
                if (sPendingWorkFinishersInstance != null && sPendingWorkFinishers != null) {
                    // Writes the original queue back when it was read before the failure; a second
                    // failure here is ignored.
                    try {
                        sPendingWorkFinishers.set(null, sPendingWorkFinishersInstance);
                    } catch (Exception e2) {
                        // ignore exception
                    }
                }
                Log.e("QueuedWkProxyBAndroid0", "Below android 0,,hook sPendingWorkFinishers fail.", e);
            }
            Log.d("QueuedWkProxyBAndroid0", "end hook, time stamp = " + System.currentTimeMillis());
        } else {
            QueuedWorkCompat.hook();
        }
        // Logged at error level, so it passes the default INFO threshold of Logger2.
        Logger2.error("SpPlugin", "start");
    }

    @Override
    public final void stop() {
        super.stop();
    }

    @Override
    public final void onBackground() {
        super.onBackground();
    }

    @Override
    public final String getName() {
        return "SpPlugin";
    }
}
