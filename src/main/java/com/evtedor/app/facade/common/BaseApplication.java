/*
 * Application base whose lifecycle and callback-registration overrides are all declared native, so
 * none of them has a Java body. The static initializer calls Protect.classesInit0(1) when the
 * class is first initialized, which is before any instance or method of the class can be used.
 */
package com.evtedor.app.facade.common;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;

import androidx.annotation.RequiresApi;

import com.bytedance.moss.IMoss;

import np.manager.Protect;

public class BaseApplication extends Application {
    public static IMoss mossRedirect;
    private Application application;

    static {
        Protect.classesInit0(1);
    }

    private native Object proxySuper8eb5(String s, Object[] os);

    public final native Application a();

    @Override
    public native void attachBaseContext(Context base);

    @Override
    public native void onCreate();

    @Override
    public native void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    @Override
    public native void registerComponentCallbacks(ComponentCallbacks callback);

    @Override
    @RequiresApi(api = 18)
    public native void registerOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback);

    @Override
    public native void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    @Override
    public native void unregisterComponentCallbacks(ComponentCallbacks callback);

    @Override
    @RequiresApi(api = 18)
    public native void unregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback);
}
