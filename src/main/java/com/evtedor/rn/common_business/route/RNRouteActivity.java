/*
 * Base React Native activity for route screens. It pulls the launch bundle out of its Intent and
 * hands it to a ReactRouteDelegate, which is built from the subclass's runtime and app name. It
 * then applies theme, orientation and status-bar colour around the superclass start-up. Subclasses
 * supply only createRuntime and getAppName, because the delegate factory and the component name
 * are final here. Forward navigation and finish add matching slide animations, and ViewPump wraps
 * the base context before it is attached. Most methods start with a MossProxy guard that, when it
 * holds, returns early and skips the rest of the body.
 */
package com.evtedor.rn.common_business.route;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.rn.common_business.ResourceIds;
import com.evtedor.rn.runtime.ReactRuntimeEngine;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import javax.annotation.Nullable;

public abstract class RNRouteActivity extends ReactActivity {
    public static IMoss mossHandle;


    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 8296, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 8296, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // This runs before super.onCreate because the superclass onCreate loads the app, and the
        // delegate reads getLaunchOptions at that moment; if the bundle were set later, it would
        // miss the first render. routeDelegate is already non-null here, since ReactActivity's
        // constructor calls createReactActivityDelegate.
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("route_bundle_key");
            if (bundle != null) {
                routeDelegate.setLaunchParams(intent.getBundleExtra("route_bundle_key"));
            }
        }
        // The theme style and the portrait lock are applied before the superclass creates any
        // views. A failure here is only logged, so the screen still opens.
        try {
            getTheme().applyStyle(ResourceIds.StyleIds.InputTextStyle, true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            AppLogger.logInfo("RNRouteActivity", e);
        }

        super.onCreate(savedInstanceState);
        // This second guard comes after the superclass start-up, so when it holds, only the
        // status-bar step below is skipped.
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8297, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8297, new Class[0], Void.TYPE);
            return;
        }
        StatusBarUtil.setStatusBarColor3(this, getResources().getColor(ResourceIds.ColorIds.colorPrimaryDark), true);

    }

    /**
     * This field has no initializer. ReactActivity's constructor calls
     * createReactActivityDelegate, which assigns it before this class's field initializers run, so
     * an explicit initializer would wipe that value.
     */
    private ReactRouteDelegate routeDelegate;

    @Override
    public final ReactActivityDelegate createReactActivityDelegate() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8298, new Class[0], ReactActivityDelegate.class)) {
            return (ReactActivityDelegate) MossProxy.aD(new Object[0], this, mossHandle, false, 8298, new Class[0], ReactActivityDelegate.class);
        }
        // The delegate is built once and reused, so repeated calls return the same object. As a
        // result, createRuntime and getMainComponentName run while the activity is still being
        // constructed, before onCreate.
        if (routeDelegate == null) {
            routeDelegate = new ReactRouteDelegate(this, createRuntime(), getMainComponentName());
        }
        return routeDelegate;
    }

    @Override
    public void attachBaseContext(Context context) {
        if(MossProxy.iS(new Object[]{context}, this, mossHandle, false, 8299, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context}, this, mossHandle, false, 8299, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Wrapping the context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    public abstract ReactRuntimeEngine createRuntime();

    public abstract String getAppName();

    @Override
    @Nullable
    public final String getMainComponentName() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8300, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 8300, new Class[0], String.class);
        }
        // The subclass's app name becomes the component the delegate starts, for example
        // "RouteApp" in RoutePageActivity.
        return getAppName();
    }

    @Override
    public void startActivity(Intent intent) {
        if(MossProxy.iS(new Object[]{intent}, this, mossHandle, false, 8301, new Class[]{Intent.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{intent}, this, mossHandle, false, 8301, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        super.startActivity(intent);
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8303, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8303, new Class[0], Void.TYPE);
            return;
        }
        // Opening a screen slides the new one in from the right and the current one out to the
        // left; finish plays the mirror pair.
        overridePendingTransition(ResourceIds.AnimIds.resource_anim_slide_from_right, ResourceIds.AnimIds.resource_anim_slide_to_left);
    }

    @CallSuper
    @Override
    public void finish() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8302, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8302, new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8304, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8304, new Class[0], Void.TYPE);
            return;
        }
        overridePendingTransition(ResourceIds.AnimIds.resource_anim_slide_from_left, ResourceIds.AnimIds.resource_anim_slide_to_right);
    }

    // Invokes the superclass implementation selected by the hash of the given name.
    private Object proxySuper0477(String name, Object[] args) {
        switch (name.hashCode()) {
            case -987637443:
                super.attachBaseContext((Context) args[0]);
                return null;
            case -151319751:
                super.onCreate((Bundle) args[0]);
                return null;
            case 1177155186:
                super.finish();
                return null;
            case 1365201480:
                super.startActivity((Intent) args[0]);
                return null;
            default:
                return null;
        }
    }
}
