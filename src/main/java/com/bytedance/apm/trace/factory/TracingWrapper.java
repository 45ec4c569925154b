/*
 * Calls go in this order: startTrace, then any number of startSpan calls, then endTrace once.
 */
package com.bytedance.apm.trace.factory;

import com.bytedance.apm.trace.api.Span;

/**
 * A trace being recorded: started, given spans, then ended, when it is reported.
 */
public interface TracingWrapper {
    void startTrace();

    Span startSpan(String operationName);

    void endTrace();
}
