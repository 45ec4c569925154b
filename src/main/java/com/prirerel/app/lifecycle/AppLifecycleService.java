/*
 * A BaseShareService subclass whose init delegates to the superclass and whose openUrlInActivity
 * acts only through MossProxy. AppServiceProvider returns it as the UrlOpenerModule.
 */
package com.prirerel.app.lifecycle;

import android.app.Activity;
import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.common_app_lib.serviceimpl.BaseShareService;

public final class AppLifecycleService extends BaseShareService {

    public static IMoss changeQuickRedirect;

    @Override
    public final void init(Application application) {
        // A true result here skips super.init altogether.
        if (MossProxy.iS(new Object[]{application}, this, changeQuickRedirect, false, 9331, new Class[]{Application.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application}, this, changeQuickRedirect, false, 9331, new Class[]{Application.class}, Void.TYPE);
        } else {
            super.init(application);
        }
    }

    // Calls the superclass implementation selected by the method key's hash.
    private Object proxySuperInit(String methodKey, Object[] args) {
        // Other keys return null without a call. A match needs args[0] to be an Application, else
        // the cast throws. The return is null either way.
        if (methodKey.hashCode() != 1524909420) {
            return null;
        }
        super.init((Application) args[0]);
        return null;
    }

    @Override
    public final void openUrlInActivity(Activity activity, String crop, String path, String type, String eventFlag) {
        // With a false check the method returns without doing anything, so activity, crop, path,
        // type and eventFlag are not read outside the MossProxy branch.
        if (MossProxy.iS(new Object[]{activity, crop, path, type, eventFlag}, this, changeQuickRedirect, false, 9332, new Class[]{Activity.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{activity, crop, path, type, eventFlag}, this, changeQuickRedirect, false, 9332, new Class[]{Activity.class, String.class, String.class, String.class, String.class}, Void.TYPE);
        }
    }
}
