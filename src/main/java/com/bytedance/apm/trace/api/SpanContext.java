/*
 * An immutable identity shared by every span of one trace, whose three values are fixed when the
 * context is built.
 */
package com.bytedance.apm.trace.api;

import com.bytedance.tracing.internal.util.TraceClock;

/**
 * What a trace is: its log type, the id of the service it measures, and its own trace id.
 */
public final class SpanContext {
    private final String logType;
    private final int id;
    private final long traceId;

    public SpanContext(String logType, int id) {
        this.logType = logType;
        this.id = id;
        // The id is taken from TraceClock.now() once, here. AbsTraceModel uses it both as the
        // parent id of every span and as the reported trace_id.
        this.traceId = TraceClock.now();
    }

    public String getLogType() {
        return logType;
    }

    public int getId() {
        return id;
    }

    public long getTraceId() {
        return traceId;
    }
}
