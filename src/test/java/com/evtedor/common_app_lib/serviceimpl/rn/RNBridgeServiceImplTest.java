/*
 * Runs RNBridgeService over a real React runtime under Robolectric, with RnService and recording
 * proxy host services registered in ServiceLocator. For native-to-JS requests, the test reads each
 * outgoing message from a JS call listener and answers it by calling responseFromJS with the
 * matching messageId. JS-to-native requests go in through messageFromJSWithPromise and come back
 * through the PromiseImpl callbacks. Answers may arrive on other threads or on the main looper, so
 * tests poll with await. The host proxies record which of their methods the handlers called.
 */
package com.evtedor.common_app_lib.serviceimpl.rn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceLifecycle;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.NativeParam;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.rn.RnException;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.rn.handlers.CollaborativeGetDataBody;
import com.evtedor.rn.common_business.RNBridge;
import com.evtedor.rn.runtime.rnmodule.message.JsToNativeBridge;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.prirerel.app.hotfix.RnService;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RNBridgeServiceImplTest {

    /**
     * A thread-safe list, because handlers may call host methods away from the test thread while
     * the test reads it.
     */
    private final List<String> hostCalls = new CopyOnWriteArrayList<>();
    /**
     * Filled by the JS call listener, so index 0 holds the first native request and index 1 the
     * second.
     */
    private final List<String> sentToJs = new ArrayList<>();
    private RNBridgeService service;
    private JsToNativeBridge jsToNative;

    /** A host service registered beside the bridge service: it records its calls and answers plain values. */
    private BaseService host(Class<?> type) {
        // The proxy also implements BaseService and ServiceLifecycle so ServiceLocator can
        // register it, and its identity-based hashCode and equals make each proxy equal only to
        // itself.
        return (BaseService) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type, BaseService.class, ServiceLifecycle.class},
                (proxy, method, args) -> {
                    // getServiceInterfaces names only the one contract, getResourceInfo returns a
                    // bundled asset path and getConfig returns each ConfigDesc's default.
                    // refreshAccount returns an empty Flowable, so a subscriber completes at once.
                    // Every other call is recorded and returns false for boolean results and null
                    // otherwise.
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return type.getSimpleName();
                        case "getServiceInterfaces":
                            return new Class[]{type};
                        case "getDependencies":
                            return new Class[0];
                        case "getResourceInfo":
                            return new ResourceService.ResourceInfo("rnlib/index.android.bundle", 1, true);
                        case "getConfig":
                            return ((ConfigDesc<?>) args[0]).getDefaultValue();
                        case "refreshAccount":
                            hostCalls.add(method.getName());
                            return Flowable.empty();
                        default:
                            hostCalls.add(method.getName());
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * Checks the condition up to 500 times (about 5 seconds at most), running pending main-looper
     * tasks and sleeping 10 ms each round. The final assertion makes a timeout fail the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void startTheBridgeService() {
        Application app = RuntimeEnvironment.getApplication();
        // Using the package name as the process name makes the code under test see the app's main
        // process name.
        ProcessUtil.setProcessName(app.getPackageName());
        MMKV.initialize(app);
        DataBaseManager.init(app);
        // The list holds the real RnService plus one recording proxy for each host contract the
        // bridge looks up.
        List<BaseService> contracts = new ArrayList<>(Collections.singletonList(new RnService()));
        for (Class<?> type : Arrays.asList(AccountService.class, InfoProvideService.class, ReportService.class,
                AppCloudConfigService.class, ResourceService.class, WebViewBridgeService.class,
                EnginneringModeService.class, AppDependencies.class, DocMetaService.class)) {
            contracts.add(host(type));
        }
        ServiceLocator.init(app, () -> contracts);
        service = ServiceLocator.getService(RNBridgeService.class);
        service.release();
        // Pending main-looper tasks run before the current React context is read below.
        shadowOf(getMainLooper()).idle();
        ReactContext context = RNBridge.getInstance().getRuntime().getReactInstanceManager().getCurrentReactContext();
        // Each JS call's first argument is the message string sent to JS, which the tests parse
        // for messageId and api.
        context.addJSCallListener((module, method, args) -> sentToJs.add((String) args[0]));
        jsToNative = context.getNativeModule(JsToNativeBridge.class);
    }

    @Test
    public void nativeRequestGetsTheJsBodyOrItsError() throws Exception {
        // test() subscribes at once, and the next line already reads the sent message, so the
        // request must be sent during subscription.
        TestSubscriber<CollaborativeGetDataBody> ok = service.requestMessage(
                new NativeMessage<>("getData", new NativeParam()), CollaborativeGetDataBody.class).test();
        JSONObject sent = new JSONObject(sentToJs.get(0));
        assertEquals("getData", new JSONObject(sent.getString("message")).getString("api"));
        // The reply reuses the request's messageId so the bridge can match it to the pending
        // request. A reply with code 0 and a body is delivered as a CollaborativeGetDataBody.
        jsToNative.responseFromJS(new JSONObject().put("messageId", sent.getString("messageId"))
                .put("message", "{\"code\":0,\"body\":{\"content\":\"outline\"}}").toString());
        await(() -> ok.valueCount() == 1);
        assertEquals("outline", ok.values().get(0).content);

        TestSubscriber<CollaborativeGetDataBody> failed = service.requestMessage(
                new NativeMessage<>("getData", new NativeParam()), CollaborativeGetDataBody.class).test();
        JSONObject second = new JSONObject(sentToJs.get(1));
        // A nonzero code with desc "offline" ends the request with an RnException whose message is
        // that desc.
        jsToNative.responseFromJS(new JSONObject().put("messageId", second.getString("messageId"))
                .put("message", "{\"code\":-2001,\"desc\":\"offline\"}").toString());
        await(() -> failed.errorCount() == 1);
        failed.assertError(e -> e instanceof RnException && "offline".equals(e.getMessage()));
    }

    @Test
    public void dataSavedFromJsIsReadBack() throws Exception {
        List<Object> answers = new CopyOnWriteArrayList<>();
        // Sends saveData with one fold record for doc-3. The promise resolves with a JSON string
        // whose message.code is 0.
        jsToNative.messageFromJSWithPromise("{\"messageId\":\"s1\",\"message\":{\"api\":\"saveData\",\"param\":"
                        + "[{\"fileId\":\"doc-3\",\"type\":\"fold\",\"dataId\":\"n1\",\"content\":\"closed\"}]}}",
                new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected")));
        await(() -> !answers.isEmpty());
        assertEquals(0, new JSONObject((String) answers.get(0)).getJSONObject("message").getInt("code"));

        answers.clear();
        // getData for the same fileId returns the saved record in the body array, so the save went
        // through DataBaseManager and is read back from it.
        jsToNative.messageFromJSWithPromise("{\"messageId\":\"g1\",\"message\":{\"api\":\"getData\",\"param\":{\"fileId\":\"doc-3\"}}}",
                new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected")));
        await(() -> !answers.isEmpty());
        JSONObject saved = new JSONObject((String) answers.get(0)).getJSONObject("message").getJSONArray("body").getJSONObject(0);
        assertEquals("closed", saved.getString("content"));
        assertEquals("n1", saved.getString("dataId"));
    }

    @Test
    public void jsRequestsReachTheirHandlersByName() throws Exception {
        List<Object> answers = new CopyOnWriteArrayList<>();
        // getMeta for doc-9, which the fresh database does not hold, answers the title "Untitled".
        // The answer echoes messageId m1.
        jsToNative.messageFromJSWithPromise("{\"messageId\":\"m1\",\"message\":{\"api\":\"getMeta\",\"param\":{\"fileId\":\"doc-9\"}}}",
                new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));
        await(() -> !answers.isEmpty());
        JSONObject answer = new JSONObject((String) answers.get(0));
        assertEquals("m1", answer.getString("messageId"));
        assertEquals("Untitled", answer.getJSONObject("message").getJSONObject("body").getString("title"));

        answers.clear();
        // An unknown api rejects before messageFromJSWithPromise returns, which is why no await
        // comes before the assertion.
        jsToNative.messageFromJSWithPromise("{\"messageId\":\"m2\",\"message\":{\"api\":\"noSuchApi\"}}",
                new PromiseImpl(args -> answers.add("resolved"), args -> answers.add("rejected")));
        assertEquals(Collections.singletonList("rejected"), answers);

        // No callbacks are given. These two calls are checked only through the host methods they
        // trigger: refreshAccount for syncUserInfo and logout for doAutoLogout.
        jsToNative.messageFromJSWithPromise("{\"messageId\":\"m3\",\"message\":{\"api\":\"syncUserInfo\"}}", new PromiseImpl(null, null));
        jsToNative.messageFromJSWithPromise("{\"messageId\":\"m4\",\"message\":{\"api\":\"doAutoLogout\"}}", new PromiseImpl(null, null));
        shadowOf(getMainLooper()).idle();
        assertTrue(hostCalls.contains("refreshAccount"));
        assertTrue(hostCalls.contains("logout"));
    }
}
