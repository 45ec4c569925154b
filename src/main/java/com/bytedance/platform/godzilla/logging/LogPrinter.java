/*
 * Sink that receives each message Logger2 lets through its level threshold.
 */
package com.bytedance.platform.godzilla.logging;

public interface LogPrinter {
    void print(String tag, String msg, Logger2.LogLevel logLevel);
}
