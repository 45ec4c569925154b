/*
 * Starts MainTabActivity on top of a ListTestApp and checks that the home tab's list shows the
 * server's folder and document in order. The tabs come from the TabsProvider that the
 * ComponentProvider's getComponent returns: a home tab backed by AllDocsFragment and a profile
 * tab. The other services are plain ones built by TestServices, with LegacyCheckService answering
 * checkDynamicJs with a Single of true. The entries are created on the server before the activity
 * starts, so its first load finds them.
 */
package com.evtedor.common_app_lib.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.LegacyCheckService;
import com.evtedor.app.contract.PermissionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.SyncStateService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.R;
import com.evtedor.app.main.MainTabActivity;
import com.evtedor.app.main.MainTabs;
import com.evtedor.app.main.MainTabActivityTest;
import com.evtedor.common_app_lib.serviceimpl.MainPageEventManager;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab holds the account's folder list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private ListTestApp app;
    private ActivityController<MainTabActivity> controller;

    /**
     * Destroys the activity first, then stops the server that ListTestApp runs.
     */
    @After
    public void stop() {
        controller.pause().stop().destroy();
        app.server.stop();
    }

    @Test
    public void theHomeTabListsTheAccountsDocuments() throws Exception {
        // initialize does nothing, and getTabs ignores the SyncStateService it is given; only the
        // returned list matters.
        MainTabs.TabsProvider tabs = new MainTabs.TabsProvider() {
            @Override
            public void initialize(Context context) {
            }

            @Override
            public List<MainTabs.TabItem> getTabs(SyncStateService syncStateService) {
                return List.of(new MainTabs.TabItem(AllDocsFragment.class, R.drawable.main_ic_home, R.string.MubuNative_Application_Home, 0),
                        new MainTabs.TabItem(MainTabActivityTest.Profile.class, R.drawable.main_ic_profile, R.string.MubuNative_Application_Profile, 0));
            }
        };
        app = new ListTestApp(new MainPageEventManager(),
                TestServices.plain(Map.of("getComponent", tabs), ComponentProvider.class),
                TestServices.plain(Map.of("checkDynamicJs", Single.just(true)), LegacyCheckService.class),
                TestServices.plain(SyncStateService.class, PermissionService.class, TemplateService.class, ReportService.class,
                        AppCloudConfigService.class, RouteService.class, H5PageJumpService.class, PageNavigationService.class,
                        FlutterBridgeService.class));
        // The scheduler has to be initialised before the activity or the list code schedules any
        // work.
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        // Both entries are created before the activity is built, so its first fetch returns them.
        app.create("folder", "Plans", "0");
        app.create("document", "Alpha", "0");
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.mRvList);
        // The list fills asynchronously, so waitFor polls until an adapter is set and two rows are
        // bound.
        ListTestApp.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The folder "Plans" is expected in the first row and the document "Alpha" in the second.
        assertEquals("Plans", ((TextView) list.getChildAt(0).findViewById(R.id.mTvName)).getText().toString());
        assertEquals("Alpha", ((TextView) list.getChildAt(1).findViewById(R.id.mTvName)).getText().toString());
    }
}
