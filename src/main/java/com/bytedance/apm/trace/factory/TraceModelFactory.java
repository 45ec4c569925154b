/*
 * Builds a tracing wrapper for a log type and id by putting a new SpanContext into a parallel or
 * serial model, chosen by a WrapperMode constant.
 */
package com.bytedance.apm.trace.factory;

import com.bytedance.apm.trace.api.SpanContext;
import com.bytedance.apm.trace.model.wrapper.ParallelTraceModel;
import com.bytedance.apm.trace.model.wrapper.SerialTraceModel;

public final class TraceModelFactory {
    public static TracingWrapper create(String logType, int id, int mode) {
        switch (mode) {
            case WrapperMode.PARALLEL_WRAPPER_MODE:
                return new ParallelTraceModel(new SpanContext(logType, id));
            case WrapperMode.SERIAL_WRAPPER_MODE:
                return new SerialTraceModel(new SpanContext(logType, id));
        }
        // Any mode other than the two WrapperMode constants falls through to null, so callers must
        // check the result.
        return null;
    }

}
