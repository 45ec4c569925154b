/*
 * Wraps MossTask so callers can ask whether a run is in progress. markRunning can set the flag
 * before the task starts, and run clears it once the base run returns.
 */
package com.bytedance.frankie.download;

import android.content.Context;

import com.moss.core.MossEnv;
import com.moss.core.MossProvider;
import com.moss.core.MossTask;

public final class PatchTask extends MossTask {

    private volatile boolean running = false;

    public PatchTask(Context context, MossProvider provider, MossEnv env) {
        super(context, provider, env);
    }

    @Override
    public final void run() {
        running = true;
        super.run();
        running = false;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void markRunning() {
        running = true;
    }
}
