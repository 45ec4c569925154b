/*
 * Runs the tutorial plugin inside a test host activity backed by stub services, and drives it the
 * way the web page does. Messages are posted as JSON to the nativeBridge JavaScript interface, and
 * the main looper is idled so queued handling runs. The first test sends newPostCard calls through
 * a recording proxy to capture the route path. It checks that completion shows the gift length
 * from TutorialInfo and that skip routes to the main activity and finishes the host. The second
 * test taps start before the editor is editable and checks the script sent to the page afterwards.
 */
package com.evtedor.app.editor.plugin.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.abtest.AbTestService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.tutorial.TutorialInfo;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.pluginmanage.WebPluginManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutorial's welcome, completion (with the member gift) and skip, as the page reports each step. */
@RunWith(RobolectricTestRunner.class)
public class TutorialPluginTest {

    @Test
    public void tutorialWelcomesCompletesWithTheGiftAndSkipGoesToTheApp() {
        // The global locale and key-value storage are prepared before any service or activity is
        // created.
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<String> routes = new ArrayList<>();
        // A fluent PostCard stub: any method whose return type the proxy is an instance of returns
        // the proxy itself, so chained builder calls keep working; every other method returns
        // null.
        RouteService.PostCard card = (RouteService.PostCard) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RouteService.PostCard.class}, (proxy, method, args) ->
                        method.getReturnType().isInstance(proxy) ? proxy : null);
        // On this route service, newPostCard answers with that stub.
        BaseService route = TestServices.plain(java.util.Map.of("newPostCard", card), RouteService.class);
        // Wraps the route service with the same interfaces and passes every call through by
        // reflection; for newPostCard the first argument, the route path, is recorded before the
        // call.
        BaseService recorder = (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(), route.getClass().getInterfaces(),
                (proxy, method, args) -> {
                    if ("newPostCard".equals(method.getName())) {
                        routes.add((String) args[0]);
                    }
                    return method.invoke(route, args);
                });
        // The recorder stands in for the route service, so the locator hands the plugin the
        // wrapping proxy.
        List<BaseService> services = List.of(recorder,
                TestServices.plain(ReportService.class, AbTestService.class, AppCloudConfigService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        TutorialInfo info = new TutorialInfo();
        // vip_time 7 is the number the gift hint must show after completion.
        info.vip_time = 7;
        info.is_register = true;
        WebPluginManager plugins = new WebPluginManager(host);
        plugins.addPlugin(new TutorialManager(info));
        plugins.activateAll();
        assertNotNull(host.findViewById(R.id.start_tutorial));

        // The page side is simulated by calling the registered JavaScript interface directly with
        // an action and a request id.
        WebNativeBridge page = (WebNativeBridge) shadowOf(host.webView).getJavascriptInterface("nativeBridge");
        page.postMessage("{\"action\":\"complete-tutorial\",\"requestId\":\"1\"}");
        // The handling is posted to the main looper; idling runs it before the hint text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(((android.widget.TextView) host.findViewById(R.id.tv_give_vip_hint)).getText()).contains("7"));

        // Skip at stage 1 is expected to open /main/activity exactly once and finish the host.
        page.postMessage("{\"action\":\"skip-tutorial\",\"requestId\":\"2\",\"data\":{\"stage\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("/main/activity"), routes);
        assertTrue(host.isFinishing());
    }

    @Test
    public void startTappedBeforeTheEditorIsEditableFocusesOnceItIs() {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // No recorder is needed here; plain stubs answer every service the plugin asks for.
        List<BaseService> services = List.of(
                TestServices.plain(RouteService.class, ReportService.class, AbTestService.class, AppCloudConfigService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        WebPluginManager plugins = new WebPluginManager(host);
        plugins.addPlugin(new TutorialManager(new TutorialInfo()));
        plugins.activateAll();

        // start is tapped while the document is still loading (not editable); the page is asked to
        // focus its last node once the document becomes editable
        host.findViewById(R.id.start_tutorial).performClick();
        host.viewModel.setSecondFlag(Boolean.TRUE);
        // Idling after the flag change lets the deferred request reach the web view, whose last
        // evaluated script must then contain focus-last.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shadowOf(host.webView).getLastEvaluatedJavascript()).contains("focus-last"));
    }
}
