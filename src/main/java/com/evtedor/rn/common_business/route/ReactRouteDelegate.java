/*
 * Activity delegate for route screens that runs on a React Native host passed in by the caller,
 * not one looked up through the application. It feeds a refillable bundle of launch parameters to
 * the app as its launch options. RNRouteActivity fills this bundle from its Intent before the app
 * is loaded.
 */
package com.evtedor.rn.common_business.route;

import android.os.Bundle;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ReactRouteDelegate extends ReactActivityDelegate {
    public static IMoss mossHandle;
    private ReactRootView rootView;
    /**
     * This bundle is never null: it is created here and only refilled in place, so
     * getLaunchOptions always returns this same object.
     */
    private Bundle launchParams = new Bundle();
    private ReactNativeHost instanceManager;

    public ReactRouteDelegate(ReactActivity reactActivity, ReactNativeHost instanceManager, @Nullable String mainComponentName) {
        super(reactActivity, mainComponentName);
        this.instanceManager = instanceManager;
    }

    @Override
    public final void onResume() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8306, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8306, new Class[0], Void.TYPE);
            return;
        }
        // The host's instance manager is paused first; super.onResume then resumes it with this
        // activity when an instance exists.
        instanceManager.getReactInstanceManager().onHostPause();
        super.onResume();
    }

    public final void setLaunchParams(@Nonnull Bundle params) {
        if(MossProxy.iS(new Object[]{params}, this, mossHandle, false, 8305, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{params}, this, mossHandle, false, 8305, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Clearing first means keys from an earlier call do not linger. For example, passing {a=1}
        // and then {b=2} leaves only b=2.
        launchParams.clear();
        launchParams.putAll(params);
    }

    @Override
    public final ReactRootView createRootView() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8307, new Class[0], ReactRootView.class)) {
            return (ReactRootView) MossProxy.aD(new Object[0], this, mossHandle, false, 8307, new Class[0], ReactRootView.class);
        }
        rootView = super.createRootView();
        return rootView;
    }

    @Override
    public final ReactNativeHost getReactNativeHost() {
        // Returning the constructor's host means this delegate never needs the Application to
        // provide one.
        return instanceManager;
    }

    @Override
    @Nullable
    public final Bundle getLaunchOptions() {
        return launchParams;
    }

    // Invokes the superclass implementation selected by the hash of the given name.
    private Object proxySuper4b7e(String name, Object[] args) {
        int hashCode = name.hashCode();
        if (hashCode != -1858366772) {
            if (hashCode != -198339831) {
                return null;
            }
            super.onResume();
            return null;
        }
        return super.createRootView();
    }
}
