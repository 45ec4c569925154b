/*
 * Turns one reported click into a complete trace that is ended at once; the view's id serves as
 * the trace id and, where it names a resource, as the view_id tag.
 */
package com.bytedance.apm.agent.v2.instrumentation;

import android.content.res.Resources;
import android.view.View;

import com.bytedance.apm.trace.api.Span;
import com.bytedance.apm.trace.factory.TraceModelFactory;
import com.bytedance.apm.trace.factory.TracingWrapper;
import com.bytedance.apm.trace.factory.WrapperMode;

/**
 * Clicks that the instrumented listeners report, each recorded as a "click" trace with one span
 * tagged with the clicked view's class and id name.
 */
public final class ClickAgent {
    private ClickAgent() {
    }

    public static void onClick(View view) {
        if (view == null) {
            return;
        }
        TracingWrapper trace = TraceModelFactory.create("click", view.getId(), WrapperMode.PARALLEL_WRAPPER_MODE);
        trace.startTrace();
        Span span = trace.startSpan("click").setTag("view", view.getClass().getName());
        // Views without an id get no view_id tag. Ids the resources do not know, such as generated
        // ones, fall back to the plain number.
        if (view.getId() != View.NO_ID) {
            try {
                span.setTag("view_id", view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                span.setTag("view_id", String.valueOf(view.getId()));
            }
        }
        span.finish();
        trace.endTrace();
    }
}
