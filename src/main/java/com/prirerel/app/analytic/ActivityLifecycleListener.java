/*
 * Forwards activity lifecycle events to AppLog. Creation records the activity as AppLog's last
 * activity, resume and pause go to AppLog.onResume and AppLog.onPause, and the other four
 * callbacks do nothing. doInitAppLog registers a new instance on the Application each time it
 * runs. Each forwarding callback first calls MossProxy.iS with its own id; when that returns true,
 * it hands the same arguments to MossProxy.aD instead of calling AppLog.
 */
package com.prirerel.app.analytic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.ss.android.common.applog.AppLog;

class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so one handle serves every instance; each forwarding callback passes it to MossProxy
     * with its own id, 9305 to 9307.
     */
    public static IMoss mossHandle;

    ActivityLifecycleListener() {
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (MossProxy.iS(new Object[]{activity, bundle}, this, mossHandle, false, 9305, new Class[]{Activity.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{activity, bundle}, this, mossHandle, false, 9305, new Class[]{Activity.class, Bundle.class}, Void.TYPE);
        } else {
            AppLog.setLastActivity(activity);
        }
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        if (MossProxy.iS(new Object[]{activity}, this, mossHandle, false, 9306, new Class[]{Activity.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{activity}, this, mossHandle, false, 9306, new Class[]{Activity.class}, Void.TYPE);
        } else {
            AppLog.onResume(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        if (MossProxy.iS(new Object[]{activity}, this, mossHandle, false, 9307, new Class[]{Activity.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{activity}, this, mossHandle, false, 9307, new Class[]{Activity.class}, Void.TYPE);
        } else {
            AppLog.onPause(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
