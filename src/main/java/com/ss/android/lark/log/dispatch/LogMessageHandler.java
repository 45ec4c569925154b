/*
 * Runs on the Looper it is built with and writes each message whose payload is a LogEntry to
 * SdkLogSink, passing the entry's fields one by one plus its JSON form; messages with any other
 * payload are dropped.
 */
package com.ss.android.lark.log.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.lark.sdk.log.SdkLogSink;
import com.ss.android.lark.log.LogEntry;

public final class LogMessageHandler extends Handler {

    public LogMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof LogEntry) {
            LogEntry entry = (LogEntry) obj;
            SdkLogSink.write(entry.module, entry.timestamp, entry.threadName, entry.tag, entry.message, entry.processName, entry.pid, entry.methodName, entry.level, entry.className, entry.lineNumber, entry.toJson());
        }
    }
}
