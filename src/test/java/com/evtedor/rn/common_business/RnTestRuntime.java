/*
 * Starts the bridge with the asset bundle, waits for its React context and records every
 * native-to-JS call, so tests can assert what JS would have received and call native modules on
 * context.
 */
package com.evtedor.rn.common_business;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evtedor.app.util.ProcessUtil;
import com.facebook.react.bridge.ReactContext;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the RN bridge as the app does and plays the JS side: what native sends to JS lands in sentToJs. */
public final class RnTestRuntime {

    public final List<String> sentToJs = new ArrayList<>();
    public final ReactContext context;

    public RnTestRuntime(HostDependencies host) {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's start does first: its process name, the key-value store
        ProcessUtil.setProcessName(app.getPackageName());
        MMKV.initialize(app);
        RNBridge.getInstance().init(app, new RnConfigBean(false, "rnlib/index.android.bundle", true), host);
        RNBridge.getInstance().start();
        // Idling runs the startup work queued on the main looper; before that,
        // getCurrentReactContext has no context to return.
        shadowOf(getMainLooper()).idle();
        context = RNBridge.getInstance().getRuntime().getReactInstanceManager().getCurrentReactContext();
        // Only the first argument of each call is kept, in the form module.method:firstArg that
        // RNBridgeTest splits at the first colon.
        context.addJSCallListener((module, method, args) -> sentToJs.add(module + "." + method + ":" + args[0]));
    }
}
