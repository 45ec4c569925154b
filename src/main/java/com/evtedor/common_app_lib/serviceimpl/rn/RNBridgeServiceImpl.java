/*
 * Connects native code with the React Native runtime held by the RNBridge singleton, in both
 * directions. Outgoing calls become JSON, either a whole NativeMessage through Gson or an
 * api/param pair through org.json, and go to callBridge or callBridgeAsync under a business key;
 * async replies are parsed into a JSMessage, checked for a nonzero code and unwrapped to their
 * body. Incoming requests arrive through onRequest, which forwards rnToWeb traffic to the web
 * bridge and sends the rest to the notify consumers or the single request handler registered for
 * the api. onCreate must run first: it installs the OkHttp factory, looks up services, initializes
 * RNBridge, registers handlers and pushes account state. That state is pushed again on connect and
 * on each login or account change.
 */
package com.evtedor.common_app_lib.serviceimpl.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.net.event.CallEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.JSBody;
import com.evtedor.app.contract.rnbridge.JSMessage;
import com.evtedor.app.contract.rnbridge.JSParam;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.NativeParam;
import com.evtedor.app.contract.rnbridge.NativeResponse;
import com.evtedor.app.contract.rnbridge.RNBridgeBaseService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.rnbridge.route.RouteParams;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.facade.rn.RnErrorToaster;
import com.evtedor.app.facade.rn.RnException;
import com.evtedor.app.facade.rn.nativemessage.InitOfflineSyncParam;
import com.evtedor.app.facade.rn.nativemessage.SyncNetworkEnableConfig;
import com.evtedor.app.facade.rn.notifybody.ErrorNotifyParam;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.DebugUtil;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.ReflectUtil;
import com.evtedor.common_app_lib.serviceimpl.rn.handlers.CollaborativeDeleteDataHandler;
import com.evtedor.common_app_lib.serviceimpl.rn.handlers.CollaborativeGetDataHandler;
import com.evtedor.common_app_lib.serviceimpl.rn.handlers.CollaborativeSaveDataHandler;
import com.evtedor.common_app_lib.serviceimpl.rn.handlers.DeleteOrderDataHandler;
import com.evtedor.common_app_lib.serviceimpl.rn.handlers.DeleteOrderHandler;
import com.evtedor.common_app_lib.serviceimpl.rn.handlers.GetDocMetaHandler;
import com.evtedor.common_app_lib.serviceimpl.rn.handlers.GetOrderDataHandler;
import com.evtedor.common_app_lib.serviceimpl.rn.notify.DocCopyNotifyHandler;
import com.evtedor.rn.common_business.RNBridge;
import com.evtedor.rn.common_business.RNBridgeListener;
import com.evtedor.rn.common_business.RnConfigBean;
import com.evtedor.rn.common_business.route.RouteLauncher;
import com.evtedor.rn.runtime.bridge.BaseJSRequest;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.ThreadSafe;

import net.http.addon.AddonSetup;
import net.http.addon.interceptor.AddonInterceptor;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a framework service and, once release has added it, as the RNBridge listener for route,
 * request and connect callbacks. The handler and listener collections are changed and copied under
 * this instance's monitor.
 */
@ThreadSafe
public class RNBridgeServiceImpl extends RNBridgeBaseService implements RNBridgeListener {

    /**
     * Set in init; the error toast consumer and GetDocMetaHandler use it as their context.
     */
    Application application;

    private String logTag = "BaseRNBridgeServiceImpl";
    private InfoProvideService infoProvideService;
    private AppCloudConfigService appCloudConfigService;
    AccountService accountService;
    private EnginneringModeService engineeringModeService;
    private WebViewBridgeService webViewBridgeService;
    private ReportService performanceService;

    /**
     * Built in initServices from the web view bridge service and used only for requests whose
     * business key is rnToWeb.
     */
    private RnWebBridge webMessageSender;
    /**
     * Filled in setRouteListener and copied in onRoute2, both under the monitor, so callbacks run
     * on a snapshot without holding the lock.
     */
    private Set<RNBridgeService.RouteListener> routeListeners = new ArraySet<>(8);
    /**
     * Maps each api to its notify consumers. One api can have several consumers, and the same
     * instance is kept once.
     */
    private Map<String, Set<RNBridgeService.ResultConsumer>> messageHandlers = new HashMap<>(8);
    /**
     * Holds at most one request handler per api; registering the same api again replaces the
     * earlier handler.
     */
    private Map<String, RNBridgeService.MessageHandler> requestHandlers = new HashMap<>(8);
    /**
     * Stays 0 until release runs; onConnected subtracts it from the connect time to get the
     * connect cost.
     */
    private long startTime = 0;

    /**
     * Records the start time before starting the bridge so onConnected can measure the full
     * connect time, then adds this service as the bridge listener.
     */
    @Override
    public final void release() {
        AppLogger.logWarning(logTag, "rn start");
        startTime = System.currentTimeMillis();
        RNBridge.getInstance().start();
        RNBridge.getInstance().addListener(this);
    }

    @Override
    public final void bindActivity(Activity activity) {
        // Forwards to the runtime's activity binder; unbindActivity below is its counterpart for
        // the same activity.
        RNBridge.getInstance().getRuntime().getActivityBinder().bind(activity);
    }

    @Override
    public final void unbindActivity(Activity activity) {
        RNBridge.getInstance().getRuntime().getActivityBinder().unbind(activity);
    }

    @Override
    public final void reset() {
        RNBridge.getInstance().stop();
    }

    @Override
    public final void postMessage(NativeMessage message) {
        AppLogger.logWarning(logTag, "sendMessage api: " + message.api + " bussinessKey: default");
        String json = new Gson().toJson(message);
        RNBridge.getInstance().callBridge(json, "default");
    }

    @Override
    public final <BODY> Flowable<BODY> requestMessage(NativeMessage message, final Class<BODY> bodyClass) {
        AppLogger.logWarning(logTag, "sendMessageWithFlowable api: " + message.api);
        String json = new Gson().toJson(message);
        AppLogger.logDebug(logTag, "sendMessageWithFlowable message: " + json);
        return RNBridge.getInstance().callBridgeAsync(json, "default")
                .observeOn(SchedulerProvider.getSingleScheduler())
                .map(respJson -> parseJsMessage(bodyClass, respJson))
                .map(jsMessage -> (BODY) checkResponseBody(message, jsMessage))
                .observeOn(SchedulerProvider.getUiScheduler());
    }

    private JSMessage parseJsMessage(Class bodyClass, String respJson) throws Exception {
        return parseMessageBody(respJson, bodyClass);
    }

    private Object checkResponseBody(NativeMessage message, JSMessage jsMessage) throws Exception {
        // Any nonzero code fails the stream, including -1003, which parseMessageBody sets when the
        // reply is not valid JSON.
        if (jsMessage.code != 0) {
            AppLogger.logError(logTag, "api: " + message.api + " code: " + jsMessage.code + " desc " + jsMessage.desc);
            throw new RnException(jsMessage.code, jsMessage.desc);
        }
        // An empty JSBody stands in for a null body because RxJava 2 does not allow map to emit
        // null.
        Object o = new JSBody();
        if (jsMessage.body != null) {
            o = jsMessage.body;
        }
        return o;
    }

    @Override
    public final void emit(String api, Object args, String bussinessKey) {
        AppLogger.logWarning(logTag, "sendMessage api: " + api + " bussinessKey: " + bussinessKey);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api", api);
            jsonObject.put("param", args);
            String message = jsonObject.toString();
            AppLogger.logDebug(logTag, "sendMessageWithFlowable message: " + message + " bussinessKey: " + bussinessKey);
            RNBridge.getInstance().callBridge(message, bussinessKey);
        } catch (JSONException e) {
            // Failures for the webToRN key are reported as exceptions; those for other keys only
            // go to the info log.
            if ("webToRN".equals(bussinessKey)) {
                AppLogger.reportException("web to rn sendMessage json err", e,
                       "API: " + api);
            } else {
                AppLogger.logInfo(logTag, e);
            }
        }
    }

    @Override
    public final Flowable<String> emitForResult(String api, Object args, String bussinessKey) {
        AppLogger.logWarning(logTag, "sendMessageWithFlowable api: " + api + " bussinessKey: " + bussinessKey);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api", api);
            jsonObject.put("param", args);
            String message = jsonObject.toString();
            AppLogger.logDebug(logTag, "sendMessageWithFlowable message: " + message + " bussinessKey: " + bussinessKey);
            return RNBridge.getInstance().callBridgeAsync(message, bussinessKey)
                    .doOnError(throwable -> logSendError(bussinessKey, api, throwable));
        } catch (JSONException e) {
            if ("webToRN".equals(bussinessKey)) {
                AppLogger.reportException("web to rn sendMessageWithFlowable json err ", e,
                        "API: " + api);
            } else {
                AppLogger.logInfo(logTag, e);
            }
            // Build failures come back as an error Flowable so subscribers still get onError. The
            // error is a new JSONException that does not carry the caught one as its cause.
            return Flowable.error(new JSONException("jsonObject put exception"));
        }
    }

    /**
     * doOnError only observes, so the error still reaches the subscriber; only webToRN failures
     * are reported here.
     */
    private static void logSendError(String bussinessKey, String api, Throwable throwable) throws Exception {
        if ("webToRN".equals(bussinessKey)) {
            AppLogger.reportException("web to rn sendMessageWithFlowable err", throwable,
                    "API: " + api);
        }
    }

    @Override
    public final synchronized void addHandler(String api, RNBridgeService.ResultConsumer handler) {
        if (handler == null) {
            return;
        }
        Set<RNBridgeService.ResultConsumer> handlers = messageHandlers.get(api);
        if (handlers == null) {
            handlers = new ArraySet<>();
        }
        handlers.add(handler);
        messageHandlers.put(api, handlers);
    }

    @Override
    public final synchronized void removeHandler(String api, RNBridgeService.ResultConsumer handler) {
        Set<RNBridgeService.ResultConsumer> handlers = messageHandlers.get(api);
        if (handlers != null && handler != null) {
            handlers.remove(handler);
            messageHandlers.put(api, handlers);
        }
    }

    private synchronized void registerRequestHandler(String api, RNBridgeService.MessageHandler handler) {
        // A null or empty api is ignored; a null handler is stored and later treated as no
        // handler.
        if (TextUtils.isEmpty(api)) {
            return;
        }
        requestHandlers.put(api, handler);
    }

    @Override
    public final void openRoute(Context context, RouteParams routeParams) {
        RouteLauncher.RouteLauncherBuilder routeLauncherBuilder = new RouteLauncher.RouteLauncherBuilder()
                .setLocationId(routeParams.url)
                .setRouteParams(routeParams.extras);
        routeLauncherBuilder.build().launch(context, 0);
    }

    @Override
    public final synchronized void setRouteListener(RNBridgeService.RouteListener routeListener) {
        if (routeListener != null) {
            routeListeners.add(routeListener);
        }
    }

    @Override
    public void onCreate(Application application) {
        // The service framework starts a service through onCreate.
        init(application);
        // Runs after init, which sets application; GetDocMetaHandler and the debuggable check read
        // it from here on.
        initServices(application);
    }

    public final void init(Application application) {
        this.application = application;
        // Only installs the factory; createHttpClient runs when React Native's
        // OkHttpClientProvider builds a client, and its interceptors read the service fields at
        // that time.
        createPool();
    }

    public final void initServices(Application application) {
        // Service fields are filled before RNBridge.init and the handler registrations below,
        // which capture or use them.
        appCloudConfigService = RNBridgeServiceImpl.this.getService(AppCloudConfigService.class);
        accountService = getService(AccountService.class);
        webViewBridgeService = getService(WebViewBridgeService.class);
        engineeringModeService = getService(EnginneringModeService.class);
        webMessageSender = new RnWebBridge(webViewBridgeService);
        infoProvideService = getService(InfoProvideService.class);
        performanceService = getService(ReportService.class);

        ResourceService resourceService = getService(ResourceService.class);
        // The resource info supplies the bundle path and whether the bundle comes from assets;
        // RnConfigBean also takes the application's debuggable flag.
        ResourceService.ResourceInfo resourceInfo = resourceService.getResourceInfo(ResourceService.ResourceType.RN_RES);
        String reactJsonPath = resourceInfo.getPath();
        AppLogger.logWarning(logTag, "init RNBridgeServiceImpl used resource = " + resourceInfo);
        RnConfigBean configBean = new RnConfigBean(DebugUtil.isDebuggable(application), reactJsonPath, resourceInfo.isAssetsRes());
        RNBridge.getInstance().init(application, configBean, new RnCommonBusiness(getService(AppDependencies.class), infoProvideService, appCloudConfigService, performanceService));
        // dispatchToHandlers reads the type argument declared here through resolveType and uses it
        // as the Gson target for the payload.
        addHandler("showErrorTips", new RNBridgeService.ResultConsumer<ErrorNotifyParam>() {
            @Override
            public void accept(ErrorNotifyParam errorNotifyParam) {
                RnErrorToaster.showErrorToast(RNBridgeServiceImpl.this.application, errorNotifyParam.code);
            }
        });

        addHandler("doAutoLogout", new RNBridgeService.ResultConsumer<JSParam>() {
            @Override
            public void accept(final JSParam jsParam) {
                // The payload is ignored; any doAutoLogout notification logs out.
                accountService.logout();
            }
        });

        addHandler("syncUserInfo", new RNBridgeService.ResultConsumer<JSParam>() {
            @Override
            public void accept(final JSParam jsParam) {
                // refreshAccount may return null. Results are discarded and errors only logged,
                // and the subscription is not kept.
                Flowable<Object> refresh = accountService.refreshAccount();
                if (refresh != null) {
                    refresh.subscribe(ignored -> { }, error -> AppLogger.logInfo(logTag, error));
                }
            }
        });

        addHandler("docCopy", new DocCopyNotifyHandler(getService(DocMetaService.class), getService(ReportService.class)));

        // A request handler, so JS waits for a reply: the updated account on success, or a
        // rejection with fixed text that leaves out the throwable.
        registerRequestHandler("userLoginSuccess", new RNBridgeService.MessageHandler<AccountService.Account>() {
            @Override
            public void handle(AccountService.Account account, final RNBridgeService.ResponseCallback callback) {
                accountService.updateAccount(account)
                        .subscribe(new Consumer<AccountService.Account>() {
                            @Override
                            public void accept(AccountService.Account account) throws Exception {
                                callback.onResponse(new NativeResponse(account));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                callback.onFailure("save account data error");
                            }
                        });
            }
        });
        // Each persistence api maps to one handler instance created here, and each instance lives
        // as long as this service.
        registerRequestHandler("saveData", new CollaborativeSaveDataHandler());
        registerRequestHandler("getData", new CollaborativeGetDataHandler());
        registerRequestHandler("deleteData", new CollaborativeDeleteDataHandler());
        registerRequestHandler("getMeta", new GetDocMetaHandler(this.application.getApplicationContext()));
        registerRequestHandler("saveOrderData", new DeleteOrderDataHandler());
        registerRequestHandler("deleteOrderData", new DeleteOrderHandler());
        registerRequestHandler("getOrderData", new GetOrderDataHandler());

        // Pushes the current account once during setup; onConnected repeats the same push.
        syncCurrentAccount();

        // Login status changes resend the state and then start (logged in) or clear offline sync,
        // while account changes resend only the state.
        accountService.addLoginStatusObserver((account, type) -> onAccountEvent(account, type));
        // Account updates go through syncAccount, which sends nothing but a log line for a null
        // account, whereas login events go through syncAccountState, which still sends
        // setUserData.
        accountService.addAccountObserver(account -> syncAccount(account));

        RNBridge.getInstance().setChannelCostListener((linkCost, jsonSize) -> {
            // Only links costing more than 1000 are reported. A cost of 1200 is sent with its JSON
            // size, and 800 is dropped.
            if (linkCost > 1000) {
                report(linkCost, jsonSize);
            }
        });
    }

    /**
     * Sends the RN-to-native link cost and payload size under the same event name that onConnected
     * uses for the connect cost.
     */
    private void report(long linkCost, long jsonSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "rnToNative");
        map.put("cost_time", linkCost);
        map.put("json_size", jsonSize);
        performanceService.reportEvent("dev_performance_bridge", map);
    }

    private void syncAccount(final AccountService.Account account) {
        // The network-sync flag is the negated anonymous check, so an anonymous account sends
        // false and then its user data.
        if (account != null) {
            boolean isAnonymous = AccountService.Account.isMubuAnonymUser(infoProvideService, account);
            postMessage(new NativeMessage("setClientSyncNetworkEnabled", new SyncNetworkEnableConfig(!isAnonymous)));
            postMessage(new NativeMessage("setUserData", account));
        } else {
            AppLogger.logError(logTag, "update account is null");
        }
    }

    private void syncCurrentAccount() {
        // Sends the account state before starting offline sync, so JS gets setUserData before
        // initOfflineSync.
        AccountService.Account account = accountService.getCurrentAccount();
        syncAccountState(account);
        initOfflineSync(account);
    }

    private void syncAccountState(AccountService.Account account) {
        // The sync-enabled flag needs an account to check for anonymity, so it is sent only for a
        // non-null account.
        if (account != null) {
            boolean isAnonymous = AccountService.Account.isMubuAnonymUser(infoProvideService, account);
            postMessage(new NativeMessage("setClientSyncNetworkEnabled", new SyncNetworkEnableConfig(!isAnonymous)));
        }
        // Sent even for a null account, so JS receives setUserData with a null payload.
        postMessage(new NativeMessage("setUserData", account));
        if (account == null) {
            AppLogger.logError(logTag, "account is null");
        }
    }

    private void onAccountEvent(AccountService.Account account, int type) {
        syncAccountState(account);
        // A type of 2 starts offline sync after the state push; every other value sends
        // clearOfflineSync.
        if (type == 2) {
            initOfflineSync(account);
        } else {
            clearOfflineSync();
        }
    }

    private void clearOfflineSync() {
        postMessage(new NativeMessage("clearOfflineSync", new NativeParam()));
    }

    private void initOfflineSync(AccountService.Account account) {
        // Needs both isLogin and a non-null account. For example, a type-2 event while isLogin is
        // false sends no initOfflineSync, only an error log. The id is passed as a string.
        if (accountService.isLogin() && account != null) {
            postMessage(new NativeMessage("initOfflineSync", new InitOfflineSyncParam(String.valueOf(account.id))));
        } else {
            AppLogger.logError(logTag, "account is null");
        }
    }

    private void createPool() {
        // The method reference defers client creation until React Native's provider asks for a
        // client.
        OkHttpClientProvider.setOkHttpClientFactory(RNBridgeServiceImpl.this::createHttpClient);
    }

    private OkHttpClient createHttpClient() {
        // The header interceptor is added before the addon interceptor, so it runs first on each
        // request; AddonSetup.init runs on each client build.
        OkHttpClient.Builder builder = OkHttpClientProvider.createClientBuilder()
                .addInterceptor(new HeaderInterceptor(infoProvideService, accountService, engineeringModeService, performanceService));
        AddonSetup.init();

        OkHttpClient.Builder clientBuilder = builder.addInterceptor(new AddonInterceptor());
        // Production mode sets NO_PROXY; other modes keep OkHttp's default proxy selection.
        if (EnginneringModeService.WorkModeHolder.isProductionMode()) {
            clientBuilder.proxy(Proxy.NO_PROXY);
        }
        // The pings keep idle HTTP/2 and web socket connections checked every 10 s; connects time
        // out after 20 s, reads and writes after 60 s.
        clientBuilder.pingInterval(10, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        // One CallEventListener serves every call of this client: each new call rebinds it and
        // gets back the same instance.
        final CallEventListener factory = new CallEventListener();
        clientBuilder.eventListenerFactory(call -> createEventListener(factory, call));
        return OkHttp3Instrumentation.build(clientBuilder);
    }

    private static EventListener createEventListener(CallEventListener factory, Call call) {
        // Binds the shared listener to the new call with EventListener.NONE before returning it.
        factory.bind(call, EventListener.NONE);
        return factory;
    }

    // Generic parameter type of a handler, taken from its superclass or else from its interface.
    private Type resolveType(Object obj) {
        // Returns null when neither lookup finds an argument; callers then log an error and skip
        // that handler.
        Type type = ReflectUtil.getSuperTypeArgument(obj);
        if (type == null) {
            type = ReflectUtil.getInterfaceTypeArgument(obj);
        }
        return type;
    }

    @Override
    public final void onRoute2(String title, String url, Bundle bundle) {
        // The title and bundle are copied onto params built from the url before listeners see
        // them.
        RouteParams routeParams = new RouteParams(url);
        routeParams.extras = bundle;
        routeParams.title = title;
        Set<RNBridgeService.RouteListener> listeners;
        synchronized (this) {
            // Listeners run on a copy, so one that calls setRouteListener during its callback does
            // not change the set being iterated.
            listeners = new ArraySet<>(routeListeners);
        }
        for (RNBridgeService.RouteListener listener : listeners) {
            listener.onRoute(routeParams);
        }
    }

    @Override
    public final void onRequest(BaseJSRequest request, Promise promise) {
        JSONObject message;
        try {
            message = new JSONObject(request.getRequestMessage());
            String api = message.optString("api");
            Object o = message.optJSONObject("param");
            if (o == null) {
                o = message.optJSONArray("param");
            }
            String param = null;
            if (o != null) {
                param = o.toString();
            }
            if (TextUtils.isEmpty(param)) {
                param = "{}";
            }
            // The channel cost is the time from the RN-side send to this log line.
            AppLogger.logWarning(logTag, "onReceiveJSMessage api: " + api + " requestId: " + request.getRequestId()
                    + " businessKey: " + request.getBusinessKey() + " channelCostTime: "
                    + (System.currentTimeMillis() - request.getRNSendTime()));
            if ("rnToWeb".equals(request.getBusinessKey())) {
                AppLogger.logDebug(logTag, "RN SendMessageToWeb");
                // The param is re-parsed as a Gson object and sent to the web side with the
                // request id and promise, so the web reply can settle the JS call.
                webMessageSender.callWebBridge(JsonParser.parseReader(new StringReader(param)).getAsJsonObject(), api, request.getRequestId(), promise);
            } else {
                dispatchToHandlers(api, param, request.getRequestId(), promise);
            }
        } catch (JSONException e) {
            AppLogger.logInfo(logTag, e);
        }
    }

    @Override
    public final void onConnected() {
        long endTime = System.currentTimeMillis();
        long linkCost = endTime - startTime;
        if (linkCost > 1000) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "nativeConnectRN");
            map.put("cost_time", linkCost);
            performanceService.reportEvent("dev_performance_bridge", map);
        }
        syncCurrentAccount();
        AppLogger.logWarning(logTag, "connected");
    }

    private <BODY> JSMessage<BODY> parseMessageBody(String respJson, Class<BODY> bodyClass) {
        // Example: {"code":0,"body":{"a":1}} yields code 0, desc "" and body deserialized from
        // {"a":1}. With no body, "{}" is deserialized instead. Invalid JSON yields code -1003 with
        // the parser message and a null body. Gson errors are not caught here and reach the
        // caller.
        final Gson gson = new Gson();
        final JSMessage<BODY> jsMessage = new JSMessage<>();

        try {
            JSONObject message = new JSONObject(respJson);
            Object o = message.optJSONObject("body");
            if (o == null) {
                o = message.optJSONArray("body");
            }
            int code = message.optInt("code", 0);
            String desc = message.optString("desc", "");
            String json = "{}";
            if (o != null) {
                json = o.toString();
            }
            jsMessage.code = code;
            jsMessage.desc = desc;
            // Keeps the raw body JSON next to the typed body.
            jsMessage.originBody = json;
            BODY body = null;
            if (bodyClass != null) {
                body = gson.fromJson(json, bodyClass);
            } else {
                AppLogger.logError(logTag, "bodyClass is null");
            }
            jsMessage.body = body;
        } catch (JSONException e) {
            jsMessage.code = -1003;
            jsMessage.desc = e.getMessage();
            AppLogger.logInfo(logTag, e);
        }

        return jsMessage;
    }

    // Notify handlers take precedence; otherwise the request handler answers through the promise.
    private void dispatchToHandlers(String api, final String param, final String responseId, final Promise promise) {
        Set<RNBridgeService.ResultConsumer> handlers = messageHandlers.get(api);
        Set<RNBridgeService.ResultConsumer> copySet;
        synchronized (this) {
            // Copying under the lock lets consumers run without holding it; an api with no set
            // gets an empty copy.
            copySet = handlers == null ? new ArraySet<>() : new ArraySet<>(handlers);
        }
        RNBridgeService.ResultConsumer[] messageHandler = new RNBridgeService.ResultConsumer[copySet.size()];
        copySet.toArray(messageHandler);
        // If any consumer exists, the request handlers are not consulted for this api.
        if (messageHandler.length > 0) {
            Gson gson = new Gson();
            for (final RNBridgeService.ResultConsumer consumer : messageHandler) {
                Type paramCls = resolveType(consumer);
                if (paramCls != null) {
                    // Each consumer gets its own deserialization into its declared type, so
                    // consumers of one api can read the payload differently.
                    final Object param1 = gson.fromJson(param, paramCls);
                    MainThread2.post(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(param1);
                        }
                    });
                } else {
                    AppLogger.logError(logTag, "jsRequest param class is null");
                }
            }
            // JS gets code 0 at once, before the posted consumers run and even if some were
            // skipped for lacking a type.
            RnResponder.sendResponse(responseId, 0, "", null, promise);
            AppLogger.logWarning(logTag, "receive rn notify to handle");
            return;
        }

        RNBridgeService.MessageHandler requestHandler = requestHandlers.get(api);
        if (requestHandler != null) {
            Gson gson = new Gson();
            Type paramCls = resolveType(requestHandler);
            if (paramCls != null) {
                Object param1;
                try {
                    // A NumberFormatException is logged with the api and raw param and rethrown.
                    // onRequest catches only JSONException, so it propagates further.
                    param1 = gson.fromJson(param, paramCls);
                } catch (NumberFormatException e) {
                    AppLogger.logInfo(logTag, "NumberFormatException  api : " + api + " param: " + param, e);
                    throw e;
                }
                // The callback relays the handler's code, desc and body to JS, or rejects the
                // promise when the handler fails.
                requestHandler.handle(param1, new RNBridgeService.ResponseCallback() {

                    @Override
                    public void onResponse(NativeResponse response) {
                        AppLogger.logWarning(logTag, "responseId: " + responseId + " callback success");
                        RnResponder.sendResponse(responseId, response.code, response.desc, response.body, promise);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Rejection needs a promise; without one the failure is only logged.
                        if (promise != null) {
                            AppLogger.logWarning(logTag, "responseId: " + responseId + " callback error");
                            promise.reject(new RnException("native message handler error" + error));
                        } else {
                            AppLogger.logError(logTag, "responseId: " + responseId + " callback is null");
                        }
                    }
                });
            } else {
                AppLogger.logError(logTag, "paramCls is null");
            }
        } else {
            // With neither a consumer nor a request handler, JS gets an error for the unknown api.
            AppLogger.logError(logTag, api + " handler is empty");
            // A null promise leaves only the log entry.
            if (promise != null) {
                promise.reject(new RnException("no native handler for " + api));
            }
        }
    }

    @Override
    public Class<?>[] getDependencies() {
        return new Class[]{
                EnginneringModeService.class,
                AppDependencies.class,
                InfoProvideService.class,
                ResourceService.class,
                AppCloudConfigService.class,
                AccountService.class,
                WebViewBridgeService.class,
                ReportService.class,
                DocMetaService.class
        };
    }
}
