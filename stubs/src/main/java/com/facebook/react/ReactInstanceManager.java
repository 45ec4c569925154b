package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's ReactInstanceManager. No JS engine loads the bundle here: creating a
 * context builds a {@link ReactApplicationContext} holding every package's native modules, and
 * tells the listeners on the main thread, as the real one does once JS is up. Host lifecycle and
 * the back button are tracked for the current activity; with no JS to take the back press, it
 * goes straight to the activity's default handler.
 */
public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> attachedRootViews = Collections.synchronizedList(new ArrayList<>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ReactContext currentReactContext;
    private volatile boolean hasStartedCreatingInitialContext;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private boolean resumed;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        application = builder.application;
        packages = new ArrayList<>(builder.packages);
        jsBundleFile = builder.jsBundleFile;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void createReactContextInBackground() {
        if (hasStartedCreatingInitialContext) {
            throw new IllegalStateException("createReactContextInBackground should only be called once; "
                    + "use recreateReactContextInBackground to reload");
        }
        recreateReactContextInBackground();
    }

    public void recreateReactContextInBackground() {
        hasStartedCreatingInitialContext = true;
        // React Native loads the bundle on a background thread and requires a first creation to
        // have started; here nothing is checked, and the context is built later on the main
        // thread, so it is still null when this returns.
        mainHandler.post(this::setupReactContext);
    }

    private void setupReactContext() {
        ReactContext old = currentReactContext;
        if (old != null) {
            old.onHostDestroy();
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithModules(modules);
        Activity activity = currentActivity.get();
        if (activity != null && resumed) {
            context.onHostResume(activity);
        }
        currentReactContext = context;
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    @Nullable
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = new WeakReference<>(activity);
        backBtnHandler = handler;
        resumed = true;
        ReactContext context = currentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    /** Pauses whatever activity is current. */
    public void onHostPause() {
        resumed = false;
        ReactContext context = currentReactContext;
        if (context != null) {
            context.onHostPause();
        }
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity.get()) {
            onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity.get()) {
            resumed = false;
            currentActivity = new WeakReference<>(null);
            backBtnHandler = null;
            ReactContext context = currentReactContext;
            if (context != null) {
                context.onHostDestroy();
            }
        }
    }

    /** No JS takes the back press here, so the default handler of the resumed activity runs. */
    public void onBackPressed() {
        DefaultHardwareBackBtnHandler handler = backBtnHandler;
        if (handler != null) {
            handler.invokeDefaultOnBackPressed();
        }
    }

    public void attachRootView(ReactRootView rootView) {
        // Only recorded, unlike React Native, which starts the JS app in each attached root view
        // once a context exists; nothing here reads this list.
        attachedRootViews.add(rootView);
    }

    public void detachRootView(ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }
}
