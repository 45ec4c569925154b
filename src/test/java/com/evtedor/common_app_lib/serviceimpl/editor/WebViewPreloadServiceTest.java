/*
 * Drives a web-view preload service through two rounds and records, through a WebView shadow,
 * every view that starts loading a page. In the first round, a subscriber triggers one page load
 * and receives that view once the test finishes its page. In the second round, creating an
 * activity starts a new load ahead of need. The next subscriber then gets that second, distinct
 * view after the main looper runs.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.facade.TestServices;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** The editor page is loaded ahead into a web view, which the next editor that asks is handed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewPreloadServiceTest.PageShadow.class)
public class WebViewPreloadServiceTest {
    /**
     * The list is static so the shadow can reach it, and the test clears it first so counts start
     * at zero.
     */
    static final List<WebView> loaded = new ArrayList<>();

    /** Keeps each web view that starts loading a page, so the test can finish its page. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        @RealObject
        WebView real;

        /**
         * Calling super first keeps the shadow's own record of the last loaded URL, which
         * finishPage and the URL assertion read back.
         */
        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loaded.add(real);
        }
    }

    /**
     * Calls the view's client as the platform would when a page ends, then idles the main looper
     * so work posted in response gets to run.
     */
    private static void finishPage(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorPageIsLoadedAheadAndHandedToTheNextEditor() {
        loaded.clear();
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        // One plain stub answers resource lookup with the editor page's path and config lookup
        // with a default ConfigValue, and serves five service interfaces.
        List<BaseService> services = List.of(TestServices.plain(Map.of(
                        "getResourceInfo", new ResourceService.ResourceInfo("/data/res/editor/editor.html", 7, false),
                        "getConfig", new WebViewConfig.ConfigValue()),
                ResourceService.class, AppCloudConfigService.class, EnginneringModeService.class, ReportService.class,
                InfoProvideService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        WebViewPreloadService preload = new WebViewPreloadService();
        preload.init(RuntimeEnvironment.getApplication());

        // The test subscribes before idling the main looper and checks for a single page load only
        // after the idle.
        TestObserver<BaseWebView> first = preload.observeWebView().test();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        assertEquals("file:////data/res/editor/editor.html", shadowOf(loaded.get(0)).getLastLoadedUrl());
        finishPage(loaded.get(0));
        // The first subscriber is given the view only after its page has finished.
        first.assertValue((BaseWebView) loaded.get(0));

        // with no editor open, the next page is loaded ahead and waits
        Robolectric.buildActivity(Activity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loaded.size());
        finishPage(loaded.get(1));
        TestObserver<BaseWebView> next = preload.observeWebView().test();
        // The ready view is not handed over at subscribe time but only after the main looper runs.
        next.assertNoValues();
        shadowOf(Looper.getMainLooper()).idle();
        next.assertValue((BaseWebView) loaded.get(1));
        // Each round gets a new web view, never the one already handed out.
        assertNotSame(loaded.get(0), loaded.get(1));
    }
}
