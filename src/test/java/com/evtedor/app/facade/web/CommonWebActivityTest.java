/*
 * Opens the common web page the way the app does: page 2 is requested from the page-jump service,
 * and the activity is launched with the intent the route service started. The tests then check
 * what the page does. Stub services answer login, account, language and network questions from a
 * fixed map, with network state backed by a LiveData the test controls. The tests cover the loaded
 * URL, the auth cookie, a bridge message routed to another activity, and the error view. That view
 * appears on a load error or a lost render process and is hidden when the network state changes to
 * Wi-Fi.
 */
package com.evtedor.app.facade.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.R;
import com.evtedor.app.facade.TestServices;
import com.evtedor.common_app_lib.serviceimpl.h5.H5PageJumpServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    /**
     * An empty activity registered as the invite route target, so the class of the started intent
     * can be checked.
     */
    public static class InvitePage extends AppCompatActivity {
    }

    /** Registers the page's services and opens the help page as the app routes it. */
    private static CommonWebActivity openHelpPage(MutableLiveData<ConnectionService.NetworkState> network) {
        Application app = RuntimeEnvironment.getApplication();
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        AccountService.Account account = new AccountService.Account();
        // This token is expected later in the cookie set for the page's domain.
        account.token = "tok-9";
        // Installs the real page-jump and route implementations with two routes, plus one plain
        // stub that answers every listed service from the map, for example isLogin true and getEnv
        // 0.
        TestServices.install(new H5PageJumpServiceImpl(),
                new RouteServiceImpl(Map.of("/common/web/activity", new RouteServiceImpl.ActivityRoute(app, CommonWebActivity.class),
                        "/share/invite/activity", new RouteServiceImpl.ActivityRoute(app, InvitePage.class))),
                TestServices.plain(Map.of("isLogin", true, "getCurrentAccount", account, "getLanguage", "en",
                                "observeNetworkState", network, "isStandardEdition", true, "getEnv", 0),
                        AccountService.class, ConnectionService.class, LocaleService.class, InfoProvideService.class,
                        EnginneringModeService.class, AppCloudConfigService.class, ReportService.class, UrlOpener.class));

        // A plain activity is started first. The intent that openPage(2) starts is read from its
        // shadow and used to create the web activity, so the test passes through the same routing
        // as the app.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(H5PageJumpService.class).openPage(2);
        Intent routed = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(CommonWebActivity.class, routed).setup().get();
    }

    @Test
    public void loadsTheRoutedPageWithItsTitleCookiesBridgeAndErrorView() {
        MutableLiveData<ConnectionService.NetworkState> network = new MutableLiveData<>();
        CommonWebActivity page = openHelpPage(network);

        BridgeWebView webView = page.findViewById(R.id.common_webview);
        // Page 2 resolves to the help page URL, which is loaded once setup finishes.
        assertEquals("https://app.example/go/help", shadowOf(webView).getLastLoadedUrl());
        // The account token is written as a token= cookie for the global domain.
        assertTrue(CookieManager.getInstance().getCookie("https://global.example").contains("token=tok-9"));

        // the page asks to invite friends
        ((WebNativeBridge) shadowOf(webView).getJavascriptInterface("nativeBridge"))
                .postMessage("{\"action\":\"inviteFriends\",\"requestId\":\"q1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // inviteFriends goes through the /share/invite/activity route, which targets InvitePage.
        assertEquals(InvitePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // a load error shows the error view until the network is back
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://app.example/go/help");
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_ll_error).getVisibility());
        // The error code passed to onReceivedError, -2, is echoed into the error text.
        assertEquals("Error code: -2", ((TextView) page.findViewById(R.id.web_error_code)).getText().toString());
        // setValue delivers to the active observer at once on the main thread, so the view state
        // can be checked without idling.
        network.setValue(new ConnectionService.NetworkState(ConnectionService.NetworkState.WIFI));
        assertEquals(View.GONE, page.findViewById(R.id.web_ll_error).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void aLostRenderProcessShowsTheErrorViewUntilTheNetworkIsBack() {
        MutableLiveData<ConnectionService.NetworkState> network = new MutableLiveData<>();
        CommonWebActivity page = openHelpPage(network);
        BridgeWebView webView = page.findViewById(R.id.common_webview);

        // A null detail is passed; the resulting work is posted, so the looper is idled before the
        // error view is checked.
        shadowOf(webView).getWebViewClient().onRenderProcessGone(webView, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_ll_error).getVisibility());
        network.setValue(new ConnectionService.NetworkState(ConnectionService.NetworkState.WIFI));
        // The same network observer that clears a load error also clears this one.
        assertEquals(View.GONE, page.findViewById(R.id.web_ll_error).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
