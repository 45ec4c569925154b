/*
 * Stores the minimum level for subclasses and supplies no-op write, flush and close methods.
 * Subclasses then override only what they need.
 */
package com.ss.android.lark.fastlogger.appender;

public abstract class BaseAppender implements Appender {

    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void write(int level, String message) {

    }

    @Override
    public void flush() {

    }

    @Override
    public void close() {

    }
}
