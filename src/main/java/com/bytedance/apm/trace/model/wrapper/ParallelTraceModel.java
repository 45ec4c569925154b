/*
 * A trace model whose link adds nothing, so each span has only the trace as parent and no
 * reference to another span.
 */
package com.bytedance.apm.trace.model.wrapper;

import com.bytedance.apm.trace.api.Span;
import com.bytedance.apm.trace.api.SpanContext;

/**
 * A trace whose spans may overlap: each stands on its own under the trace.
 */
public final class ParallelTraceModel extends AbsTraceModel {
    public ParallelTraceModel(SpanContext context) {
        super(context);
    }

    @Override
    protected void link(Span span) {
    }
}
