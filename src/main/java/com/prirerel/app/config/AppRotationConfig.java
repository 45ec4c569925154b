/*
 * Runs BaseRotationConfig's initialization for the app, with a MossProxy check placed in front
 * that can run in its place.
 */
package com.prirerel.app.config;

import android.content.Context;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.common_app_lib.config.BaseRotationConfig;

public class AppRotationConfig extends BaseRotationConfig {

    public static IMoss changeQuickRedirect;

    @Override
    public final void initialize(Context context) {
        // A true result here skips the superclass initialize entirely.
        if (MossProxy.iS(new Object[]{context}, this, changeQuickRedirect, false, 9245, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context}, this, changeQuickRedirect, false, 9245, new Class[]{Context.class}, Void.TYPE);
        } else {
            super.initialize(context);
        }
    }

    // Calls the superclass implementation selected by the method key's hash.
    private Object proxySuperInitRotation(String methodKey, Object[] args) {
        // Any other key returns null with no call. On a match, args must hold at least one element
        // and args[0] must be a Context, otherwise an exception is thrown.
        if (methodKey.hashCode() != -1327515668) {
            return null;
        }
        super.initialize((Context) args[0]);
        return null;
    }
}
