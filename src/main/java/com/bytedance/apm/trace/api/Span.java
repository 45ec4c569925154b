/*
 * Setters return the span itself so they chain before start; finish, or finishAt with explicit
 * start and finish times, then closes the operation.
 */
package com.bytedance.apm.trace.api;

/**
 * One timed operation of a trace.
 */
public interface Span {
    Span setParentId(long parentId);

    Span setThreadName(String threadName);

    Span setReferenceId(long referenceId);

    Span setTag(String key, String value);

    void start();

    void finish();

    void finishAt(long startTime, long finishTime);
}
