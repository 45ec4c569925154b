/*
 * Drives the bridge singleton against the JS side played by RnTestRuntime. Messages native sends
 * to JS are read back from the runtime's recorded calls, and JS-to-native traffic is injected by
 * calling the JsToNativeBridge native module directly. Every test gets a freshly started runtime
 * from start() and reaches the bridge only through RNBridge.getInstance().
 */
package com.evtedor.rn.common_business;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.evtedor.rn.runtime.bridge.BaseJSRequest;
import com.evtedor.rn.runtime.rnmodule.message.JsToNativeBridge;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;

import io.reactivex.subscribers.TestSubscriber;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNBridgeTest {

    private RnTestRuntime js;
    private JsToNativeBridge jsToNative;

    @Before
    public void start() {
        js = new RnTestRuntime(null);
        // The JS-facing native module taken from the started context; invoking its methods here
        // stands in for JS calling them.
        jsToNative = js.context.getNativeModule(JsToNativeBridge.class);
    }

    @Test
    public void jsReplyWithTheRequestIdResolvesIt_noReplyFailsIt() throws Exception {
        TestSubscriber<String> reply = RNBridge.getInstance().callBridgeAsync("{\"api\":\"getUser\"}", "default").test();
        // Each recorded entry has the form module.method:firstArg, so splitting at the first colon
        // separates the JS target from the JSON envelope, whose messageId is what a reply must
        // echo.
        String sent = js.sentToJs.get(0);
        assertEquals("NativeToJsBridge.messageFromNative", sent.substring(0, sent.indexOf(':')));
        JSONObject envelope = new JSONObject(sent.substring(sent.indexOf(':') + 1));
        assertEquals("{\"api\":\"getUser\"}", envelope.getString("message"));
        assertEquals("default", envelope.getString("businessKey"));

        // A reply whose messageId matches no pending call leaves the subscriber without values;
        // only the envelope's own id resolves it, with the reply's message string as the value.
        jsToNative.responseFromJS("{\"messageId\":\"other\",\"message\":\"{}\"}");
        reply.assertNoValues();
        jsToNative.responseFromJS(new JSONObject().put("messageId", envelope.getString("messageId"))
                .put("message", "{\"code\":0}").toString());
        reply.assertValue("{\"code\":0}").assertComplete();

        TestSubscriber<String> unanswered = RNBridge.getInstance().callBridgeAsync("{\"api\":\"x\"}", "default").test();
        // Nothing answers this call, so idling the main looper 91 simulated seconds is enough for
        // it to fail with the BridgeException code asserted below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(91));
        unanswered.assertError(e -> e instanceof BridgeException && "-1110002".equals(((BridgeException) e).getCode()));
    }

    @Test
    public void jsMessageReachesListenersWithItsIdKeyAndPromise() {
        List<BaseJSRequest> received = new ArrayList<>();
        RNBridge.getInstance().addListener(new RNBridgeListener() {
            public void onConnected() {
            }

            public void onRequest(BaseJSRequest request, Promise promise) {
                // Filtering on the request id keeps the list to the message sent below, and
                // resolving the given promise is what carries the answer back to the JS caller.
                if ("7".equals(request.getRequestId())) {
                    received.add(request);
                    promise.resolve("done");
                }
            }

            public void onRoute2(String type, String locationId, Bundle bundle) {
            }
        });
        Object[] answer = new Object[1];
        // The incoming message field is a JSON object, yet the request hands it on as a string;
        // the PromiseImpl resolve callback stores its first argument so the answer can be checked.
        jsToNative.messageFromJSWithPromise("{\"messageId\":\"7\",\"businessKey\":\"rnToWeb\",\"message\":{\"api\":\"getData\"}}",
                new PromiseImpl(args -> answer[0] = args[0], null));

        assertEquals("7", received.get(0).getRequestId());
        assertEquals("rnToWeb", received.get(0).getBusinessKey());
        assertEquals("{\"api\":\"getData\"}", received.get(0).getRequestMessage());
        assertEquals("done", answer[0]);
    }

    @Test
    public void bundleIsTheAssetOrTheDownloadedFile() throws Exception {
        assertEquals("rnlib/index.android.bundle", RNBridge.getInstance().getRuntime().getBundleAssetName());

        File bundle = File.createTempFile("index", ".bundle");
        // Re-initialising with a file path and the last flag false makes the instance manager load
        // that file instead of the asset configured by RnTestRuntime.
        RNBridge.getInstance().init(RuntimeEnvironment.getApplication(), new RnConfigBean(false, bundle.getPath(), false), null);
        assertEquals(bundle.getPath(), RNBridge.getInstance().getRuntime().getReactInstanceManager().getJSBundleFile());
    }
}
