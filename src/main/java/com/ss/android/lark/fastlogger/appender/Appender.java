/*
 * Sink contract: write a leveled message, flush pending output, close.
 */
package com.ss.android.lark.fastlogger.appender;

public interface Appender {

    void write(int level, String message);

    void flush();

    void close();
}
