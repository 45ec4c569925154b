/*
 * Process-wide singleton that tracks the resumed activity through lifecycle callbacks, so a
 * token-invalid answer can show its dialog on the screen in front. init installs or replaces the
 * instance. handle reads it and its resumed field, then posts the dialog to the main thread. Only
 * one activity is held at a time, and it is cleared on pause.
 */
package com.evtedor.app.facade.net.tokeninvalid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.bean.ResponseBaseData;
import com.evtedor.app.util.MainThread2;

/**
 * Shows the token-invalid dialog on the activity in front when a request is refused for an
 * invalid token. FacadeManager installs it once the services are up.
 */
public final class TokenInvalidHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so network code can call handle with no reference to a handler; only init sets it.
     */
    private static TokenInvalidHandler instance;

    private final TokenInvalidDialogHelper dialogHelper;
    /**
     * The activity currently resumed, or null between a pause and the next resume. Lifecycle
     * callbacks write it on the main thread, while handle may read it from another thread.
     */
    private Activity resumed;

    private TokenInvalidHandler(TokenInvalidDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    public static void init(@NonNull Application application, ServiceLocator serviceLocator) {
        // A second init unregisters the old instance first, so two handlers never both receive
        // callbacks.
        if (instance != null) {
            application.unregisterActivityLifecycleCallbacks(instance);
        }
        // The services are looked up once here, so they must be registered before init.
        instance = new TokenInvalidHandler(new TokenInvalidDialogHelper(
                ServiceLocator.getService(H5PageJumpService.class),
                ServiceLocator.getService(ReportService.class)));
        application.registerActivityLifecycleCallbacks(instance);
    }

    /**
     * Hands a token-invalid answer to the dialog; false when nothing is installed or no activity
     * is in front to show it.
     */
    public static boolean handle(@Nullable ResponseBaseData.ErrorInfo errorInfo) {
        TokenInvalidHandler handler = instance;
        // Locals keep the handler and activity seen now; the lambda uses them even if init or a
        // pause changes the fields afterwards.
        Activity activity = handler != null ? handler.resumed : null;
        if (activity == null) {
            return false;
        }
        // Posted because handle can be reached from a background thread, and the dialog is UI
        // work.
        MainThread2.runOnMainThread(() -> handler.dialogHelper.showTokenInvalidDialog(errorInfo, activity));
        return true;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // The check stops a pause of some other activity, arriving after a newer one resumed, from
        // clearing the newer one.
        if (resumed == activity) {
            resumed = null;
        }
    }

    /**
     * The remaining callbacks are not needed to know which activity is in front.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
