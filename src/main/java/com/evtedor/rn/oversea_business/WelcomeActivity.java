/*
 * Route activity that runs the JS app named "WelcomeApp" on the runtime held by the RNBridge
 * singleton instead of building its own. Each lifecycle override first asks MossProxy whether a
 * hotfix redirect claims it; if one does, it returns after the redirect runs. Otherwise the
 * override calls the superclass method with ActivityAgent.onTrace markers around the call.
 * proxySuperbf16 lets redirected code reach those superclass methods directly.
 */
package com.evtedor.rn.oversea_business;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.rn.common_business.RNBridge;
import com.evtedor.rn.common_business.route.RNRouteActivity;
import com.evtedor.rn.runtime.ReactRuntimeEngine;

public class WelcomeActivity extends RNRouteActivity {
    public static IMoss changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Bundle is boxed into the argument array and its class is listed, so a redirect for
        // index 8383 receives it; when that redirect runs, super.onCreate is skipped entirely.
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8383, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8383, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The true call opens the trace and the false call after super.onCreate closes it, so the
        // span covers only the superclass work.
        ActivityAgent.onTrace("com.evtedor.rn.oversea_business.WelcomeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.evtedor.rn.oversea_business.WelcomeActivity", "onCreate", false);
    }

    @Override
    public final ReactRuntimeEngine createRuntime() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8384, new Class[0], ReactRuntimeEngine.class)) {
            return (ReactRuntimeEngine) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8384, new Class[0], ReactRuntimeEngine.class);
        }
        // Takes the runtime from the RNBridge singleton rather than constructing one; the method
        // is final, so subclasses cannot supply a different engine.
        return RNBridge.getInstance().getRuntime();
    }

    // Dispatches super calls requested by hotfix patches, keyed by the hash of the method key.
    private Object proxySuperbf16(String method, Object[] args) {
        // Picks the super call by the hash of the method key string. One value calls onResume, a
        // second calls onCreate with args[0] cast to Bundle, and a third calls
        // onWindowFocusChanged with args[0] cast to Boolean. Any other key returns null without
        // touching the superclass, and every path returns null.
        int hashCode = method.hashCode();
        if (hashCode != -198339831) {
            if (hashCode != -151319751) {
                if (hashCode != 227209333) {
                    return null;
                }
                // Unboxing the Boolean means a null args[0] throws NullPointerException here.
                super.onWindowFocusChanged((Boolean) args[0]);
                return null;
            }
            super.onCreate((Bundle) args[0]);
            return null;
        }
        super.onResume();
        return null;
    }

    @Override
    public final String getAppName() {
        return "WelcomeApp";
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 8385, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 8385, new Class[0], Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.rn.oversea_business.WelcomeActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.rn.oversea_business.WelcomeActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean goes to the proxy as a byte, 1 for true and 0 for false, while the declared
        // parameter type stays Boolean.TYPE.
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 8386, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 8386, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.rn.oversea_business.WelcomeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
