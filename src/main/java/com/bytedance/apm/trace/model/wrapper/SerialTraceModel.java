/*
 * A trace model that chains spans in start order through reference ids.
 */
package com.bytedance.apm.trace.model.wrapper;

import com.bytedance.apm.trace.api.Span;
import com.bytedance.apm.trace.api.SpanContext;
import com.bytedance.apm.trace.api.SpanIdProvider;

/**
 * A trace whose spans follow one another: each refers to the span started before it.
 */
public final class SerialTraceModel extends AbsTraceModel {
    /**
     * Holds the id of the span started most recently. It is 0 until the first span, which
     * therefore gets no reference.
     */
    private long lastSpanId;

    public SerialTraceModel(SpanContext context) {
        super(context);
    }

    @Override
    protected synchronized void link(Span span) {
        if (lastSpanId != 0L) {
            span.setReferenceId(lastSpanId);
        }
        // The cast requires that every span made by newSpan implements SpanIdProvider.
        lastSpanId = ((SpanIdProvider) span).getSpanId();
    }
}
