/*
 * Hosts a React Native runtime that is configured through its nested builder. The constructor
 * loads native libraries, creates a paired native-to-JS and JS-to-native channel and registers
 * three base packages, and the builder can then append packages and set bundle, module name and
 * listeners. start must run on the UI thread. When the React context becomes ready, it is attached
 * to the message handler and the ready listener is called. Route intents that come from the route
 * module are forwarded to the route listener, and ActivityBinder passes host activity lifecycle
 * events to the instance manager.
 */
package com.evtedor.rn.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.infer.annotation.ThreadConfined;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.soloader.SoLoader;
import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.runtime.channel.JsToNativeChannel;
import com.evtedor.rn.runtime.channel.NativeToJsChannel;
import com.evtedor.rn.runtime.channel.NormalJsToNativeChannel;
import com.evtedor.rn.runtime.channel.NormalNativeToJsChannel;
import com.evtedor.rn.runtime.rnmodule.custom.CustomModulePackage;
import com.evtedor.rn.runtime.rnmodule.message.JsToNativeBridgePackage;
import com.evtedor.rn.runtime.rnmodule.route.RouteModule;
import com.evtedor.rn.runtime.rnmodule.route.RouteModulePackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * @Description React Native host that owns the message channels and forwards routes to a listener
 */
public final class ReactRuntimeEngine extends ReactNativeHost implements RouteModule.RouteListener {

    public interface ReadyListener {

        void onReady();
    }

    private Application          application;
    private boolean              useDeveloperSupport;
    private String               bundleAssetName;
    private String               jsBundleFile;
    private String               mainModuleName;
    private NativeToJsChannel    messageHandler;
    private JsToNativeChannel    messageSender;
    private List<ReactPackage>   packages;
    private ReadyListener        readyListener;
    private RouteListener        routeListener;
    private final ActivityBinder activityBinder = new ActivityBinder();

    /**
     * The constructor is private, so instances come only from ReactRuntimeEngineBuilder.
     */
    private ReactRuntimeEngine(Application application) {
        super(application);
        // SoLoader has to be initialised before any React Native native code loads; false turns
        // off native exopackage loading.
        SoLoader.init(application.getApplicationContext(), false);
        useDeveloperSupport = false;
        messageHandler = new NormalNativeToJsChannel();
        messageSender = new NormalJsToNativeChannel();
        // Ten is only the starting capacity; the base packages go in first, so packages from
        // addPackages always come after them.
        packages = new ArrayList<>(10);
        packages.addAll(Arrays.asList(
            //Custom module package
            new CustomModulePackage(),
            //Native messenger package
            new JsToNativeBridgePackage(messageSender, messageHandler),
            //Route module package
            new RouteModulePackage(this::receiveRoute)));
    }

    @Override
    public final boolean getUseDeveloperSupport() {
        return useDeveloperSupport;
    }

    @Override
    public final List<ReactPackage> getPackages() {
        return packages;
    }

    @Override
    public final String getJSMainModuleName() {
        // A null or empty name falls back to the default of ReactNativeHost.
        if(TextUtils.isEmpty(mainModuleName)){
            return super.getJSMainModuleName();
        }
        return mainModuleName;
    }

    @Override
    @Nullable
    public final String getBundleAssetName() {
        // A null or empty asset name falls back to the default of ReactNativeHost.
        if(TextUtils.isEmpty(bundleAssetName)){
            return super.getBundleAssetName();
        }
        return bundleAssetName;
    }

    @NonNull
    public final NativeToJsChannel getMessageHandler() {
        return messageHandler;
    }

    @NonNull
    public final JsToNativeChannel getMessageSender() {
        return messageSender;
    }

    @Nullable
    @Override
    public final String getJSBundleFile() {
        // The configured path is returned only when it names an existing regular file; otherwise
        // the result is null, and ReactNativeHost then loads from the bundle asset name instead.
        if (!TextUtils.isEmpty(jsBundleFile)) {
            File jsBundle = new File(jsBundleFile);
            boolean isBundleOk = jsBundle.isFile();
            boolean isBundleExist = jsBundle.exists();
            if (isBundleOk && isBundleExist) {
                return jsBundleFile;
            }
        }
        return null;
    }

    @ThreadConfined("UI")
    public final void start() {
        // onContextReady is registered first, so the callback is attached before creation runs.
        // When a context is already being created, an existing context is handled at once;
        // otherwise the listener handles it when it is ready.
        getReactInstanceManager().addReactInstanceEventListener(this::onContextReady);
        // Each call to start adds another instance event listener, so repeated calls make
        // onContextReady run once per registration for every later context.
        if (getReactInstanceManager().hasStartedCreatingInitialContext()) {
            ReactContext currentContext = getReactInstanceManager().getCurrentReactContext();
            if (currentContext != null) {
                onContextReady(currentContext);
            }
        } else {
            // The first getReactInstanceManager call builds the manager from the getters above, so
            // bundle and package settings must be in place before start.
            getReactInstanceManager().createReactContextInBackground();
        }
    }

    /**
     * Every setter writes straight into one engine instance, and build returns that same object,
     * so a setter called after build still changes the engine.
     */
    public static class ReactRuntimeEngineBuilder {

        private ReactRuntimeEngine engine;

        public ReactRuntimeEngineBuilder(Application application){
            engine = new ReactRuntimeEngine(application);
            // The application field is set here rather than in the constructor, and nothing else
            // writes it.
            engine.application = application;
        }

        public final ReactRuntimeEngineBuilder setUseDeveloperSupport(boolean useDebugServer){
            engine.useDeveloperSupport = useDebugServer;
            return this;
        }

        public final ReactRuntimeEngineBuilder setBundleAssetName(String bundleAssetName){
            engine.bundleAssetName = bundleAssetName;
            return this;
        }

        public final ReactRuntimeEngineBuilder setJsBundleFile(String jsBundleFile){
            engine.jsBundleFile = jsBundleFile;
            return this;
        }

        public final ReactRuntimeEngineBuilder setMainModuleName(String mainModuleName){
            engine.mainModuleName = mainModuleName;
            return this;
        }

        public final ReactRuntimeEngineBuilder setReadyListener(ReadyListener readyListener){
            engine.readyListener = readyListener;
            return this;
        }

        public final ReactRuntimeEngineBuilder setRouteListener(RouteListener routeListener) {
            engine.routeListener = routeListener;
            return this;
        }

        /**
         * Packages are appended without checks for duplicates, and they only take effect if they
         * are added before the instance manager is first created.
         */
        public final ReactRuntimeEngineBuilder addPackages(@Nonnull List<ReactPackage> packages) {
            engine.packages.addAll(packages);
            return this;
        }

        public final ReactRuntimeEngine build(){
            return engine;
        }
    }

    /**
     * RouteModulePackage reaches this method through the method reference given in the
     * constructor. Without a route listener the intent is dropped and only an error is logged.
     */
    @Override
    public final void receiveRoute(Intent intent) {
        if (routeListener != null) {
            routeListener.onRouteReceived(intent);
        } else {
            AppLogger.logError("RNRuntimeEngine", "listener is null");
        }
    }

    private void onContextReady(ReactContext context){
        ((NormalNativeToJsChannel) messageHandler).attachReactContext(context);
        notifyReady();
    }

    private void notifyReady() {
        // Without a ready listener, readiness is still applied to the channel but nobody is told.
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    public final void resume() {
        // This only acts when developer support is on and an instance manager exists.
        if (hasInstance() && useDeveloperSupport) {
            // Recreating the context reloads the JavaScript, and the listener registered in start
            // then attaches the new context and calls the ready listener again.
            getReactInstanceManager().recreateReactContextInBackground();
        }
    }

    public final ActivityBinder getActivityBinder() {
        return activityBinder;
    }

    /**
     * Makes a host activity the RN modules' current activity until it is unbound; its back button
     * handler is used when it has one.
     */
    public final class ActivityBinder {

        /**
         * An activity that implements DefaultHardwareBackBtnHandler receives back presses that
         * JavaScript does not consume; any other activity is passed with a null handler.
         */
        public void bind(Activity activity) {
            getReactInstanceManager().onHostResume(activity, activity instanceof DefaultHardwareBackBtnHandler
                    ? (DefaultHardwareBackBtnHandler) activity : null);
        }

        public void unbind(Activity activity) {
            // onHostDestroy is meant to receive the same activity that was bound.
            getReactInstanceManager().onHostDestroy(activity);
        }
    }

    /**
     * Receives route intents forwarded by receiveRoute.
     */
    public interface RouteListener {
        void onRouteReceived(Intent intent);
    }
}
