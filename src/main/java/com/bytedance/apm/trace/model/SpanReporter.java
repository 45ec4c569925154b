/*
 * newSpan hands this reporter to each TraceSpan it builds. A subclass therefore both creates the
 * spans of its trace and collects what report and onTag deliver.
 */
package com.bytedance.apm.trace.model;

import com.bytedance.apm.trace.api.Span;

import org.json.JSONObject;

/**
 * Receives the spans of one trace: each finished span's JSON, and each tag key set on them.
 */
public abstract class SpanReporter {

    public abstract void report(long spanId, JSONObject span, boolean hasError);

    public abstract void onTag(String key);

    /**
     * It is final, so every span a subclass creates is bound to that subclass as its reporter.
     */
    protected final Span newSpan(String operationName, String logType) {
        return new TraceSpan(operationName, logType, this);
    }
}
