/*
 * Checks the promotion path of the update service. After a newer release is published, the service
 * emits whether a promotion is due, and a check with options shows the version dialog. Confirming
 * that dialog opens the server's release page through a browser intent. The route and H5 jump
 * services are real, so the confirm click reaches an actual ACTION_VIEW start.
 */
package com.evtedor.common_app_lib.serviceimpl.update.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.PermissionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.app.widgets.R;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.h5.H5PageJumpServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.prirerel.server.SettingArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PromotionDialogTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        ProcessUtil.setProcessName(app.getPackageName());
        server = StandInServer.start(0);
        // One plain stub answers the info, engineering-mode and cloud-config interfaces from the
        // same map: app id 4321, version code 300, and variant and env 0. The route service is
        // given no routes.
        ServiceLocator.init(app, () -> Arrays.asList(new AppUpdateServiceImpl(), new H5PageJumpServiceImpl(),
                new SkinThemeServiceImpl(), new RouteServiceImpl(Map.of()), ServerNet.on(server, "t"),
                TestServices.plain(Map.of("getAppId", "4321", "getPlatform", "android", "getVersionCode", 300,
                        "getVersionName", "3.0.0", "getAppVariant", 0, "getEnv", 0),
                        InfoProvideService.class, EnginneringModeService.class, AppCloudConfigService.class),
                TestServices.plain(Map.of("observeConnectivity", io.reactivex.Observable.never()), ConnectivityService.class),
                TestServices.plain(ReportService.class)));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The account center's promotion check: a promotion to show is shown at once; Confirm opens its page. */
    @Test
    public void confirmingThePromotionOpensItsPageInTheBrowser() throws Exception {
        // Version code 400 is above the installed 300, which makes a promotion due; the APK bytes
        // play no part in what the test checks.
        server.area(SettingArea.class).publishRelease("4321", "android", 400, "4.0.0", new byte[]{1}, null, "Faster sync");
        PermissionService updates = ServiceLocator.getService(PermissionService.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<Boolean> promoted = new AtomicReference<>();
        // Emits whether a promotion is due; the loop below idles the main looper for at most 200
        // rounds of 25 ms while waiting.
        updates.observePermissionGranted().subscribe(promoted::set);
        for (int i = 0; i < 200 && promoted.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(promoted.get());
        // The dialog is read right after this call with no idling, so the prompt has to be shown
        // synchronously.
        updates.checkPermissionWithOptions(activity, true);

        Dialog promotion = ShadowDialog.getLatestDialog();
        assertEquals("Version 4.0.0", ((TextView) promotion.findViewById(R.id.tv_title)).getText().toString());
        promotion.findViewById(R.id.button_right).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page URL is the server's base URL followed by the release path for app 4321 on
        // android.
        assertEquals(server.baseUrl() + "/release/4321/android", page.getDataString());
    }
}
