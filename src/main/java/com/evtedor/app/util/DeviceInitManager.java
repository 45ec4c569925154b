/*
 * Tracks whether the app is live by combining a flag that start() sets with a count of started
 * activities fed by lifecycle callbacks. Every change recomputes the state, and the state is
 * pushed to LiveData on the main thread only when it differs from the current value. init must run
 * with the Application before getInstance returns anything, and only activities started after init
 * are counted.
 */
package com.evtedor.app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Whether the app is live: started (start) and with at least one of its activities visible. The
 * state is kept as LiveData for the connectivity service.
 */
public final class DeviceInitManager implements Application.ActivityLifecycleCallbacks {
    private static DeviceInitManager instance;

    /**
     * Starts false, so observers see "not live" until start and a visible activity have both
     * happened.
     */
    private final MutableLiveData<Boolean> liveState = new MutableLiveData<>(false);
    private int startedActivities;
    private boolean started;

    private DeviceInitManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Makes the manager and starts following the app's activities (once). */
    public static synchronized DeviceInitManager init(Application application) {
        if (instance == null) {
            instance = new DeviceInitManager(application);
        }
        return instance;
    }

    /**
     * Same as init: the first Application passed registers the callbacks, and later ones are
     * ignored.
     */
    public static DeviceInitManager get(Application application) {
        return init(application);
    }

    /** The manager made by init. */
    public static synchronized DeviceInitManager getInstance() {
        // Null until init has run.
        return instance;
    }

    /** The app has finished starting. */
    public void start() {
        started = true;
        update();
    }

    public LiveData<Boolean> getLiveState() {
        return liveState;
    }

    public boolean isReady() {
        return started && startedActivities > 0;
    }

    private void update() {
        boolean live = isReady();
        // Skips posting when the value already matches, so observers hear only real changes.
        // setValue runs on the main thread because LiveData requires that.
        if (!Boolean.valueOf(live).equals(liveState.getValue())) {
            MainThread2.runOnMainThread(() -> liveState.setValue(live));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        update();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop for an activity started before init cannot push the count
        // negative.
        startedActivities = Math.max(0, startedActivities - 1);
        update();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
