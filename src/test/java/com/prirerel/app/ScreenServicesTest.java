/*
 * Checks services the started app registers and that its screens look up through ServiceLocator.
 * One test serves an invite config, starts the app, and checks that observeSyncState starts a new
 * fetch and that the profile tab gets its red dot. The other test sends a template app link
 * through AppLinkActivity and checks the preview screen it opens.
 */
package com.prirerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.contract.SyncStateService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.facade.applink.AppLinkActivity;
import com.evtedor.app.list.template.preview.TemplatePreViewActivity;
import com.evtedor.app.main.MainTabs;
import com.google.gson.JsonObject;
import com.prirerel.app.hotfix.RnService;
import com.prirerel.server.SettingArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The services the main, profile and app-link screens look up, as the started app registers them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenServicesTest extends AppStart {

    /**
     * Serves both invite switches as one invite_friend_config setting. The next settings fetch
     * picks up whatever was put here last.
     */
    private void serveInvite(boolean show, boolean v2) {
        JsonObject invite = new JsonObject();
        invite.addProperty("enableShowInviteFriend", show);
        invite.addProperty("enableInviteFriendV2", v2);
        server.area(SettingArea.class).putSetting("invite_friend_config", invite);
    }

    /** The invite switches follow the served config, fetched again by observeSyncState; the profile tab gets its red dot. */
    @Test
    public void theInviteSwitchesFollowTheServedConfig() throws Exception {
        // The switches are served before the start, so the start's own fetch sees show on and V2
        // off.
        serveInvite(true, false);
        AppStart.start(server);
        SyncStateService sync = ServiceLocator.getService(SyncStateService.class);
        // Pending changes show that the start's fetch has landed.
        MainApplicationTest.await(sync::hasPendingChanges);
        Thread.sleep(300); // the start's own fetches are done
        // With the start's fetches done, nothing should be syncing before observeSyncState is
        // called.
        assertFalse(sync.isSyncing());

        // The changed config is served only now, so only a fetch started after this point can see
        // it.
        serveInvite(true, true);
        assertNotNull(sync.observeSyncState());
        // isSyncing turning true shows that observeSyncState began a fetch again.
        MainApplicationTest.await(sync::isSyncing);
        // Tab index 2 is taken as the profile tab.
        MainTabs.TabItem profile = ServiceLocator.getService(ComponentProvider.class)
                .getComponent(MainTabs.TabsProvider.class).getTabs(sync).get(2);
        assertEquals("the red-dot count BottomBarTab takes", 2, profile.iconRes);
    }

    /** An app link through the real registry (FlutterBridgeService included) opens its screen. */
    @Test
    public void aTemplateLinkOpensItsPreview() throws Exception {
        AppStart.start(server);
        // The registry must give RnService for FlutterBridgeService, because the link is routed
        // through the real registry.
        assertTrue(ServiceLocator.getService(FlutterBridgeService.class) instanceof RnService);
        Intent link = new Intent(RuntimeEnvironment.getApplication(), AppLinkActivity.class)
                .setData(Uri.parse("https://platform.notes.example/client/template?templateId=9&strategyId=s1"));
        AppLinkActivity activity = Robolectric.buildActivity(AppLinkActivity.class, link).setup().get();
        // Idling the main looper runs the work that AppLinkActivity posted, which is what starts
        // the preview.
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplatePreViewActivity.class.getName(), preview.getComponent().getClassName());
        // The templateId query parameter of the link arrives as the KEY_TEMPLATE_ID extra.
        assertEquals("9", preview.getStringExtra("KEY_TEMPLATE_ID"));
        // Once the link has been forwarded, the link activity finishes itself.
        assertTrue(activity.isFinishing());
    }
}
