/*
 * Wraps one OpenTargets in a BackgroundTask whose run calls the base run and then replays the held
 * events on whatever thread runs the task.
 */
package com.ss.android.common.applog;

import com.bytedance.common.utility.task.BackgroundTask;

/** Replays the events held before init, off the caller's thread. */
final class OpenTargetsTask extends BackgroundTask {
    private final OpenTargets targets;

    OpenTargetsTask(OpenTargets targets) {
        super((byte) 0);
        this.targets = targets;
    }

    @Override
    public void run() {
        super.run();
        targets.replay();
    }
}
