/*
 * Exposes a span's id. SerialTraceModel casts spans to it so it can chain each span to the one
 * before.
 */
package com.bytedance.apm.trace.api;

public interface SpanIdProvider {
    long getSpanId();
}
