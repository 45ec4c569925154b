/*
 * Lets React Native JavaScript switch the status bar's light mode on the current activity, under
 * the module name StatusBarAndroid. Neither method touches the activity directly: each posts a
 * Runnable through MainThread2. That Runnable reads the current activity and calls
 * StatusBarUtil.setStatusBarLightMode, passing false for setStatusBarBlack and true for
 * setStatusBarWhite.
 */
package com.evtedor.rn.common_business.plugins;

import android.app.Activity;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.StatusBarUtil;

import javax.annotation.Nonnull;

/**
 * StatusBarAndroid
 */
public class StatusBarModule extends ReactContextBaseJavaModule {
    /**
     * Used by the checks in both module methods. Each anonymous Runnable declares its own separate
     * field of the same name for the check in its run method.
     */
    public static IMoss changeQuickRedirect;

    public StatusBarModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setStatusBarBlack() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8290, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8290, new Class[0], Void.TYPE);
            return;
        }
        // The activity is looked up inside the posted Runnable when it runs, not when JavaScript
        // makes the call. If no activity is current by then, the call does nothing.
        MainThread2.post(new Runnable() {
            public static IMoss changeQuickRedirect;

            @Override // java.lang.Runnable
            public final void run() {
                // This check is negated: the body below runs when it fails, and only a passing
                // check hands the run to MossProxy.aD.
                if (!MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8294, new Class[0], Void.TYPE)) {
                    Activity currentActivity = StatusBarModule.this.getCurrentActivity();
                    if (currentActivity != null) {
                        StatusBarUtil.setStatusBarLightMode(currentActivity, false);
                        return;
                    }
                    return;
                }
                MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8294, new Class[0], Void.TYPE);
            }
        });
    }

    @ReactMethod
    public void setStatusBarWhite() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8291, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8291, new Class[0], Void.TYPE);
            return;
        }
        // Same flow as setStatusBarBlack, differing only in passing true to setStatusBarLightMode.
        MainThread2.post(new Runnable() {
            public static IMoss changeQuickRedirect;

            @Override // java.lang.Runnable
            public final void run() {
                if (!MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8295, new Class[0], Void.TYPE)) {
                    Activity currentActivity = StatusBarModule.this.getCurrentActivity();
                    if (currentActivity != null) {
                        StatusBarUtil.setStatusBarLightMode(currentActivity, true);
                        return;
                    }
                    return;
                }
                MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8295, new Class[0], Void.TYPE);
            }
        });
    }

    @Override // com.facebook.react.bridge.NativeModule
    public @Nonnull
    String getName() {
        return "StatusBarAndroid";
    }
}
