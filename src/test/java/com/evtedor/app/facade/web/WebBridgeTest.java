/*
 * Exercises the web bridge without a loaded page. Handlers are registered on a BridgeWebView's
 * native bridge, messages go to the JavaScript interface it exposes as nativeBridge, and replies
 * are read back as the last evaluated script. Handlers get recording proxies rather than real
 * services, so each test checks exactly which service calls a message produced. The last test
 * checks WebCookieSynchronizer on its own, with env and edition answered by a plain proxy.
 */
package com.evtedor.app.facade.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.WebCookieSynchronizer;
import com.evtedor.app.facade.web.handler.AccountHandler;
import com.evtedor.app.facade.web.handler.ShowToastHandler;
import com.evtedor.app.facade.web.handler.WebTrackHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Records each call as its method name followed by its argument list, or the bare name when
     * there are none; every call returns null, so it suits only methods with object or void
     * results.
     */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : List.of(args)));
            return null;
        });
    }

    @Test
    public void pageMessagesReachTheirHandlersAndAreAnswered() {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        List<String> calls = new ArrayList<>();
        webView.getNativeBridge().registerHandler("trackEvent", new WebTrackHandler(recorder(ReportService.class, calls)));
        webView.getNativeBridge().registerHandler("userInfoUpdate", new AccountHandler(recorder(AccountService.class, calls)));
        WebNativeBridge bridge = (WebNativeBridge) shadowOf(webView).getJavascriptInterface("nativeBridge");

        // The data's event and paramMap are expected to become the two arguments of reportEvent.
        bridge.postMessage("{\"action\":\"trackEvent\",\"requestId\":\"r1\",\"data\":{\"event\":\"open\",\"paramMap\":{\"from\":\"web\"}}}");
        assertEquals(List.of("reportEvent[open, {from=web}]"), calls);
        // The reply is a script call whose JSON echoes the request id as responseId with code 0;
        // the script itself is the failure message.
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("jsBridge.postMessage(") && answer.contains("\"responseId\":\"r1\"")
                && answer.contains("\"code\":0"));

        // An unknown action reaches no handler, which is why the count is still two after the next
        // message.
        bridge.postMessage("{\"action\":\"noSuchAction\",\"requestId\":\"r2\"}");
        bridge.postMessage("{\"action\":\"userInfoUpdate\",\"requestId\":\"r3\"}");
        // userInfoUpdate calls refreshAccount with no arguments, so it is recorded as the bare
        // name.
        assertEquals("refreshAccount", calls.get(1));
        assertEquals(2, calls.size());
        // Only the r3 reply is checked; nothing is asserted about an answer to r2.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"responseId\":\"r3\""));
    }

    @Test
    public void aToastButtonWithoutAnActionDoesNothingWhenTapped() {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        List<String> calls = new ArrayList<>();
        // The route service is a recorder, so any navigation from the toast button would show up
        // in calls.
        webView.getNativeBridge().registerHandler("showToast", new ShowToastHandler(activity, recorder(RouteService.class, calls)));
        ((WebNativeBridge) shadowOf(webView).getJavascriptInterface("nativeBridge")).postMessage(
                "{\"action\":\"showToast\",\"requestId\":\"t1\",\"data\":{\"message\":\"Saved\",\"button\":{\"text\":\"View\"}}}");
        // Idled so posted work runs before the button is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The button has text but no action, so the tap must reach no route.
        activity.findViewById(com.evtedor.app.widgets.R.id.action).performClick();
        assertEquals(List.of(), calls);
    }

    @Test
    public void cookiesCarryTheTokenAndLanguageForTheEnvironmentsHosts() {
        // One proxy implements both contracts, so it is cast to each; getEnv answers 1.
        Object services = TestServices.plain(Map.of("isStandardEdition", true, "getEnv", 1),
                InfoProvideService.class, EnginneringModeService.class);
        new WebCookieSynchronizer((InfoProvideService) services, (EnginneringModeService) services)
                .syncCookies("tok-1", "en", true);
        // Read for the staging host, the one expected for env 1; the cookie string doubles as the
        // failure message.
        String cookies = CookieManager.getInstance().getCookie("https://www.staging.example/page");
        assertTrue(cookies, cookies.contains("token=tok-1") && cookies.contains("language=en"));
    }
}
