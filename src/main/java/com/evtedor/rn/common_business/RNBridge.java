/*
 * Process-wide singleton channel between the host app and the React Native side, built on a
 * JsBridgeClient. init must run first. It gathers the default React packages plus any from a
 * provider class named in an XML resource, picks the JS bundle location from RnConfigBean and
 * builds the client. start then registers this object as the client's connector listener. Host
 * code sends messages with callBridge (no reply) or callBridgeAsync (a Flowable of the reply's
 * message text). Reloads, incoming JS requests and route intents are passed to every
 * RNBridgeListener in registration order, and channel timing goes to an optional
 * ChannelCostCallback.
 */
package com.evtedor.rn.common_business;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitgo.randombytes.RandomBytesPackage;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Promise;
import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.runtime.ReactRuntimeEngine;
import com.evtedor.rn.runtime.bridge.BaseJSRequest;
import com.evtedor.rn.runtime.bridge.BridgeRequest;
import com.evtedor.rn.runtime.bridge.JsBridgeClient;
import com.evtedor.rn.runtime.bridge.JsBridgeConnector;
import com.evtedor.rn.runtime.bridge.JsRequest;
import com.evtedor.rn.runtime.bridge.JsResponse;
import com.evtedor.rn.runtime.bridge.JsResponseHandler;
import com.evtedor.rn.runtime.bridge.RequestFactory;
import com.evtedor.rn.common_business.plugins.HostReactPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 宿主与 RN 模块的通道
 *
 * <p>
 * 接收和发送消息
 */
public final class RNBridge implements JsBridgeConnector.ConnectorListener {
    
    public static IMoss moss;
    /**
     * Created eagerly and reachable only through getInstance, because the constructor is private.
     */
    private static final RNBridge instance = new RNBridge();
    /**
     * Holds listeners in registration order; addListener keeps out entries that are equal to one
     * already present.
     */
    private List<RNBridgeListener> listeners;
    /**
     * Null until init builds it, so start, stop, callBridge, callBridgeAsync and getRuntime all
     * throw NullPointerException if called before init.
     */
    private JsBridgeClient rnBridge;
    /**
     * Set only when the XML resource names a provider class and that class can be loaded and
     * instantiated.
     */
    private RNBusinessConfig configProvider;
    private HostDependencies callback;
    /**
     * Optional; while it is null, reportChannelCost does nothing.
     */
    private ChannelCostCallback channelCostListener;

    /**
     * Builds the bridge client from three inputs: the default packages, the optional provider's
     * packages and main module name, and the bundle location taken from config. Provider lookup
     * failures of the caught kinds are logged, and init goes on with the default packages and the
     * module name "index".
     */
    public final void init(Application application, RnConfigBean config, HostDependencies callback) {
        if (MossProxy.iS(new Object[]{application, config, callback}, this, moss, false,
            8240, new Class[]{Application.class, RnConfigBean.class, HostDependencies.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application, config, callback}, this, moss, false, 8240,
                new Class[]{Application.class, RnConfigBean.class, HostDependencies.class}, Void.TYPE);
        } else {
            // Must be stored before getAllPackages2 runs, because HostReactPackage is constructed
            // with this.callback.
            this.callback = callback;
            JsBridgeClient.JsBridgeClientBuilder builder = new JsBridgeClient.JsBridgeClientBuilder();
            // getAllPackages2 returns a fixed-size Arrays.asList view, so it is copied into an
            // ArrayList that can take the provider's packages as well.
            List<ReactPackage> packages = new ArrayList();
            packages.addAll(getAllPackages2());
            String name = "index";

            try {
                String providerClassName = this.getProviderClassName(application.getResources());
                if (providerClassName != null) {
                    // The named class needs an accessible no-argument constructor. A class that
                    // does not implement RNBusinessConfig raises ClassCastException, which none of
                    // the catch blocks below handles, so it escapes init.
                    this.configProvider = (RNBusinessConfig) Class.forName(providerClassName).newInstance();
                    packages.addAll(this.configProvider.getPluginProvider().getReactPackages());
                    name = this.configProvider.getJSMainModuleName();
                } else {
                    AppLogger.logWarning("RNBusiness_RNBridge", "init: no provider configured, using default packages");
                }
            } catch (XmlPullParserException e) {
                AppLogger.logInfo("RNBusiness_RNBridge", e);
            } catch (IOException e) {
                AppLogger.logInfo("RNBusiness_RNBridge", e);
            } catch (IllegalAccessException e) {
                AppLogger.logInfo("RNBusiness_RNBridge", e);
            } catch (InstantiationException e) {
                AppLogger.logInfo("RNBusiness_RNBridge", e);
            } catch (ClassNotFoundException e) {
                AppLogger.logInfo("RNBusiness_RNBridge", e);
            }

            builder.useLongReadTimeout();
            // The chosen main module name, or "index" by default, is passed as the fallback URL.
            builder.setDebug(config.isDebuggable()).setApplication(application).setFallbackUrl(name).setRequestFactory(new RequestFactory() {
                
                public static IMoss moss;

                @Override
                @NonNull
                public final JsResponse create() {
                    // Every response the client creates is a BridgeNotifyResponse, which is what
                    // lets onSuccess in callBridgeAsync cast its body without a type check.
                    return MossProxy.iS(new Object[0], this, moss, false,
                        8260, new Class[0], JsResponse.class) ? (JsResponse) MossProxy.aD(new Object[0], this, moss, false, 8260, new Class[0], JsResponse.class) : (JsResponse) (MossProxy.iS(new Object[0], this, moss, false, 8259, new Class[0], BridgeNotifyResponse.class) ? (BridgeNotifyResponse) MossProxy.aD(new Object[0], this, moss, false, 8259, new Class[0], BridgeNotifyResponse.class) : new BridgeNotifyResponse());
                }
            }).setPackages(packages);
            String path = config.getJsPath();
            // An asset-backed bundle is set as the bundle URL; any other path is set as the bundle
            // name.
            if (config.isAssetsRes()) {
                builder.setJsBundleUrl(path);
                AppLogger.logWarning("RNBusiness_RNBridge", "init: " +"latest resource is asset path\uff0cset asset path " + path);
            } else {
                builder.setBundleName(path);
                AppLogger.logWarning("RNBusiness_RNBridge", "init: " +"latest resource is not asset path\uff0cset js path " + path);
            }

            this.rnBridge = builder.build();
        }
    }

    private List<ReactPackage> getAllPackages2() {
        // Order of the default packages: NetInfoPackage, HostReactPackage (bound to the host
        // callback), then RandomBytesPackage.
        List<ReactPackage> packages = MossProxy.iS(new Object[0], this, moss, false, 8242, new Class[0], List.class) ? (List)MossProxy.aD(new Object[0], this, moss, false, 8242, new Class[0], List.class) : Arrays.asList(new NetInfoPackage(), new HostReactPackage(this.callback), new RandomBytesPackage());
        return (List)packages;
    }
    
    /**
     * Can be set or replaced at any time; reportChannelCost reads the current value on each call,
     * and null turns reporting off.
     */
    public final void setChannelCostListener(ChannelCostCallback listener) {
        this.channelCostListener = listener;
    }

    /**
     * Scans the rn_config_provider XML for the first start tag named item and returns its provider
     * attribute. It returns null when the document ends without one, and also when that item lacks
     * the attribute. The parser is closed on every path.
     */
    private String getProviderClassName(Resources resources) throws XmlPullParserException, IOException {
        if (MossProxy.iS(new Object[]{resources}, this, moss, false, 8241, new Class[]{Resources.class}, String.class)) {
            return (String)MossProxy.aD(new Object[]{resources}, this, moss, false, 8241, new Class[]{Resources.class}, String.class);
        } else {
            XmlResourceParser parser = resources.getXml(R.xml.rn_config_provider);

            String providerClassName;
            // Breaking out of found skips the null return and goes to the close-and-return of
            // providerClassName. Breaking out of endOfDocument falls through to the
            // close-and-return-null path.
            found: {
                endOfDocument: {
                    try {
                        // event type 1 is END_DOCUMENT, 2 is START_TAG
                        while (true) {
                            if (parser.getEventType() == 1) {
                                break endOfDocument;
                            }

                            if (parser.getEventType() == 2) {
                                // Only the first item tag counts; any later item tags are never
                                // read.
                                if (parser.getName().equals("item")) {
                                    providerClassName = parser.getAttributeValue((String)null, "provider");
                                    break found;
                                }
                            }

                            // The parser is advanced only after the current event failed to match,
                            // so the loop checks every event once, starting from the initial one.
                            parser.next();
                        }
                    } catch (Throwable error) {
                        // Any parse failure closes the parser and rethrows the original error. A
                        // failure during close is attached to it as suppressed. init catches
                        // XmlPullParserException and IOException from here.
                        if (parser != null) {
                            try {
                                parser.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }

                        throw error;
                    }
                }

                if (parser != null) {
                    parser.close();
                }

                return null;
            }

            if (parser != null) {
                parser.close();
            }

            return providerClassName;
        }
    }

    public final void callBridge(String payload, String type) {
        if (MossProxy.iS(new Object[]{type, payload}, this, moss, false, 8243,
            new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy
                .aD(new Object[]{type, payload}, this, moss, false, 8243, new Class[]{String.class, String.class}
                    , Void.TYPE);
        } else {
            // Passes false as the third BridgeRequest argument and sets no response handler, so
            // the caller never sees a reply or an error.
            this.rnBridge.createRequest(new BridgeRequest(payload, type, false)).execute();
        }
    }

    /**
     * Returns a cold Flowable: nothing is sent until subscription, and each subscription sends a
     * new request with true as the third BridgeRequest argument. It emits the reply's message once
     * and then completes, or it signals a BridgeException. BUFFER backpressure holds the emitted
     * value until the subscriber requests it.
     */
    public final Flowable<String> callBridgeAsync(final String payload, final String type) {

        return MossProxy.iS(new Object[]{type, payload}, this, moss, false, 8244,
            new Class[]{String.class, String.class}, Flowable.class) ? (Flowable)MossProxy
            .aD(new Object[]{type, payload}, this, moss, false, 8244,
                    new Class[]{String.class, String.class},
                Flowable.class) : Flowable.create(new FlowableOnSubscribe<String>() {
            
            public static IMoss moss;

            @Override
            public final void subscribe(FlowableEmitter<String> emitter) throws Exception {
                if (MossProxy.iS(new Object[]{emitter}, this, moss, false, 8261,
                    new Class[]{FlowableEmitter.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{emitter}, this, moss, false, 8261,
                            new Class[]{FlowableEmitter.class}, Void.TYPE);
                } else {
                    // Runs on whichever thread subscribes, so the request is created and executed
                    // there.
                    JsRequest request = rnBridge.createRequest(new BridgeRequest(payload, type, true));
                    request.setResponseHandler(new JsResponseHandler() {
                        
                        public static IMoss moss;

                        @Override
                        public final void onSuccess(JsResponse body) {
                            if (MossProxy
                                    .iS(new Object[]{body}, this, moss, false, 8264,
                                    new Class[]{JsResponse.class}, Void.TYPE)) {
                                MossProxy.aD(new Object[]{body}, this, moss, false, 8264,
                                        new Class[]{JsResponse.class}, Void.TYPE);
                            } else {
                                BridgeNotifyResponse response = (BridgeNotifyResponse)body;
                                if (MossProxy
                                        .iS(new Object[]{response}, this, moss, false, 8263,
                                    new Class[]{BridgeNotifyResponse.class}, Void.TYPE)) {
                                    MossProxy.aD(new Object[]{response}, this, moss, false, 8263,
                                            new Class[]{BridgeNotifyResponse.class}, Void.TYPE);
                                } else {
                                    // Once the subscriber has cancelled, the reply is dropped and
                                    // no channel cost is reported.
                                    if (!emitter.isCancelled()) {
                                        String message = response.getMessage();
                                        emitter.onNext(message);
                                        emitter.onComplete();

                                        // Cost uses the JS-side start time and the message length.
                                        // For example, with startTime 1000, a current time of 1250
                                        // and message "hello", the listener gets 250 ms and length
                                        // 5. A null message reports length 0.
                                        reportChannelCost(response.getStartTime(), message != null ? (long) message.length() : 0L);
                                    }
                                }
                            }
                        }

                        @Override
                        public final void onFailure(String errorCode, String errorMessage) {
                            if (MossProxy
                                    .iS(new Object[]{errorCode, errorMessage}, this, moss, false, 8262
                                    , new Class[]{String.class, String.class}, Void.TYPE)) {
                                MossProxy.aD(new Object[]{errorCode, errorMessage}, this, moss, false, 8262
                                        , new Class[]{String.class, String.class}, Void.TYPE);
                            } else {
                                if (!emitter.isCancelled()) {
                                    // Wraps the JS error code and message so that subscribers can
                                    // read the code through getCode.
                                    emitter.onError(new BridgeException(errorCode, errorMessage));
                                    emitter.onComplete();
                                }
                            }
                        }
                    });
                    request.execute();
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    private RNBridge() {
        // Starts with room for two listeners; the list grows as more are added.
        this.listeners = new ArrayList(2);
    }

    public static RNBridge getInstance() {
        return instance;
    }

    /**
     * Requires init, since the runtime comes from the client that init builds.
     */
    public final ReactRuntimeEngine getRuntime() {
        return MossProxy.iS(new Object[0], this, moss, false, 8245, new Class[0],
            ReactRuntimeEngine.class) ? (ReactRuntimeEngine)MossProxy
            .aD(new Object[0], this, moss, false, 8245, new Class[0], ReactRuntimeEngine.class) : this.rnBridge.getRuntime();
    }

    /**
     * Adding a listener again has no effect, because contains uses equals. Listeners receive
     * callbacks in the order they were added.
     */
    public final void addListener(RNBridgeListener listener) {
        if (MossProxy.iS(new Object[]{listener}, this, moss, false, 8246,
            new Class[]{RNBridgeListener.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{listener}, this, moss, false, 8246,
                    new Class[]{RNBridgeListener.class}, Void.TYPE);
        } else if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Requires init. Registering this object as connector listener is what routes the client's
     * onReload, onRequest, onIntent and onRuntimeReady callbacks here, and then to the listeners.
     */
    public final void start() {
        if (MossProxy.iS(new Object[0], this, moss, false, 8248, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, moss, false, 8248, new Class[0], Void.TYPE);
        } else {
            this.rnBridge.addConnectorListener(this);
            this.rnBridge.start();
        }
    }

    /**
     * Keeps the client and all registered listeners in place; it only asks the client to reload.
     */
    public final void stop() {
        if (MossProxy.iS(new Object[0], this, moss, false, 8250, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, moss, false, 8250, new Class[0], Void.TYPE);
        } else {
            this.rnBridge.reload();
        }
    }

    @Override
    public final void onReload() {
        if (MossProxy.iS(new Object[0], this, moss, false, 8251, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, moss, false, 8251, new Class[0], Void.TYPE);
        } else {
            AppLogger.logWarning("RNBusiness_RNBridge", "connected");
            // Listeners must not call addListener from inside these callbacks, because changing
            // the ArrayList during iteration makes the iterator throw
            // ConcurrentModificationException.
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                RNBridgeListener listener = (RNBridgeListener) iterator.next();
                listener.onConnected();
            }

        }
    }

    @Override
    public final void onRequest(BaseJSRequest request, @Nullable Promise promise) {
        if (MossProxy.iS(new Object[]{request, promise}, this, moss, false, 8253,
            new Class[]{BaseJSRequest.class, Promise.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{request, promise}, this, moss, false, 8253,
                new Class[]{BaseJSRequest.class, Promise.class}, Void.TYPE);
        } else {
            String requestMessage = request.getRequestMessage();
            if (TextUtils.isEmpty(requestMessage)) {
                AppLogger.logError("RNBusiness_RNBridge", "requestMessage is empty");
            } else {
                // Cost is the time since the JS-side send time, paired with the message length in
                // characters.
                reportChannelCost(request.getRNSendTime(), (long) requestMessage.length());
                Iterator iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    RNBridgeListener listener = (RNBridgeListener) iterator.next();
                    listener.onRequest(request, promise);
                }
            }
        }
    }

    /**
     * Reports elapsed milliseconds as the current wall-clock time minus start. A start of 0, as
     * BridgeNotifyResponse holds when startTime is missing, yields the full epoch time in
     * milliseconds.
     */
    private void reportChannelCost(long start, long length) {
        if (MossProxy.iS(new Object[]{new Long(start), new Long(length)}, this, moss, false, 8254,
            new Class[]{long.class, long.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(start), new Long(length)}, this, moss, false, 8254,
                    new Class[]{long.class, long.class}, Void.TYPE);
        } else {
            if (channelCostListener != null) {
                channelCostListener.channelCost(System.currentTimeMillis() - start, length);
            }
        }
    }

    @Override
    public final void onIntent(Intent intent) {
        if (MossProxy.iS(new Object[]{intent}, this, moss, false, 8255, new Class[]{Intent.class},
            Void.TYPE)) {
            MossProxy.aD(new Object[]{intent}, this, moss, false, 8255, new Class[]{Intent.class}, Void.TYPE);
        } else {
            if (intent != null) {
                String routeLocation = intent.getStringExtra("locationID");
                AppLogger.logWarning("RNBusiness_RNBridge", "route location: " + routeLocation);
                Iterator iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    RNBridgeListener listener = (RNBridgeListener) iterator.next();
                    listener
                        .onRoute2(intent.getStringExtra("businessType"), routeLocation, intent.getBundleExtra("routeParams"));
                }
            } else {
                AppLogger.logWarning("RNBusiness_RNBridge", "route intent is null");
            }

        }
    }

    @Override
    public final void onRuntimeReady(JsResponse body) {
        if (MossProxy.iS(new Object[]{body}, this, moss, false, 8257, new Class[]{JsResponse.class},
            Void.TYPE)) {
            MossProxy
                .aD(new Object[]{body}, this, moss, false, 8257, new Class[]{JsResponse.class}, Void.TYPE);
        }
    }
}
