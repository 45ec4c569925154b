/*
 * Base for lifecycle-driven blocks: each activity and fragment callback defaults to a no-op, and
 * startOnce runs the onFirstStart hook at most once per instance.
 */
package com.bytedance.apm.block.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.bytedance.apm.block.BaseBlock;

public abstract class ActivityLifecycleBlock extends BaseBlock implements ActivityStateListener {
    private volatile boolean started = false;

    /**
     * Synchronized so that concurrent callers cannot both see started as false. The flag is set
     * before the hook runs, so a hook that calls startOnce again returns immediately instead of
     * recursing.
     */
    public final synchronized void startOnce() {
        if (!started) {
            started = true;
            onFirstStart();
        }
    }

    @CallSuper
    protected void onFirstStart() {
        // Can be overridden
    }

    @Override
    public void onChange(Activity activity, Fragment fragment) {
        // Can be overridden
    }

    @Override
    public void onFront(Activity activity) {}

    @Override
    public void onBackground(Activity activity) {}

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResume(Activity activity) {}

    @Override
    public void onActivityPause(Activity activity) {}
}
