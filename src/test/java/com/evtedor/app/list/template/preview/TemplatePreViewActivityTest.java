/*
 * Robolectric tests that run TemplatePreViewActivity against a StandInServer, with a fake web view
 * supplied by a stubbed WebViewProviderService. PageWebView stands in for the page: it records the
 * last message and action sent with data, and keeps every handler registered on its bridge. A test
 * can therefore wait for the open request, read its JSON, and call the "opened" handler back as
 * the page would. One test checks the open request, the loading layer, and the use-template flow
 * through navigation, document meta and the server's use count. The other checks that
 * ReportService's device id reaches the page settings.
 */
package com.evtedor.app.list.template.preview;

import static com.evtedor.app.list.ListTestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.template.bean.CreateFileJSBody;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.contract.webview.WebViewProviderService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.R;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;
import com.evtedor.common_app_lib.serviceimpl.template.TemplateServiceImplTest;
import com.google.gson.JsonObject;
import com.prirerel.server.StandInServer;
import com.prirerel.server.TemplateArea;

import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TemplatePreViewActivityTest {
    private StandInServer server;

    /** The page side of the preview: records what the screen sends and keeps the handlers it registers. */
    static final class PageWebView extends BaseWebView {
        /**
         * Handlers are keyed by action; a second registration for the same action replaces the
         * first.
         */
        final Map<String, NativeBridge.BridgeHandler> handlers = new HashMap<>();
        /**
         * The last message passed to sendEventWithData; it stays null until the screen sends one,
         * which the tests poll on.
         */
        JsonObject sent;
        String action;

        PageWebView(Context context) {
            super(context);
        }

        /**
         * The other overrides do nothing, so sendEventWithData and handler registration are the
         * only observable effects.
         */
        @Override public void setWebViewClient2(WebViewClient client) { }
        @Override public void initBridge() { }
        @Override public void attachActivity(Activity activity) { }
        @Override public void setGestureListener(GestureListener gestureListener) { }
        @Override public void setFallbackWebViewClient(WebViewClient client) { }
        @Override public void loadPage(String docAccessUrl) { }
        @Override public InputConnection getInputConnection() { return null; }
        @Override public void evaluateJs(String js) { }
        @Override public void sendEvent(JsonObject msgData, String action) { }
        @Override public void evaluateJsCallback(JsonObject params, String action, String callbackId, String data,
                ValueCallback<String> resultCallback) { }
        @Override public void setStartActionModeListener(StartActionModeListener listener) { }

        @Override
        public void sendEventWithData(JsonObject msgData, String action, String data) {
            this.sent = msgData;
            this.action = action;
        }

        @Override
        public NativeBridge getNativeBridge() {
            // A new bridge is built on each call, but every one writes into the same handlers map,
            // so nothing registered is lost.
            return new NativeBridge() {
                @Override public void setWebView(RNBridgeProvider provider) { }
                @Override public void sendNativeAction(String action) { }
                @Override public void registerHandler(String action, BridgeHandler handler) {
                    handlers.put(action, handler);
                }
            };
        }
    }

    @After
    public void stop() {
        // Only the server is stopped here; the activities are not torn down.
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rendersTheTemplateAndUsesItForANewDocument() throws Exception {
        server = StandInServer.start(0);
        // The stored definition has a single node with the text "Day 1", which the open request
        // must carry.
        String uuid = server.area(TemplateArea.class).addTemplate(1, "Trip plan", "Days and places",
                "{\"nodes\":[{\"text\":\"Day 1\"}]}");
        PageWebView page = new PageWebView(RuntimeEnvironment.getApplication());
        AtomicReference<Bundle> opened = new AtomicReference<>();
        // handleIntent saves its Bundle in opened and then falls through to the switch, which
        // returns null for it.
        BaseService navigation = (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PageNavigationService.class, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("handleIntent")) {
                        opened.set((Bundle) args[0]);
                    }
                    switch (method.getName()) {
                        case "getServiceClasses": return new Class<?>[]{PageNavigationService.class};
                        case "getDependencies": return new Class<?>[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
        CreateFileJSBody created = new CreateFileJSBody();
        created.fileId = "file-9";
        // observeWebView returns Single.just(page), so the activity receives this fake page; the
        // other services are plain stubs.
        TemplateServiceImplTest.install(server, created, navigation,
                TestServices.plain(Map.of("observeWebView", Single.just(page)), WebViewProviderService.class),
                TestServices.plain(WebViewBridgeService.class, ReportService.class, RouteService.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreViewActivity.class)
                .putExtra("KEY_TEMPLATE_ID", uuid).putExtra("folder_id", "0");
        ActivityController<TemplatePreViewActivity> controller = Robolectric.buildActivity(TemplatePreViewActivity.class, intent).setup();
        TemplatePreViewActivity activity = controller.get();
        // The open request is sent asynchronously, so the test polls for it before reading the
        // action and JSON.
        waitFor(() -> page.sent != null);

        // The page is asked to open the definition in template mode, and the loading layer goes when it answers "opened".
        assertEquals("openDocument", page.action);
        // The definition goes to the page as a single string that holds the stored JSON.
        assertTrue(page.sent.get("definition").getAsString().contains("Day 1"));
        assertEquals("template", page.sent.getAsJsonObject("settings").get("mode").getAsString());
        // Calling the saved "opened" handler with an empty message and a response callback that
        // does nothing plays the page's answer; the looper then runs the UI update.
        page.handlers.get("opened").handle(new TemplatePreViewActivity.OpenedMessage(), response -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());

        activity.findViewById(R.id.use_template).performClick();
        waitFor(() -> opened.get() != null);
        assertNotNull(opened.get());
        assertEquals("Trip plan", opened.get().getString("name"));
        // After use, the activity sets RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new document sits in the folder the preview was opened for, under the template's name.
        assertEquals(List.of("Trip plan"), DocMetaServiceTest.names(ServiceLocator.getService(DocMetaService.class), "0"));
        // The server's use count is updated after the document opens, so the test polls for it
        // before the final check.
        waitFor(() -> server.area(TemplateArea.class).template(uuid).get("useCount").getAsLong() == 1);
        assertEquals(1, server.area(TemplateArea.class).template(uuid).get("useCount").getAsLong());
    }

    @Test
    public void sendsTheDeviceIdInThePageSettings() throws Exception {
        server = StandInServer.start(0);
        String uuid = server.area(TemplateArea.class).addTemplate(1, "Trip plan", "Days and places",
                "{\"nodes\":[{\"text\":\"Day 1\"}]}");
        PageWebView page = new PageWebView(RuntimeEnvironment.getApplication());
        // An empty CreateFileJSBody is the canned reply, since this test creates no file.
        TemplateServiceImplTest.install(server, new CreateFileJSBody(),
                TestServices.plain(Map.of("observeWebView", Single.just(page)), WebViewProviderService.class),
                TestServices.plain(Map.of("getDeviceId", "device-7", "getAppName", "Outliner"), ReportService.class),
                TestServices.plain(WebViewBridgeService.class, RouteService.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreViewActivity.class)
                .putExtra("KEY_TEMPLATE_ID", uuid).putExtra("folder_id", "0");
        Robolectric.buildActivity(TemplatePreViewActivity.class, intent).setup();
        waitFor(() -> page.sent != null);

        assertEquals("device-7", page.sent.getAsJsonObject("settings").get("deviceId").getAsString());
    }
}
