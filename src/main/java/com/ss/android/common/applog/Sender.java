/*
 * The thread waits on the shared queue until an item arrives, a flush is asked for, or the batch
 * interval passes. It then asks EventStore to pack and, on every pass, uploads stored batches
 * oldest first. Setters change volatile fields and wake the wait so they take effect at once. The
 * queue object is both the hand-off from the producer and the monitor for wait and notify. Block
 * lists from the collector replace the contents of the maps shared with the caller.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.deviceregister.core.PrefsKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The upload thread: it packs what EventStore holds when a session ends (and a new session's launch at once while
 * launch-timely is on), and every batch interval; then it posts each batch with the current header to the
 * collector. Accepted batches are deleted, refused ones stay for the next try. The collector's answer carries the
 * v1 and v3 block lists and the event filter level.
 */
final class Sender extends Thread {
    private final Context context;
    private final LinkedList<EventItem> queue;
    /**
     * Set true while run loops and false once it stops.
     */
    private final AtomicBoolean active;
    private final ConcurrentHashMap<String, String> blockedV1;
    private final ConcurrentHashMap<String, String> blockedV3;
    private volatile JSONObject header;
    private volatile JSONObject timeSync;
    /**
     * Default of 60 seconds between full packs when nothing else triggers one.
     */
    private volatile long batchInterval = 60000L;
    /**
     * While above 0, a new session's launch is packed as soon as its SessionMessage arrives.
     */
    private volatile int launchTimely = 1;
    private volatile boolean flushRequested;
    /**
     * Touched only by the run thread.
     */
    private long lastPackTime = System.currentTimeMillis();

    Sender(Context context, JSONObject header, LinkedList<EventItem> queue, AtomicBoolean active,
            List<Object> sessionListeners, Session currentSession, ConcurrentHashMap<String, String> blockedV1,
            ConcurrentHashMap<String, String> blockedV3) {
        super("LogSender");
        // A daemon thread, so it does not keep the process alive.
        setDaemon(true);
        this.context = context;
        this.header = header;
        this.queue = queue;
        this.active = active;
        this.blockedV1 = blockedV1;
        this.blockedV3 = blockedV3;
    }

    void setBatchInterval(long interval) {
        batchInterval = interval;
        // Wakes the thread so a shorter interval counts from the last pack now, not after the old
        // wait ends.
        wake();
    }

    void setLaunchTimely(int value) {
        launchTimely = value;
    }

    void setHeader(JSONObject value) {
        header = value;
        // Wakes the thread so stored batches can go out as soon as a header with a valid device id
        // is set.
        wake();
    }

    void setTimeSync(JSONObject value) {
        timeSync = value;
    }

    /** Packs and uploads everything now. */
    void flush() {
        flushRequested = true;
        wake();
    }

    private void wake() {
        // notify needs the queue's monitor, which is also the lock the run loop waits on.
        synchronized (queue) {
            queue.notify();
        }
    }

    @Override
    public void run() {
        active.set(true);
        EventStore store = EventStore.getInstance(context);
        while (!AppLog.shutdown) {
            EventItem item = null;
            synchronized (queue) {
                // Example: last pack at 100000, interval 60000, now 130000 gives a wait of 30000
                // ms. Zero or less means a pack is already due.
                long wait = lastPackTime + batchInterval - System.currentTimeMillis();
                // Waits only when there is nothing to do. A notify or the timeout ends the wait
                // early, and a spurious wake-up only runs one more pass.
                if (queue.isEmpty() && !flushRequested && wait > 0) {
                    try {
                        queue.wait(wait);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop, and active is then set to false.
                        break;
                    }
                }
                // Null when the wait ended by timeout or by a flush or setter.
                item = queue.poll();
            }
            // Checked after the wait, so a timeout makes the pass a full pack.
            boolean due = System.currentTimeMillis() - lastPackTime >= batchInterval;
            if (item instanceof SessionMessage) {
                SessionMessage message = (SessionMessage) item;
                // With launchTimely at 0, the next session is not packed here. Its launch goes out
                // with a later full pack.
                Session next = launchTimely > 0 ? message.nextSession : null;
                if (message.session != null || next != null) {
                    store.pack(message.session, next);
                }
                if (message.flushEvents) {
                    store.pack(null, null);
                }
            } else if (item instanceof SessionStartItem || flushRequested || due) {
                // Cleared before packing, so a flush asked for during the pack causes one more
                // pass.
                flushRequested = false;
                lastPackTime = System.currentTimeMillis();
                store.pack(null, null);
            }
            // Runs on every pass, even when nothing new was packed, so batches that failed earlier
            // are retried.
            upload(store);
        }
        active.set(false);
    }

    private void upload(EventStore store) {
        JSONObject currentHeader = header;
        // Batches stay in the store while there is no header, the device id is invalid, or the
        // network is down.
        if (currentHeader == null || AppLogUtils.isInvalidDeviceId(currentHeader.optString("device_id", null))
                || !NetworkUtils.isAvailable(context)) {
            return;
        }
        // Stops at the first failure, which keeps batches in order and avoids posting the rest to
        // a collector that just refused one.
        for (Pair<Long, String> pack : store.getPacks()) {
            try {
                JSONObject body = new JSONObject(pack.second);
                // The header is added at send time, so batches packed before a valid header
                // existed go out with the current one.
                body.put("header", currentHeader);
                if (timeSync != null) {
                    body.put("time_sync", timeSync);
                }
                body.put("_gen_time", System.currentTimeMillis());
                if (send(body.toString().getBytes(StandardCharsets.UTF_8))) {
                    store.onPackSent(pack.first);
                } else {
                    store.onPackFailed(pack.first);
                    return;
                }
            } catch (Exception e) {
                Logger.w("Sender", "pack " + pack.first + ": " + e);
                store.onPackFailed(pack.first);
                return;
            }
        }
    }

    private boolean send(byte[] data) {
        // Tries each configured URL in turn, and the first one that accepts the batch ends the
        // loop.
        String[] urls = AppLog.getConfigUrls();
        if (urls != null) {
            for (String url : urls) {
                try {
                    String answer = AppLogUtils.sendSecure(AppLogUtils.encode(AppLogUtils.decode(url), AppLogUtils.key),
                            data, true, AppLogUtils.CONTENT_TYPE, AppLog.getRequestCache());
                    JSONObject json = new JSONObject(answer);
                    // Success needs both the magic tag and the message "success". Any other answer
                    // falls through to the next URL.
                    if ("ss_app_log".equals(json.optString("magic_tag")) && "success".equals(json.optString("message"))) {
                        // Block lists and the filter level are taken only from an accepted answer.
                        applyBlockLists(json.optJSONObject("blocklist"));
                        if (json.has("event_filter")) {
                            // the filter level AppLog reads on its next start
                            context.getSharedPreferences(PrefsKeys.getPrefsName(), 0).edit()
                                    .putInt("event_filter", json.optInt("event_filter")).apply();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    Logger.w("Sender", "upload to " + url + " failed: " + e);
                }
            }
        }
        // False when no URLs are configured or none accepted the batch.
        return false;
    }

    private void applyBlockLists(JSONObject blocklist) {
        if (blocklist == null) {
            return;
        }
        replace(blockedV1, blocklist.optJSONArray("v1"));
        replace(blockedV3, blocklist.optJSONArray("v3"));
    }

    /**
     * A missing array leaves the map unchanged. A present one, even empty, clears the map first.
     * Example: ["a", ""] leaves only key a, because empty names are skipped and only the keys
     * matter.
     */
    private static void replace(Map<String, String> target, JSONArray names) {
        if (names == null) {
            return;
        }
        target.clear();
        for (int i = 0; i < names.length(); i++) {
            String name = names.optString(i);
            if (!name.isEmpty()) {
                target.put(name, "blocked");
            }
        }
    }
}
