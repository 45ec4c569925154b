/*
 * Opens AppLinkActivity with a link as the intent's data and checks where it routes. A template
 * link under the client path starts the route registered for the template preview, carrying the
 * template and strategy ids as extras, and every link closes the link page. open() installs a real
 * RouteServiceImpl with one activity route plus plain proxies for the other contracts, so only the
 * route lookup is live.
 */
package com.evtedor.app.facade.applink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLinkActivityTest {
    /**
     * An empty activity registered as the route target, so the started intent can be matched by
     * class name.
     */
    public static class TemplatePreview extends AppCompatActivity {
    }

    /**
     * Services are installed before the activity is built because setup() creates it at once;
     * idling the main looper then runs any routing it posted.
     */
    private AppLinkActivity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        TestServices.install(new RouteServiceImpl(Map.of("/list/template/preview/activity",
                        new RouteServiceImpl.ActivityRoute(app, TemplatePreview.class))),
                TestServices.plain(ReportService.class, DocMetaService.class, AccountService.class, H5PageJumpService.class,
                        PageNavigationService.class, FlutterBridgeService.class));
        Intent intent = new Intent(app, AppLinkActivity.class).setData(Uri.parse(link));
        AppLinkActivity activity = Robolectric.buildActivity(AppLinkActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aTemplateLinkOpensItsPreviewAndTheLinkPageCloses() {
        // The query's templateId 9 and strategyId s1 are expected to come through as the extras
        // KEY_TEMPLATE_ID and strategy_id.
        AppLinkActivity activity = open("https://platform.notes.example/client/template?templateId=9&strategyId=s1");
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplatePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals("9", preview.getStringExtra("KEY_TEMPLATE_ID"));
        assertEquals("s1", preview.getStringExtra("strategy_id"));
        // The link page finishes itself once it has routed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkOutsideTheClientPathOpensNothing() {
        // Same host and template path but under "other" rather than "client", so no route starts,
        // yet the page still finishes.
        AppLinkActivity activity = open("https://platform.notes.example/other/template?templateId=9");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
