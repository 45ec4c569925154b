package com.evtedor.app.editor.pluginhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.webview.WebViewProviderService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.bean.FixWebViewTimeoutConfigDesc;
import com.evtedor.app.editor.rn.nativemessage.OpenFileJSBody;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.prirerel.server.EditorArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The editor opened from its route: definition through the RN bridge, openDocument to the page, page messages. */
@RunWith(RobolectricTestRunner.class)
public class EditorDocumentHostActivityTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** A contract answering as TestServices.plain does, recording each call that is no getter. */
    private BaseService recorder(Map<String, Object> answers, Class<?>... types) {
        BaseService plain = TestServices.plain(answers, types);
        return (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(), plain.getClass().getInterfaces(),
                (proxy, method, args) -> {
                    if (!method.getName().startsWith("get") && method.getDeclaringClass().getName().startsWith("com.evtedor")) {
                        Object first = args == null ? null : args[0];
                        calls.add(method.getName() + (first instanceof NativeMessage ? ((NativeMessage<?>) first).api
                                : args == null ? "" : List.of(args)));
                    }
                    return method.invoke(plain, args);
                });
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openSendsTheDefinitionToThePageWhoseMessagesDoTheirWork() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            String token = server.area(UserArea.class).register("ann@example.com", 0);
            server.area(EditorArea.class).putDefinition(token, "doc-1", "Plan",
                    "{\"nodes\":[{\"id\":\"n1\",\"text\":\"a\"},{\"id\":\"n1\",\"text\":\"copy\"}]}");
            english();
            MMKV.initialize(RuntimeEnvironment.getApplication());
            DataBaseManager.init(RuntimeEnvironment.getApplication());
            DataBaseManager.runOnDefaultRealm(realm -> {
                realm.executeTransaction(r -> {
                    r.delete(DocumentRecord.class);
                    r.createObject(DocumentRecord.class, "doc-1").setLockKeyboardSwitch(true);
                });
                return true;
            }).blockingGet();
            AccountService.Account account = new AccountService.Account();
            account.id = server.area(UserArea.class).userIdOf(token);
            account.name = "Ann";
            account.token = token;
            BridgeWebView page = new BridgeWebView(RuntimeEnvironment.getApplication());
            FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig noFix = new FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig();
            noFix.enableFixWebViewTimeoutException = false;
            SchedulerProvider.init(RuntimeEnvironment.getApplication());
            List<BaseService> services = List.of(ServerNet.on(server, token),
                    new RouteServiceImpl(Map.of("/editor/activity",
                            new RouteServiceImpl.ActivityRoute(RuntimeEnvironment.getApplication(), EditorDocumentHostActivity.class))),
                    recorder(Map.of("requestMessage", Flowable.just(new OpenFileJSBody("doc-1", "{\"nodes\":[]}", 3L, 0))
                            .observeOn(AndroidSchedulers.mainThread())),
                            RNBridgeService.class),
                    recorder(Map.of("removeDocMeta", Single.just(true), "setDocMetaProperty", Single.just(true),
                            "toggleDocMeta", Single.just(true)), DocMetaService.class),
                    TestServices.plain(Map.of("fetchAccount", Single.just(account), "checkLegacy", Single.just(true),
                            "observeWebView", Single.just(page).observeOn(AndroidSchedulers.mainThread()),
                            "getResourceInfo", new ResourceService.ResourceInfo("/res/editor.html", 7, true)),
                            AccountService.class, com.evtedor.app.contract.LegacyCheckService.class,
                            WebViewProviderService.class, ResourceService.class),
                    TestServices.plain(Map.of("getConfig", noFix), com.evtedor.app.contract.ReportService.class,
                            com.evtedor.app.contract.InfoProvideService.class,
                            com.evtedor.app.contract.skinsupport.AppSkinService.class,
                            com.evtedor.app.contract.appcloudconfig.AppCloudConfigService.class,
                            com.evtedor.app.contract.backup.PageNavigationService.class,
                            com.evtedor.app.contract.webview.WebViewBridgeService.class,
                            com.evtedor.app.contract.backup.DocumentBackupService.class,
                            com.evtedor.app.contract.LocaleService.class,
                            com.evtedor.app.contract.EnginneringModeService.class,
                            com.evtedor.app.contract.H5PageJumpService.class));
            ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);

            ServiceLocator.getService(RouteService.class).newPostCard("/editor/activity")
                    .withString("id", "doc-1").withString("name", "Plan").navigate();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<EditorDocumentHostActivity> controller =
                    Robolectric.buildActivity(EditorDocumentHostActivity.class, intent).setup();
            EditorDocumentHostActivity editor = controller.get();
            settle(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("openDocument"));
            String sent = shadowOf(page).getLastEvaluatedJavascript();
            assertTrue(sent, sent.contains("openDocument") && sent.contains("{\\\"nodes\\\":[]}")
                    && sent.contains("\"userName\":\"Ann\"") && sent.contains("\"docId\":\"doc-1\""));
            assertTrue(calls.toString(), calls.contains("requestMessageopenFile"));

            WebNativeBridge bridge = (WebNativeBridge) shadowOf(page).getJavascriptInterface("nativeBridge");
            bridge.postMessage("{\"action\":\"opened\",\"requestId\":\"1\",\"data\":{\"success\":true}}");
            shadowOf(Looper.getMainLooper()).idle();
            // the lock read from the store makes the opened page read-only
            assertTrue(!editor.getViewModel().getDocumentInfo().isEnabled());
            assertEquals(Integer.valueOf(1), editor.getViewModel().getLoadingState().getValue());

            View loading = editor.findViewById(R.id.editor_loading_layout);
            bridge.postMessage("{\"action\":\"showLoading\",\"requestId\":\"2\",\"data\":{\"timeout\":60000}}");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, loading.getVisibility());
            bridge.postMessage("{\"action\":\"hideLoading\",\"requestId\":\"3\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, loading.getVisibility());

            bridge.postMessage("{\"action\":\"data-change\",\"requestId\":\"4\",\"data\":{\"title\":\"Plan B\",\"fileId\":\"doc-1\"}}");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(calls.toString(), calls.contains("setDocMetaProperty[document, Plan B, doc-1]"));
            assertEquals("Plan B", editor.getViewModel().getDocumentInfo().getTitle());

            bridge.postMessage("{\"action\":\"opened\",\"requestId\":\"5\",\"data\":{\"success\":false,\"errCode\":-3000}}");
            settle(() -> !server.area(EditorArea.class).definition(token, "doc-1").contains("copy"));
            assertTrue(!server.area(EditorArea.class).definition(token, "doc-1").contains("copy"));

            controller.pause().stop().destroy();
            assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.equals("postMessagecloseFile")));
            // the screen followed the document list's refreshes while it was open
            assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("addDocMetaListener"))
                    && calls.stream().anyMatch(c -> c.startsWith("removeDocMetaListener")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutADocumentIdTheEditorFinishes() {
        english();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<BaseService> services = List.of(ServerNet.offline(), TestServices.plain(Map.of("getResourceInfo",
                        new ResourceService.ResourceInfo("", 0, true), "checkLegacy", Single.never(), "fetchAccount", Single.never(),
                        "observeWebView", Single.never()), com.evtedor.app.contract.LegacyCheckService.class,
                com.evtedor.app.contract.ReportService.class,
                com.evtedor.app.contract.InfoProvideService.class, com.evtedor.app.contract.skinsupport.AppSkinService.class,
                com.evtedor.app.contract.appcloudconfig.AppCloudConfigService.class, RNBridgeService.class,
                DocMetaService.class, AccountService.class, ResourceService.class, WebViewProviderService.class,
                com.evtedor.app.contract.backup.PageNavigationService.class,
                com.evtedor.app.contract.webview.WebViewBridgeService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        EditorDocumentHostActivity editor = Robolectric.buildActivity(EditorDocumentHostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorDocumentHostActivity.class)).setup().get();
        assertTrue(editor.isFinishing());
    }

    private static void english() {
        com.evtedor.app.contract.LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
    }
}
