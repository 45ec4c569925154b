/*
 * Collects finished spans into a JSON array and ORs their error flags under the object's lock. It
 * copies both into one trace record when endTrace runs its job. Subclasses only choose how
 * startSpan links each new span to earlier ones, through link.
 */
package com.bytedance.apm.trace.model.wrapper;

import com.bytedance.apm.executor.WorkExecutor;
import com.bytedance.apm.report.ReportDataManager;
import com.bytedance.apm.trace.api.Span;
import com.bytedance.apm.trace.api.SpanContext;
import com.bytedance.apm.trace.factory.TracingWrapper;
import com.bytedance.apm.trace.model.SpanReporter;
import com.bytedance.apm.trace.monitor.TagRegistry;
import com.bytedance.apm.transport.core.header.HeaderUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trace whose spans are children of the trace itself. Ending it records the trace, with every
 * span finished so far, as a "tracing" record for the next trace report. Finished spans and the
 * end are both handled on the WorkExecutor, so spans finished before endTrace are in it.
 */
public abstract class AbsTraceModel extends SpanReporter implements TracingWrapper {
    /**
     * Supplies the log type of new spans and the service, service id and trace id of the record.
     */
    protected final SpanContext context;
    /**
     * Guarded by this object's monitor: report appends under synchronized, and the endTrace job
     * copies it under synchronized(AbsTraceModel.this).
     */
    private final JSONArray spans = new JSONArray();
    /**
     * A sticky flag: once any span reports an error, the record goes out with has_error 1.
     */
    private boolean hasError;
    /**
     * Stays 0 when startTrace is never called, and the record then carries start_timestamp 0.
     */
    private long startTime;

    protected AbsTraceModel(SpanContext context) {
        this.context = context;
    }

    /**
     * Links a new span to those before it.
     */
    protected abstract void link(Span span);

    @Override
    public void startTrace() {
        // Wall-clock milliseconds, the same clock endTrace uses for finish_timestamp.
        startTime = System.currentTimeMillis();
    }

    @Override
    public Span startSpan(String operationName) {
        Span span = newSpan(operationName, context.getLogType());
        // Every span takes the trace id as its parent, so all spans hang directly off the trace.
        // Any relation between spans is added by link.
        span.setParentId(context.getTraceId());
        // link runs before start, so a reference id is already set when the span begins.
        link(span);
        span.start();
        return span;
    }

    @Override
    public synchronized void report(long spanId, JSONObject span, boolean error) {
        // A null span body adds nothing to the array, but its error flag still counts.
        if (span != null) {
            spans.put(span);
        }
        // The OR means a later successful span never clears an earlier error. For example, reports
        // of false, true, false leave hasError true.
        hasError |= error;
    }

    @Override
    public void onTag(String key) {
        TagRegistry.addTag(key);
    }

    @Override
    public void endTrace() {
        // Read on the calling thread before scheduling, so any delay in the executor queue does
        // not lengthen the reported duration.
        final long finishTime = System.currentTimeMillis();
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A JSONException anywhere below drops this trace record; nothing is retried or
                // logged.
                try {
                    JSONObject trace = new JSONObject();
                    // The lock keeps a report arriving on another thread from appending while the
                    // fields and spans are copied.
                    synchronized (AbsTraceModel.this) {
                        trace.put("log_type", "tracing");
                        trace.put("service", context.getLogType());
                        trace.put("service_id", context.getId());
                        // The trace id is sent as a string; for example, a long 1234 becomes
                        // "1234".
                        trace.put("trace_id", "" + context.getTraceId());
                        trace.put("start_timestamp", startTime);
                        trace.put("finish_timestamp", finishTime);
                        trace.put("has_error", hasError ? 1 : 0);
                        trace.put("tags", TagRegistry.getTags());
                        // The round trip through toString builds a separate array. The record
                        // therefore shares nothing with spans, which later reports can still
                        // append to.
                        trace.put("spans", new JSONArray(spans.toString()));
                    }
                    // Recorded under HeaderUtils.getDefaultKey(), which is 0L.
                    ReportDataManager.getInstance().record("tracing", HeaderUtils.getDefaultKey(), trace);
                } catch (JSONException ignored) {
                }
            }
        });
    }
}
