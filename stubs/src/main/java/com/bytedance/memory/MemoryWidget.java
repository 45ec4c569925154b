package com.bytedance.memory;

import com.bytedance.memory.e.a_2;

/**
 * Stand-in for the APM memory widget (com.bytedance.memory, not served): its heap-dump analysis is not rebuilt. It
 * keeps the config it is made with and does nothing more.
 */
public final class MemoryWidget {
    private final a_2 config;
    private final Object listener;

    /** The config, and a listener of the widget's results (the app passes none). */
    public MemoryWidget(a_2 config, Object listener) {
        this.config = config;
        this.listener = listener;
    }
}
