/*
 * Registers DocDataChangeHandler, OpenLinkHandler and ShowAlertHandler on a BridgeWebView's native
 * bridge inside a bare BaseActivity, then posts page JSON into the nativeBridge interface.
 * Recording proxies log each contract call as its name plus argument list, and the assertions
 * compare that log in order. Services go into ServiceLocator before the activity is built, and the
 * main looper is idled, or advanced in time, after messages so the handlers' posted and delayed
 * work has run.
 */
package com.evtedor.app.editor.webview.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.model.DocumentDetail;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.webmessage.handler.DocDataChangeHandler;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.common.BaseActivity;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.facade.web.WebNativeBridge;

import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The page's data-change and open-link messages, played through the nativeBridge interface. */
@RunWith(RobolectricTestRunner.class)
public class EditorPageMessagesTest {
    /**
     * Filled on the main thread only, so a plain list is enough here.
     */
    private final List<String> calls = new ArrayList<>();

    private BaseService recorder(Map<String, Object> answers, Class<?>... types) {
        BaseService plain = TestServices.plain(answers, types);
        return (BaseService) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                plain.getClass().getInterfaces(), (proxy, method, args) -> {
                    // Object's own methods and getters are skipped, so getDocMetaItem never
                    // appears. Every other com.evtedor call is recorded as its name followed by
                    // List.of(args), or by nothing when there are no arguments.
                    if (method.getDeclaringClass() != Object.class && !method.getName().startsWith("get")
                            && method.getDeclaringClass().getName().startsWith("com.evtedor")) {
                        calls.add(method.getName() + (args == null ? "" : List.of(args)));
                    }
                    return method.invoke(plain, args);
                });
    }

    /**
     * A document row in folder-1 with the given id and name and the type "document"; the other
     * positional fields are left at zero, false or null.
     */
    private static DocumentDetail doc(String id, String name) {
        return new DocumentDetail(0, 0, 0, 0, "folder-1", id, name, 0, 0, 0, 0, 1, null, false, null, null,
                0, null, 0, 0, false, false, 0, "document");
    }

    @Test
    public void titleRenameReachesDocMetaAndLinksOpenUrlsOrDocuments() {
        // hasDocMeta and getDocMetaItem answer for doc-2, so an open-link to that id can be
        // resolved to the name Second.
        DocMetaService docMeta = (DocMetaService) recorder(Map.of(
                "setDocMetaProperty", Single.just(true), "hasDocMeta", Single.just(true),
                "getDocMetaItem", Single.just(doc("doc-2", "Second"))), DocMetaService.class);
        List<BaseService> services = List.of((BaseService) docMeta,
                recorder(Map.of(), H5PageJumpService.class, PageNavigationService.class, ReportService.class),
                TestServices.plain(Map.of("isPasswordDisabled", true), InfoProvideService.class, AppSkinService.class,
                        AccountService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        List<String> titles = new ArrayList<>();
        // The handler starts from the title "Old", and every title it accepts is appended to
        // titles.
        webView.getNativeBridge().registerHandler("data-change", new DocDataChangeHandler(docMeta, "Old", titles::add));
        webView.getNativeBridge().registerHandler("open-link", new OpenLinkHandler(activity, "doc-1"));
        webView.getNativeBridge().registerHandler("showAlert", new ShowAlertHandler(activity));
        WebNativeBridge page = (WebNativeBridge) shadowOf(webView).getJavascriptInterface("nativeBridge");

        page.postMessage("{\"action\":\"data-change\",\"requestId\":\"1\",\"data\":{\"title\":\"New\",\"fileId\":\"doc-1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Changing Old to New makes exactly one rename call and one title callback.
        assertEquals(List.of("setDocMetaProperty[document, New, doc-1]"), calls);
        assertEquals(List.of("New"), titles);
        // the same title again: the content is saved once, a second after the last change
        page.postMessage("{\"action\":\"data-change\",\"requestId\":\"2\",\"data\":{\"title\":\"New\",\"fileId\":\"doc-1\"}}");
        page.postMessage("{\"action\":\"data-change\",\"requestId\":\"3\",\"data\":{\"title\":\"New\",\"fileId\":\"doc-1\"}}");
        // Advances past the one-second wait. Two repeated messages with the same title produce
        // only the single hasDocMeta save, so the log holds two entries: the rename and that save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("hasDocMeta[doc-1]", calls.get(calls.size() - 1));
        assertEquals(2, calls.size());

        calls.clear();
        // Type 0 carries a URL, which must go to openUrl; type 2 carries a document id, which is
        // resolved through doc-meta and must open with its id, node id and name.
        page.postMessage("{\"action\":\"open-link\",\"requestId\":\"4\",\"data\":{\"message\":\"https://example.org/a\",\"type\":0}}");
        page.postMessage("{\"action\":\"open-link\",\"requestId\":\"5\",\"data\":{\"message\":\"doc-2\",\"type\":2,\"nodeId\":\"n7\",\"level\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("openUrl[https://example.org/a]", calls.get(0));
        // The handleIntent entry is taken from the end because doc-meta calls such as hasDocMeta
        // may be logged before it.
        String opened = calls.get(calls.size() - 1);
        assertTrue(opened, opened.startsWith("handleIntent[Bundle[") && opened.contains("id=doc-2")
                && opened.contains("node_id=n7") && opened.contains("name=Second"));

        // showAlert must put a dialog on screen.
        page.postMessage("{\"action\":\"showAlert\",\"requestId\":\"6\",\"data\":{\"title\":\"Limit\",\"message\":\"Too many nodes\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void titleThatFailedToSaveIsSavedAgainWithTheNextChange() {
        // Every rename fails, so the title is never recorded as saved.
        DocMetaService docMeta = (DocMetaService) recorder(Map.of(
                "setDocMetaProperty", Single.error(new java.io.IOException("offline"))), DocMetaService.class);
        List<BaseService> services = List.of((BaseService) docMeta, TestServices.plain(Map.of("isPasswordDisabled", true),
                InfoProvideService.class, AppSkinService.class, AccountService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        webView.getNativeBridge().registerHandler("data-change", new DocDataChangeHandler(docMeta, "Old", title -> { }));
        WebNativeBridge page = (WebNativeBridge) shadowOf(webView).getJavascriptInterface("nativeBridge");

        page.postMessage("{\"action\":\"data-change\",\"requestId\":\"1\",\"data\":{\"title\":\"New\",\"fileId\":\"doc-1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The same title again is still sent, because the first save failed, and the log must hold
        // two identical rename calls.
        page.postMessage("{\"action\":\"data-change\",\"requestId\":\"2\",\"data\":{\"title\":\"New\",\"fileId\":\"doc-1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("setDocMetaProperty[document, New, doc-1]", "setDocMetaProperty[document, New, doc-1]"), calls);
    }
}
