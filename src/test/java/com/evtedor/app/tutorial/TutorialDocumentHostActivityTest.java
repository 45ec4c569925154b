/*
 * Opens TutorialDocumentHostActivity through its route with two tutorial templates and checks the
 * messages it exchanges with its BridgeWebView. open builds the services: an offline network, a
 * route table for the tutorial and main screens, and fixed replies for the web view, resource and
 * config calls. It then navigates to the tutorial route and builds the activity from the intent
 * that navigation started. Tests read the script the activity last evaluated in the page, and
 * drive it by posting JSON messages to its nativeBridge interface.
 */
package com.evtedor.app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.webview.WebViewProviderService;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.bean.FixWebViewTimeoutConfigDesc;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutorial opened from its route: both tutorial documents go to the page; skipping leads to the app. */
@RunWith(RobolectricTestRunner.class)
public class TutorialDocumentHostActivityTest {

    /**
     * Kept in a field so tests can read the script the activity evaluated in the page and reach
     * the JavaScript interface it registered.
     */
    private BridgeWebView page;

    /** Opens the tutorial from its route, with the tutorial documents given. */
    private TutorialDocumentHostActivity open() {
        // Fixes the locale to English so the button text checked later comes out as "Continue".
        com.evtedor.app.contract.LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        page = new BridgeWebView(RuntimeEnvironment.getApplication());
        // Handed out by getConfig, with enableFixWebViewTimeoutException set to false.
        FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig noFix = new FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig();
        noFix.enableFixWebViewTimeoutException = false;
        // observeWebView hands out the same page on the main thread, so its results are delivered
        // only when the main looper is idled.
        List<BaseService> services = List.of(ServerNet.offline(),
                new RouteServiceImpl(Map.of(
                        "/tutorial/activity", new RouteServiceImpl.ActivityRoute(RuntimeEnvironment.getApplication(),
                                TutorialDocumentHostActivity.class),
                        "/main/activity", new RouteServiceImpl.ActivityRoute(RuntimeEnvironment.getApplication(),
                                AppCompatActivity.class))),
                TestServices.plain(Map.of("getConfig", noFix,
                                "observeWebView", Single.just(page).observeOn(AndroidSchedulers.mainThread()),
                                "getResourceInfo", new ResourceService.ResourceInfo("/res/editor.html", 7, true)),
                        WebViewProviderService.class, ResourceService.class,
                        com.evtedor.app.contract.ReportService.class,
                        com.evtedor.app.contract.appcloudconfig.AppCloudConfigService.class,
                        com.evtedor.app.contract.AccountService.class,
                        com.evtedor.app.contract.abtest.AbTestService.class,
                        com.evtedor.app.contract.rnbridge.RNBridgeService.class,
                        com.evtedor.app.contract.backup.PageNavigationService.class,
                        com.evtedor.app.contract.webview.WebViewBridgeService.class),
                TestServices.plain(com.evtedor.app.contract.InfoProvideService.class,
                        com.evtedor.app.contract.skinsupport.AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);

        // tutorial_data holds two templates, each with a name and a definition that is itself a
        // JSON string, plus a vip_time of 7.
        ServiceLocator.getService(RouteService.class).newPostCard("/tutorial/activity")
                .withString("tutorial_data", "{\"template1\":{\"name\":\"First steps\",\"definition\":\"{\\\"nodes\\\":[1]}\"},"
                        + "\"template2\":{\"name\":\"Mind map\",\"definition\":\"{\\\"nodes\\\":[2]}\"},\"vip_time\":7}")
                .navigate();
        // navigate only starts an intent on the application, so the test takes that intent and
        // builds the activity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TutorialDocumentHostActivity tutorial = Robolectric.buildActivity(TutorialDocumentHostActivity.class, intent)
                .setup().get();
        // Runs the main looper so the page is delivered and the opening script is evaluated before
        // the tests look at it.
        shadowOf(Looper.getMainLooper()).idle();
        return tutorial;
    }

    @Test
    public void tutorialRouteSendsBothDocumentsAndSkipOpensTheApp() {
        TutorialDocumentHostActivity tutorial = open();
        String sent = shadowOf(page).getLastEvaluatedJavascript();
        // The opening script must name open-tutorial and "tutorial1", and carry the second
        // template's definition and its name as openName.
        assertTrue(sent, sent.contains("open-tutorial") && sent.contains("\"tutorial1\"")
                && sent.contains("{\\\"nodes\\\":[2]}") && sent.contains("\"openName\":\"Mind map\""));
        // The view model's document id is the fixed string "tutorial".
        assertEquals("tutorial", tutorial.getViewModel().getDocumentInfo().getDocumentId());

        WebNativeBridge bridge = (WebNativeBridge) shadowOf(page).getJavascriptInterface("nativeBridge");
        // Messages follow the shape action, requestId and data, as the page would post them. This
        // one skips from stage 1.
        bridge.postMessage("{\"action\":\"skip-tutorial\",\"requestId\":\"1\",\"data\":{\"stage\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Skipping starts the main route's activity and finishes the tutorial.
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(AppCompatActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void theTutorialButtonMessageSetsTheNextButton() {
        TutorialDocumentHostActivity tutorial = open();
        WebNativeBridge bridge = (WebNativeBridge) shadowOf(page).getJavascriptInterface("nativeBridge");
        // Asks the native side to show the next button.
        bridge.postMessage("{\"action\":\"tutorial-button\",\"requestId\":\"2\",\"data\":{\"buttons\":[{\"button\":\"next\",\"show\":1}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        TextView next = tutorial.findViewById(R.id.tv_next);
        assertEquals("Continue", next.getText().toString());

        // Pressing the shown button sends a tutorial-operation step-next message back into the
        // page.
        next.performClick();
        String sent = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("tutorial-operation") && sent.contains("step-next"));
    }
}
