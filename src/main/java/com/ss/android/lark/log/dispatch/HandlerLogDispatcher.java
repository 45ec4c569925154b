/*
 * Stamps each LogEntry in the caller's thread with a remapped level, a fallback tag, thread id and
 * name, the pid taken at construction, the time and the stored extras. It then posts the entry to
 * the given Handler, using the new level as the message code. Extras hold a "version" key only
 * when a non-empty version was passed in.
 */
package com.ss.android.lark.log.dispatch;

import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.ss.android.lark.log.LogEntry;

import java.util.HashMap;
import java.util.Map;

public final class HandlerLogDispatcher {
    private final Handler handler;
    private final int pid;
    private Map<String, String> extras = new HashMap();

    public HandlerLogDispatcher(Handler handler2, String sdkVersion) {
        this.handler = handler2;
        this.pid = Process.myPid();
        if (!TextUtils.isEmpty(sdkVersion)) {
            this.extras.put("version", sdkVersion);
        }
    }

    /**
     * Shifts 3 to 7 down by one, so 6 becomes 5; any other input, such as 2 or 8, becomes 1.
     */
    private static int toInternalLogLevel(int level) {
        switch (level) {
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                return 1;
        }
    }

    public final void enqueue(LogEntry entry) {
        entry.level = toInternalLogLevel(entry.level);
        entry.tag = TextUtils.isEmpty(entry.tag) ? "RLog" : entry.tag;
        // The thread is stamped as "tid:threadName", beside the pid and the time.
        entry.threadName = Process.myTid() + ":" + Thread.currentThread().getName();
        entry.pid = this.pid;
        entry.timestamp = System.currentTimeMillis();
        if (this.extras != null) {
            entry.extras.putAll(this.extras);
        }
        this.handler.sendMessage(this.handler.obtainMessage(entry.level, entry));
    }
}
