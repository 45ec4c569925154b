/*
 * Applies a per-activity screen orientation. When the application is attached it registers
 * lifecycle callbacks, and every activity created afterwards goes through the abstract
 * resolveOrientation hook. The hook gets the activity's class and a default orientation, and it
 * returns either an ActivityInfo orientation constant or one of two sentinel values. Only
 * onActivityCreated does any work. ComponentProvider is declared as this module's dependency.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.contract.CoreServiceModule;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.DeviceUtils;

/**
 * 屏幕方向实现
 */
public abstract class BaseRotationService extends CoreServiceModule {

    @Override
    @CallSuper
    public void attachApplication(Application application) {
        // Callbacks are registered on the Application, so activities created before
        // attachApplication runs are not affected.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle bundle) {
                // On a tablet the hook receives SCREEN_ORIENTATION_USER as its default; on other
                // devices it receives SCREEN_ORIENTATION_PORTRAIT. A subclass that returns the
                // default unchanged therefore lets tablets rotate and locks phones to portrait.
                int orientation = resolveOrientation(activity.getClass(), DeviceUtils.isTablet(application) ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                try {
                    // Integer.MAX_VALUE: 沿用 Manifest 配置；Integer.MIN_VALUE: 竖屏
                    switch (orientation) {
                        case Integer.MAX_VALUE:
                            AppLogger.logWarning("BaseRotationServiceImpl", "orientation follow manifest");
                            // Returning without calling setRequestedOrientation keeps whatever
                            // screenOrientation the manifest declares.
                            return;
                        case Integer.MIN_VALUE:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            return;
                        default:
                            // Any other value is passed straight to setRequestedOrientation as an
                            // ActivityInfo constant.
                            activity.setRequestedOrientation(orientation);
                            return;
                    }
                } catch (Exception e) {
                    // The exception is logged at info level and then swallowed, so activity
                    // creation carries on with the orientation unchanged.
                    AppLogger.logInfo("BaseRotationServiceImpl", e);
                }
            }

            // The remaining lifecycle callbacks are intentionally empty.
            @Override
            public final void onActivityStarted(Activity activity) {

            }

            @Override
            public final void onActivityResumed(Activity activity) {

            }

            @Override
            public final void onActivityPaused(Activity activity) {

            }

            @Override
            public final void onActivityStopped(Activity activity) {

            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public final void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Called once per created activity with its raw Class. The return value must be an orientation
     * constant, Integer.MAX_VALUE or Integer.MIN_VALUE.
     */
    public abstract int resolveOrientation(Class clazz, int defaultOrientation);

    @Override
    public final Class<?>[] getDependencies() {
        return new Class<?>[]{
                ComponentProvider.class
        };
    }
}
