/*
 * Concrete route screen that runs the React component named "RouteApp" on the runtime held by the
 * RNBridge singleton. It wraps its create, resume and window-focus callbacks in ActivityAgent
 * trace calls. Navigation, launch parameters, theme and animations all come from RNRouteActivity,
 * which this class extends without changing that flow.
 */
package com.evtedor.rn.common_business.route;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.rn.common_business.RNBridge;
import com.evtedor.rn.runtime.ReactRuntimeEngine;

public class RoutePageActivity extends RNRouteActivity {
    public static IMoss mossHandle15;

    @Override
    public final ReactRuntimeEngine createRuntime() {
        if(MossProxy.iS(new Object[0], this, mossHandle15, false, 8316, new Class[0], ReactRuntimeEngine.class)) {
            return (ReactRuntimeEngine) MossProxy.aD(new Object[0], this, mossHandle15, false, 8316, new Class[0], ReactRuntimeEngine.class);
        }
        // This is reached from ReactActivity's constructor through createReactActivityDelegate. So
        // RNBridge.getInstance().getRuntime() is evaluated while this activity is still being
        // constructed, before onCreate.
        return RNBridge.getInstance().getRuntime();
    }

    // Invokes the superclass implementation selected by the hash of the given name.
    private Object proxySuper1974(String name, Object[] args) {
        int hashCode = name.hashCode();
        if (hashCode != -198339831) {
            if (hashCode != -151319751) {
                if (hashCode != 227209333) {
                    return null;
                }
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
        // This string is the main component name the delegate starts, so it has to match the name
        // the React code registers.
        return "RouteApp";
    }

    @Override
    public void onResume() {
        if(MossProxy.iS(new Object[0], this, mossHandle15, false, 8317, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle15, false, 8317, new Class[0], Void.TYPE);
            return;
        }
        // The true/false pair marks the start and end of the superclass call, so the trace spans
        // the whole of super.onResume.
        ActivityAgent.onTrace("com.evtedor.rn.common_business.route.RoutePageActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.rn.common_business.route.RoutePageActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(MossProxy.iS(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, mossHandle15, false, 8318, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, mossHandle15, false, 8318, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.rn.common_business.route.RoutePageActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle15, false, 8315, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle15, false, 8315, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The trace brackets super.onCreate, which includes RNRouteActivity's launch-parameter,
        // theme and React start-up work.
        ActivityAgent.onTrace("com.evtedor.rn.common_business.route.RoutePageActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.evtedor.rn.common_business.route.RoutePageActivity", "onCreate", false);
    }
}
