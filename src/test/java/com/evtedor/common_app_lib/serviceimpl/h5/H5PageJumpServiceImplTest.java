/*
 * Routes pages and URLs through the H5 jump service with two empty activities standing in as the
 * web page and app-link routes. Intents started from the current activity or from the application
 * tell the test which route was taken. start() installs the service, a route table and one stub
 * that answers the app variant and environment for three interfaces. Those two numbers pick the
 * base URL that getCurrentUrl reports.
 */
package com.evtedor.common_app_lib.serviceimpl.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5PageJumpServiceImplTest {
    /**
     * The empty activities give each route a distinct class name to match against the started
     * intent's component.
     */
    public static class WebPage extends AppCompatActivity {
    }

    public static class AppLinkPage extends AppCompatActivity {
    }

    /**
     * One stub supplies both getAppVariant and getEnv, so the two arguments alone decide which
     * base URL the service uses.
     */
    private H5PageJumpService start(int variant, int env) {
        Application app = RuntimeEnvironment.getApplication();
        TestServices.install(new H5PageJumpServiceImpl(),
                new RouteServiceImpl(Map.of("/common/web/activity", new RouteServiceImpl.ActivityRoute(app, WebPage.class),
                        "/applink/AppLinkActivity", new RouteServiceImpl.ActivityRoute(app, AppLinkPage.class))),
                TestServices.plain(Map.of("getAppVariant", variant, "getEnv", env),
                        InfoProvideService.class, EnginneringModeService.class, AppCloudConfigService.class));
        return ServiceLocator.getService(H5PageJumpService.class);
    }

    @Test
    public void pagesAndUrlsOpenInTheCommonWebPageUnlessTheyAskForTheBrowser() {
        // Variant 0 with env 1 gives the staging base URL, as checked below.
        H5PageJumpService h5 = start(0, 1);
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();

        // Page 3 opens the web page with the base URL plus "/go/feedback" and an empty title.
        h5.openPage(3);
        Intent page = shadowOf(current).getNextStartedActivity();
        assertEquals(WebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("https://staging.example/go/feedback", page.getStringExtra("web_url"));
        assertEquals("", page.getStringExtra("web_title"));
        assertEquals("https://staging.example", h5.getCurrentUrl());

        // With openMethod=internal and the flag set, the URL opens unchanged in the common web
        // page.
        h5.openUrlWithFlag("https://help.example/a?openMethod=internal", true);
        assertEquals("https://help.example/a?openMethod=internal",
                shadowOf(current).getNextStartedActivity().getStringExtra("web_url"));

        // openMethod=external sends an ACTION_VIEW intent from the application context, and
        // nothing is started from the current activity.
        h5.openUrl("https://help.example/b?openMethod=external");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.example/b?openMethod=external", browser.getDataString());
        assertNull(shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void openPlatformLinksGoToTheAppLinkPage() {
        // Variant 1 with env 0 gives the intl base URL.
        H5PageJumpService h5 = start(1, 0);
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("https://intl.example", h5.getCurrentUrl());

        // A platform template link goes to the app-link page, and the intent data keeps the
        // original query such as templateId=9.
        h5.openUrlWithFlag("https://m.platform.notes.example/client/template?templateId=9", true);
        Intent link = shadowOf(current).getNextStartedActivity();
        assertEquals(AppLinkPage.class.getName(), link.getComponent().getClassName());
        assertEquals("9", link.getData().getQueryParameter("templateId"));
    }
}
