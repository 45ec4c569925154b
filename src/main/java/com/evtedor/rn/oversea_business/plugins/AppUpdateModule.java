package com.evtedor.rn.oversea_business.plugins;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.PermissionService;
import com.evtedor.app.util.AppLogger;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 功能：App 更新模块. The update check for JS pages, run as the account settings page runs it: the
 * update service (PermissionService) is asked whether a newer version is out; the current page then
 * shows the update dialog, or that the app is up to date, and JS gets the answer.
 */
public class AppUpdateModule extends ReactContextBaseJavaModule {

    private static final String TAG = "AppUpdateModule";

    public AppUpdateModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "AppUpdate";
    }

    @ReactMethod
    public void checkUpdate(Promise promise) {
        PermissionService updates = ServiceLocator.getService(PermissionService.class);
        updates.observePermissionChanged().firstOrError().subscribe(isNeedUpdate -> {
            Activity activity = getCurrentActivity();
            if (activity instanceof FragmentActivity) {
                if (isNeedUpdate) {
                    updates.requestPermissionWithOptions((FragmentActivity) activity, true);
                } else {
                    updates.checkPermission((FragmentActivity) activity);
                }
            }
            promise.resolve(isNeedUpdate);
        }, throwable -> {
            AppLogger.logInfo(TAG, "checkUpdate", throwable);
            promise.reject(throwable);
        });
    }
}
