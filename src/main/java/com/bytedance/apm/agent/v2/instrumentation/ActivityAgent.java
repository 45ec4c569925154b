/*
 * Keeps one open page-load trace per activity name in a static map guarded by the class lock.
 * Start events open spans keyed by method name, and end events finish and remove them. The start
 * of onWindowFocusChanged opens its span, then falls through to finish it at once, end the trace
 * and drop the activity from the map.
 */
package com.bytedance.apm.agent.v2.instrumentation;

import com.bytedance.apm.trace.api.Span;
import com.bytedance.apm.trace.factory.TraceModelFactory;
import com.bytedance.apm.trace.factory.TracingWrapper;
import com.bytedance.apm.trace.factory.WrapperMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-load traces from the lifecycle calls that the instrumented activities report: the start of
 * onCreate opens a serial "page_load" trace of the activity, each traced method between start and
 * end is a span of it, and onWindowFocusChanged (its start, the one call the activities make) ends it.
 */
public final class ActivityAgent {
    private static final String PAGE_LOAD = "page_load";
    private static final String FIRST_METHOD = "onCreate";
    private static final String LAST_METHOD = "onWindowFocusChanged";

    private static final Map<String, Page> pages = new HashMap<>();

    private ActivityAgent() {
    }

    public static synchronized void onTrace(String activity, String method, boolean isStart) {
        Page page = pages.get(activity);
        if (isStart) {
            if (FIRST_METHOD.equals(method)) {
                if (page != null) {
                    // A second onCreate for the same name before the page finished ends the old
                    // trace, so at most one trace per name stays open.
                    page.trace.endTrace();
                }
                // The hash of the activity name is the trace id.
                page = new Page(TraceModelFactory.create(PAGE_LOAD, activity.hashCode(), WrapperMode.SERIAL_WRAPPER_MODE));
                page.trace.startTrace();
                pages.put(activity, page);
            }
            if (page != null) {
                page.spans.put(method, page.trace.startSpan(method).setTag("activity", activity));
            }
            // the activities report only the start of onWindowFocusChanged: it ends the page load
            if (!LAST_METHOD.equals(method)) {
                return;
            }
        }
        // End events for an activity with no open page, such as ones arriving before its onCreate,
        // are ignored.
        if (page == null) {
            return;
        }
        Span span = page.spans.remove(method);
        if (span != null) {
            span.finish();
        }
        // For example, onCreate start and end, onResume start and end, then onWindowFocusChanged
        // start give three finished spans in one trace, after which the page is gone.
        if (LAST_METHOD.equals(method)) {
            page.trace.endTrace();
            pages.remove(activity);
        }
    }

    private static final class Page {
        final TracingWrapper trace;
        final Map<String, Span> spans = new HashMap<>();

        Page(TracingWrapper trace) {
            this.trace = trace;
        }
    }
}
