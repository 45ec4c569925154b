/*
 * The constructor takes no Runnable, so a subclass supplies the work by overriding run; startTask
 * is a final alias for start.
 */
package com.bytedance.frameworks.base.thread.dispatch;

import com.bytedance.frameworks.base.thread.dispatch.priority.Priority;

/** A named background thread at the given priority; startTask() starts it. */
public class PriorityThread extends Thread {

    public PriorityThread(String name, Priority priority) {
        super(name);
        setPriority(priority.getThreadPriority());
    }

    public final void startTask() {
        start();
    }
}
